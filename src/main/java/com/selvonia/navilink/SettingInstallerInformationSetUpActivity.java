/*
 * Lets the user register or remove the installer ID linked to the selected device, then return to
 * the settings screen. onCreate reads the user and device extras from the launching Intent and
 * shows the current installer ID. The save button sends request 665 through the application's
 * apiRequest, and a confirmation popup's second button sends request 666. Results come back
 * through onApiResult, or through responseHandler as Messages, and go to installerRegisterResponse
 * or installerWithdrawResponse. Those parse the JSON reply and replace the single shared
 * mCustomPopup with a result popup. Every exit path, back button included, rebuilds
 * SettingActivityMain with the same extras and finishes this activity.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiResultCallBack so the application can hand request results back through
 * onApiResult.
 */
public class SettingInstallerInformationSetUpActivity extends AppCompatActivity implements ApiResultCallBack
{
	private static final String TAG = SettingInstallerInformationSetUpActivity.class.getSimpleName();
	/**
	 * Only one popup is kept at a time: every place that builds a new one dismisses the previous
	 * one first, and mRouterOKClickListener clears the field after dismissing.
	 */
	private CustomPopupDialog mCustomPopup;

	/**
	 * Shown before each request and dismissed in every branch of both response handlers; onDestroy
	 * dismisses it and sets it to null.
	 */
	private KDProgressDialog mProgressDialog;

	/**
	 * Source of the "deviceID" value that both requests read at send time.
	 */
	private LocalConfig mLocalConfig;
	private Handler mTimeHandler;
	/**
	 * Set only through TimeHandlerSetup: the given count when enabled, 0 when disabled.
	 */
	private int mMemberCount = 0;

	private String strMainUserID;
	private String strUserID;
	private String mAccountValue;
	private String strUserPassword;

	/**
	 * Starts as the "deviceID" extra but is overwritten from mLocalConfig on each request, so back
	 * navigation after a request passes the stored value.
	 */
	private String mSelectDeviceID;
	private String mDeviceNickName;
	/**
	 * Starts as the "InstallerID" extra. A successful register sets it to the entered ID and a
	 * successful withdraw sets it to "", and back navigation forwards it to SettingActivityMain.
	 */
	private String mDeviceInstallerID;

	private String mINCProductCode;
	private String mMobileNum;

	/**
	 * Its text is the installer ID that both requests send; register refuses to send when it is
	 * empty.
	 */
	private TextView mEditinstallerID;
	private EditText mEditVender;
	private EditText mEditEmail;
	private EditText mEditUserName;
	private EditText mEditUserCellphone;
	private EditText mEditZipCode;
	private EditText mEditPasswordCheck;
	private EditText mEditVerificationCode;
	private Button mBtnSave;

	private LinearLayout mInstallerSetupLinearLayout;

	private String mUserID;

	private String mInstallerID;
	private String mInstallerPassword;
	private String mInstallerName;
	private String mInstallerVender;
	private String mInstallerEmail;



	private String mUseremail;
	private EditText mButton_FindID_UserEmail;
	private EditText mEdittext_FindID_UserName;
	/**
	 * Holds one of the STATE_FIND_ constants; mNextClickListener adds the find-ID extras only when
	 * it equals STATE_FIND_ID.
	 */
	private int mStateFind;

	/**
	 * True from onCreate and onResume until onDestroy; while false, onApiResult drops results so
	 * no popup is built for a destroyed activity.
	 */
	private boolean isRunning = false;
	private int mGetActivity;


	private static final int STATE_FIND_ID = 1;
	private static final int STATE_FIND_PASSWORD = 2;
	private static final int STATE_FIND_NULL = 0;

	/**
	 * Routes Messages by what: 665 to the register handler and 666 to the withdraw handler, the
	 * same codes the requests carry. obj must be a KDHTTPResponse or the cast throws; other codes
	 * are ignored.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 665:
					installerRegisterResponse((KDHTTPResponse) msg.obj);
					break;

				case 666:
					installerWithdrawResponse((KDHTTPResponse)msg.obj);
					break;
			}
		}
	};


	/**
	 * Each of the three app-wide actions simply finishes this screen. It is registered in onCreate
	 * and unregistered in onDestroy, so the two calls must stay paired.
	 */
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();

