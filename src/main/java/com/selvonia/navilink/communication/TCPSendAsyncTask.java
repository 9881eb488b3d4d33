/*
 * Writes one KDRequest to the application's shared socket, or tries to open that socket when none
 * exists. Before sending, it stamps the gateway ID into the request and logs its first 53 bytes as
 * hex. A write failure and a failed socket creation both broadcast the same intent, close the
 * connection and post message 109 to the application's handler.
 */
package com.selvonia.navilink.communication;

import android.content.Intent;

import com.selvonia.navilink.NaviLinkApplication;
import com.selvonia.navilink.common.EncodeUtil;
import com.selvonia.navilink.common.imageutil.AsyncTask;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.custom.CustomLog;

import java.io.IOException;
import java.io.OutputStream;

public class TCPSendAsyncTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        if (NaviLinkApplication.getInstance().getmSocket() != null) {
            KDRequest request = null;
            try {
                // A missing or wrongly typed params[0] is swallowed and leaves request null.
                // Nothing is then written, yet the delayed 104 message below is still scheduled.
                request = (KDRequest) params[0];
            } catch (Exception e) {
            }
            if (request != null) {
                request.setDeviceID(NaviLinkApplication.getInstance().getGateWayID());
                String logStr = EncodeUtil.hexStringFromCharacter(request.getByteArray(), 0, 53);
                CustomLog.e("Application Socket(" + NaviLinkApplication.getInstance().getmSocket().getInetAddress() + ":"
                        + NaviLinkApplication.getInstance().getmSocket().getPort() + ") ,,, 보냄 send [ " + logStr + " ]");

                OutputStream out = null;
                try {
                    out = NaviLinkApplication.getInstance().getmSocket().getOutputStream();
                    if (out != null) {
                        out.write(request.getByteArray());
                    }
                } catch (IOException e) {
                    // This path returns before the delayed 104 message is scheduled, since the
                    // connection has just been closed.
                    Intent intent = new Intent("com.n_SmartTok.appgatewayreturn");
                    NaviLinkApplication.getInstance().sendBroadcast(intent);
                    NaviLinkApplication.getInstance().closeTCP();
                    NaviLinkApplication.getInstance().getmHandler().sendEmptyMessage(109);
                    return null;
                } finally {
                    if (out != null) {
                        try {
                            out.flush();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Message 104 is delivered 20 seconds after each send attempt unless it is removed
            // from the handler first.
            NaviLinkApplication.getInstance().getmHandler().sendEmptyMessageDelayed(104, 20000L); // TimeOut 준비
        } else { // 소켓 == null
            // With no socket, the request is not sent at all; this branch only tries to connect,
            // so the caller must send again once connected.
            if (!NaviLinkApplication.getInstance().createTCP()) {
                Intent intent = new Intent("com.n_SmartTok.appgatewayreturn");
                NaviLinkApplication.getInstance().sendBroadcast(intent);
                NaviLinkApplication.getInstance().closeTCP();
                NaviLinkApplication.getInstance().getmHandler().sendEmptyMessage(109);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }
}
