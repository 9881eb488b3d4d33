/*
 * Collects an ID, name, email and new password, checks them locally, and sends a change-password
 * request with message code 620 through the application-wide API dispatcher. The reply arrives in
 * onApiResult, which drops it once the activity is no longer running. changePasswordResult then
 * maps the HTTP code and the JSON "msg" field to a one-button notice popup. Each new popup
 * dismisses the one in mCustomPopup first, and its OK listener dismisses and clears it. onDestroy
 * unregisters the finish receiver and clears this activity's API callbacks.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginChangePasswordActivity extends AppCompatActivity implements ApiResultCallBack
{
	private static final String TAG = LoginChangePasswordActivity.class.getSimpleName();
	private static final int STATE_FIND_NULL = 0;
	private static final int STATE_FIND_ID = 1;
	private static final int STATE_FIND_PASSWORD = 2;

	private EditText mEdittext_ChangePassword_ID;
	private EditText mEdittext_ChangePassword_UserName;
	/**
	 * Email field; changePassword requires it to be non-empty and sends it as the email parameter.
	 */
	private EditText mButton_ChangePassword_Email;
	private EditText mEdittext_ChangePassword_Password;
	private EditText mEdittext_ConfirmPassword_Password;
	private int mStateChangePassword;
	/**
	 * Caller code from the GET_ACTIVITY extra; only 6 makes onCreate prefill the form.
	 */
	private int mGetActivity;
	private String mINCProductCode;
	private KDProgressDialog mProgressDialog;
	private CustomPopupDialog mCustomPopup;
	private LinearLayout mChangePasswordLinearLayout;
	/**
	 * True from onCreate or onResume until onDestroy. It is not cleared in onPause, so replies
	 * that arrive while the screen is paused are still shown.
	 */
	private boolean isRunning = false;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login_changepassword);
		isRunning = true;
		registerReceiver();
		mEdittext_ChangePassword_ID = (EditText)findViewById(R.id.edittext_ChangePassword_ID);
		mEdittext_ChangePassword_UserName = (EditText)findViewById(R.id.edittext_ChangePassword_UserName);
		mButton_ChangePassword_Email = (EditText)findViewById(R.id.button_ChangePassword_email);
		mEdittext_ChangePassword_Password = (EditText)findViewById(R.id.edittext_ChangePassword_Password);
		mEdittext_ConfirmPassword_Password = (EditText)findViewById(R.id.edittext_ConfirmPassword_Password);
		mProgressDialog = new KDProgressDialog(this);


		mStateChangePassword = STATE_FIND_NULL;

		Intent intent = getIntent();
		// getExtras() is not null-checked, so the caller must pass extras. A missing GET_ACTIVITY
		// reads as 0, which matches neither case.
		mGetActivity = intent.getExtras().getInt("GET_ACTIVITY");	// get Intent value
		mINCProductCode = intent.getExtras().getString("INC_PRODUCT_CODE");
		switch(mGetActivity)
		{
			case 5:
				break;
			case 6:
				// Prefills name, ID and new password from the caller's extras; the email and
				// confirmation fields stay empty, so the user still has to fill them in.
				mEdittext_ChangePassword_UserName.setText(intent.getExtras().getString("FIND_USER_NAME_INTNET"));
				mEdittext_ChangePassword_ID.setText(intent.getExtras().getString("FIND_ID_INTENT"));
				mEdittext_ChangePassword_Password.setText(intent.getExtras().getString("FIND_PASSWORD_INTENT"));
				break;
		}

		mChangePasswordLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_login_changepassword);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		isRunning = true;

		mChangePasswordLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdittext_ChangePassword_ID.getWindowToken(), 0);
			}
		});

		// Returns false so the touch is not consumed and the layout's click listener still fires.
		mChangePasswordLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdittext_ChangePassword_ID.getWindowToken(), 0);
				return false;
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Closes any open popup before the activity's teardown runs.
		if (mCustomPopup != null)
		{
			mCustomPopup.dismiss();
		}
		super.onDestroy();
		unregisterReceiver(appReceiver);
		isRunning = false;
		// Uses the same key, the simple class name, that changePassword passes to apiRequest.
		NaviLinkApplication.getInstance().apiCallBackClear(this.getClass().getSimpleName());
		if(mProgressDialog != null)
		{
			// Any exception from Dismiss is swallowed so teardown goes on and the field is still
			// set to null.
			try
			{
				mProgressDialog.Dismiss();
			}
			catch (Exception e)
			{

			}
			mProgressDialog = null;
		}
	}

	public void registerReceiver() 
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.n_SmartTok.appfinish"); 
		intentFilter.addAction("com.n_SmartTok.appmainreturn");
		intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
		registerReceiver(appReceiver, new IntentFilter(intentFilter));
	}
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();
			if (action.equals("com.n_SmartTok.appfinish"))
			{
				finish();
			} 
			else if (action.equals("com.n_SmartTok.appmainreturn"))
			{
				finish();
			} 
			else if (action.equals("com.n_SmartTok.appgatewayreturn"))
			{
				finish();
			}
		}
	};

	/**
	 * Sends message 620 to changePasswordResult with a KDHTTPResponse in msg.obj; 610 and all
	 * other codes do nothing.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 610:
					break;
				case 620:
					changePasswordResult((KDHTTPResponse) msg.obj);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Shared click handler for the back and submit buttons, chosen by view ID; other IDs do
	 * nothing.
	 */
	public void onClickBtnChangePW(View v)
	{
		switch (v.getId())
		{
			case R.id.button_Back:
				onBackPressed();
				break;
			case R.id.button_ChangePassword_Submit:
				changePassword();
				break;
			default:
				break;
		}
	}

	/**
	 * Closes the popup and empties all five form fields; mChangePasswordClickLitener below does
	 * the same.
	 */
	private View.OnClickListener mFindIDOKClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mCustomPopup.dismiss();
			mEdittext_ChangePassword_ID.setText("");
			mEdittext_ChangePassword_UserName.setText("");
			mButton_ChangePassword_Email.setText("");
			mEdittext_ChangePassword_Password.setText("");
			mEdittext_ConfirmPassword_Password.setText("");
		}
	};

	private View.OnClickListener mChangePasswordClickLitener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			mCustomPopup.dismiss();
			mEdittext_ChangePassword_ID.setText("");
			mEdittext_ChangePassword_UserName.setText("");
			mButton_ChangePassword_Email.setText("");
			mEdittext_ChangePassword_Password.setText("");
			mEdittext_ConfirmPassword_Password.setText("");
		}
	};

	/**
	 * JSON errors are only printed. If the body does not parse or lacks "msg", msg stays empty and
	 * the code falls to a generic error branch. If only "data" is missing, msg is already set, so
	 * a success is still recognised.
	 */
	public void changePasswordResult(KDHTTPResponse respBody) {
		String str = respBody.responseData;

		Log.e(TAG, String.format("code:%d, result:%s", respBody.responseCode, str));
		String msg = "";
		JSONObject object;
		try {
			object = new JSONObject(str);
			msg = object.getString("msg");
			object.getString("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		// Example: code 200 with MAINUSER_, SUBUSER_ or INSTALLER_CHANGE_PASSWORD_SUCCESS shows
		// the success notice. Code 400 with USER_CHANGEPW_FAIL shows the change-password error.
		// Any other 200 or 400 message shows the login error, and any other code shows the
		// connection error.
		if(respBody.responseCode == 200) {
			if (msg.equals("MAINUSER_CHANGE_PASSWORD_SUCCESS")) {
				Log.e(TAG, msg);
				if (mCustomPopup != null)
				{
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.popup_notice_Text), getString(R.string.login_find_message_change_password_result),
						mRouterOKClickListener, getString(R.string.router_password_ok));
				mCustomPopup.show();
			}else if(msg.equals("SUBUSER_CHANGE_PASSWORD_SUCCESS")){
				Log.e(TAG, msg);
				if (mCustomPopup != null)
				{
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.popup_notice_Text), getString(R.string.login_find_message_change_password_result),
						mRouterOKClickListener, getString(R.string.router_password_ok));
				mCustomPopup.show();
			}else if(msg.equals("INSTALLER_CHANGE_PASSWORD_SUCCESS")){
				Log.e(TAG, msg);
				if (mCustomPopup != null)
				{
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.popup_notice_Text), getString(R.string.login_find_message_change_password_result),
						mRouterOKClickListener, getString(R.string.router_password_ok));
				mCustomPopup.show();
			}else{

				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error),
						mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();

			}
			if(mProgressDialog != null)
			{
				mProgressDialog.Dismiss();
			}
		}else if(respBody.responseCode == 400){
			if(msg.equals("USER_CHANGEPW_FAIL")){

				if (mCustomPopup != null)
				{
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.string_change_password_error_popup),
						mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
				mProgressDialog.Dismiss();

			}else{
				if (mCustomPopup != null)
				{
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error),
						mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
				if(mProgressDialog != null)
				{
					mProgressDialog.Dismiss();
				}
			}
		}else{
			if (mCustomPopup != null)
			{
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error),
					mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
			if(mProgressDialog != null)
			{
				mProgressDialog.Dismiss();
			}
		}
	}

	public void changePassword()
	{
		String userID = mEdittext_ChangePassword_ID.getText().toString();
		String userName = mEdittext_ChangePassword_UserName.getText().toString();
		String userEmail = mButton_ChangePassword_Email.getText().toString();
		String newPassword = mEdittext_ChangePassword_Password.getText().toString();
		String newPasswordCheck = mEdittext_ConfirmPassword_Password.getText().toString();
		// Checks run in order and stop at the first failure, each with its own toast: ID, name,
		// email, password present, then password length, then confirmation.
		if(userID.equalsIgnoreCase("")) {
			Toast.makeText(LoginChangePasswordActivity.this,getResources().getString(R.string.login_find_message_no_id), Toast.LENGTH_SHORT).show();
		}else if(userName.equalsIgnoreCase("")){
			Toast.makeText(LoginChangePasswordActivity.this,getResources().getString(R.string.login_find_message_no_name), Toast.LENGTH_SHORT).show();
		}else if(userEmail.equalsIgnoreCase("")){
			Toast.makeText(LoginChangePasswordActivity.this, getResources().getString(R.string.user_text_user_email_error), Toast.LENGTH_SHORT).show();
		}else if(newPassword.equalsIgnoreCase("")){
			Toast.makeText(LoginChangePasswordActivity.this, getResources().getString(R.string.login_find_message_no_password), Toast.LENGTH_SHORT).show();
		}else if(newPassword.length() < 4 || newPassword.length() > 12){
			Toast.makeText(LoginChangePasswordActivity.this, getResources().getString(R.string.register_pw_length), Toast.LENGTH_SHORT).show();
		}else if(!newPasswordCheck.equals(newPassword)) {
			Toast.makeText(LoginChangePasswordActivity.this, getResources().getString(R.string.login_find_message_not_match), Toast.LENGTH_SHORT).show();
		}else {
			// The keyboard is hidden for every field because any one of them may hold focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEdittext_ChangePassword_ID.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mEdittext_ChangePassword_UserName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mEdittext_ChangePassword_Password.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mButton_ChangePassword_Email.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mEdittext_ConfirmPassword_Password.getWindowToken(), 0);


			// Stays up until changePasswordResult dismisses it.
			mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

			// Values are form-encoded and appended in the order userID, name, email,
			// changePassword.
			String strSend = "userID=" + Uri.encode(userID);
			// Uri.encode escapes reserved characters, so a value like "a b&c" becomes "a%20b%26c"
			// and cannot split the parameter list.
			strSend += ("&name=" + Uri.encode(userName));
			strSend += ("&email=" + Uri.encode(userEmail));
			strSend += ("&changePassword=" + Uri.encode(newPassword));


			// Code 620 is the one onApiResult and responseHandler test for; the first argument is
			// the key onDestroy clears.
			NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this, new ApiRequestMsg(620, "api/userChangePw", strSend));
		}
	}

	@Override
	public void onApiResult(ApiResultMsg msg)
	{
		if(!isRunning)
		{
			return;
		}

		// Any code other than 620 is dropped without notice.
		if(msg.getMsgCode() == 620)
		{
			changePasswordResult(msg.getKdhttpResponse());
		}
	}

	/**
	 * OK action for every popup built in changePasswordResult. It dismisses the popup and sets
	 * mCustomPopup to null, and leaves the form fields as typed.
	 */
	public View.OnClickListener mRouterOKClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (mCustomPopup != null)
			{
				mCustomPopup.dismiss();
				mCustomPopup = null;
			}
		}
	};
}
