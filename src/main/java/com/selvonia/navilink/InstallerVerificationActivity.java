/*
 * Shows a screen where an installer types a verification code, asks for a new code, or goes back
 * to login. onCreate reads the installer's ID, password and contact details from the launching
 * Intent, and registers a receiver that closes the screen on any of three broadcast actions.
 * Button presses go through onClickBtnVerificationCode to InstallerreOTP or InstallerOTPVerify,
 * which send form-style requests through the application object with message codes 663 and 664.
 * Replies come back through onApiResult, which sends each one by that code to installerREOTP or
 * installerOTP. Those methods read the JSON msg field and then either show a popup or go on to
 * LoginActivity, and mCustomPopup holds the one popup on screen.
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
 * onApiResult is the callback for requests sent with this activity as listener; onDestroy clears
 * those callbacks under the class's simple name, the same key passed to apiRequest.
 */
public class InstallerVerificationActivity extends AppCompatActivity implements ApiResultCallBack {

	private static final String TAG = "InstallerVerification";
	private static final boolean D = true;

	/**
	 * Values for mStateFind; onCreate and the cancel listener set it to STATE_FIND_NULL, and
	 * mNextClickListener adds extra data to its Intent only when it equals STATE_FIND_ID.
	 */
	private static final int STATE_FIND_NULL = 0;
	private static final int STATE_FIND_ID = 1;
	private static final int STATE_FIND_PASSWORD = 2;

	private EditText mEditEmail, mEditPasswordCheck, mEditUserName, mEditUserCellphone, mEdittext_FindID_UserName, mButton_FindID_UserEmail,
			mEditVerificationCode, mEditZipCode, mEditVender;
	private Button mBtnJoin;
	private Handler mTimeHandler;
	private KDProgressDialog mProgressDialog;
	private CustomPopupDialog mCustomPopup;
	/**
	 * Filled from the launching Intent in onCreate; a missing extra leaves the field null, and a
	 * null mInstallerID is concatenated into request parameters as the text null.
	 */
	private String mUserID, mInstallerID, mInstallerPassword, mINCProductCode, mUseremail, mMobileNum, mInstallerName, mInstallerEmail, mInstallerVender;

	private LinearLayout mInstallerverificationLinearLayout;
	private LocalConfig mLocalConfig;
	private TextView mEditinstallerID;
	private int mGetActivity,  mMemberCount = 0;
	private int mStateFind;
	/**
	 * Set true in onCreate and onResume and false in onDestroy; onApiResult ignores results while
	 * it is false, so a late reply does not touch dialogs of a destroyed screen.
	 */
	private boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView, so the layout is inflated into a
		// window without the status bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.installer_servicer_verification);
		isRunning = true;

		// Registered here and unregistered in onDestroy, so each create pairs with exactly one
		// unregister.
		registerReceiver();
		mProgressDialog = new KDProgressDialog(InstallerVerificationActivity.this);

		mStateFind = 0;

