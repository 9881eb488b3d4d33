/*
 * Collects the app's shared constants: server and local Wi-Fi endpoints with their timeouts,
 * relative API paths, Handler message codes, activity request codes, intent extra and JSON key
 * names, the numbered states of the device setup flow, and result code strings. Nearly every
 * member is a static final literal, or an expression built only from such literals, so Java copies
 * its value into each class that reads it, and those classes must be recompiled after a change.
 * Request URLs come from joining SERVER_URL or TEST_SERVER_URL with one of the URL_* paths. The
 * two instance fields at the end are the only mutable state, and each Constants object holds its
 * own copy.
 */
package com.selvonia.navilink.communication;

import android.net.wifi.WifiInfo;

/**
 * Everything except the last two fields is static, so reading a constant never needs an instance
 * of this class.
 */
public class Constants {
	/**
	 * The next three are key names whose values equal their own names, so a lookup finds the same
	 * text whichever spelling is used.
	 */
	public final static String APP_OS_TYPE = "APP_OS_TYPE";
	public static final String APP_VERSION = "APP_VERSION";
	public final static String APP_FORCE_VERSION = "APP_FORCE_VERSION";

	/**
	 * In this class only SERVER_URL_HTTPS reads this flag: false makes SERVER_URL_HTTPS true and
	 * SERVER_URL start with https, while true switches it to http. The TEST_SERVER_* values do not
	 * depend on it, so this flag does not choose between the two server blocks.
	 */
	public static final boolean TESTSERVER = false;

	public static final String SENDTIME = "SENDTIME";
	
	// 테스트서버 & 실서버 세팅
	// 실제서버
	public static final boolean SERVER_URL_HTTPS = TESTSERVER ? false : true;
	/**
	 * SERVER_URL has no port in it, so a caller that needs this port has to add it on its own;
	 * joining SERVER_URL with a path uses the scheme's default port.
	 */
	public static final int SERVER_PORT = 6001;
	public static final String SERVER_IP = "main-server.example";
	public static final String SERVER_URL = SERVER_URL_HTTPS ? "https://" + SERVER_IP + "/" : "http://" + SERVER_IP + "/";
	public static final String SERVER_CHARSET = "UTF-8";
	/**
	 * 20 * 1000 = 20000, which is 20 seconds if read as milliseconds. The test server uses 15000
	 * instead.
	 */
	public static final int SERVER_TIMEOUT = 20 * 1000;
	// 테스트서버
	public static final boolean TEST_SERVER_URL_HTTPS = false;
	public static final int TEST_SERVER_PORT = 7003;
	public static final String TEST_SERVER_IP = "test-server.example"; 
	/**
	 * TEST_SERVER_URL_HTTPS is false, so this always resolves to the http form with a trailing
	 * slash, built the same way as SERVER_URL.
	 */
	public static final String TEST_SERVER_URL = TEST_SERVER_URL_HTTPS ?
			"https://" + TEST_SERVER_IP + "/" : "http://" + TEST_SERVER_IP + "/";
	public static final String TEST_SERVER_CHARSET = "UTF-8";
	public static final int TEST_SERVER_TIMEOUT = 15 * 1000;

	/**
	 * 10 * 1000 = 10000. This is half of SERVER_TIMEOUT and is kept separate so the local device
	 * link can time out sooner.
	 */
	public static final int WIFI_TIMEOUT = 10 * 1000;
	
	/**
	 * A complete URL with its own scheme, host and port, unlike the relative URL_* paths, so it
	 * must not be joined with SERVER_URL.
	 */
	public static final String WIFI_URL = "http://192.168.43.1:80/process_data.json";

	/**
	 * Relative paths that go after SERVER_URL or TEST_SERVER_URL. Most sit under "api/" and carry
	 * no extension.
	 */
	public static final String URL_USER_LOGIN = "api/userLogin";
	/**
	 * The logout path alone is outside "api/" and ends in ".asp", so it reaches a different
	 * resource tree on the same host.
	 */
	public static final String URL_USER_LOGOUT = "mobile_logout.asp";
	public static final String URL_USER_JOIN = "api/userJoin";
	public static final String URL_USER_WITHDRAWAL = "api/userWithdrawal";
	public static final String URL_USER_FIND_ID = "api/userFindId";
	public static final String URL_USER_CHANGE_PW = "api/userChangePw";
	public static final String URL_USER_CHANGE_INFO = "api/userChangeInfo";

	public static final String URL_SUBUSER_JOIN = "api/subUserJoin";
	public static final String URL_SUBUSER_WITHDRAWAL = "api/subUserWithdraw";
	public static final String URL_USER_OTP = "api/subUserOTP";

