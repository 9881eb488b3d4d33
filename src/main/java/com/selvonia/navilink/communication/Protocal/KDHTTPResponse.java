/*
 * Pairs an HTTP status code with the reply body as a Serializable value. The constructor logs both
 * through CustomLog.e and then stores them.
 */
package com.selvonia.navilink.communication.Protocal;

import com.selvonia.navilink.custom.CustomLog;

import java.io.Serializable;

public class KDHTTPResponse implements Serializable {
	
	public int responseCode;
	public String responseData;
	
	public KDHTTPResponse(int responseCode, String responseData) {
		CustomLog.e("Response Code : " + responseCode);
		CustomLog.e("Response Data : " + responseData);
		this.responseCode = responseCode;
		this.responseData = responseData;
	}
	
}
