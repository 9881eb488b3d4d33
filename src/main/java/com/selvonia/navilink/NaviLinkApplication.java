/*
 * Holds process-wide state for the app as the Application singleton: account and device values set
 * by screens, a lazily created LocalConfig, and the single TCP link to the control server. HTTP
 * work goes through apiRequest, which stores one ApiResultCallBack per class name before starting
 * ApiAsyncTask. TCP work keeps TCPReceiveCallBack listeners in a second map keyed the same way.
 * createTCP opens the socket, starts ReceiveThread and sends the login line, and results and
 * errors then arrive as message codes on mHandler, which runs on the main looper. mHandler parses
 * received bytes into a typed KDResponse, or broadcasts an intent and closes the link on timeout,
 * login or gateway errors, then passes a result code and the response to the registered listeners.
 */
package com.selvonia.navilink;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.selvonia.navilink.common.EncodeUtil;
import com.selvonia.navilink.communication.ApiAsyncTask;
import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.communication.Protocal.KDTrendMonth;
import com.selvonia.navilink.communication.Protocal.KDTrendSample;
import com.selvonia.navilink.communication.Protocal.KDTrendYear;
import com.selvonia.navilink.communication.ReceiveThread;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.communication.TCPSendAsyncTask;
import com.selvonia.navilink.communication.TimeZoneHTTPAsyncTask;
import com.selvonia.navilink.communication.WIFIHTTPAsyncTask;
import com.selvonia.navilink.custom.CustomLog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class NaviLinkApplication extends MultiDexApplication {

    /**
     * Message codes for mHandler; besides these, 100 carries received bytes, 101 to 103 report
     * connection or first-send errors, and 105 and 106 are only result codes handed to listeners.
     */
    private static final int TCP_RECEIVE_TIME_OUT = 104;
    private static final int TCP_RECEIVE_CALLBACK_REMOVE_ALL = 109;
    private static final int TCP_CONTROL_APP_TIMEOUT = 110;

    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static NaviLinkApplication application;

    private ApiResultCallBack apiResultCallBack;

    /**
     * Keyed by caller class name, so each class has at most one API listener, and a later request
     * from the same class replaces the earlier listener.
     */
    private HashMap<String, ApiResultCallBack> apiCallBackHashMap = new HashMap<String, ApiResultCallBack>();
    private HashMap<String, TCPReceiveCallBack> tcpCallBackHashMap = new HashMap<String, TCPReceiveCallBack>();

    private String zipCode;
    private String AccountValue;
    private String contrator;
    private String mDeviceInstallerID;
    private KDResponseStatus kdResponseStatus;
    private WifiInfo wifiInfo;
    private boolean wifiUserInfoFlag;

    private KDResponseChannelInformation kdResponseChannelInformation;

    private ReceiveThread receiveThread;
    private Socket mSocket;
    /**
     * Set true by createTCP and false by closeTCP; read only through isReceive().
     */
    private boolean isReceive;
    /**
     * Eight bytes at first, then replaced by a copy of each parsed response's deviceID in
     * mHandler.
     */
    private byte[] gateWay_id = new byte[8];
    /**
     * Gateway ID chosen in initTCP and appended to the login line; createTCP sends nothing while
     * it is empty.
     */
    private String selectGID = "";


    private LocalConfig localConfig;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    private String firmwareVersion;

    public static NaviLinkApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        localConfig = new LocalConfig(this);
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode){
        this.zipCode = zipCode;
    }

    public String getAccountValue() {
        return AccountValue;
    }

    public void setAccountValue(String accountValue) {
        AccountValue = accountValue;
    }

    public String getContrator() {
        return contrator;
    }

    public void setContrator(String contrator) {
        this.contrator = contrator;
    }

    public String getInstallerID() {
        return mDeviceInstallerID;
    }

    public void setInstallerID(String installerID) {
        this.mDeviceInstallerID = installerID;
    }

    public KDResponseStatus getKDResponseStatus() {
        return kdResponseStatus;
    }

    public void setKDResponseStatus(KDResponseStatus kdResponseStatus) {
        this.kdResponseStatus = kdResponseStatus;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public boolean isWifiUserInfoFlag() {
        return wifiUserInfoFlag;
    }

    public void setWifiUserInfoFlag(boolean wifiUserInfoFlag) {
        this.wifiUserInfoFlag = wifiUserInfoFlag;
    }


    /**
     * The listener is stored before the task starts, so it is already in place when a result comes
     * back; a null className or callback is stored as given.
     */
    public void apiRequest(String className, ApiResultCallBack resultCallBack, ApiRequestMsg requestMsg) {
        if (apiCallBackHashMap != null) {
            apiCallBackHashMap.put(className, resultCallBack);
        }
        CustomLog.e("Application - APICallBack set class(" + className + ")");

        new ApiAsyncTask().execute(requestMsg);
    }

    public HashMap<String, ApiResultCallBack> getApiResultCallBack() {
        return apiCallBackHashMap;
    }

    /**
     * An unknown className is ignored, and any exception from the removal is swallowed.
     */
    public void apiCallBackClear(String className) {
        if (apiCallBackHashMap != null && apiCallBackHashMap.containsKey(className)) {
            try {
                apiCallBackHashMap.remove(className);
                CustomLog.e("Application - APICallBack Clear class(" + className + ")");
            } catch (Exception e) {
            }
        }
    }
    public void tcpCallBackClear(String className) {
        if (tcpCallBackHashMap != null && tcpCallBackHashMap.containsKey(className)) {
            tcpCallBackHashMap.remove(className);
            CustomLog.e("Application - TCPCallBack Clear class(" + className + ")");
        }
    }

    /**
     * Host and port come from system properties with built-in defaults, and a non-numeric port
     * makes parseInt throw. Returns false if the socket cannot be opened, no gateway is selected
     * or the login line cannot be written, otherwise true. An existing socket is reused rather
     * than replaced.
     */
    public boolean createTCP() {
        String url = System.getProperty("navilink.tcp.host", "control-server.example");
        int port = Integer.parseInt(System.getProperty("navilink.tcp.port", "6001"));

        if (mSocket == null) {
            try {
                mSocket = new Socket(url, port);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        isReceive = true;
        // The login line is sent only when a new receive thread is started, so calling this again
        // on an open link does not log in a second time.
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
            receiveThread.start();



            BufferedWriter buf = null;
            try {
                if (TextUtils.isEmpty(selectGID)) {
                    return false;
                }
                String control = "";
                // The login line is the stored user ID, the fixed marker $iPhone1.0$ and the
                // gateway ID, written with no line terminator.
                control = localConfig.getStringValue("userID") + "$iPhone1.0$" + selectGID;
                buf = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));
                buf.write(control);
                buf.flush();

                CustomLog.e("Application send(" + control + ")");

                // Opens the handler gate, then restarts the control timeout: 1000*60*9 + 1000*30 =
                // 570000 ms. Unless createTCP runs again and restarts it, TCP_CONTROL_APP_TIMEOUT
                // fires 9.5 minutes after login and closes the link.
                checkHandler =true;
                getmHandler().removeMessages(TCP_CONTROL_APP_TIMEOUT);
                getmHandler().sendEmptyMessageDelayed(TCP_CONTROL_APP_TIMEOUT, 1000 * 60 * 9 + 1000 * 30);

            } catch (Exception e) {
                CustomLog.e("Application receiveThread send init(" + e.getLocalizedMessage() + ")");
                // 103: initial send failed, handled as a login return
                checkHandler = true;
                getmHandler().sendEmptyMessage(103);
                return false;
            } finally {
                if (buf != null) {
                    try {
                        buf.flush();
                    } catch (Exception e) {

                    }
                }
            }
        }
        return true;
    }


    /**
     * Clears all TCP listeners before registering callBack, so only this class hears the replies
     * that follow this request.
     */
    public void sendTCP(String className, TCPReceiveCallBack callBack, KDRequest request) {
        tcpCallBackHashMap.clear();
        if (tcpCallBackHashMap != null) {

            tcpCallBackHashMap.put(className, callBack);
        }
        CustomLog.e("Application - setTCPCallBack class(" + className + ")"+"tcpCallBackHashMap 개수 :"+tcpCallBackHashMap.size());

            new TCPSendAsyncTask().execute(request);


    }


    /**
     * Sends request without touching the listeners, so replies go to whoever is already
     * registered.
     */
    public void sendTCPFragment(KDRequest request) {
        new TCPSendAsyncTask().execute(request);

    }


    /**
     * Gate for mHandler: true once createTCP tries to log in, and false again after either timeout
     * message is handled.
     */
    private boolean checkHandler = false;
    /**
     * Keeps the current listeners if className is already registered, otherwise replaces them all
     * with callBack. Then it stores the gateway ID and runs the send task with no request.
     */
    public void initTCP(String className, TCPReceiveCallBack callBack,String selectDeviceGID) {

        if (tcpCallBackHashMap != null) {
            if(!tcpCallBackHashMap.containsKey(className)){

                tcpCallBackHashMap.clear();
            }
            tcpCallBackHashMap.put(className, callBack);
            CustomLog.e("Application - initTCPCallBack class(" + className + ")");
        }

        selectGID =selectDeviceGID;
        new TCPSendAsyncTask().execute();

    }
    /**
     * Adds callBack only when className has no listener yet, so an existing listener for that name
     * is kept and the other listeners stay registered.
     */
    public void setCallBackActivity(String className, TCPReceiveCallBack callBack) {

        if (tcpCallBackHashMap != null && !tcpCallBackHashMap.containsKey(className)) {

            tcpCallBackHashMap.put(className, callBack);

        }
        CustomLog.e("Application - setTCPCallBack class(" + className + ")");
    }

    public Socket getmSocket() {
        return mSocket;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Runs on the main looper, so listeners are called on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive while the gate is closed are dropped entirely, received data
            // included.
            if(!checkHandler) {

                return;
            }
            // Handling any message cancels a pending receive timeout.
            removeMessages(TCP_RECEIVE_TIME_OUT);

            // After a timeout the gate closes, so nothing more is handled until createTCP opens it
            // again.
            if(msg.what == TCP_RECEIVE_TIME_OUT ||msg.what ==TCP_CONTROL_APP_TIMEOUT) {
                checkHandler =false;
            }
            int returnValue = msg.what;

            KDResponse kdResponse = null;

            CustomLog.e("Application handler what(" + msg.what + ")");
            // Snapshot taken before any case runs, because closeTCP clears the map. Results 105
            // and 106 go to this copy, so those listeners still learn that the link was closed.
            Collection<TCPReceiveCallBack> callBacks = new ArrayList<TCPReceiveCallBack>(tcpCallBackHashMap.values());

            switch (msg.what) {
                // Fired by the delay set in createTCP; closeTCP empties the listener map before
                // the loop below, so no listener receives 110.
                case TCP_CONTROL_APP_TIMEOUT:
                    CustomLog.e("TCP_CONTROL_APP_TIMEOUT");




                    Intent apptimeoutIntent = new Intent("com.n_SmartTok.apptimeout");
                    sendBroadcast(apptimeoutIntent);
                    closeTCP();
                    break;
                // 101-103: connection or initial send errors
                case 101:
                case 102:
                case 103:


                    // Each of the three codes ends the link and is reported to the snapshot
                    // listeners as 106.
                    Intent loginReIntent = new Intent("com.n_SmartTok.loginreturn");
                    sendBroadcast(loginReIntent);
                    closeTCP();
                    returnValue = 106;
                    break;
                // With the map emptied, the loop below calls no listener for this message.
                case TCP_RECEIVE_CALLBACK_REMOVE_ALL:
                    CustomLog.e("TCP_RECEIVE_CALLBACK_REMOVE_ALL");

                    tcpCallBackHashMap.clear();
                    break;
                case TCP_RECEIVE_TIME_OUT:
                    CustomLog.e("TCP_RECEIVE_TIME_OUT");



                    // As with 110, closeTCP leaves the live map empty, so no listener receives
                    // 104.
                    Intent networkReturn = new Intent("com.n_SmartTok.appgatewayreturn");
                    sendBroadcast(networkReturn);
                    closeTCP();

                    break;
                // 100: data received from the server
                case 100:

                    // msg.obj must be the received byte array; it is logged as a hex string and
                    // matched against fixed patterns.
                    byte[] returnData = (byte[]) msg.obj;
                    String str = EncodeUtil.hexStringFromCharacter(returnData, 0, returnData.length);

                    if (mSocket != null) {
                        CustomLog.e("Application Socket[" + mSocket.getInetAddress() + ":" + mSocket.getPort() + "]");
                    }
                    CustomLog.e("Application receive obj[" + str + "]");

                    // Two exact patterns count as a gateway return: broadcast, close the link, and
                    // report 105 to the snapshot listeners.
                    if (str.equals("444444444400000000000000000000")||str.equals("04040404040404040404")) {

                        Intent networkReturn2 = new Intent("com.n_SmartTok.appgatewayreturn");
                        sendBroadcast(networkReturn2);
                        closeTCP();

                        returnValue = 105;
                        break;
                    } else if (str.startsWith("000000000000000000000000000000")) {

                        // A reply starting with thirty zero hex digits is treated as a login
                        // return and reported as 106.
                        Intent loginReIntent2 = new Intent("com.n_SmartTok.loginreturn");
                        sendBroadcast(loginReIntent2);
                        closeTCP();
                        returnValue = 106;
                        break;
                    }

                    KDResponse receiveResponse = new KDResponse();
                    // Characters 6 and 7 of the hex string hold the fourth byte, so bytes 01 02 03
                    // E1 give "E1", which triggers the duplicate-login broadcast below.
                    String errorData = str.substring(6,8);

                    CustomLog.e("Application ErrorData["+errorData+"]");
                    if(errorData.equals("E1")||errorData.equals("e1")){

                        Intent duplication_login = new Intent("com.n_SmartTok.duplication_login");
                        sendBroadcast(duplication_login);
                        closeTCP();
                        returnValue = 106;
                        break;

                    }



                    // Parsed once as a base KDResponse only to read deviceID and controlType; the
                    // typed response is parsed again from the same bytes below.
                    receiveResponse.setValue(returnData);
                    gateWay_id = receiveResponse.deviceID.clone();

                    CustomLog.e("Application kdResponse.controlType[" + receiveResponse.controlType + "]");
                    // Each listed control type gets its matching subclass, parsed from the same
                    // bytes. Any other type leaves kdResponse null, so listeners receive 100 with
                    // null.
                    switch (receiveResponse.controlType) {
                        case CHANNEL_INFOMATION:
                            kdResponse = new KDResponseChannelInformation();
                            kdResponse.setValue(returnData);

                            break;
                        case STATE:
                            kdResponse = new KDResponseStatus();
                            kdResponse.setValue(returnData);
                            Log.e("hotWaterSettingte@@ :",""+((KDResponseStatus) kdResponse).hotWaterSettingTemperature);
                            Log.e("hotWaterCurrentTe@@ :",""+((KDResponseStatus) kdResponse).hotWaterCurrentTemperature);
                            Log.e("errorCD@@ :",""+((KDResponseStatus) kdResponse).errorCD);
                            break;
                        case TREND_SAMPLE:
                            kdResponse = new KDTrendSample();
                            kdResponse.setValue(returnData);
                            break;
                        case TREND_MONTH:
                            kdResponse = new KDTrendMonth();
                            kdResponse.setValue(returnData);
                            break;
                        case TREND_YEAR:
                            kdResponse = new KDTrendYear();
                            kdResponse.setValue(returnData);
                            break;
                        case ERROR_CODE:
                            kdResponse = new KDErrorCode();
                            kdResponse.setValue(returnData);

                            break;
                    }
                    break;
            }


            // Codes 105 and 106 follow closeTCP, which emptied the map, so they go to the
            // snapshot. Other codes go to the live map, including any change a case above made to
            // it.
            for (TCPReceiveCallBack tcpReceiveCallBack : (returnValue == 105 || returnValue == 106) ? callBacks : NaviLinkApplication.this.tcpCallBackHashMap.values()) {
                tcpReceiveCallBack.onTCPReceive(returnValue, kdResponse);
            }
        }
    };


    public boolean isReceive() {
        return isReceive;
    }

    /**
     * Closes the socket and interrupts the receive thread, ignoring errors, then drops all TCP
     * listeners. Nulling both lets the next createTCP build a new socket and thread and send the
     * login again.
     */
    public void closeTCP() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception e) {

            }
            mSocket = null;
        }
        if (receiveThread != null) {
            try {
                receiveThread.interrupt();
            } catch (Exception e) {

            }

            receiveThread = null;
        }
        tcpCallBackHashMap.clear();

        isReceive = false;
    }

    /**
     * When no ID is held, falls back to the bytes of the stored gatewayID string in the platform
     * default charset.
     */
    public byte[] getGateWayID() {

        if(gateWay_id == null) {
            gateWay_id = localConfig.getStringValue("gatewayID").getBytes();
        }
        return gateWay_id;
    }

    public void setKdResponseChannelInformation(KDResponseChannelInformation kdResponseChannelInformation) {
        this.kdResponseChannelInformation = kdResponseChannelInformation;
    }

    public KDResponseChannelInformation getKdResponseChannelInformation() {
        return kdResponseChannelInformation;
    }

    /**
     * Creates the config on demand in case it is requested before onCreate has run.
     */
    public LocalConfig getLocalConfig() {

        if(localConfig == null){
            localConfig = new LocalConfig(this);
        }

        return localConfig;
    }
    /**
     * Starts TimeZoneHTTPAsyncTask with the caller's handler, index and payload, in that order.
     */
    public void TimeZoneTask(Handler mHandler,int index, Object obj){

        new TimeZoneHTTPAsyncTask().execute(mHandler,index, obj);
    }
 /**
  * Starts WIFIHTTPAsyncTask with the caller's handler, index and payload, in that order.
  */
 public void APIModeTask(Handler mHandler,int index, Object obj){

        new WIFIHTTPAsyncTask().execute(mHandler,index, obj);
    }
}