	/**
	 * Device endpoints. Each one has a matching MSG_WHAT_* code below, for example
	 * URL_ADD_NEW_DEVICE with MSG_WHAT_ADDDEVICE (602).
	 */
	public static final String URL_REQUEST_DEVICE_LIST = "api/requestDeviceList";
	public static final String URL_CHECK_DEVICE_STATE = "api/checkDeviceState";
	public static final String URL_ADD_NEW_DEVICE = "api/addNewDevice"; 
	public static final String URL_DEVICE_DELETE = "api/delDevice";
	public static final String URL_DEVICE_NICK_CHANGE = "api/deviceNicknameChange";
	public static final String URL_DEVICE_INFO_CHANGE = "api/deviceInfoChange";

	public static final String URL_INSTALLER_JOIN = "api/installerJoin";
	public static final String URL_INSTALLER_OTP = "api/installerOTP";
	public static final String URL_INSTALLER_RE_OTP = "api/installerReOTP";
	public static final String URL_INSTALLER_REGISTER = "api/installerRegister";
	public static final String URL_INSTALLER_WITHDRAWL = "api/installerWithdraw";

	/* Error List */
	public static final String URL_REQUEST_ERROR_LIST = "api/requestErrorList";
	/* Delegate Administrator */
	public static final String URL_DELEGATE_ADMIN = "api/delegateAdministrator";
	/* Sub User List */
	public static final String URL_REQUEST_SUBUSER_LIST = "api/requestSubUserList";
	/* APP VERSION */
	public static final String URL_VERSION_CHECK = "api/appVersion";
	/* Push Alarm */
	public static final String urlPushGet = "api/getPushAlarm";
	public static final String urlPushSet = "api/setPushAlarm";
	/**
	 * The push endpoints return this plain text. The two keys after it name the switches sent to
	 * and read back from the push endpoints.
	 */
	public static final String PUSH_SUCCESS = "SUCCESS";
	public static final String isErrorAlarm = "isErrorAlarm";
	public static final String isETCAlarm = "isETCAlarm";
	
	/**
	 * Values for the Handler Message.what field that tag each server request so its reply can be
	 * routed. No two MSG_WHAT_* constants share a value, so all of them can appear as case labels
	 * in one switch; a new code must also stay unique.
	 */
	public static final int MSG_WHAT_LOGIN = 600;
	public static final int MSG_WHAT_SUB_USER_LOGIN = 599;
	public static final int MSG_WHAT_SUB_USER_REGISTER = 660;
	public static final int MSG_WHAT_SUB_USER_OTP = 661;
	/* VERSION CHECK DATA */
	public static final int MSG_WHAT_VERSION_CHECK = 598;
	public static final int MSG_WHAT_CHECKDEVICE = 601;
	public static final int MSG_WHAT_ADDDEVICE = 602;
	public static final int MSG_WHAT_DELETEDEVICE = 603;
	public static final int MSG_WHAT_DEVICE_INFO_CHANGE = 604;
	public static final int MSG_WHAT_REQUEST_SUBUSER_LIST = 605;
	public static final int MSG_WHAT_SUB_USER_WITHDRAW = 606;
	public static final int MSG_WHAT_DELEGATE_ADMINISTRATOR = 607;
	public static final int MSG_WHAT_FIND_ID = 610;
	public static final int MSG_WHAT_CHANGE_PASSWORD = 620;
	public static final int MSG_WHAT_CHANGE_USER_INFORMATION = 640;
	public static final int MSG_WHAT_CHANGE_DEVICE_NICKNAME = 641;
	public static final int MSG_WHAT_LOGOUT = 650;
	/**
	 * 630 sits between 620 and 640 even though it is declared after 650, so adding codes in
	 * declaration order could collide with it.
	 */
	public static final int MSG_WHAT_GATEWAY_LIST = 630;
	// 설치자 회원 OTP
	public static final int MSG_WHAT_INSTALLER_JOIN = 662;
	public static final int MSG_WHAT_INSTALLER_RE_OTP = 663;
	public static final int MSG_WHAT_INSTALLER_OTP = 664;
	public static final int MSG_WHAT_INSTALLER_REGISTER = 665;
	public static final int MSG_WHAT_INSTALLER_WITHDRAW = 666;
	/* Error List */
	public static final int MSG_WHAT_REQUEST_ERROR_LIST = 667;
	/* Push Alarm */
	public static final int MSG_WHAT_PUSH_GET = 301;
	/**
	 * MSG_WHAT_PUSH_GET and MSG_WHAT_PUSH_SET use 301 and 302, apart from the 598–695 band that
	 * holds the other server request codes.
	 */
	public static final int MSG_WHAT_PUSH_SET = 302;
	public static final int MSG_WHAT_PUSH_USER_DELETE = 668;
	public static final int MSG_WHAT_HANDLER_SEND_ZIPCODE = 671;
	
