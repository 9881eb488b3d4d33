/*
 * Holds one command or reply exchanged with the device as JSON. WIFIHTTPAsyncTask reads commandID,
 * commandType and requestValue to build a request, and fills responseCode, commandID, commandType,
 * responseValue and data from the reply. Each enum constant keeps the lowercase text used on the
 * wire and returns it through getText. WIFIDevice carries one access point, either sent with a
 * JOIN request or parsed from a scan list.
 */
package com.selvonia.navilink.communication.Protocal;

public class INCCommunication {
	/**
	 * 통신 정보
	 * @param responseCode	200 Server OK
	 * 						그 외 HTTP 응답 코드
	 * 						999 Exception
	 * 
	 * @param commandID		INCCommunication.CommandID
	 * @param commandType	INCCommunication.CommandType
	 * @param responseValue	INCCommunication.ResponseValue
	 * @param data	response/data 배열에서 scan list 가 들어있는 경우만 ArrayList<INCCommunication.WIFIDevice>
	 * 				나머지는 배열을 String 형태로
	 */
	
	public int responseCode;
	public CommandID commandID;
	public CommandType commandType;
	public RequestValue requestValue;
	public ResponseValue responseValue;
	/**
	 * Holds a WIFIDevice when a JOIN request is sent. On a reply it holds a List of WIFIDevice for
	 * INCTE005, the "data" value as a String otherwise, or the exception text when responseCode is
	 * 999.
	 */
	public Object data;
	
	
	public enum CommandID {
	    KDONE001("kdone001"),
	    KDONE002("kdone002"),
	    KDONE003("kdone003"),
	    KDONE004("kdone004"),
	    KDONE005("kdone005"),
	    KDONE006("kdone006"),
	    
	    INCTE001("incte001"),
	    INCTE002("incte002"),
	    INCTE003("incte003"),
	    INCTE004("incte004"),
	    INCTE005("incte005"),
	    INCTE006("incte006");
	    
	    private final String text;

	    private CommandID(final String text) {
	        this.text = text;
	    }

	    public String getText() {
	        return text;
	    }
	};
	
	
	public enum CommandType {
		VALID_PRODUCT("validproduct"),
		/**
		 * Replies are matched against this exact text, so changing it changes which replies map to
		 * PRODUCT_ID.
		 */
		PRODUCT_ID("prodectid"),
	    SCAN("scan"),
	    JOIN("join");
	    
	    private final String text;

	    private CommandType(final String text) {
	        this.text = text;
	    }

	    public String getText() {
	        return text;
	    }
	};
	public enum RequestValue {
	    GET("get"),
	    SET("set");
	    
	    private final String text;

	    private RequestValue(final String text) {
	        this.text = text;
	    }

	    public String getText() {
	        return text;
	    }
	};
	
	public enum ResponseValue {
	    OK("ok"),
	    FAIL("fail");
	    
	    private final String text;

	    private ResponseValue(final String text) {
	        this.text = text;
	    }

	    public String getText() {
	        return text;
	    }
	};
	
	/**
	 * WIFIDevice is a non-static inner class, so each instance needs an enclosing
	 * INCCommunication, as in new INCCommunication().new WIFIDevice() in the scan parser.
	 */
	public class WIFIDevice {
		public String no;
		public String ssid;
		public String password;
		public String bssid;
		public String ch;
		public int rssi;
		public String security;
		public String pairwise;
		public String group;
		public String wps;
		public String mode;
	}
}