			if(action.equals("com.n_SmartTok.appfinish"))
			{
				finish();
			}
			// 리턴 동작(모달창 포함 최상단으로)
			else if(action.equals("com.n_SmartTok.appmainreturn"))
			{
				finish();
			}
			else if(action.equals("com.n_SmartTok.appgatewayreturn"))
			{
				finish();
			}
		}
	};

	/**
	 * The fullscreen flag is set before setContentView. The extras are read before the installer
	 * ID text is filled in, because that text comes from the "InstallerID" extra.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// 상단 상태바 제거
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.change_installer_information);
		isRunning = true;

		registerReceiver();

		mProgressDialog = new KDProgressDialog(this);
		mStateFind = STATE_FIND_NULL;

		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

		mEditinstallerID = findViewById(R.id.edit_installer_ID);


		mBtnSave = findViewById(R.id.member_btn_agree);
		mInstallerSetupLinearLayout = findViewById(R.id.linearLayout_installer_setup);

		Intent intent = getIntent();
		strMainUserID = intent.getStringExtra("MainUserID");
		strUserID 		= intent.getStringExtra("userID");
		mAccountValue 	= intent.getStringExtra("accountvalue");
		mSelectDeviceID = intent.getStringExtra("deviceID");
		mDeviceNickName = intent.getStringExtra("nickName");
		mDeviceInstallerID = intent.getStringExtra("InstallerID");
		strUserPassword = intent.getStringExtra("password");

		mEditinstallerID.setText(mDeviceInstallerID);
	}
	/**
	 * Tapping or touching the background layout hides the soft keyboard. onTouch returns false, so
	 * the event still reaches the click listener.
	 */
	public void onResume()
	{
		Log.e(TAG,"onResume()");
		super.onResume();
		isRunning = true;

		mInstallerSetupLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) SettingInstallerInformationSetUpActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditinstallerID.getWindowToken(), 0);
			}
		});

		mInstallerSetupLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) SettingInstallerInformationSetUpActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditinstallerID.getWindowToken(), 0);
				return false;
			}
		});

	}
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Dismisses the popup and unregisters the receiver. It then clears API callbacks under the
	 * class's simple name, the same key apiRequest uses, so pending results are no longer
	 * delivered. Dismissing the progress dialog is wrapped in a try so a failure there cannot stop
	 * teardown.
	 */
	@Override
	protected void onDestroy()
	{
		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
		super.onDestroy();

		unregisterReceiver(appReceiver);
		isRunning = false;

		// 콜백 제거
		NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());

		// 로딩 다이얼로그 제거
		if(mProgressDialog != null)
		{
			try {
				mProgressDialog.Dismiss();

			} catch (Exception e) {}

			mProgressDialog = null;
		}

	}

	/**
	 * This no-argument overload builds the filter for the three actions. The call inside it
	 * resolves to Context's two-argument registerReceiver, not back to this method.
	 */
	public void registerReceiver()
	{
		// 브로드 캐스트를 등록한다.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.n_SmartTok.appfinish");
		intentfilter.addAction("com.n_SmartTok.appmainreturn");
		intentfilter.addAction("com.n_SmartTok.appgatewayreturn");
		registerReceiver(appReceiver, new IntentFilter(intentfilter));
	}


	/**
	 * Dispatches by view id. Save sends the register request. Back does the same as back(). Delete
	 * opens a two-button confirmation whose first listener, mRouterOKClickListener, only closes
	 * the popup and whose second runs InstallerWithdraw.
	 */
	public void onClickBtnInstallerInfoSetup(View v)
	{
		int id = v.getId();

		switch (id) {
			case R.id.button_Installer_Save:
				InstallerRegister();
				break;

			case R.id.button_setting_Installer_Info_back:
				Intent SettingInstallerInfoSetup_intent = new Intent(this, SettingActivityMain.class);
				SettingInstallerInfoSetup_intent.putExtra("userID", strUserID);
				SettingInstallerInfoSetup_intent.putExtra("MainUserID", strMainUserID);
				SettingInstallerInfoSetup_intent.putExtra("deviceID", mSelectDeviceID);
				SettingInstallerInfoSetup_intent.putExtra("accountvalue", mAccountValue);
				SettingInstallerInfoSetup_intent.putExtra("nickName", mDeviceNickName);
				SettingInstallerInfoSetup_intent.putExtra("InstallerID", mDeviceInstallerID);
				SettingInstallerInfoSetup_intent.putExtra("nickName", mDeviceNickName);
				SettingInstallerInfoSetup_intent.putExtra("password", strUserPassword);
				startActivity(SettingInstallerInfoSetup_intent);
				finish();
				break;
			case R.id.btn_Installer_delete:


				if(mCustomPopup != null)
				{
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_twobutton,
						getString(R.string.server_popup_title_notice),
						getString(R.string.installer_withdraw_notice_popup),
						mRouterOKClickListener, mInstallerWithdrawOKClickListener,
						getString(R.string.button_cancel),
						getString(R.string.router_connect_done)
				);
				mCustomPopup.show();

				break;
		}
	}


	// 설치 업체 등록
	public void InstallerRegister()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Comparing with "" ignoring case is the same as an emptiness check. Blank input shows a
		// toast and sends nothing, so the progress dialog is never shown.
		if(mEditinstallerID.getText().toString().equalsIgnoreCase(""))
		{
			Toast.makeText(this, getResources().getString(R.string.login_find_message_no_device_id), Toast.LENGTH_SHORT).show();
			return;
		}

		mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

		// The device ID sent is the one stored in LocalConfig, not the one received in the Intent.
		mSelectDeviceID = mLocalConfig.getStringValue("deviceID");

		String apiCode = "api/installerRegister";
		String params = "";
		// Builds a query-style string. For example, MainUserID "abc", installer ID "ins01" and
		// device "D1" give "MainUserID=abc&InstallerID=ins01&deviceID=D1".
		params += "MainUserID=" + strMainUserID;
		params += "&InstallerID="+ mEditinstallerID.getText().toString();
		params += "&deviceID="+ mSelectDeviceID;

		Log.e(TAG,params);

		// The class simple name is the callback key that onDestroy clears. The code 665 comes back
		// as the result's msg code and selects installerRegisterResponse.
		NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this,
				new ApiRequestMsg(665, apiCode, params));

	}


	//시공업체 탈퇴
	public void InstallerWithdraw() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Unlike register, it does not check for an empty installer ID. It sends the same three
		// parameters under code 666, which onApiResult routes to installerWithdrawResponse.
		mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

		mSelectDeviceID = mLocalConfig.getStringValue("deviceID");

		String apiCode = "api/installerWithdraw";
		String params = "";
		params += "MainUserID=" + strMainUserID;
		params += "&InstallerID=" + mEditinstallerID.getText().toString();
		params += "&deviceID="+ mSelectDeviceID;

		Log.e(TAG,params);


		NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this,
				new ApiRequestMsg(666, apiCode, params));
	}


	// 시공업체 등록 응답
	public void installerRegisterResponse(KDHTTPResponse response) {
		// If the body is not JSON or lacks "msg", apiMsg stays "" and the reply falls into a
		// generic-error branch. A missing "data" throws only after apiMsg is set, so the message
		// is kept and the exception is only printed.
		String msg = response.responseData;
		Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, msg));

		JSONObject body;
		String apiMsg = "";
		try {
			body = new JSONObject(msg);
			apiMsg = body.getString("msg");

			body.getString("data");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 200 with MAINUSER_REGISTER_SUCCESS shows success and keeps the new ID, and any other 200
		// shows the exists error. 400 picks the DB_ALL_USE or DB_INSTALLER_ID_NO_EXIST message,
		// else the exists error. Any other code shows the generic connection error.
		if (response.responseCode == 200) {
			if (apiMsg.equals("MAINUSER_REGISTER_SUCCESS")) {
				Log.e(TAG, apiMsg);
				// Keeping the entered ID here means back navigation carries the newly registered
				// installer to SettingActivityMain.
				mDeviceInstallerID = mEditinstallerID.getText().toString();
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.server_popup_title_notice),
						getString(R.string.installer_register_successfully_registered),
						mRouterOKClickListener,
						getString(R.string.router_popup_ok)
				);
				mCustomPopup.show();

			}
			else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error),
						mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();

			}
			mProgressDialog.Dismiss();
		} else if (response.responseCode == 400) {
			if (apiMsg.equals("DB_ALL_USE")) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_db_all_use_error),
						mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
				mProgressDialog.Dismiss();
			} else if (apiMsg.equals("DB_INSTALLER_ID_NO_EXIST")) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_db_installer_id_no_exist),
						mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
				mProgressDialog.Dismiss();
			}
			else{
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error),
						mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
				mProgressDialog.Dismiss();
			}
		} else {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title),
					getString(R.string.router_connect_etc_error),
					mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
			mProgressDialog.Dismiss();

		}

	}




	// 시공업체 탈퇴 응답
	public void installerWithdrawResponse(KDHTTPResponse response) {
		// The parsing works as in the register handler: an unreadable body leaves apiMsg as "",
		// and a missing "data" keeps the parsed message.
		String msg = response.responseData;
		Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, msg));

		JSONObject body;
		String apiMsg= "";
		try {
			body = new JSONObject(msg);
			apiMsg = body.getString("msg");

			body.getString("data");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 200 with INSTALLER_DELETE_SUCCESS clears the shown ID and mDeviceInstallerID, and any
		// other 200 shows the exists error. 400 picks the installer-missing or main-user-missing
		// message, else the exists error. Any other code shows the generic connection error.
		if (response.responseCode == 200) {
			if (apiMsg.equals("INSTALLER_DELETE_SUCCESS")) {
				Log.e(TAG, apiMsg);
				//데이터 입력 수정하기
				mEditinstallerID.setText("");
				mDeviceInstallerID = "";
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_installer_successfully_removed),
						mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();

			}

			else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error),
						mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();

			}
			mProgressDialog.Dismiss();
		} else if (response.responseCode == 400) {


	if (apiMsg.equals("DB_INSTALLER_ID_NO_EXIST")) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_db_installer_id_no_exist),
						mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
				mProgressDialog.Dismiss();

		} else if (apiMsg.equals("DB_MAINUSER_ID_NO_EXIST")) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_db_mainuser_id_noexist),
						mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
				mProgressDialog.Dismiss();

		}
				else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error),
						mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
				mProgressDialog.Dismiss();

				}
		} else {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title),
					getString(R.string.router_connect_etc_error),
					mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
			mProgressDialog.Dismiss();

		}

	}


	/**
	 * Called with null from onBackPressed; the view is not read. It forwards the current user,
	 * device and installer values so the settings screen reopens with the latest state.
	 */
	public void back(View v){
		Intent SettingInstallerInfoSetup_intent = new Intent(this, SettingActivityMain.class);
		SettingInstallerInfoSetup_intent.putExtra("userID", strUserID);
		SettingInstallerInfoSetup_intent.putExtra("MainUserID", strMainUserID);
		SettingInstallerInfoSetup_intent.putExtra("deviceID", mSelectDeviceID);
		SettingInstallerInfoSetup_intent.putExtra("accountvalue", mAccountValue);
		SettingInstallerInfoSetup_intent.putExtra("nickName", mDeviceNickName);
		SettingInstallerInfoSetup_intent.putExtra("InstallerID", mDeviceInstallerID);
		SettingInstallerInfoSetup_intent.putExtra("nickName", mDeviceNickName);
		SettingInstallerInfoSetup_intent.putExtra("password", strUserPassword);
		startActivity(SettingInstallerInfoSetup_intent);
		finish();
	}

	////////////////// Popup //////////////////

	// 와이파이 정보 저장 후 AP 연결 화면으로 이동
	private View.OnClickListener mNextClickListener = new View.OnClickListener()
	{
		// Stores the Wi-Fi connection info only when the active network is Wi-Fi, and sets the
		// flag false for any other type. With no active network, neither is touched. It then opens
		// the AP screen with INC_STATE 0; in find-ID mode it adds GET_ACTIVITY 5 and the text of
		// mEdittext_FindID_UserName.
		public void onClick(View v)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetworkInfo != null)
			{
				if(activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{
					NaviLinkApplication.getInstance().setWifiInfo(wifiManager.getConnectionInfo());
					NaviLinkApplication.getInstance().setWifiUserInfoFlag(true);
				}
				else
				{
					NaviLinkApplication.getInstance().setWifiUserInfoFlag(false);
				}
			}

			Intent ap_intent = new Intent(SettingInstallerInformationSetUpActivity.this, WifiNaviLinkAPActivity.class);
			ap_intent.putExtra("INC_STATE", 0);
			if(mStateFind == STATE_FIND_ID)
			{
				ap_intent.putExtra("GET_ACTIVITY", 5);
				ap_intent.putExtra("FIND_USER_NAME_INTNET", mEdittext_FindID_UserName.getText().toString());
			}
			startActivity(ap_intent);
			mCustomPopup.dismiss();
		}
	};

	private View.OnClickListener mCancelClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Leaving find mode here means a later mNextClickListener click will not add the
			// find-ID extras.
			mStateFind = STATE_FIND_NULL;
			mCustomPopup.dismiss();
		}
	};

	private View.OnClickListener mFindIDOKClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Closes the popup and empties both find-ID input fields.
			mCustomPopup.dismiss();
			mEdittext_FindID_UserName.setText("");
			mButton_FindID_UserEmail.setText("");
		}
	};

	// 팝업 - 확인 (리스너)
	public View.OnClickListener mRouterOKClickListener = new View.OnClickListener()
	{
		// Shared OK handler for every result popup and for the cancel side of the delete
		// confirmation. Setting the field to null makes later dismiss checks skip it.
		public void onClick(View v)
		{
			if(mCustomPopup != null)
			{
				mCustomPopup.dismiss();
				mCustomPopup = null;
			}
		}
	};

	public View.OnClickListener mInstallerWithdrawOKClickListener = new View.OnClickListener()
	{
		// The confirmation is closed before the request is sent, so the result popup that follows
		// replaces nothing.
		public void onClick(View v)
		{

			if(mCustomPopup != null)
			{
				mCustomPopup.dismiss();
				mCustomPopup = null;
			}


			InstallerWithdraw();

		}

		};


	/**
	 * Replaces the default back behaviour with back(), so the settings screen is rebuilt instead
	 * of just popping this activity.
	 */
	@Override
	public void onBackPressed()
	{
		back(null);
	}






	// 인증번호 팝업
	public View.OnClickListener mInstallerVerificationClickListener = new View.OnClickListener()
	{
		// Closes the popup, opens the AP screen with INC_STATE 0 and finishes this activity.
		public void onClick(View v)
		{

			mCustomPopup.dismiss();

			Intent Signup_intent = new Intent(SettingInstallerInformationSetUpActivity.this, WifiNaviLinkAPActivity.class);
			Signup_intent.putExtra("INC_STATE", 0);
			startActivity(Signup_intent);
			finish();
		}
	};

	// 비밀번호 변경 완료 팝업
	private View.OnClickListener mChangePasswordClickLitener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			mCustomPopup.dismiss();
		}
	};


	/**
	 * Acts only when mTimeHandler is null, that is after TimeHandlerSetup(false, 0) ran before the
	 * one-second delay ended; it then resets the count to 0 again. With the handler still set, the
	 * run does nothing.
	 */
	private Runnable delayRunner = new Runnable() {
		@Override
		public void run()
		{
			// 다시 체크
			if(mTimeHandler == null)
			{
				TimeHandlerSetup(false, 0);
			}
		}
	};

	// 핸들러 구동
	private void TimeHandlerSetup(boolean enable, int memberCount) {

		// Enabling reuses or creates the Handler, stores the count and posts delayRunner after
		// 1000 ms. For example, (true, 3) sets mMemberCount to 3 and schedules one run. Disabling
		// drops the Handler reference and sets the count to 0, but does not remove an already
		// posted run.
		if(enable)
		{
			if(mTimeHandler == null)
			{
				mTimeHandler = new Handler();
			}

			mMemberCount = memberCount;
			mTimeHandler.postDelayed(delayRunner, 1000);
		}
		else
		{
			mTimeHandler = null;
			mMemberCount = 0;
		}
	}


	// 숫자만 입력(리스너)
	protected InputFilter filterNum = new InputFilter() {
		// Returning "" drops the whole inserted chunk and null keeps it. For example, typing "5"
		// is kept and pasting "12a" is dropped entirely. A deletion still works, because its empty
		// source fails the match and "" is returned, which equals that empty source.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{

			// 숫자만 허용
			Pattern ps = Pattern.compile("^[0-9]+$");
			if(!ps.matcher(source).matches())
			{
				return "";
			}
			return null;
		}
	};


	// 영문만 입력(리스너)
	protected InputFilter filterAlpha = new InputFilter() {
		// Same mechanism with letters only. "abc" is kept, while "ab1" or any chunk containing a
		// space is dropped whole.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{

			// 영문만 허용
			Pattern ps = Pattern.compile("^[a-zA-Z]+$");
			if(!ps.matcher(source).matches())
			{
				return "";
			}
			return null;
		}
	};

	/**
	 * Allows letters, digits, hyphen and underscore. For example, "ab_1-" is kept and "a.b" is
	 * dropped whole.
	 */
	protected InputFilter filterAlphaNum = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{

			// 영문 숫자만 허용
			Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
			if(!ps.matcher(source).matches())
			{
				return "";
			}
			return null;
		}
	};

	@Override
	public void onApiResult(ApiResultMsg apiResult)
	{
		// Results that arrive after onDestroy are ignored, so no popup or progress call touches a
		// finished activity.
		if(!isRunning) return;

		if(apiResult.getMsgCode() == 665)
			installerRegisterResponse(apiResult.getKdhttpResponse());
		else if(apiResult.getMsgCode() == 666)
			installerWithdrawResponse(apiResult.getKdhttpResponse());
	}
}