	/**
	 * 690–692 and 695 continue the request band without overlapping the 660s.
	 */
	public static final int MSG_WHAT_REGISTER = 690;
	public static final int MSG_WHAT_UNREGISTER = 691;
	public static final int MSG_WHAT_TIMEZONE = 692;
	
	public static final int MSG_WHAT_WIFI_CONNECT = 695;

	/**
	 * Key names for request and intent data. The first six have values equal to their names.
	 */
	public static final String AuthCode = "AuthCode";
	public static final String UID = "UID";
	public static final String PCD = "PCD";
	public static final String PID = "PID";
	public static final String AID = "AID";
	public static final String GID = "GID";
	public static final String SEQ = "SEQ";
	/**
	 * String flags rather than ints: "0" for absent and "1" for present. A check against these
	 * must compare strings, because the int NULL_DATA is 0 and does not equal "0".
	 */
	public static final String NULL = "0";

	public static final String EXIST = "1";

	// Network문제 발생 타입
	public static final int NETWORK_UTIL_NETWORK_FAIL = 0;
	/**
	 * A three-level network check result: 0 for failure, 1 when only the SSID step succeeded, and
	 * 2 for full success. Callers that order results by value rely on this sequence.
	 */
	public static final int NETWORK_UTIL_NETWORK_SSID_SUCCESS = 1;
	public static final int NETWORK_UTIL_NETWORK_SUCCESS = 2;

	/**
	 * Keys for device version information. The values use mixed case, and lookups in JSON or
	 * Bundles are case-sensitive.
	 */
	public static final String ANAME = "AName";
	public static final String BUNDLE_VERSION = "BundleVersion";
	public static final String HWREV = "HwRev";
	public static final String SWREV = "SwRev";
	public static final String SW_Version = "SW_Version";
	public static final String PannelVersion = "PannelVersion";
	public static final String ControllerVersion = "ControllerVersion";

	/* Data Message */
	public static final String MSG = "msg";
	/**
	 * Generic keys for message payloads and flags, in lowercase.
	 */
	public static final String DATA = "data";
	public static final String FLAG = "flag";
	public static final String TARGET = "target";

	/**
	 * Request keys in camelCase. USER_MOBILENUM and MOBILE_NUM hold the same text, so either one
	 * reads the same entry.
	 */
	public static final String USER_ID = "userID";
	public static final String USER_PASSWORD = "password";
	public static final String USER_NAME = "name";
	public static final String USER_EMAIL = "email";
	public static final String USER_MOBILENUM = "mobileNum";
	public static final String MOBILE_NUM = "mobileNum";
	public static final String USER_COUNTRY_CD = "countryCD";
	public static final String USER_GATEWAY_ID = "gatewayID";
	public static final String REGISTER_CASE = "registercase";

	// User application
	public static final String SUBUSER_REGISTER_SUCCESS = "SUBUSER_REGISTER_SUCCESS";
	public static final String SUBUSER_OTP_SUCCESS = "SUBUSER_OTP_SUCCESS";
	public static final String SUBUSER_NO_EXIST = "SUBUSER_NO_EXIST";
	public static final String SUBUSER_ALREADY_EXIST = "SUBUSER_ALREADY_EXIST";
	public static final String SUBUSER_DELETE_SUCCESS = "SUBUSER_DELETE_SUCCESS";
	public static final String SUBUSER_CHANGE_PASSWORD_SUCCESS = "SUBUSER_CHANGE_PASSWORD_SUCCESS";
	public static final String SUBUSERINFO_CHANGE_SUCCESS = "SUBUSERINFO_CHANGE_SUCCESS";
	public static final String SUBUSERINFO_EMAIL_EXIST = "SUBUSERINFO_EMAIL_EXIST";
	public static final String SUBUSER_FIND_ID_SUCCESS = "SUBUSER_FIND_ID_SUCCESS";
	public static final String SUBUSER_AUTHFG_0 = "SUBUSER_AUTHFG_0";
	/* Login Success Message */
	public static final String SUBUSER_LOGIN_SUCCESS = "SUBUSER_LOGIN_SUCCESS";
	public static final String SUBUSER_DEVICELIST_SUCCESS = "SUBUSER_DEVICELIST_SUCCESS";
	// Main application
	public static final String MAINUSER_REGISTER_SUCCESS = "MAINUSER_REGISTER_SUCCESS";
	public static final String MAINUSER_FIND_ID_SUCCESS = "MAINUSER_FIND_ID_SUCCESS";
	public static final String MAINUSER_CHANGE_PASSWORD_SUCCESS = "MAINUSER_CHANGE_PASSWORD_SUCCESS";
	public static final String MAINUSER_ALREADY_EXIST = "MAINUSER_ALREADY_EXIST";

