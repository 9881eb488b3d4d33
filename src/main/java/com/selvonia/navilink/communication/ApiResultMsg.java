package com.selvonia.navilink.communication;

import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;

/**
 * Written from its callers (the original class is missing).
 * The result of one ApiAsyncTask: the request code and the HTTP response.
 */
public class ApiResultMsg {

    private int msgCode;
    private KDHTTPResponse kdhttpResponse;

    public ApiResultMsg() {
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public KDHTTPResponse getKdhttpResponse() {
        return kdhttpResponse;
    }

    public void setKdhttpResponse(KDHTTPResponse kdhttpResponse) {
        this.kdhttpResponse = kdhttpResponse;
    }
}