		mEditinstallerID = (TextView) findViewById(R.id.textview_verification_installer_id);
		mEditVerificationCode = (EditText) findViewById(R.id.request_verification_code);
		mBtnJoin = (Button) findViewById(R.id.member_btn_agree);
		mInstallerverificationLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_installer_verification);

		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

		// Installer Verification code Intent로 데이터값 받아옴
		Intent intent = getIntent();

		// Keys must match those the launching activity supplies; the password is used only to hand
		// back to LoginActivity when the installer cancels.
		mInstallerID = intent.getStringExtra("installerID");
		mInstallerPassword = intent.getStringExtra("password");
		mInstallerName = intent.getStringExtra("Name");
		mInstallerVender = intent.getStringExtra("vender");
		mMobileNum = intent.getStringExtra("mobileNum");
		mInstallerEmail = intent.getStringExtra("Email");

		// Builds the greeting from a string resource, a space, the ID and a comma; for ID inst01
		// it ends in " inst01, ".
		mEditinstallerID.setText(getResources().getString(R.string.string_Dear) + " "+ mInstallerID + ", ");
	}

	@Override
	public void onResume() {
		super.onResume();
		isRunning = true;

		// Set in onResume, so both listeners are reassigned on every resume; tapping the
		// background hides the soft keyboard.
		mInstallerverificationLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditVerificationCode.getWindowToken(), 0);
			}
		});

		mInstallerverificationLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditVerificationCode.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the click listener above still
				// receives it.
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
		// The popup is dismissed before the activity is torn down so its window does not outlive
		// the activity.
		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
		super.onDestroy();

		unregisterReceiver(appReceiver);

		isRunning = false;

		if( mProgressDialog != null ) {

			// Any exception from Dismiss is swallowed so the rest of the teardown still runs.
			try {
				mProgressDialog.Dismiss();
			}
			catch(Exception e) {

			}

			mProgressDialog = null;
		}

		NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
	}

	/**
	 * Each of the three actions added in registerReceiver finishes this activity; any other action
	 * does nothing.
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
	 * Records in the application object whether the active network is Wi-Fi, then opens the Wi-Fi
	 * access point activity. With no active network the Wi-Fi flag is left as it was.
	 */
	private View.OnClickListener mNextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			ConnectivityManager connect = ( ConnectivityManager )getSystemService( Context.CONNECTIVITY_SERVICE );
			WifiManager wifiManager =  (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			NetworkInfo mWifi = connect.getActiveNetworkInfo();

			if( mWifi != null ) {
				if( mWifi.getType() == ConnectivityManager.TYPE_WIFI ) {
					NaviLinkApplication.getInstance().setWifiInfo(wifiManager.getConnectionInfo());
					NaviLinkApplication.getInstance().setWifiUserInfoFlag( true );
				}
				else {
					NaviLinkApplication.getInstance().setWifiUserInfoFlag( false );
				}
			}

			Intent intent = new Intent( InstallerVerificationActivity.this, WifiNaviLinkAPActivity.class );
			// INC_STATE 0 is sent on every path; GET_ACTIVITY 5 and the typed user name are added
			// only in the find-ID state.
			intent.putExtra( "INC_STATE", 0 );

			if( mStateFind == STATE_FIND_ID ) {
				intent.putExtra( "GET_ACTIVITY", 5);
				intent.putExtra( "FIND_USER_NAME_INTNET", mEdittext_FindID_UserName.getText().toString() );
			}

			startActivity( intent );
			mCustomPopup.dismiss();
		}
	};

	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			mStateFind = STATE_FIND_NULL;
			mCustomPopup.dismiss();
		}
	};

	private View.OnClickListener mFindIDOKClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			mCustomPopup.dismiss();
			mEdittext_FindID_UserName.setText( "" );
			mButton_FindID_UserEmail.setText( "" );
		}
	};

	/**
	 * Returning an empty string drops the whole inserted text and null keeps it; the pattern is
	 * tested against all of source, so typing 'a' passes but pasting 'a1' is dropped entirely.
	 */
	protected InputFilter filterAlpha = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			Pattern ps = Pattern.compile("^[a-zA-Z]+$");
			if( !ps.matcher(source).matches() ) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Allows letters, digits, hyphens and underscores; 'ab_1' passes, 'ab 1' is dropped.
	 */
	protected InputFilter filterAlphaNum = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
			if( !ps.matcher(source).matches() ) {
				return "";
			}
			return null;
		}
	};

	/**
	 * On deletion the source is empty, so the pattern fails and an empty string is returned, which
	 * still deletes as asked.
	 */
	protected InputFilter filterNum = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			Pattern ps = Pattern.compile("^[0-9]+$");
			if( !ps.matcher(source).matches() ) {
				return "";
			}
			return null;
		}
	};

	public void registerReceiver() {
		// Gathers the three finish actions into one filter; the copy passed to registerReceiver
		// carries the same actions.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.n_SmartTok.appfinish");
		intentFilter.addAction("com.n_SmartTok.appmainreturn");
		intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
		InstallerVerificationActivity.this.registerReceiver(appReceiver, new IntentFilter(intentFilter));
	}
	//각 버튼 눌렀을 때 이벤트 처리
	public void onClickBtnVerificationCode(View v) {
		// Shared click handler for the three verification buttons; the view ID picks the action
		// and any other ID does nothing.
		switch (v.getId()) {
			case R.id.Installer_btn_cancel: //no 버튼을 눌렀을 때
				// Closes the TCP link, then returns to LoginActivity with CLEAR_TOP so activities
				// above an existing login screen are removed, passing back the ID and password.
				NaviLinkApplication.getInstance().closeTCP();

				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.n_SmartTok.loginreturn", true);
				intent.putExtra("userID", mInstallerID);
				intent.putExtra("password", mInstallerPassword);
				startActivity(intent);
				finish();
				break;
			case R.id.Installer_btn_done: // yes 버튼을 눌렀을 때
				InstallerOTPVerify();
				break;

			case R.id.btn_request_verification_code: //청경번호 받기 버튼 눌렀을 때
				InstallerreOTP();
				break;

			default:
				break;
		}
	}
	//인스톨러 재요청 하는
	public void InstallerreOTP() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The loading dialog shown here is dismissed by installerREOTP when the reply arrives; the
		// request carries only the ID, for example installerID=inst01, under code 663.
		mProgressDialog.Show(this.getResources().getString(R.string.alert_dialog_message_loading));
		String pram = "installerID=" + mInstallerID; //사용자 아이디
		if (D) {
			Log.e(TAG, pram);
		}
		NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this,
				new ApiRequestMsg(663, "api/installerReOTP", pram));

	}
	//인스톨러 OTP verify 체크하는 함수
	public void InstallerOTPVerify() {

		//스트링으로 가져옴
		String editString = mEditVerificationCode.getText().toString();
		// 길이가 1보다 작거나
		if(mEditVerificationCode.getText().length() < 1) {
			// An empty code is rejected first; spaceCheck then rejects any code with a space or
			// any other non-letter, non-digit character.
			Toast.makeText( this, getString( R.string.verificationcode_text_length_error ), Toast.LENGTH_SHORT ).show();
		}
		// 공백값이있으면
		else if( spaceCheck(editString) ) {
			Toast.makeText( this, getString( R.string.user_text_device_id_range_error ), Toast.LENGTH_SHORT ).show();
		}
		else {

			// Only a code that passed both checks gets here: the counter is reset, the timer posts
			// delayRunner for one second later, and the code is sent.
			mMemberCount = 0;
			TimeHandlerSetup(true, mMemberCount);

				InstallerOTP();
		}
	}

	public void InstallerOTP() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mProgressDialog.Show( this.getResources().getString( R.string.alert_dialog_message_loading ) );
		String pram = "installerID=" + mInstallerID;
		// Parameters look like installerID=inst01&otpCode=482913; spaceCheck has already limited
		// the code to letters and digits, and only the ID is logged.
		pram += "&otpCode=" + mEditVerificationCode.getText().toString();
		if( D ) {
			Log.e(TAG, "installerID=" + mInstallerID);
		}
		NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this,
				new ApiRequestMsg(664, "api/installerOTP", pram));

	}


	/**
	 * Handles the reply to the new-code request. msg stays empty if the body is not valid JSON or
	 * lacks msg, and then falls into a generic error branch. msg is assigned before data is read,
	 * so a body without data keeps its msg.
	 */
	public void installerREOTP( KDHTTPResponse response ) {


		String jsonStr = response.responseData;

		String msg = "";

		try {
			JSONObject obj = new JSONObject( jsonStr );
			msg = obj.getString("msg");
			obj.getString("data");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The progress dialog is dismissed before any popup appears, whatever the status.
		if( mProgressDialog != null  ) {
			mProgressDialog.Dismiss();
		}
		Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, jsonStr));

		// Only status 200 with OTP_UPDATE_SUCCESS confirms a new code; 400 with OTP_UPDATE_ERROR
		// gets its own text, and other 200 or 400 messages and all other statuses get error
		// popups. Every popup closes through mRouterOKClickListener.
		if( response.responseCode == 200 ) {

			if(msg.equals("OTP_UPDATE_SUCCESS")){
				Log.e(TAG, msg);
				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.server_popup_title_notice),
						getString(R.string.installer_login_verification_code_successful_request), mRouterOKClickListener, getString(R.string.router_popup_ok));
				mCustomPopup.show();
			}
			else {

				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
			}
		}
		else if( response.responseCode == 400 ) {
			if(msg.equals("OTP_UPDATE_ERROR")){

				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.otp_update_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
			}
			else {
				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
			}
		}
		else {
			if( mCustomPopup != null ) {
				mCustomPopup.dismiss();
			}

			mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
					getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
		}
	}

	/**
	 * Returns true at the first character that is a space or not a letter or digit, so true means
	 * reject; isLetterOrDigit accepts letters of any script. 'a1b2' and an empty string give
	 * false, '12 34' and '12-34' give true.
	 */
	public boolean spaceCheck(String estring) {
		for(int i=0; i<estring.length(); i++) {
			if(estring.charAt(i) == ' ') {
				return true;
			}
			if(!Character.isLetterOrDigit(estring.charAt(i))) {
				return true;
			}

		}
		return false;
	}


	/**
	 * Handles the reply to the code check, parsing msg the same way as installerREOTP.
	 */
	public void installerOTP( KDHTTPResponse response ) {
		String jsonStr = response.responseData;

		String msg = "";

		try {
			JSONObject obj = new JSONObject( jsonStr );
			msg = obj.getString("msg");
			obj.getString("data");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if( mProgressDialog != null  ) {
			mProgressDialog.Dismiss();
		}
		Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, jsonStr));

		if( response.responseCode == 200 ) {

			// On success AutoLogin is stored as 1 and LoginActivity is reopened with CLEAR_TOP and
			// the loginreturn flag; unlike the cancel path, no ID or password extras are passed.
			if(msg.equals("INSTALLER_REGISTER_SUCCESS")){
				Log.e(TAG, msg);

				mLocalConfig.setValue("AutoLogin", 1);

				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.n_SmartTok.loginreturn", true);
				startActivity(intent);
				finish();
			}
			else {

				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
			}
		}
		else if( response.responseCode == 400 ) {

			// Three 400 messages map to their own texts: installer not found, code mismatch and
			// code timeout; any other 400 message gets the generic text.
			if(msg.equals("DB_NO_EXIST_INSTALLER")){

				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_installer_db_no_exist_installer), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
			}
			else if(msg.equals("OTP_CODE_MISS_MATCHING")){

				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_installer_servicer_verification_code_doesnotmatch), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
			}
			else if(msg.equals("OTP_LIMIT_TIMEOUT")){

				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_installer_otp_limit_timeout), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
			}
			else {
				if( mCustomPopup != null ) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
			}
		}
		else {
			// Any status other than 200 or 400, for example 500, shows the connection error text.
			if( mCustomPopup != null ) {
				mCustomPopup.dismiss();
			}

			mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
					getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
		}


	}

	/**
	 * Also clears mCustomPopup, so later handlers find no popup to dismiss.
	 */
	public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if( mCustomPopup != null ) {
				mCustomPopup.dismiss();
				mCustomPopup = null;
			}

		}
	};

	/**
	 * Needs mCustomPopup set; dismisses it, opens the Wi-Fi access point activity with INC_STATE
	 * 0, and finishes this screen so Back does not return here.
	 */
	public View.OnClickListener mInstallerVerificationClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			mCustomPopup.dismiss();

			Intent intent = new Intent(InstallerVerificationActivity.this, WifiNaviLinkAPActivity.class);
			intent.putExtra( "INC_STATE", 0 );
			startActivity( intent );

			InstallerVerificationActivity.this.finish();

		}
	};

	private View.OnClickListener mChangePasswordClickLitener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			mCustomPopup.dismiss();

		}
	};

	/**
	 * Runs one second after TimeHandlerSetup posts it, and resets the timer state only when
	 * mTimeHandler is null.
	 */
	private Runnable delayRunner = new Runnable() {
		public void run() {

			if( mTimeHandler == null ) {
				TimeHandlerSetup(false, 0);
			}


		}
	};

	/**
	 * With _set true, creates the handler on the calling thread's looper on first use, stores
	 * _type in mMemberCount and posts delayRunner one second later. With _set false, drops the
	 * handler and zeroes the counter; dropping the reference does not cancel a runnable already
	 * posted.
	 */
	private void TimeHandlerSetup(boolean _set, int _type) {

		if( _set ) {
			if( mTimeHandler == null ) {
				mTimeHandler = new Handler();
			}

			mMemberCount = _type;
			mTimeHandler.postDelayed(delayRunner, 1000);
		}
		else {
			mTimeHandler = null;
			mMemberCount = 0;
		}
	}

	@Override
	public void onApiResult(ApiResultMsg resultMsg) {

		if( isRunning == false ) {
			return;
		}

		// Codes match those given to ApiRequestMsg: 663 goes to installerREOTP, 664 to
		// installerOTP, and any other code is ignored.
		if( resultMsg.getMsgCode() == 663 ) {
			installerREOTP( resultMsg.getKdhttpResponse() );
		}else if( resultMsg.getMsgCode() == 664 ) {
			installerOTP( resultMsg.getKdhttpResponse() );
		}

	}
}
