/*
 * Loops reading from the application's shared socket and posts each received chunk to its handler
 * as message 100. It exits once receiving is switched off, the socket is null or unconnected, or a
 * read yields end of stream or zero. A read failure posts 102, keeps recvSize at 0 and so also
 * exits.
 */
package com.selvonia.navilink.communication;

import android.os.Message;
import android.util.Log;

import com.selvonia.navilink.NaviLinkApplication;

import java.io.IOException;

public class ReceiveThread extends Thread {

    @Override
    public void run() {

        while (true) {
            if (!NaviLinkApplication.getInstance().isReceive())
                return;
            int recvSize = 0;
            // A fresh buffer is made on each pass because the posted message keeps this array; the
            // byte count is not passed along.
            byte[] rtnBuf = new byte[1024];
            if (NaviLinkApplication.getInstance().getmSocket() == null)
                break;

            if (!NaviLinkApplication.getInstance().getmSocket().isConnected())
                break;

            try {
                recvSize = NaviLinkApplication.getInstance().getmSocket().getInputStream().read(rtnBuf);
            } catch (IOException e) {
                NaviLinkApplication.getInstance().getmHandler().sendEmptyMessage(102);
            }

            if (recvSize > 0) {
                Message handlerMsg = NaviLinkApplication.getInstance().getmHandler().obtainMessage();
                handlerMsg.what = 100;
                handlerMsg.obj = rtnBuf;
                NaviLinkApplication.getInstance().getmHandler().sendMessage(handlerMsg);
            } else if (recvSize < 0) {
                break;
            } else {
                Log.e("recvSize : ", recvSize + "");
                break;
            }
        }
    }
}
