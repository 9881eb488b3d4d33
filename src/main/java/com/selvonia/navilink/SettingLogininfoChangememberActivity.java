/*
 * Lets a signed-in user change their name, mobile number and email after re-entering the password
 * stored in the local config, and sends them as a form-style request with code 640 through the
 * application object. onCreate registers this screen as the callback target and fills the locked
 * ID field. The OK button runs changeUser, which validates the fields and sends the request;
 * onApiResult then passes the reply to changeUserResult, which shows a one-button popup. Every
 * screen popup shares the single mCustomPopup slot, so each new popup first dismisses the old one.
 * isRunning blocks late callbacks once the screen is destroyed, and app-wide broadcasts can close
 * the screen at any time.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.common.ValidUtil;
import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomTimeAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingLogininfoChangememberActivity extends AppCompatActivity implements ApiResultCallBack, TCPReceiveCallBack{
	/**
	 * Log tag used by changeUserResult for the response code, raw body and matched message.
	 */
	private static final String TAG = "SettingLogininfoChgMem";
	private KDProgressDialog mProgressDialog;
	/**
	 * Channel sent by callStateInformation when the refresh popup is tapped; nothing in this class
	 * assigns it after this initializer, so requests go to channel 0.
	 */
	private int mCurrentChannel = 0;
	private LinearLayout mChangemembershipLinearLayout;
	private EditText mEdittext_setting_logininfo_changemember_id;
	private EditText mEdittext_setting_logininfo_changemember_password;
	private EditText mEdittext_setting_logininfo_changemember_username;
	private EditText mEdittext_setting_logininfo_changemember_cellphone;
	private EditText mEdittext_setting_logininfo_changemember_email;

	/**
	 * strUserPassword is filled from LocalConfig, not from the intent, and changeUser compares the
	 * typed password against it before any request is sent.
	 */
	private String mGMTTime;
	private String strUserEmail;
	private String strUserID;
	private String strUserPassword;
	private String mAccountValue;


	private ArrayList<String> mArrayListSpinner;
	private ArrayList<String> mArrayListGMT;
	private CustomTimeAdapter mAdapterTimeZone;
	private int mSpinnerIndex;

	private static final int STATE_CHANGE_NULL = 0;
	private static final int STATE_CHANGE_ZIP_CODE_CHECK = 1;
	private static final int STATE_CHANGE_ZIP_CODE_POPUP_OK = 2;
	private static final int STATE_CHANGE_ZIP_CODE_POPUP_NG = 3;

	/**
	 * mZipcodeFlag and mStateChange are set only by the two zip-code popup listeners below, which
	 * reset mStateChange to STATE_CHANGE_NULL whichever button is pressed.
	 */
	private boolean mZipcodeFlag;
	private int mStateChange;
	private LocalConfig mLocalConfig;

	private TextView mTextview_Location;
	private CustomPopupDialog mCustomPopup;

	/**
	 * Gate for callbacks and removeDialog: true from onCreate/onResume until onDestroy, after
	 * which API and TCP results are ignored.
	 */
	private boolean isRunning = false;

	/**
	 * All three app-level actions close this screen; ACTION_TIME_TICK is also registered by
	 * registerReceiver but matches no branch, so each minute tick is received and ignored.
	 */
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.n_SmartTok.appfinish")) {

				finish();
			} else if (action.equals("com.n_SmartTok.appmainreturn")) {
				finish();
			} else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
				finish();
			}

		}
	};

	/**
	 * Declining the zip-code popup clears the flag and blanks the location text so no location
	 * stays shown.
	 */
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mStateChange = STATE_CHANGE_NULL;
			mZipcodeFlag = false;
			mCustomPopup.dismiss();
			mTextview_Location.setText("");
		}
	};

	/**
	 * Accepting the zip-code popup keeps the location text and records acceptance in mZipcodeFlag.
	 */
	private View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mZipcodeFlag = true;
			mStateChange = STATE_CHANGE_NULL;
			mCustomPopup.dismiss();
			
		}
	};



	/**
	 * Each filter tests the whole inserted text against its pattern: returning "" discards all of
	 * it, returning null keeps it. For example, pasting "ab-1" into a field using filterAlphaNum
	 * is kept, while "ab 1" is dropped whole because of the space. Deletions pass an empty source,
	 * which fails the pattern, but replacing nothing with "" still deletes.
	 */
	protected InputFilter filterAlpha = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-zA-Z]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Allows letters, digits, hyphen and underscore; these fields go into the request body
	 * unencoded, so only these characters reach it.
	 */
	protected InputFilter filterAlphaNum = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Digits only; used on the cellphone field, which is also sent unencoded.
	 */
	protected InputFilter filterNum = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Plain close for error popups where no retry is wanted, including nonzero device error codes
	 * and failed API results.
	 */
	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};

	/**
	 * Closes the popup and then asks the device for its state again on mCurrentChannel; the reply
	 * comes back through onTCPReceive.
	 */
	public View.OnClickListener mControlErrorStateRefreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			callStateInformation(mCurrentChannel);
		}
	};
	
	/**
	 * Shown only after a successful change. It clears mCustomPopup to null before leaving so that
	 * removeDialog in onDestroy has no popup left to dismiss, then returns to the device list with
	 * the account value and credentials.
	 */
	public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
				mCustomPopup = null;
				
				Intent intent = new Intent(SettingLogininfoChangememberActivity.this, MainDeviceListActivity.class);
        		intent.putExtra("MAINSTATE", "STATE_BACK");
        		intent.putExtra("accountvalue", mAccountValue);
        		intent.putExtra("userID", strUserID);
        		intent.putExtra("password", strUserPassword);
            	startActivity(intent);
            	finish();
            	
			}
		}
	};

	public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting_logininfo_changemember);

		isRunning = true;

		// Must be paired with the unregisterReceiver call in onDestroy; the receiver is registered
		// once per create.
		registerReceiver();

		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
		Intent intent = getIntent();
		strUserEmail = intent.getStringExtra("email");
		strUserID = intent.getStringExtra("userID");
		mAccountValue = intent.getStringExtra("accountvalue");
		// Password comes from LocalConfig rather than the intent; changeUser needs it for the
		// match check.
		strUserPassword = mLocalConfig.getStringValue("password");

		mEdittext_setting_logininfo_changemember_id = (EditText) findViewById(R.id.edittext_setting_logininfo_changemember_id);
		mEdittext_setting_logininfo_changemember_password = (EditText) findViewById(R.id.edittext_setting_logininfo_changemember_password);
		mEdittext_setting_logininfo_changemember_username = (EditText) findViewById(R.id.edittext_setting_logininfo_changemember_username);
		mEdittext_setting_logininfo_changemember_cellphone = (EditText) findViewById(R.id.edittext_setting_logininfo_changemember_cellphone);
		mEdittext_setting_logininfo_changemember_email = (EditText) findViewById(R.id.edittext_setting_logininfo_changemember_email);
		mTextview_Location = (TextView) findViewById(R.id.textview_location);

		// Only the ID, password, username and cellphone fields are filtered; the email field takes
		// any text and is checked later by ValidUtil.checkEmail.
		mEdittext_setting_logininfo_changemember_id.setFilters(new InputFilter[] {filterAlphaNum});
		mEdittext_setting_logininfo_changemember_password.setFilters(new InputFilter[] {filterAlphaNum});
		mEdittext_setting_logininfo_changemember_username.setFilters(new InputFilter[] {filterAlphaNum});
		mEdittext_setting_logininfo_changemember_cellphone.setFilters(new InputFilter[] {filterNum});
		mProgressDialog = new KDProgressDialog(this);
		mChangemembershipLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_change_membership_info);

		// The ID extra is trimmed before display, so the value sent as userID and passed on when
		// going back has no surrounding spaces.
		strUserID = strUserID.trim();

		mEdittext_setting_logininfo_changemember_id.setText(strUserID);

		// the ID field consumes all touches so it cannot be edited
		mEdittext_setting_logininfo_changemember_id.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				return true;
			}
		});
		// Registers this activity under its simple class name; onDestroy clears the API and TCP
		// callbacks with the same name, so both must use the same key.
		NaviLinkApplication.getInstance().setCallBackActivity(getClass().getSimpleName(), this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hiding the keyboard when the background layout is clicked or touched; passing the ID
		// field's window token works for any field because they share one window.
		isRunning = true;

		
		//키보드 사라지게 처리
		mChangemembershipLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(mEdittext_setting_logininfo_changemember_id.getWindowToken(), 0);
			}

		});

		mChangemembershipLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(mEdittext_setting_logininfo_changemember_id.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the click listener above still
				// fires as well.
				return false;
			}

		});
		
	}

	@Override
	public void onPause() {
		super.onPause();


	}

	@Override
	protected void onDestroy() {
		// removeDialog must run before isRunning is set to false, because removeDialog returns at
		// once when isRunning is false and the dialogs would stay open.
		unregisterReceiver(appReceiver);

		removeDialog();
		isRunning = false;
		NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
		NaviLinkApplication.getInstance().tcpCallBackClear(getClass().getSimpleName());
		super.onDestroy();
	}
	
	/**
	 * Closes the progress dialog and any popup, but only while the screen is still marked running.
	 */
	public void removeDialog() {
		if (!isRunning) {
			return;
		}
		if(mProgressDialog != null)
			mProgressDialog.Dismiss();
		
		if(mCustomPopup != null)
			mCustomPopup.dismiss();
	}


	/**
	 * Filters on app-wide action strings; the same strings are matched in appReceiver.onReceive.
	 */
	public void registerReceiver() {
		// for UI Callback Receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.n_SmartTok.appfinish");
		intentFilter.addAction("com.n_SmartTok.appmainreturn");
		intentFilter.addAction("com.n_SmartTok.appgatewayreturn");

		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(this.appReceiver, new IntentFilter(intentFilter));
	}


	/**
	 * Returns to the device list with STATE_BACK plus account, email, ID (as both userID and
	 * MainUserID) and password, then finishes so this screen is not left on the back stack.
	 */
	public void back(View view)
	{
		Intent intent = new Intent(this,MainDeviceListActivity.class);
		intent.putExtra("MAINSTATE","STATE_BACK");
		intent.putExtra("accountvalue",mAccountValue);
		intent.putExtra("email",strUserEmail);
		intent.putExtra("userID",strUserID);
		intent.putExtra("MainUserID",strUserID);
		intent.putExtra("password",strUserPassword);
		startActivity(intent);
		finish();
	}
	//하드웨어 백버튼 동작처리
	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the on-screen back button, passing no view.
		back(null);
	}


	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: ID, password
	 * present, password equal to the stored one, username, cellphone, email present, then email
	 * format. Only when all pass are keyboards hidden, the progress dialog shown and the request
	 * sent.
	 */
	public void changeUser()
	{
		String strPassword = mEdittext_setting_logininfo_changemember_password.getText().toString();

		if (mEdittext_setting_logininfo_changemember_id.getText().length() == 0) {
			Toast.makeText(SettingLogininfoChangememberActivity.this, getResources().getString(R.string.setting_logininfo_changemember_message_no_id), Toast.LENGTH_SHORT).show();
		} else if (mEdittext_setting_logininfo_changemember_password.getText().length() == 0) {
			Toast.makeText(SettingLogininfoChangememberActivity.this, getResources().getString(R.string.setting_logininfo_changemember_message_no_password), Toast.LENGTH_SHORT).show();
		} else if (!mEdittext_setting_logininfo_changemember_password.getText().toString().equals(strUserPassword)) {
			Toast.makeText(SettingLogininfoChangememberActivity.this, getResources().getString(R.string.setting_logininfo_changemember_message_password_incorrect), Toast.LENGTH_SHORT).show();
		} else if (mEdittext_setting_logininfo_changemember_username.getText().length() == 0) {
			Toast.makeText(SettingLogininfoChangememberActivity.this, getResources().getString(R.string.setting_logininfo_changemember_message_no_username), Toast.LENGTH_SHORT).show();
		} else if (mEdittext_setting_logininfo_changemember_cellphone.getText().length() == 0) {
			Toast.makeText(SettingLogininfoChangememberActivity.this, getResources().getString(R.string.setting_logininfo_changemember_message_no_cellphone), Toast.LENGTH_SHORT).show();
		} else if (mEdittext_setting_logininfo_changemember_email.getText().length() == 0) {
			Toast.makeText(SettingLogininfoChangememberActivity.this, getResources().getString(R.string.setting_logininfo_changemember_message_no_email), Toast.LENGTH_SHORT).show();
		} else if(mEdittext_setting_logininfo_changemember_email.getText().length() != 0){
			if(ValidUtil.checkEmail(mEdittext_setting_logininfo_changemember_email.getText().toString().trim())){

				InputMethodManager imm = (InputMethodManager)    getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdittext_setting_logininfo_changemember_id.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mEdittext_setting_logininfo_changemember_password.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mEdittext_setting_logininfo_changemember_username.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mEdittext_setting_logininfo_changemember_cellphone.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(mEdittext_setting_logininfo_changemember_email.getWindowToken(), 0);


				// The progress dialog stays up until changeUserResult or removeDialog closes it.
				mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));


				String param = "userID=" + mEdittext_setting_logininfo_changemember_id.getText().toString();
				param += "&password=" + mEdittext_setting_logininfo_changemember_password.getText().toString();
				param += "&changeName=" + mEdittext_setting_logininfo_changemember_username.getText().toString();
				param += "&changeMobileNum=" + mEdittext_setting_logininfo_changemember_cellphone.getText().toString();
				param += "&changeEmail=" + Uri.encode(mEdittext_setting_logininfo_changemember_email.getText().toString());

				// Code 640 tags the request; onApiResult uses the same number to route the reply
				// here.
				NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(640, "api/userChangeInfo", param));
				
			}else{
				Toast.makeText(SettingLogininfoChangememberActivity.this, getString(R.string.register_email_format), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Reads "msg" from the JSON body and picks a popup from the HTTP code and that message. If the
	 * body is not JSON or lacks "msg", msg stays "" and ends in the generic error popup for its
	 * code. Because "msg" is read before "data", a body like {"msg":"USERINFO_CHANGE_SUCCESS"}
	 * with no data key still keeps its msg, even though the data read throws.
	 */
	public void changeUserResult(KDHTTPResponse kdhttpResponse)
	{
		String result = kdhttpResponse.responseData;

		Log.e(TAG, String.format("code:%d, result:%s", kdhttpResponse.responseCode, result));

		String msg = "";		
		JSONObject jobject;

		try {
			jobject = new JSONObject(result);
			msg = jobject.getString("msg");
			// The value is discarded; the call only checks that the key is present.
			jobject.getString("data");	
		} catch (JSONException e) {
			e.printStackTrace();
		}	

		// The user, sub-user and installer success messages all show the same popup, whose button
		// leads back to the device list through mRouterOKClickListener.
		if(kdhttpResponse.responseCode == 200){
			if (msg.equals("USERINFO_CHANGE_SUCCESS")) {
				Log.e(TAG, msg);
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
            	mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
				getString(R.string.alert_dialog_tilte_error_message1), getString(R.string.change_membership_message_change1), mRouterOKClickListener,
				getString(R.string.router_connect_done));
            	mCustomPopup.show();

			} else if (msg.equals("SUBUSERINFO_CHANGE_SUCCESS")) {
				Log.e(TAG, msg);
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				

            	mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
				getString(R.string.alert_dialog_tilte_error_message1), getString(R.string.change_membership_message_change1), mRouterOKClickListener,
				getString(R.string.router_connect_done));
            	mCustomPopup.show();
 			
			} else if (msg.equals("INSTALLERINFO_CHANGE_SUCCESS")) {
				Log.e(TAG, msg);
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				

            	mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
				getString(R.string.alert_dialog_tilte_error_message1), getString(R.string.change_membership_message_change1), mRouterOKClickListener,
				getString(R.string.router_connect_done));
            	mCustomPopup.show();
 			
			} else {
				if(mCustomPopup != null){
    				mCustomPopup.dismiss();
    			}

            	mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
				getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error), mControlErrorStateClickListener,
				getString(R.string.router_connect_done));
            	mCustomPopup.show();
			}
		}
		else if(kdhttpResponse.responseCode == 400){
			if (msg.equals("USERINFO_EMAIL_EXIST")) {
				if(mCustomPopup != null){
    				mCustomPopup.dismiss();
    			}

    			mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
    					getString(R.string.zipcode_popup_notice_title), getString(R.string.error_userinfo_email_exist), mControlErrorStateClickListener,
    					getString(R.string.zipcode_popup_ok));
    				mCustomPopup.show();
				
				mProgressDialog.Dismiss();

			}else if (msg.equals("SUBUSERINFO_EMAIL_EXIST")) {

				if(mCustomPopup != null){
    				mCustomPopup.dismiss();
    			}

    			mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
    					getString(R.string.zipcode_popup_notice_title), getString(R.string.error_userinfo_email_exist), mControlErrorStateClickListener,
    					getString(R.string.zipcode_popup_ok));
    				mCustomPopup.show();
				
				mProgressDialog.Dismiss();


			}else if (msg.equals("INSTALLERINFO_EMAIL_EXIST")) {

				if(mCustomPopup != null){
    				mCustomPopup.dismiss();
    			}

    			mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
    					getString(R.string.zipcode_popup_notice_title), getString(R.string.error_userinfo_email_exist), mControlErrorStateClickListener,
    					getString(R.string.zipcode_popup_ok));
    				mCustomPopup.show();
				
				mProgressDialog.Dismiss();


			}else if(msg.equals("USERINFO_NO_EXIST")) {
				if(mCustomPopup != null){
    				mCustomPopup.dismiss();
    			}

    			mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
    					getString(R.string.zipcode_popup_notice_title), getString(R.string.error_userinfo_no_exist), mControlErrorStateClickListener,
    					getString(R.string.zipcode_popup_ok));
    				mCustomPopup.show();
				
				mProgressDialog.Dismiss();


			}else {
				if(mCustomPopup != null){
    				mCustomPopup.dismiss();
    			}

            	mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
				getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error), mControlErrorStateClickListener,
				getString(R.string.router_connect_done));
            	mCustomPopup.show();
				mProgressDialog.Dismiss();
			}
		}else{
			if(mCustomPopup != null){
				mCustomPopup.dismiss();
			}

        	mCustomPopup = new CustomPopupDialog(SettingLogininfoChangememberActivity.this, R.layout.popup_navilink_onebutton,
			getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mControlErrorStateClickListener,
			getString(R.string.router_connect_done));
        	mCustomPopup.show();
			mProgressDialog.Dismiss();
		}
	}

	/**
	 * Routes the two buttons of this layout; the back button navigates like back() but does not
	 * add MainUserID.
	 */
	public void onClickBtnChangeMember(View view)
	{
		switch (view.getId()) {
			case R.id.button_setting_logininfo_changemember_ok:

				changeUser();
				break;
			case R.id.button_setting_logininfo_changemember_back:
			{
				Intent intent = new Intent(SettingLogininfoChangememberActivity.this, MainDeviceListActivity.class);
				intent.putExtra("email", strUserEmail);
				intent.putExtra("accountvalue", mAccountValue);
				intent.putExtra("userID", strUserID);
				intent.putExtra("MAINSTATE", "STATE_BACK");
				intent.putExtra("password", strUserPassword);
				startActivity(intent);
				finish();
			}
			break;
			default:
				break;
		}
	}

	
	/**
	 * Builds a state query for the given channel and sends it over TCP under this screen's
	 * callback name, so the reply reaches onTCPReceive.
	 */
	public void callStateInformation(int channel) {
		KDRequest request = new KDRequest();
		request.deviceInfo(KDEnum.ControlType.STATE, channel);
		NaviLinkApplication.getInstance().sendTCP(getClass().getSimpleName(), this, request);
	}

	/**
	 * Handles only ERROR_CODE responses, casting the same object to KDErrorCode to read channel,
	 * device kind and error code. A nonzero code gets a popup that only closes; a zero code gets a
	 * popup whose button asks for the device state again.
	 */
	public void receiveMessage(Object obj) {
		KDResponse result = (KDResponse) obj;

		if (result.controlType == KDEnum.ControlType.ERROR_CODE) {
			KDErrorCode error = (KDErrorCode) obj;
			
			int currentChannel = error.currentChannel;
			int module = error.errorCD;
			String state = error.deviceSorting.toString();

			// The resource string takes the channel, device kind and error code in that order;
			// changing its placeholders must keep this order.
			String errorInfo = String.format(getResources().getString(R.string.alert_dialog_message_error_message_errorinfo1), currentChannel, state, module);
			
			if (module != 0) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1), errorInfo, mControlErrorStateClickListener,
						getString(R.string.button_yes));
				mCustomPopup.show();
			} else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1), errorInfo, mControlErrorStateRefreshClickListener,
						getString(R.string.button_yes));
				mCustomPopup.show();
			}
		}
	}

	/**
	 * Skips results after destruction, so no popup is built on a finished screen; only code 640,
	 * the request sent by changeUser, is handled.
	 */
	@Override
	public void onApiResult(ApiResultMsg msg) {
		if (!isRunning) {
			return;
		}
		if (msg.getMsgCode() == 640) {
			changeUserResult(msg.getKdhttpResponse());
		}
	}
	/**
	 * Same running check as onApiResult; only TCP message 100 is passed on, and all other codes
	 * are dropped.
	 */
	@Override
	public void onTCPReceive(int msg, Object obj) {
		if (!isRunning) {
			return;
			}
		if(msg == 100)
		{
			receiveMessage(obj);
		}
	}

}
