/*
 * Receives each finished API result; ApiAsyncTask calls every registered implementation.
 */
package com.selvonia.navilink.communication;

public interface ApiResultCallBack {

    void onApiResult(ApiResultMsg msg);
}
