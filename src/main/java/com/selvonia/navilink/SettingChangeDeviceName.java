/*
 * Shows a screen where the user edits one device's nickname, sends it to the server, and reports
 * the result in popups. onCreate reads the account and device values from the launching intent,
 * fills the text field, and registers this activity with the application under its simple class
 * name. The save button calls DeviceNicknameChange, which sends API request 641; onApiResult sends
 * the reply to ChangeDeviceNickName, and confirming the success popup stores the new name. The
 * back and cancel paths reopen SettingActivityMain with the same extras. TCP messages with command
 * 100 are shown as error or state popups, and callbacks are ignored once isRunning is false.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class SettingChangeDeviceName extends AppCompatActivity implements ApiResultCallBack, TCPReceiveCallBack {

	private static final String TAG = "SettingChangeDeviceName";

	private static final int STATE_CHANGE_NULL              = 0;

	/**
	 * STATE_CHANGE_* are values for mStateChange; in this class only mRightClickListener assigns
	 * one, resetting it to STATE_CHANGE_NULL.
	 */
	private static final int STATE_CHANGE_ZIP_CODE_CHECK    = 1;

	private static final int STATE_CHANGE_ZIP_CODE_POPUP_OK = 2;

	private static final int STATE_CHANGE_ZIP_CODE_POPUP_NG = 3;

	private ListView Additional_User_Listview;

	private EditText mEdittext_setting_logininfo_changemember_username;

	private EditText mEdittext_setting_logininfo_changemember_password;

	private EditText mEdittext_setting_logininfo_changemember_cellphone;

	private EditText mEdittext_setting_logininfo_changemember_email;

	private TextView mTextview_Location;

	private EditText mTextview_New_NickName;

	private String mAccountValue;

	private String mDeviceInstallerID;

	/**
	 * Holds at most one popup at a time: every place that shows a new popup first dismisses the
	 * one stored here and then replaces it.
	 */
	private CustomPopupDialog mCustomPopup = null;

	private LocalConfig mLocalConfig;

	private CustomTimeAdapter mAdapterTimeZone;

	private ArrayList<String> mArrayListSpinner;

	private int mSpinnerIndex;

	private ArrayList<String> mArrayListGMT;

	private String strMainUserID;

	private String strUserID;

	private String mDeviceNickName;

	private String strUserPassword;

	private int mStateChange;

	private String mGMTTime;

	private boolean mZipcodeFlag;

	private String mSelectDeviceID;

	private int mCurrentChannel = 0;

	/**
	 * Set in onCreate and onResume and cleared in onDestroy; onApiResult, onTCPReceive and
	 * removeDialog return early while it is false.
	 */
	private boolean isRunning = false;

	private KDProgressDialog mProgressDialog;

	private LinearLayout mChangeDeviceNameLinearLayout;

	/**
	 * Finishes the screen when any of the three app-wide actions arrives, so a global finish or
	 * return-to-main broadcast closes this page as well.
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
	 * Marks the zip code step as handled, resets the change state, then closes the current popup.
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
	 * Returning "" drops the whole inserted text and returning null keeps it unchanged. For
	 * example, typing or pasting "a1" fails ^[a-zA-Z]+$ and nothing is inserted. A deletion has an
	 * empty source, so the "" result inserts nothing and the deletion still goes through.
	 */
	protected InputFilter filterAlpha = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-zA-Z]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Same accept-or-drop rule as filterAlpha, but letters, digits, '-' and '_' are allowed, so
	 * "dev_01" is accepted and "dev 01" is dropped because of the space.
	 */
	protected InputFilter filterAlphaNum = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Same rule with digits only; "123" is kept while "12a" is rejected as a whole.
	 */
	protected InputFilter filterNum = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[0-9]+$");
			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};

	/**
	 * Closes the popup and then asks the device for state again on mCurrentChannel. The reply
	 * comes back through onTCPReceive into receiveMessage.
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
	 * Dismisses the popup and also clears the field, so a later removeDialog or dismiss check sees
	 * no popup.
	 */
	public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
				mCustomPopup = null;
			}
		}
	};

	/**
	 * Used only for the success popup. The edited text becomes mDeviceNickName only while a popup
	 * is stored, and an empty field leaves the old name in place. The back and cancel paths then
	 * pass this value to SettingActivityMain.
	 */
	public View.OnClickListener mRouterOKClickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
				mCustomPopup = null;
				String NewName = mTextview_New_NickName.getText().toString();
				if (!NewName.equalsIgnoreCase("")) {
					mDeviceNickName = NewName;
				}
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
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.change_device_name);
		isRunning = true;
		registerReceiver();
		// The local config must be loaded here, because DeviceNicknameChange reads the device ID
		// from it.
		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
		Intent intent = getIntent();
		strMainUserID = intent.getStringExtra("MainUserID");
		strUserID = intent.getStringExtra("userID");
		mAccountValue = intent.getStringExtra("accountvalue");
		mSelectDeviceID = intent.getStringExtra("deviceID");
		mDeviceNickName = intent.getStringExtra("nickName");
		strUserPassword = intent.getStringExtra("password");
		mDeviceInstallerID = intent.getStringExtra("InstallerID");

		mTextview_New_NickName = (EditText)findViewById(R.id.edittext_setting_change_device_name_id);

		mChangeDeviceNameLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_change_devicename);

		mTextview_New_NickName.setText(mDeviceNickName);
		// Moves the cursor to the end of the prefilled name so the user can keep typing.
		mTextview_New_NickName.setSelection(mTextview_New_NickName.getText().length());

		// The key is the simple class name; onDestroy clears the API and TCP callbacks under the
		// same key.
		NaviLinkApplication.getInstance().setCallBackActivity(getClass().getSimpleName(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isRunning = true;

		// Tapping the background hides the soft keyboard that was opened for the nickname field.
		mChangeDeviceNameLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mTextview_New_NickName.getWindowToken(), 0);
			}
		});

		mChangeDeviceNameLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mTextview_New_NickName.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so normal click handling, including
				// the listener above, still runs.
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
		// Pairs with registerReceiver in onCreate; the receiver must be removed before the
		// activity is gone.
		unregisterReceiver(appReceiver);
		// removeDialog returns at once when isRunning is false, so it has to be called before the
		// flag is cleared below.
		removeDialog();
		isRunning = false;

		NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
		NaviLinkApplication.getInstance().tcpCallBackClear(getClass().getSimpleName());

		super.onDestroy();
	}

	public void removeDialog() {
		if (!isRunning) {
			return;
		}

		if (mProgressDialog != null) {
			mProgressDialog.Dismiss();
		}

		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
	}

	public void registerReceiver() {
		final IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.n_SmartTok.appfinish");
		mFilter.addAction("com.n_SmartTok.appmainreturn");
		mFilter.addAction("com.n_SmartTok.appgatewayreturn");
		mFilter.addAction(Intent.ACTION_TIME_TICK);
		// The receiver is registered with a copy built from mFilter, carrying the same four
		// actions.
		registerReceiver(appReceiver, new IntentFilter(mFilter));
	}

	/**
	 * Picks a popup from the HTTP code and the server's "msg" string. 200 with
	 * DEVICE_INFO_CHANGE_SUCCESS shows the success popup, whose OK button stores the new name. Any
	 * other 200 message shows the exists-error text. A 400 with FLAG_ERROR, SERVER_LIST_ERROR or
	 * DEVICEID_ERROR shows its own text and also closes the progress dialog; other 400 messages
	 * and all other codes show general errors. For example, 400 with {"msg":"DEVICEID_ERROR"}
	 * shows string_device_id_error.
	 */
	public void ChangeDeviceNickName(KDHTTPResponse kdhttpResponse) {
		String responseJSONData = kdhttpResponse.responseData;
		Log.e(TAG, String.format("code:%d, result:%s", kdhttpResponse.responseCode, responseJSONData));
		JSONObject jsonResponse = null;
		String strAlertMSG = "";
		try {
			jsonResponse = new JSONObject(responseJSONData);
			// "msg" is read before "data", so a reply without "data" still keeps its message. If
			// parsing fails before this point, strAlertMSG stays "" and the code falls through to
			// the generic branches.
			strAlertMSG = jsonResponse.getString("msg");
			jsonResponse.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (kdhttpResponse.responseCode == 200) {
			if (strAlertMSG.equals("DEVICE_INFO_CHANGE_SUCCESS")) {
				Log.e(TAG, strAlertMSG);

				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceName.this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.router_popup_notice),
						getString(R.string.setting_nickname_successfully_changed),
						mRouterOKClickListener1,
						getString(R.string.router_connect_done));

				mCustomPopup.show();

			} else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceName.this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error),
						mRouterOKClickListener,
						getString(R.string.router_connect_done));

				mCustomPopup.show();
			}
		} else if (kdhttpResponse.responseCode == 400) {
			if (strAlertMSG.equals("FLAG_ERROR")) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceName.this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_flag_error_popup),
						mRouterOKClickListener,
						getString(R.string.zipcode_popup_ok));

				mCustomPopup.show();
				if (mProgressDialog != null) {
					mProgressDialog.Dismiss();
				}
			} else if (strAlertMSG.equals("SERVER_LIST_ERROR")) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceName.this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_server_list_error),
						mRouterOKClickListener,
						getString(R.string.zipcode_popup_ok));

				mCustomPopup.show();
				if (mProgressDialog != null) {
					mProgressDialog.Dismiss();
				}
			} else if (strAlertMSG.equals("DEVICEID_ERROR")) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceName.this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.string_device_id_error),
						mRouterOKClickListener,
						getString(R.string.zipcode_popup_ok));

				mCustomPopup.show();
				if (mProgressDialog != null) {
					mProgressDialog.Dismiss();
				}
			} else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceName.this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_exist_error),
						mRouterOKClickListener,
						getString(R.string.router_connect_done));

				mCustomPopup.show();
			}
		} else {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}

			mCustomPopup = new CustomPopupDialog(SettingChangeDeviceName.this,
					R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title),
					getString(R.string.router_connect_etc_error),
					mRouterOKClickListener,
					getString(R.string.router_connect_done));

			mCustomPopup.show();

		}


	}

	/**
	 * One click handler for the buttons declared in the layout: clear the field, save, or leave
	 * the screen. Cancel and the back button both leave the same way as back().
	 */
	public void onClickBtnChangeMember(View view) {
		switch (view.getId()) {
			case R.id.change_device_X_Btn1: {
				mTextview_New_NickName.setText("");
				break;
			}
			case R.id.btn_change_device_save: {
				DeviceNicknameChange();
				break;
			}
			case R.id.btn_change_device_cancel: {
				Intent intent = new Intent(this, SettingActivityMain.class);
				intent.putExtra("userID", strUserID);
				intent.putExtra("MainUserID", strMainUserID);
				intent.putExtra("accountvalue", mAccountValue);
				intent.putExtra("nickName", mDeviceNickName);
				intent.putExtra("InstallerID", mDeviceInstallerID);
				intent.putExtra("password", strUserPassword);
				intent.putExtra("deviceID", mSelectDeviceID);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.button_setting_logininfo_changedevice_name_back: {

				Intent intent = new Intent(this, SettingActivityMain.class);
				intent.putExtra("userID", strUserID);
				intent.putExtra("MainUserID", strMainUserID);
				intent.putExtra("accountvalue", mAccountValue);
				intent.putExtra("nickName", mDeviceNickName);
				intent.putExtra("InstallerID", mDeviceInstallerID);
				intent.putExtra("password", strUserPassword);
				intent.putExtra("deviceID", mSelectDeviceID);
				startActivity(intent);
				finish();
				break;
			}
		}
	}

	public void DeviceNicknameChange() {
		String NewNickName = mTextview_New_NickName.getText().toString();
		// A name that is only spaces is not empty, so it passes this check and is sent.
		if (NewNickName.equalsIgnoreCase("")) {
			Toast.makeText(this, this.getResources().getString(R.string.change_device_name_message_no_name), Toast.LENGTH_SHORT).show();
		} else {
			// The device ID sent to the server is taken from the local config rather than the
			// intent, and it replaces mSelectDeviceID, so later navigation passes on this value.
			mSelectDeviceID = mLocalConfig.getStringValue("deviceID");

			// Values are appended in key=value pairs joined by '&', with the nickname URL-encoded. With flag "1",
			// deviceID "D1" and name "Boiler" the body is "flag=1&deviceID=D1&nickName=Boiler".
			String postJSONValue = "flag=" + mAccountValue;
			postJSONValue += "&deviceID=" + mSelectDeviceID;
			postJSONValue += "&nickName=" + Uri.encode(NewNickName);
			Log.e(TAG, postJSONValue);
			// Request code 641 is the value that onApiResult checks to send the reply to
			// ChangeDeviceNickName.
			NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this,
					new ApiRequestMsg(641,
							"api/deviceNicknameChange", postJSONValue));
		}
	}

	/**
	 * Reopens SettingActivityMain with the same identity extras this screen received, carrying the
	 * current mDeviceNickName, then finishes so this screen is not left on the stack.
	 */
	public void back(View v) {
		Intent intent = new Intent(this, SettingActivityMain.class);
		intent.putExtra("userID", strUserID);
		intent.putExtra("MainUserID", strMainUserID);
		intent.putExtra("accountvalue", mAccountValue);
		intent.putExtra("nickName", mDeviceNickName);
		intent.putExtra("InstallerID", mDeviceInstallerID);
		intent.putExtra("deviceID", mSelectDeviceID);
		intent.putExtra("password", strUserPassword);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same path as the on-screen back button.
		back(null);
	}

	public void callStateInformation(int channelNumber) {
		KDRequest request = new KDRequest();
		// Builds a STATE device-info request for the given channel; the reply reaches
		// receiveMessage only when it arrives with command 100.
		request.deviceInfo(KDEnum.ControlType.STATE, channelNumber);
		NaviLinkApplication.getInstance().sendTCP(getClass().getSimpleName(), this, request);
	}

	/**
	 * Handles only ERROR_CODE responses, and for those the object must be a KDErrorCode. A nonzero
	 * code shows a popup that only closes. A zero code shows the same formatted text, but its
	 * button asks for state again through mControlErrorStateRefreshClickListener.
	 */
	public void receiveMessage(Object obj) {
		KDResponse response = (KDResponse)obj;
		if (response.controlType == KDEnum.ControlType.ERROR_CODE) {
			// 에러 처리
			KDErrorCode kdErrorCode = (KDErrorCode)obj;
			int kdCurrentChannel = kdErrorCode.currentChannel;
			int errorCode = kdErrorCode.errorCD;
			String Gubun = kdErrorCode.deviceSorting.toString();
			if (errorCode != 0) {
				// The message is formatted with the channel, the device sorting and the error
				// code, in that order, to match the placeholders in the resource string.
				String strErrorMessage = String.format(getResources().getString(R.string.alert_dialog_message_error_message_errorinfo1),
						kdCurrentChannel, Gubun, errorCode);

				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1),
						strErrorMessage,
						mControlErrorStateClickListener,
						getString(R.string.button_yes));

				mCustomPopup.show();

			} else {
				String strErrorMessage = String.format(getResources().getString(R.string.alert_dialog_message_error_message_errorinfo1),
						kdCurrentChannel, Gubun, errorCode);
				// 에러가 없을 경우.
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mCustomPopup = new CustomPopupDialog(this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1),
						strErrorMessage,
						mControlErrorStateRefreshClickListener,
						getString(R.string.button_yes));

				mCustomPopup.show();
			}
		}
	}

	@Override
	public void onApiResult(ApiResultMsg resultMsg) {
		// Results that arrive after onDestroy are dropped here, so no popup is built on a finished
		// activity.
		if (!isRunning) {
			return;
		}

		if (resultMsg.getMsgCode() == 641) {//닉네임 변경
			ChangeDeviceNickName(resultMsg.getKdhttpResponse());
		}
	}

	@Override
	public void onTCPReceive(int command, Object obj) {
		if (!isRunning) {
			return;
		}

		// Only command 100 is handled; every other TCP command is ignored by this screen.
		if (command == 100) {
			receiveMessage(obj);
		}
	}
}