	public static final String JOIN_MEMBERSHIP = "JOIN_MEMBERSHIP";

	/* Login Success Message */
	public static final String MAINUSER_LOGIN_SUCCESS = "MAINUSER_LOGIN_SUCCESS";

	public static final String MAINUSER_DEVICELIST_SUCCESS = "MAINUSER_DEVICELIST_SUCCESS";
	// User application
	public static final String USER_REGISTER_SUCCESS = "USER_REGISTER_SUCCESS";
	/**
	 * Codes written in the form "<ROLE>_<RESULT>". Each value equals its field name, so a reply
	 * can be matched by exact string comparison.
	 */
	public static final String USER_WITHDRAWAL_SUCCESS = "USER_WITHDRAWAL_SUCCESS";
	public static final String USER_CHANGEPW_FAIL = "USER_CHANGEPW_FAIL";

	public static final String USER_EMAIL_INACCURACY = "USER_EMAIL_INACCURACY";
	public static final String NO_EXIST_INFO_ANYWHERE = "NO_EXIST_INFO_ANYWHERE";
	public static final String USERID_EXIST = "USERID_EXIST";
	public static final String ACCOUNT_VALUE = "accountvalue";

	/* Login Error Message */
	public static final String DEVICEID_ERROR = "DEVICEID_ERROR";
	/**
	 * Login and database failure codes. They are matched by exact text in the same way as the
	 * success codes.
	 */
	public static final String DB_MAINUSER_ID_NO_EXIST = "DB_MAINUSER_ID_NO_EXIST";
	public static final String DB_INSTALLER_ID_NO_EXIST = "DB_INSTALLER_ID_NO_EXIST";
	public static final String DB_NO_EXIST_INSTALLER = "DB_NO_EXIST_INSTALLER";
	public static final String DB_ALL_USE = "DB_ALL_USE";
	public static final String DB_DEVICE_NO_EXIST = "DB_DEVICE_NO_EXIST";
	public static final String DB_ERROR = "DB_ERROR";
	/* DB Error Message */
	public static final String DB_DATA_PARSING_ERROR = "DB_DATA_PARSING_ERROR";
	public static final String DB_INSERT_FAIL = "DB_INSERT_FAIL";
	public static final String JSON_PARSER_ERROR_MAINUSERID = "JSON_PARSER_ERROR_MAINUSERID";
	public static final String JSON_PARSER_ERROR_SUBUSERID = "JSON_PARSER_ERROR_SUBUSERID";
	public static final String MAINUSERID_NO_EXIST = "MAINUSERID_NO_EXIST";
	public static final String SUBUSERID_NO_EXIST = "SUBUSERID_NO_EXIST";
	/* Installer Error Message */
	public static final String INSTALLER_AUTHFG_0 = "INSTALLER_AUTHFG_0";
	public static final String INSTALLER_ALREADY_EXIST = "INSTALLER_ALREADY_EXIST";
	public static final String INSTALLER_DELETE_SUCCESS = "INSTALLER_DELETE_SUCCESS";
	/* Installer Success Message */
	public static final String INSTALLER_REGISTER_SUCCESS = "INSTALLER_REGISTER_SUCCESS";
	public static final String INSTALLER_LOGIN_SUCCESS = "INSTALLER_LOGIN_SUCCESS";
	public static final String INSTALLER_FIND_ID_SUCCESS = "INSTALLER_FIND_ID_SUCCESS";
	public static final String INSTALLER_DEVICELIST_SUCCESS = "INSTALLER_DEVICELIST_SUCCESS";
	public static final String INSTALLER_CHANGE_PASSWORD_SUCCESS = "INSTALLER_CHANGE_PASSWORD_SUCCESS";
	public static final String INSTALLERINFO_CHANGE_SUCCESS = "INSTALLERINFO_CHANGE_SUCCESS";
	public static final String INSTALLERINFO_EMAIL_EXIST = "INSTALLERINFO_EMAIL_EXIST";

