/*
 * Holds the request code, full URL and body string for one ApiAsyncTask call. The URL is the base
 * taken from system property navilink.api.url, or its default, with path appended unchanged.
 */
package com.selvonia.navilink.communication;

import com.selvonia.navilink.custom.CustomLog;

public class ApiRequestMsg {
    private int requestCode;
    private String requestUrl;
    private String requestParam;

    public ApiRequestMsg(int requestCode, String path, String param) {
        this.requestCode = requestCode;
        // No separator is added, so path must not repeat the slash the default base ends with.
        this.requestUrl = System.getProperty("navilink.api.url", "https://cloud.example/") + path;
        this.requestParam = param;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }


    public String getRequestUrl() {
        // Each read of the URL or the parameter also writes it to the error log.
        CustomLog.e("ApiRequest url: " + requestUrl);
        return requestUrl;
    }


    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }


    public String getRequestParam() {
        CustomLog.e("ApiRequest param: " + requestParam);
        return requestParam;
    }


    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }
}