	/* Intent value */
	public static final String INSTALLER_ID = "installerID";
	/**
	 * MAINUSER, INSTALLER_ID and the keys near them are intent extra names, so a sender and its
	 * receiver must use the same constant.
	 */
	public static final String MAIN_USER_NO_EXIST = "MAIN_USER_NO_EXIST";
	public static final String MAINUSER = "MainUser";
	/**
	 * Activity request codes. Together with ACTIVITY_AGREE, ACTIVITY_FIND_ID,
	 * ACTIVITY_FIND_PASSWORD, ACTIVITY_USER_AP and ACTIVITY_NAVILINK_AP further down, they take
	 * the values 1 through 8 with none repeated, and GPS_SETTING (9991) lies outside that range. A
	 * new request code must avoid all of these values so each result can be told apart.
	 */
	public static final int ACTIVITY_REGISTER = 1;
	public static final int ACTIVITY_LOGIN = 7;
	public static final int ACTIVITY_LOGIN_DEVICE_STATE = 8;

	public static final String INTENT_DATA_INC_OP = "INTENT_DATA_INC_OP";
	/**
	 * Operation values for the INTENT_DATA_INC_OP extra, numbered 1 to 6. They reuse the numbers
	 * of the ACTIVITY_* codes, so the two groups belong in different switches.
	 */
	public static final int INTENT_DATA_INC_DEVICEID_CREATE = 1;
	public static final int INTENT_DATA_INC_ADD_DEVICE = 2;
	public static final int INTENT_DATA_INC_AP_SETUP = 3;
	public static final int INTENT_DATA_INC_ID_FIND = 4;
	public static final int INTENT_DATA_INC_PW_FIND = 5;
	public static final int INTENT_DATA_INC_CONNECT = 6;

	/**
	 * INC 관련 Option
	 **/
	public static final String INC_PRODUCT_CODE_INTENT_DATA = "INC_PRODUCT_CODE";
	/**
	 * Steps of the setup state machine carried in the INC_STATE extra. INC_STATE_NULL (0) means no
	 * step, and the steps after it run from 1 to 15 without gaps.
	 */
	public static final String INC_STATE_INTENT_DATA = "INC_STATE";
	public static final int INC_STATE_NULL = 0;

	// WIFI 설정 스캔
	public static final int INC_STATE_WIFI_SCAN_START = 1;
	/**
	 * Phone-side Wi-Fi scan and connect steps, states 1 through 4.
	 */
	public static final int INC_STATE_WIFI_SCAN_RESULT = 2;
	public static final int INC_STATE_WIFI_SCAN_RESULT_NULL = 3;
	public static final int INC_STATE_WIFI_CONNECT_START = 4;

	// WIFI JSON REQUEST
	public static final int INC_STATE_JSON_REQUEST_START = 5;
	/**
	 * Steps of the JSON exchange with the device, states 5 through 15. A failed ID compare (9) and
	 * a Wi-Fi failure (15) are states of their own, not error codes.
	 */
	public static final int INC_STATE_JSON_REQUEST_ID_GET = 6;
	public static final int INC_STATE_JSON_REQUEST_ID_SET = 7;
	public static final int INC_STATE_JSON_REQUEST_ID_COMPARE = 8;
	public static final int INC_STATE_JSON_REQUEST_ID_COMPARE_FAIL = 9;
	public static final int INC_STATE_JSON_REQUEST_SCAN_START = 10;
	public static final int INC_STATE_JSON_REQUEST_SCAN_WAIT = 11;
	public static final int INC_STATE_JSON_REQUEST_SCAN_RESULT = 12;
	public static final int INC_STATE_JSON_REQUEST_SCAN_SELECT = 13;
	public static final int INC_STATE_JSON_REQUEST_CONNECT = 14;
	public static final int INC_STATE_JSON_WIFI_FAIL = 15;
	//WIFI 연결 대기 ( 핸드폰WIFI )
	public static final int TIMER_NULL = 0;
	/**
	 * The TIMER_* values carry no unit here, except that TIMER_DELAYMSEC is 1000. TIMER_NULL (0)
	 * stands for no timer.
	 */
	public static final int TIMER_WIFI_CONNECT = 60;
	public static final int TIMER_SCAN_WAIT = 2;
	public static final int TIMER_JSON_COMMUNICATION = 5;
	public static final int TIMER_JOIN_CONNECT = 100;
	public static final int TIMER_DELAYMSEC = 1000;

	public static final String INC_AP_MODE_SSOD_INTENT_DATA = "INC_AP_MODE_SSID";

	/**
	 * Keys for the server address, port and time zone values.
	 */
	public static final String SERVERIP = "ServerIP";
	public static final String SERVERPORT = "ServerPort";
	public static final String TIMEZONE = "TimeZone";

	public static final String MAINSTATE = "MAINSTATE";
	
	public static final String STATE_BACK = "STATE_BACK";
	
	/**
	 * Message codes for connect, disconnect, send and receive, spaced 10 apart from 500 to 530.
	 * They stay below the 598–695 request band.
	 */
	public static final int MSG_WHAT_CONNECT = 500;
	public static final int MSG_WHAT_DISCONNECT = 510;
	public static final int MSG_WHAT_SEND_MESSAGE = 520;
	public static final int MSG_WHAT_RECEIVE_MESSAGE = 530;

	/**
	 * 9 * 60 * 1000 + 30 * 1000 = 540000 + 30000 = 570000, which is 9 minutes 30 seconds if read
	 * as milliseconds.
	 */
	public static final int CONTROL_APP_TIMEOUT = 9 * 60 * 1000 + 30 * 1000;
	
	/************************************************************
	 *  Messenger handler 관련 약속 메시지                          *
	 ************************************************************/
	public static final int MSG_WHAT_INITIALIZE_MESSENGER = 120;
	/**
	 * Messenger registration codes: 100 to register, 110 to unregister, 120 to initialize. 100 and
	 * 110 also appear as TCP_RECEIVE_SUCCESS and TCP_CONTROL_APP_TIMEOUT, so one switch over both
	 * groups would have duplicate case labels and fail to compile.
	 */
	public static final int MSG_WHAT_UNREGISTER_MESSENGER = 110;
	public static final int MSG_WHAT_REGISTER_MESSENGER = 100;
	public static final int MSG_WHAT_CONNECTED = 1100;
	public static final int ACTIVITY_AGREE = 4;
	/* 아이디 찾기 */
	public static final int ACTIVITY_FIND_ID = 5;
	/* 비밀번호 찾기 */
	public static final int ACTIVITY_FIND_PASSWORD = 6;
	public static final int ACTIVITY_USER_AP = 3;
	public static final int ACTIVITY_NAVILINK_AP = 2;
	// gps 켜기
	public static final int GPS_SETTING = 9991;

	/**
	 * AUTO_LOGIN and USERLEVEL are key names. USERLEVEL, INSTLALLER_USERLEVEL and SUB_USERLEVEL
	 * all hold "userLevel", so they read one shared entry.
	 */
	public final static String AUTO_LOGIN = "AutoLogin";
	public static final String USERLEVEL = "userLevel";

	// TCP communication
	public static final int TCP_RECEIVE_SUCCESS = 100;
	/**
	 * TCP outcome codes run from 100 to 110 in steps of one. The ones from 107 onward name actions
	 * rather than receive results.
	 */
	public static final int TCP_RECEIVE_FAIL = 101;
	public static final int TCP_RECEIVE_EXCEPTION = 102;
	public static final int TCP_RECEIVE_STOP = 103;
	public static final int TCP_RECEIVE_TIME_OUT = 104;
	public static final int TCP_RECEIVE_NETWORK_ERROR = 105; // NETWORK 연결이
																// 되지 않았습니다.
																// 확인해주세요.
	public static final int TCP_RECEIVE_DISCONN = 106;
	public static final int TCP_INIT_SEND = 107;
	public static final int TCP_CREATE_SEND = 108;
	public static final int TCP_RECEIVE_CALLBACK_REMOVE_ALL = 109;
	public static final int TCP_CONTROL_APP_TIMEOUT = 110;
	/**
	 * Mixed-case key names such as ErrorFlag and ErrorCD must match the stored key exactly.
	 */
	public static final String FLAG_ERROR = "FLAG_ERROR";
	public static final String ErrorFlag = "ErrorFlag";
	public static final String ErrorCD = "ErrorCD";
	public static final String USER_NO_EXIST = "USER_NO_EXIST";
	public static final String EMAIL = "Email";
	public static final String STATE = "State";
	public static final String INSTALLER = "Installer";
	public static final String INSTALLERINFO = "InstallerInfo";
	public static final String SUBUSER = "SUBUSER";
	/**
	 * This key holds the same text as USERLEVEL, and MAINUSERID holds the same text as
	 * SUB_MAINUSERID and MainUserID.
	 */
	public static final String INSTLALLER_USERLEVEL = "userLevel";
	public static final String MAINUSERID = "MainUserID";
	public static final String INSTALLERID = "InstallerID";

	public static final String GETACTIVITY = "GET_ACTIVITY";

	public static final String NO_USER_INFORMATION = "NO_USER_INFORMATION";
	public static final String CHECK_YOUR_INFORMATION = "CHECK_YOUR_INFORMATION";
	public static final String UNKNOWN_EXCEPTION = "UNKNOWN_EXCEPTION";
	public static final String SERVER_CHECK = "SERVER_CHECK";
	public static final String SERVER_LIST_ERROR = "SERVER_LIST_ERROR";
	public static final String ROUTER_SETTING_CHANGE = "ROUTER_SETTING_CHANGE";

	public static final String CHANGE_NAME = "changeName";
	public static final String CHANGE_EMAIL = "changeEmail";
	public static final String CHANGE_MOBILE_NUM = "changeMobileNum";
	public static final String CHANGEPASSWORD = "changePassword";

	/**
	 * Intent action strings. An IntentFilter matches an action by its exact text, so a sender and
	 * a receiver must use the same constant and not a retyped copy.
	 */
	public static final String ACTION_APP_FINISH = "com.n_SmartTok.appfinish";
	public static final String ACTION_APP_LOGINRETURN = "com.n_SmartTok.loginreturn";
	public static final String ACTION_APP_NO_RESPONSE = "com.n_SomartTok.appnoresponse";
	public static final String ACTION_APP_NETWORK_ERROR = "com.n_SmartTok.appgatewayreturn";
	public static final String ACTION_APP_MAINRETURN = "com.n_SmartTok.appmainreturn";
	public static final String ACTION_APP_TIMEOUT = "com.n_SmartTok.apptimeout";
	public static final String ACTION_APP_DIALOGCLOSE = "com.n_SmartTok.appdialogclose";
	public static final String ACTION_APP_ERRORAPPEAR = "com.n_SmartTok.apperrorappear";
	public static final String ACTION_APP_DUPLICATION_LOGIN = "com.n_SmartTok.duplication_login";
	public static final String ACTION_APP_CONNECTED = "com.n_SmartTok.connected";
	public static final String ACTION_APP_WIFICONNECT = "com.n_SmartTok.wificonnect";
	public static final String ACTION_APP_WIFIFAIL = "com.n_SmartTok.wififail";
	public static final String ACTION_APP_WIFISUCCESS = "com.n_SmartTok.wifisuccess";

	public static final String USER_ID_EXIST = "USER_ID_EXIST";

	/** DEVICE 설치장소 zipcode 등록 */
	public static final String ZIPCODE = "ZipCode";

	/**
	 * Account
	 **/
	public static final String Account = "Account";
	/**
	 * Keys used to pass found IDs, names and passwords between screens.
	 */
	public static final String ENCODING_USER_ID = "EncodingUserID";
	public static final String FIND_USER_NAME_INTENT_DATA = "FIND_USER_NAME_INTNET";
	public static final String FIND_ID_INTENT_DATA = "FIND_ID_INTENT";
	public static final String FIND_PASSWORD_INTENT_DATA = "FIND_PASSWORD_INTENT";
	// User application
	public static final String EMAIL_EXIST = "EMAIL_EXIST";
	public static final String PASSWORD_DISCREPANCY = "PASSWORD_DISCREPANCY";
	public static final String USERINFO_CHANGE_SUCCESS = "USERINFO_CHANGE_SUCCESS";
	public static final String DELEGATE_ADMINISTRATOR_SUCCESS = "DELEGATE_ADMINISTRATOR_SUCCESS";
	public static final String QUERY_MESSAGE_ERROR = "QUERY_MESSAGE_ERROR";
	public static final String DEVICE_CONNECT = "DEVICE_CONNECT";
	// Main application
	public static final String USER_ALREADY_EXIST = "USER_ALREADY_EXIST";
	public static final String SMTP_ERROR = "SMTP_ERROR";
	public static final String AUTHCODE_NO_EXIST = "AUTHCODE_NO_EXIST";
	public static final String USERINFO_NO_EXIST = "USERINFO_NO_EXIST";
	public static final String USERINFO_EMAIL_EXIST = "USERINFO_EMAIL_EXIST";
	public static final String DEVICE_NO_EXSIST = "DEVICE_NO_EXSIST";
	public static final String USER_ID_INACCURACY = "USER_ID_INACCURACY";

	public static final String CHANNER_INFORMATION = "CHANNER_INFORMATION";
	public static final String CURRENT_CHANNEL = "CURRENT_CHANNEL";
	public static final String CurrentChannel = "CurrentChannel";

	public static final String ADD_DEVICE = "ADD_DEVICE";
	/**
	 * Name and NAME both hold "Name", and Email ("E_mail"), EMAIL ("Email") and USER_EMAIL
	 * ("email") are three different keys. Pick the constant whose text matches the payload being
	 * read.
	 */
	public static final String Name = "Name";
	public static final String NAME = "Name";
	public static final String Email = "E_mail";
	public static final String PHONENUM = "Mobile";
	public static final String PhoneNum = "PhoneNum";
	public static final String Password = "Password";
	public static final String COUNTRYCD = "CountryCD";
	public static final String CountryCode = "CountryCode";
	public static final String CONNECTIONTIME = "ConnectionTime";
	public static final String ControlType = "ControlType";

	// 서브 유저 정보 Json key
	public static final String SUB_MAINUSERID = "MainUserID";
	/**
	 * Keys of the sub-user info JSON. SUB_PHONENUM uses "Mobile" just as PHONENUM does, and
	 * SUB_EMAIL equals EMAIL.
	 */
	public static final String SUB_NAME = "Name";
	public static final String SUB_EMAIL = "Email";
	public static final String SUB_PHONENUM = "Mobile";
	public static final String SUB_AUTHFG = "AuthFG";
	public static final String SUB_USERLEVEL = "userLevel";

	/**
	 * Snake_case keys, unlike the camelCase and PascalCase keys elsewhere in this class.
	 */
	public static final String user_id = "user_id";
	public static final String device_id = "device_id";
	public static final String server_type = "server_type";

	/**
	 * PASSWORD equals USER_PASSWORD ("password") but not Password ("Password"), because key
	 * lookups are case-sensitive.
	 */
	public static final String PASSWORD = "password";

	/* Error List */
	public static final String SEND_ERROR_SUCCESS = "SEND_ERROR_SUCCESS";
	public static final String SEND_LIST_SUCCESS = "SEND_LIST_SUCCESS";

	/* OTP CODE VALUE */
	public static final String OTPCODE = "otpCode";
	/**
	 * OTP result codes are matched by exact text, just as the other result codes are.
	 */
	public static final String OTP_UPDATE_SUCCESS = "OTP_UPDATE_SUCCESS";
	public static final String OTP_UPDATE_ERROR = "OTP_UPDATE_ERROR";
	public static final String OTP_CODE_MISS_MATCHING = "OTP_CODE_MISS_MATCHING";
	public static final String OTP_LIMIT_TIMEOUT = "OTP_LIMIT_TIMEOUT";
	public static final String DEVICE_INFO = "deviceInfo";
	/**
	 * DEVICEINFO ("DeviceInfo") and DEVICE_INFO ("deviceInfo") differ only in the case of the
	 * first letter, so they name different keys.
	 */
	public static final String DEVICEINFO = "DeviceInfo";
	public static final String DEVICE_INFO_CHANGE_SUCCESS = "DEVICE_INFO_CHANGE_SUCCESS";

	/**
	 * DEVICE_ZIPCODE and DEVICE_TIMEZONE hold the same text as ZIPCODE and TIMEZONE, and
	 * DEVICE_INSTALLINFO matches INSTALLERINFO.
	 */
	public static final String DEVICE_ID = "deviceID";
	public static final String OTPCODE_ERROR = "OTPCODE_ERROR";
	public static final String DEVICE_NICK = "nickName";
	public static final String DEVICE_ZIPCODE = "ZipCode";
	public static final String DEVICE_TIMEZONE = "TimeZone";
	public static final String SUBUSERID = "subuserID";
	public static final String DEVICE_INSTALLINFO = "InstallerInfo";
	public static final String VENDER = "vender";
	// 유저의 디바이스 리스트를 알기 위한 값
	public static final String DeviceNumber = "DeviceNumber";
	/**
	 * Keys for reading a user's device list. NICKNAME ("NickName") is a different key from
	 * DEVICE_NICK ("nickName").
	 */
	public static final String NICKNAME = "NickName";
	public static final String NICKNAME2 = "NickName2";
	public static final String DeviceSorting = "DeviceSorting";
	public static final String MainUserID = "MainUserID";
	public static final String DeviceCount = "DeviceCount";
	// UUID 값을 위한 Json key 설정
	public static final String OS_TYPE = "osType";
	/**
	 * OS_TYPE and SMARTPHONE_ID are JSON keys that identify the phone in a request.
	 */
	public static final String SMARTPHONE_ID = "smartphoneID";

	public static final String DEVICE_DELETE_SUCCESS = "DEVICE_DELETE_SUCCESS";
	public static final String DEVICE_NOT_CONNECTED = "DEVICE_NOT_CONNECTED";
	public static final String DEVICE_NOT_EXIST = "DEVICE_NOT_EXIST";
	// Device application
	public static final String ADD_DEVICE_REGISTER_SUCCESS = "ADD_DEVICE_REGISTER_SUCCESS";

	/**
	 * An int zero for numeric checks, distinct from the string flag NULL ("0").
	 */
	public static final int NULL_DATA = 0;

	/**
	 * Unlike every other member, this field is neither static nor final, so it exists only on a
	 * Constants instance, starts as null and can be reassigned.
	 */
	public WifiInfo WIFIUSERINFO;
	/**
	 * A per-instance flag that starts as false. Setting it on one Constants object does not affect
	 * any other object.
	 */
	public boolean WIFIUSERINFOFLAG;
}
