/*
 * Lets a user edit a registered device's nickname, zip code, installation type, time zone and
 * installer field, then sends the change to the server. A zip-code lookup goes out through
 * TimeZoneTask with message code 692 and comes back on responseHandler to TimeZoneResult.
 * Accepting the location popup's right button marks the zip as confirmed and selects the matching
 * time zone. The save button runs RegisterCheckDevice, which validates the form and calls
 * DeviceInfoChangeBundle to send request 604; onApiResult routes the reply to DeviceInfoChange,
 * which shows a result popup. The popup listeners share mStateRegister and mCustomPopup, and a
 * minute-tick broadcast keeps the time-zone labels current.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.common.CommonUtils;
import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.communication.Protocal.KDTimeZone;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomSelectAdapter;
import com.selvonia.navilink.custom.CustomTimeAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingChangeDeviceInfo extends AppCompatActivity implements ApiResultCallBack {
	private static final String TAG = "SettingChangeDeviceInfo";

	/**
	 * Values for mStateRegister; mLeftClickListener and mRightClickListener branch on it to decide
	 * what a popup button does.
	 */
	private final int STATE_REG_NULL 					= 0;
	private final int STATE_REG_ROUTER_POPUP 			= 1;
	private final int STATE_REG_ZIP_CODE_POPUP_OK 		= 2;
	private final int STATE_REG_ZIP_CODE_POPUP_NG 		= 3;
	private final int STATE_REG_ZIP_CODE_CHECK 			= 4;
	private final int STATE_REG_JOIN_ERROR_POPUP		= 5;


	/**
	 * These lists are static, so they outlive the activity and are shared by every instance;
	 * marrayDeviceList is only handed to CustomTimeAdapter here.
	 */
	public static ArrayList<HashMap<String, String>> marrayDeviceList = new ArrayList<HashMap<String, String>>();
	public static ArrayList<Integer> mArraySelelctData = new ArrayList<Integer>();
	/**
	 * One 0/1 flag per installation-type entry, with 1 on the selected one; filled by
	 * InstallationList.
	 */
	public static ArrayList<Integer> mArraySelelctData1 = new ArrayList<Integer>();

	private LocalConfig mLocalConfig;

	private KDProgressDialog mProgressDialog;

	private EditText mEditDeviceName;
	private EditText mEditZipCode;
	private EditText mEditConstructCellPhone;

	private String mSelectDeviceID;
	private String mDeviceNickName;
	private String mDeviceInstallerID;
	private String strMainUserID;
	private String strUserPassword;
	/**
	 * Cleared by any edit of the zip field and by the zip-code branches of mLeftClickListener, so
	 * a confirmed zip cannot be changed without a new lookup.
	 */
	private boolean mZipCodeFlag;
	private String mProductCode;

	private Button mBtnJoin;
	private Button mBtnZipCheck;
	private Button RouterBtn;

	private RelativeLayout RouterBtnLayout;
	private TextView mTextViewLocation;

	private ArrayList<String> mArrayListSpinner;
	private ArrayList<String> mArrayListInstallatioinType;
	private ArrayList<String> mArrayListGMT;
	/**
	 * Index into mArrayListGMT of the chosen time zone; DeviceInfoChangeBundle and
	 * DeviceInfoChange both read the zone string through it, so it must stay within the 37
	 * entries.
	 */
	private int mSpinnerIndex = 0;
	/**
	 * Zone string from the last successful zip lookup; mRightClickListener searches for it in
	 * mArrayListGMT.
	 */
	private String selectTimeZone = "";

	private CustomTimeAdapter mAdapterTimeZone;
	private CustomSelectAdapter mAdapterInstallationType;

	private Spinner mSpinnerTimeZone;
	private Spinner mSpinnerInstallationType;

	private String strUserID;
	private String strMemberData;
	private String mAccountValue;
	private int mStateRegister;

	private CustomPopupDialog mCustomPopup;

	/**
	 * Set in onCreate and onResume and cleared in onDestroy. While it is false, responseHandler
	 * and onApiResult drop results and removeDialog does nothing.
	 */
	private boolean isRunning = false;

	private LinearLayout mChangemInfoLinearLayout;

	/**
	 * Used as the button of every one-button popup and as the left button of the zip-code popup.
	 * Each branch resets mStateRegister, dismisses the popup and clears the location label. The
	 * ZIP_CODE_POPUP_OK branch is the 'no' answer to a found location, so it also empties the zip,
	 * phone and name fields.
	 */
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mStateRegister == STATE_REG_ROUTER_POPUP) {
				mStateRegister = STATE_REG_NULL;
				mTextViewLocation.setText("");
				mCustomPopup.dismiss();
				mCustomPopup = null;
			} else if (mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK) {
				mStateRegister = STATE_REG_NULL;
				mZipCodeFlag = false;
				mCustomPopup.dismiss();
				mCustomPopup = null;
				mEditZipCode.setText("");
				mEditConstructCellPhone.setText("");
				mEditDeviceName.setText("");
				mTextViewLocation.setText("");
			} else if (mStateRegister == STATE_REG_ZIP_CODE_POPUP_NG) {
				mStateRegister = STATE_REG_NULL;
				mZipCodeFlag = false;
				mCustomPopup.dismiss();
				mCustomPopup = null;
				mTextViewLocation.setText("");
			} else if (mStateRegister == STATE_REG_JOIN_ERROR_POPUP) {
				mStateRegister = STATE_REG_NULL;
				mTextViewLocation.setText("");
				mCustomPopup.dismiss();
				mCustomPopup = null;
			} else {
				mStateRegister = STATE_REG_NULL;
				mTextViewLocation.setText("");
				mCustomPopup.dismiss();
				mCustomPopup = null;
			}
		}
	};

	/**
	 * Right button of a two-button popup; it acts only in the router-popup and zip-code-OK states
	 * and does nothing otherwise.
	 */
	private View.OnClickListener mRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mStateRegister == STATE_REG_ROUTER_POPUP) {
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				NetworkInfo mWifi = connManager.getActiveNetworkInfo();
				// With an active network, the application stores the Wi-Fi connection info if that
				// network is Wi-Fi, or has its flag cleared otherwise. With no active network the
				// stored values are left as they were.
				if (mWifi != null) {

					if (mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
						NaviLinkApplication.getInstance().setWifiInfo(wifiManager.getConnectionInfo());
						NaviLinkApplication.getInstance().setWifiUserInfoFlag(true);
					} else {
						NaviLinkApplication.getInstance().setWifiUserInfoFlag(false);
					}
				}
				mCustomPopup.dismiss();
				mStateRegister = STATE_REG_NULL;
				Intent intent = null;

				// Starts WifiNaviLinkAPActivity and finishes this screen, so pressing back there
				// does not return here.
				intent = new Intent(SettingChangeDeviceInfo.this, WifiNaviLinkAPActivity.class);
				intent.putExtra("INC_STATE", 0);
				intent.putExtra("GET_ACTIVITY", 1);

				startActivity(intent);

				finish();

			} else if (mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK) {
				// Moves the time-zone spinner to the zone the lookup returned; for example, a
				// selectTimeZone of GMT+05:30 selects index 21.
				if ((mArrayListGMT != null) && (TextUtils.isEmpty(selectTimeZone) == false)) {
					int index = mArrayListGMT.indexOf(selectTimeZone);
					// keep the previous index when the time zone is not in the list
					if (index >= 0) {
						mSpinnerIndex = index;
					}
					if ((index >= 0) && (mSpinnerTimeZone != null)) {
						mSpinnerTimeZone.setSelection(mSpinnerIndex);
					}
				}
				mStateRegister = STATE_REG_NULL;
				// Setting this flag is the only way to pass the zip-code check in
				// RegisterCheckDevice. Editing the zip code afterwards clears it.
				mZipCodeFlag = true;
				mCustomPopup.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.change_navilink_information);
		isRunning = true;
		// Registered here and unregistered in onDestroy, so the minute tick updates the spinner
		// for the whole life of the activity, not only while it is visible.
		registerReceiver();

		mProgressDialog = new KDProgressDialog(this);
		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

		mEditDeviceName = findViewById(R.id.edittext_DeviceName_change);
		mEditZipCode = findViewById(R.id.edit_zipcode_change);
		mSpinnerInstallationType = findViewById(R.id.Spinner_device_installaton_type_change);
		mSpinnerTimeZone = findViewById(R.id.Spinner_router_timezone_change);
		mEditConstructCellPhone = (EditText) findViewById(R.id.edit_construct_cell_phone_change);
		mBtnZipCheck = (Button) findViewById(R.id.btn_router_zipcodecheck);
		mBtnJoin = (Button) findViewById(R.id.btn_router_join);
		mTextViewLocation = findViewById(R.id.textview_location);

		// Each of these fields accepts only letters, digits, '-' and '_' (see filterAlphaNum).
		mEditZipCode.setFilters(new InputFilter[]{filterAlphaNum});
		mEditDeviceName.setFilters(new InputFilter[]{filterAlphaNum});
		mEditConstructCellPhone.setFilters(new InputFilter[]{filterAlphaNum});
		// Any change to the zip text clears the confirmation, including a setText from
		// mLeftClickListener, so a changed zip must be looked up again.
		mEditZipCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mZipCodeFlag = false;
			}
		});

		// The identity extras are kept in fields so back() can hand them on to SettingActivityMain
		// unchanged.
		Intent intent = getIntent();

		strUserID = intent.getStringExtra("userID");
		mAccountValue = intent.getStringExtra("accountvalue");
		strMainUserID = intent.getStringExtra("MainUserID");
		mSelectDeviceID = intent.getStringExtra("deviceID");
		mDeviceNickName = intent.getStringExtra("nickName");
		mDeviceInstallerID = intent.getStringExtra("InstallerID");
		strUserPassword = intent.getStringExtra("password");

		intent.getExtras().getInt("GET_ACTIVITY");
		intent.getExtras().getInt("INC_STATE");
		intent.getExtras().getString("INC_AP_MODE_SSID");
		mProductCode = intent.getExtras().getString("INC_PRODUCT_CODE");

		// InstallationList and GmtList use the spinners found above, so they must run after the
		// findViewById calls.
		InstallationList();
		GmtList();

		mChangemInfoLinearLayout = findViewById(R.id.linearLayout_change_navi_info);
	}

	@Override
	public void onResume() {
		Log.e(TAG, "onResume()");

		super.onResume();
		isRunning = true;
		// anonymous class implementation
		mChangemInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditDeviceName.getWindowToken(),0);
			}
		});
		// Returning false leaves the touch unconsumed, so the keyboard is hidden and normal click
		// handling still runs.
		mChangemInfoLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditDeviceName.getWindowToken(),0);
				return false;
			}
		});

	}

	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Order matters: removeDialog returns early once isRunning is false, so it must run before
		// the flag is cleared. Pending zip results are then removed from responseHandler, and this
		// screen's API callbacks are released by class name.
		unregisterReceiver(appReceiver);
		removeDialog();
		isRunning = false;
		responseHandler.removeCallbacksAndMessages(null);
		NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
		super.onDestroy();
	}

	/**
	 * Dismisses the progress dialog and any popup, but only while the activity is running.
	 */
	public void removeDialog() {
		if( !isRunning )
		{
			return;
		}
		if (mProgressDialog != null) {
			mProgressDialog.Dismiss();
		}
		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
	}

	public void disagree(final View v) {
		onBackPressed();
	}

	/**
	 * Returns to SettingActivityMain with the identity extras and finishes. deviceID is the
	 * LocalConfig value if a save request was built, otherwise the value from the intent.
	 */
	public void back(final View v){
		Intent intent = null;

		intent = new Intent(this, SettingActivityMain.class);
		intent.putExtra("deviceID", mSelectDeviceID);
		intent.putExtra("userID", strUserID);
		intent.putExtra("MainUserID", strMainUserID);
		intent.putExtra("accountvalue", mAccountValue);
		intent.putExtra("nickName", mDeviceNickName);
		intent.putExtra("InstallerID", mDeviceInstallerID);
		intent.putExtra("password", strUserPassword);

		startActivity(intent);

		finish();
	}

	@Override
	public void onBackPressed(){
		// Both back and disagree go through back(), so the system back key opens
		// SettingActivityMain rather than only closing this screen.
		back(null);
	}

	/**
	 * Single click handler for the layout buttons, dispatched by view id.
	 */
	public void onClickBtnChangeDeviceInfo(View v) {
		switch (v.getId()) {
			case R.id.btn_router_zipcodecheck:
				// A non-empty zip starts the lookup and shows the loading dialog, which
				// TimeZoneResult dismisses. An empty zip shows the not-confirmed popup without
				// sending a request.
				if (mEditZipCode.getText().length() != 0) {
					mStateRegister = STATE_REG_ZIP_CODE_CHECK;
					ZipcodeSendMessage();
					mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
				} else {
					mStateRegister = STATE_REG_ZIP_CODE_POPUP_NG;

					if (mCustomPopup != null)
						mCustomPopup.dismiss();

					mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this,
							R.layout.popup_navilink_onebutton, getString(R.string.router_popup_notice),
							getString(R.string.router_poopup_zipcode_not_confirmed),
							mLeftClickListener, getString(R.string.router_popup_ok));
					mCustomPopup.show();
				}
				break;
			case R.id.button_setting_logininfo_changedevice_Info_back:
				Intent intent = null;
				intent = new Intent(this, SettingActivityMain.class);
				intent.putExtra("deviceID", mSelectDeviceID);
				intent.putExtra("userID", strUserID);
				intent.putExtra("MainUserID", strMainUserID);
				intent.putExtra("accountvalue", mAccountValue);
				intent.putExtra("nickName", mDeviceNickName);
				intent.putExtra("InstallerID", mDeviceInstallerID);
				intent.putExtra("password", strUserPassword);


				startActivity(intent);

				finish();
				break;

			case R.id.button_setting_logininfo_changemember_ok:
				// RegisterCheckDevice either shows a toast or sends the request asynchronously, so
				// in both cases the progress dialog is dismissed here right away.
				RegisterCheckDevice();
				mProgressDialog.Dismiss();

				break;
		}
	}

	/**
	 * Builds the 37 fixed GMT offsets and, in parallel, a label for each showing the current time
	 * in that zone, then wires the time-zone spinner. The default index is the last zone whose
	 * hour and minute match the device clock. Zones 24 hours apart, such as GMT-10:00 and
	 * GMT+14:00, show the same hour and minute, so the later one wins; if none match, the index
	 * stays 0.
	 */
	public void GmtList() {
		mArrayListGMT = new ArrayList<String>();
		mArrayListSpinner = new ArrayList<String>();
		mArrayListGMT.add("GMT-11:00");
		mArrayListGMT.add("GMT-10:00");
		mArrayListGMT.add("GMT-09:30");
		mArrayListGMT.add("GMT-09:00");
		mArrayListGMT.add("GMT-08:00");
		mArrayListGMT.add("GMT-07:00");
		mArrayListGMT.add("GMT-06:00");
		mArrayListGMT.add("GMT-05:00");
		mArrayListGMT.add("GMT-04:30");
		mArrayListGMT.add("GMT-04:00");
		mArrayListGMT.add("GMT-03:00");
		mArrayListGMT.add("GMT-02:30");
		mArrayListGMT.add("GMT-02:00");
		mArrayListGMT.add("GMT-01:00");
		mArrayListGMT.add("GMT");
		mArrayListGMT.add("GMT+01:00");
		mArrayListGMT.add("GMT+02:00");
		mArrayListGMT.add("GMT+03:00");
		mArrayListGMT.add("GMT+04:00");
		mArrayListGMT.add("GMT+04:30");
		mArrayListGMT.add("GMT+05:00");
		mArrayListGMT.add("GMT+05:30");
		mArrayListGMT.add("GMT+05:45");
		mArrayListGMT.add("GMT+06:00");
		mArrayListGMT.add("GMT+06:30");
		mArrayListGMT.add("GMT+07:00");
		mArrayListGMT.add("GMT+08:00");
		mArrayListGMT.add("GMT+08:45");
		mArrayListGMT.add("GMT+09:00");
		mArrayListGMT.add("GMT+09:30");
		mArrayListGMT.add("GMT+10:00");
		mArrayListGMT.add("GMT+11:00");
		mArrayListGMT.add("GMT+11:30");
		mArrayListGMT.add("GMT+12:00");
		mArrayListGMT.add("GMT+12:45");
		mArrayListGMT.add("GMT+13:00");
		mArrayListGMT.add("GMT+14:00");

		// Output looks like '05 March 14:07'; the formatter's calendar is swapped for each zone,
		// so the same formatter prints each zone's local time.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM HH:mm", Locale.US);
		mSpinnerIndex = 0;
		for (int i = 0; i < mArrayListGMT.size(); i++) {

			Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(mArrayListGMT.get(i)));

			sdf.setCalendar(c1);
			String timeSdf1 = sdf.format(c1.getTime());
			mArrayListSpinner.add(timeSdf1);

			Calendar c2 = GregorianCalendar.getInstance();
			if( (c2.get(Calendar.HOUR_OF_DAY) == c1.get(Calendar.HOUR_OF_DAY)) && (c2.get(Calendar.MINUTE) == c1.get(Calendar.MINUTE)) )
			{
				mSpinnerIndex = i;
			}
		}

		// There is one flag per zone entry, and 1 marks the selected one. The list is static, so
		// it is shared by every instance of this screen and cleared before it is filled.
		mArraySelelctData.clear();
		for (int i = 0; i < mArrayListGMT.size(); i++) {
			mArraySelelctData.add(0);
		}

		mAdapterTimeZone = new CustomTimeAdapter(SettingChangeDeviceInfo.this, R.layout.spinner_timezone,
				mArrayListSpinner, marrayDeviceList, mArraySelelctData, mArrayListGMT, mSpinnerIndex);

		mAdapterTimeZone.setDropDownViewResource(R.layout.spinner_timezone);
		mSpinnerTimeZone.setAdapter(mAdapterTimeZone);
		mSpinnerTimeZone.setSelection(mSpinnerIndex);

		mSpinnerTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				// Moves the adapter's highlight, then makes position the only entry flagged 1; if
				// that entry is already flagged, the flags are left as they are.
				if (mArrayListGMT.size() >= position) {

						mSpinnerIndex = position;

						mAdapterTimeZone.setIndex(mSpinnerIndex);

						/** 선택된 값 변경. **/
						if (mArraySelelctData.get(position) == 0) {
							for (int i = 0; i < mArraySelelctData.size(); i++) {
								mArraySelelctData.set(i, 0);
							}
							mArraySelelctData.set(position, 1);
						}
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Builds the three installation choices. The last one is a prompt string, which
	 * RegisterCheckDevice rejects as a selection.
	 */
	public void InstallationList() {
		mArrayListInstallatioinType = new ArrayList<String>();
		mArrayListInstallatioinType.add("Commercial Use");
		mArrayListInstallatioinType.add("Residential Use");
		mArrayListInstallatioinType.add(getString(R.string.register_spinner_installation_type));


		// Reset to one 0 per choice before the adapter receives the list, since the static list
		// may still hold an earlier screen's flags.
		mArraySelelctData1.clear();
		for (int i = 0; i < mArrayListInstallatioinType.size(); i++) {
			mArraySelelctData1.add(0);
		}

		mAdapterInstallationType = new CustomSelectAdapter(SettingChangeDeviceInfo.this,
				R.layout.spinner_installationtype, mArraySelelctData1, mArrayListInstallatioinType);

		mAdapterInstallationType.setDropDownViewResource(R.layout.spinner_installationtype);
		mSpinnerInstallationType.setAdapter(mAdapterInstallationType);
		mSpinnerInstallationType.setSelection(mAdapterInstallationType.getCount());

		mSpinnerInstallationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				// Same one-hot flag update as the time-zone spinner.
				if (mArraySelelctData1.get(position) == 0) {
					for (int i = 0; i < mArraySelelctData1.size(); i++) {
						mArraySelelctData1.set(i, 0);
					}
					mArraySelelctData1.set(position, 1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	private void LoginActivityMoving() {
		onBackPressed();
	}

	/**
	 * Sends the zip lookup, whose reply returns on responseHandler as message 692. Input
	 * containing any letter is treated as Canadian and cut to its first three characters;
	 * otherwise length decides, with under 4 meaning Canada and 4 or more meaning USA. For
	 * example, 'k1a0b1' becomes 'K1A' (Canada), '90210' stays USA, and '123' is Canada. Always
	 * returns true.
	 */
	private boolean ZipcodeSendMessage() {

		KDTimeZone mTimeZone = new KDTimeZone();

		mTimeZone.zipCode = mEditZipCode.getText().toString().toUpperCase();
		Pattern p1 = Pattern.compile(".*[a-zA-Z].*");
		Pattern Canada = Pattern.compile("^(?!.*[DFIOQU])[A-VXY][0-9][A-Z]?[0-9][A-Z][0-9]$");

		Matcher Canada2 = p1.matcher(mTimeZone.zipCode);
		Matcher Canada3 = Canada.matcher(mTimeZone.zipCode);

		if (Canada2.matches()) {
			mTimeZone.countryType = KDTimeZone.CountryType.CANADA;
			mTimeZone.zipCode = mTimeZone.zipCode.substring(0, Math.min(3, mTimeZone.zipCode.length()));

		}
		if (mTimeZone.zipCode.length() < 4) {
			mTimeZone.countryType = KDTimeZone.CountryType.CANADA;
		} else
			mTimeZone.countryType = KDTimeZone.CountryType.USA;

		NaviLinkApplication.getInstance().TimeZoneTask(responseHandler, 692, mTimeZone);

		return true;

	}

	/**
	 * Listens for the app's own broadcast actions and for the system minute tick, which drives the
	 * label refresh in appReceiver.
	 */
	public void registerReceiver() {
		IntentFilter exitIntent = new IntentFilter();
		exitIntent.addAction("com.n_SmartTok.appfinish");
		exitIntent.addAction("com.n_SmartTok.appmainreturn");
		exitIntent.addAction("com.n_SmartTok.appgatewayreturn");
		exitIntent.addAction("com.n_SmartTok.appdialogclose");
		exitIntent.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(appReceiver, new IntentFilter(exitIntent));
	}


	/**
	 * Checks the form in a fixed order and shows a toast for the first failure only. The order is:
	 * nickname length from 1 to 100, a non-empty time-zone selection, a confirmed zip, a non-empty
	 * zone string at mSpinnerIndex, and an installation type other than the prompt entry. Only
	 * when all checks pass is the change sent.
	 */
	public void RegisterCheckDevice() {
		String selectedInstallationType = mSpinnerInstallationType.getSelectedItem().toString();
		String selectedTimeZone = mSpinnerTimeZone.getSelectedItem().toString();
		if (mEditDeviceName.getText().length() < 1) {
			Toast.makeText(SettingChangeDeviceInfo.this, getString(R.string.register_textnickname_error),
					Toast.LENGTH_SHORT).show();

		} else if (mEditDeviceName.getText().length() > 100) {
			Toast.makeText(SettingChangeDeviceInfo.this, getString(R.string.register_textnickname_length_error),
					Toast.LENGTH_SHORT).show();

		} else if (selectedTimeZone.length() < 1) {
			Toast.makeText(SettingChangeDeviceInfo.this, getString(R.string.register_text_zipcode_error),
					Toast.LENGTH_SHORT).show();
		} else if (!mZipCodeFlag) {
			Toast.makeText(SettingChangeDeviceInfo.this, getString(R.string.register_text_zipcode_error),
					Toast.LENGTH_SHORT).show();
		} else if (mArrayListGMT.get(mSpinnerIndex).length() == 0) {
			Toast.makeText(SettingChangeDeviceInfo.this, getString(R.string.register_label_location_error),
					Toast.LENGTH_SHORT).show();

		} else if ((selectedInstallationType.length() < 1) || (getString(R.string.register_spinner_installation_type).equals(selectedInstallationType)) ) {
			Toast.makeText(SettingChangeDeviceInfo.this, getString(R.string.register_text_deviceinfo_error),
					Toast.LENGTH_SHORT).show();
		} else {
			DeviceInfoChangeBundle();
		}
	}

	/**
	 * Builds the request body from the current fields and sends it as request 604 to
	 * api/deviceInfoChange; the reply reaches onApiResult. Field values are appended as typed,
	 * joined as key=value pairs separated by '&'.
	 */
	public void DeviceInfoChangeBundle() {

		String nickName = mEditDeviceName.getText().toString();
		String zipCode = mEditZipCode.getText().toString();
		String ConstructCellPhoneNumber = mEditConstructCellPhone.getText().toString();
		String deviceInfoType = mSpinnerInstallationType.getSelectedItem().toString();

		String selectTimezone = mArrayListGMT.get(mSpinnerIndex);

		// The sign is spelled as a letter: GMT+05:30 becomes GMTP05:30 and GMT-04:30 becomes
		// GMTM04:30, while plain GMT is sent unchanged.
		if (selectTimezone.contains("+")) {
			selectTimezone = selectTimezone.replace("+", "P");
		} else if (selectTimezone.contains("-")) {
			selectTimezone = selectTimezone.replace("-", "M");
		}

		// 1 for Commercial Use, 2 for Residential Use, and an empty string for anything else.
		String deviceInfo = "";
		if (deviceInfoType.equals("Commercial Use"))
			deviceInfo = String.valueOf(1);
		else if (deviceInfoType.equals("Residential Use")) {
			deviceInfo = String.valueOf(2);
		}


		// The device id sent comes from LocalConfig and replaces the value from the intent; back()
		// then passes this value on.
		mSelectDeviceID = mLocalConfig.getStringValue("deviceID");


		String message = "deviceID=" + mSelectDeviceID;
		message += "&nickName=" + nickName;
		message += "&ZipCode=" + zipCode;
		message += "&TimeZone=" + selectTimezone;
		message += "&deviceInfo=" + deviceInfo;
		message += "&InstallerInfo=" + ConstructCellPhoneNumber;

		Log.e(TAG, message);

		ApiRequestMsg msg = new ApiRequestMsg(604, "api/deviceInfoChange", message);

		NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, msg);
		return;
	}

	/**
	 * Shows a popup for the save reply, chosen by the body's msg field. If the body is not JSON or
	 * lacks msg, msg stays empty and a generic error popup is shown. A 200 with
	 * DEVICE_INFO_CHANGE_SUCCESS is success, while any other 200 or unmatched 400 gives the
	 * generic error. A 400 with SERVER_LIST_ERROR or DEVICEID_ERROR shows its own message, and any
	 * other code shows the connection error.
	 */
	public void DeviceInfoChange(KDHTTPResponse data) {
		String result = data.responseData;
		Log.e(TAG, String.format("code:%d, result:%s", data.responseCode, result));

		String msg = "";
		try {
			JSONObject jsonRootObject = new JSONObject(result);
			msg = jsonRootObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (data.responseCode == 200) {
			if( msg.equals("DEVICE_INFO_CHANGE_SUCCESS") ) {
				String selectTimezone = mArrayListGMT.get(mSpinnerIndex);

				if (selectTimezone.contains("+")) {
					selectTimezone = selectTimezone.replace("+", "P");
				} else if (selectTimezone.contains("-")) {
					selectTimezone = selectTimezone.replace("-", "M");
				}

				String nickName = mEditDeviceName.getText().toString();
				String zipCode = mEditZipCode.getText().toString();
				String ConstructCellPhoneNumber = mEditConstructCellPhone.getText().toString();
				String deviceInfoType = mSpinnerInstallationType.getSelectedItem().toString();

				if (mCustomPopup != null)
					mCustomPopup.dismiss();

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this, R.layout.popup_navilink_onebutton,
						getString(R.string.router_popup_notice),
						getString(R.string.setting_navilink_information_change_success), mRouterOKClickListener,
						getString(R.string.router_connect_done));
				mCustomPopup.show();

			}
		else
		{
			if (mCustomPopup != null)
				mCustomPopup.dismiss();

			mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this, R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error),
					mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
		}
		}
		else if(data.responseCode == 400 )
		{
			if( msg.equals("SERVER_LIST_ERROR") )
			{
				if (mCustomPopup != null)
					mCustomPopup.dismiss();

				// These two cases use mLeftClickListener, which also resets mStateRegister and
				// clears the location label when pressed; the other result popups use
				// mRouterOKClickListener, which only dismisses.
				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this,
						R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.error_server_list), mLeftClickListener,
						getString(R.string.zipcode_popup_ok));

				mCustomPopup.show();
				mProgressDialog.Dismiss();
			}
			else if( msg.equals("DEVICEID_ERROR") )
			{
				if (mCustomPopup != null)
					mCustomPopup.dismiss();

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this,
						R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.error_string_device_id_error), mLeftClickListener,
						getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
				mProgressDialog.Dismiss();
			}
			else
			{
				if (mCustomPopup != null)
					mCustomPopup.dismiss();

				mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this,
						R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
						getString(R.string.user_login_connect_etc_error), mRouterOKClickListener,
						getString(R.string.router_connect_done));
				mCustomPopup.show();
			}
		}
		else {
			if (mCustomPopup != null)
				mCustomPopup.dismiss();

			mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this, R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error),
					mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
		}
	}

	/**
	 * Dismiss-only button for result popups; it leaves mStateRegister and all fields untouched.
	 */
	public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
				mCustomPopup = null;
			}
		}

	};

	/**
	 * Handles the zip lookup reply on the main thread. On 200 it shows the location and the
	 * current time there in a two-button popup, and stores the zone string for
	 * mRightClickListener; otherwise it shows a not-found popup. In both cases the progress dialog
	 * is dismissed and mStateRegister is set to the matching popup state.
	 */
	public void TimeZoneResult(KDTimeZone data) {

		if (data.responseCode == 200) {

			mStateRegister = STATE_REG_NULL;
			mProgressDialog.Dismiss();

			String location = data.countryAbbreviation + " " + data.stateAbbreviation;
			Date currentDate = new Date();

			mTextViewLocation.setText(location);

			String[] months = { "January", "February", "March", "April", "May", "June", "July",
					"August", "September", "October", "November", "December" };


			TimeZone timeZoneLocal = TimeZone.getTimeZone(data.timeZoneId);

			Calendar remoteCal = Calendar.getInstance(timeZoneLocal);
			remoteCal.setTime(currentDate);

			// Minutes are padded but day and hour are not; for example, day 5, month index 2 and
			// 9:07 give '5 March 9:07'.
			String timezoneData = String.format("%s %s %s:%02d", remoteCal.get(Calendar.DATE), months[remoteCal.get(Calendar.MONTH)],
									remoteCal.get(Calendar.HOUR_OF_DAY),  remoteCal.get(Calendar.MINUTE));

			// mRightClickListener moves the spinner only if this string exactly equals one of the
			// mArrayListGMT entries.
			selectTimeZone = CommonUtils.displayTimeZone(timeZoneLocal);

			mStateRegister = STATE_REG_ZIP_CODE_POPUP_OK;

			if (mCustomPopup != null)
				mCustomPopup.dismiss();

			mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this, R.layout.popup_navilink_twobutton,
					getString(R.string.zipcode_popup_title), getString(R.string.zipcode_popup_OK_message) +
					getString(R.string.zipcode_popup_address) + " " + location + "\n" +
					getString(R.string.zipcode_popup_timezone) + " " + data.timeZoneId + "\n" + timezoneData, mLeftClickListener, mRightClickListener,
					getString(R.string.zipcode_popup_no), getString(R.string.zipcode_popup_ok));
			mCustomPopup.show();

		} else {

			mStateRegister = STATE_REG_ZIP_CODE_POPUP_NG;

			if(mCustomPopup != null) mCustomPopup.dismiss();

			mCustomPopup = new CustomPopupDialog(SettingChangeDeviceInfo.this, R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title),
					getString(R.string.zipcode_popup_nothing),
					mLeftClickListener, getString(R.string.zipcode_popup_ok));

			mCustomPopup.show();
			mProgressDialog.Dismiss();

		}
	}

	/**
	 * Formats a zone's raw offset, without daylight saving, as GMT±HH:MM. For −4:30 the offset
	 * gives hours −4 and minutes −270 − (−240) = −30, made 30, so the result is 'GMT-04:30'; +5:45
	 * gives 'GMT+05:45'. Hours of −10 or less, and zero, fall to the last branch: −11 gives
	 * 'GMT-11:00' and 0 gives 'GMT0:00'.
	 */
	private static String displayTimeZone(TimeZone tz) {

		long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
		long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours);
		// avoid -4:-30 issue
		minutes = Math.abs(minutes);

		String result = "";
		if (hours < 10 && hours > 0) {
			result = "GMT+0" + hours;
		} else if (hours > -10 && hours < 0) {
			hours = hours * -1;
			result = "GMT-0" + hours;
		} else if (hours >= 10) {
			result = "GMT+" + hours;
		} else {
			result = "GMT" + hours;
		}

		result += minutes < 10 ? ":0" + minutes : ":" + minutes;

		return result;
	}


	/**
	 * Receives the zip lookup result from TimeZoneTask. The code 692 matches the one passed in
	 * ZipcodeSendMessage, and messages are ignored once isRunning is false.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isRunning) return;
			if (msg.what == 692) {
				KDTimeZone data = (KDTimeZone) msg.obj;
				TimeZoneResult(data);
			}
		}
	};

	/**
	 * appfinish closes the screen. The minute tick rebuilds every zone label and a new adapter so
	 * the shown times stay current, keeping mSpinnerIndex and the static flag list as they are.
	 * The other registered actions are received and ignored.
	 */
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals("com.n_SmartTok.appfinish")) {
				finish();
			} else if (action.equals("com.n_SmartTok.appmainreturn")) {
			} else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
			} else if (action.equals("com.n_SmartTok.apptimeout")) {

			} else if (action.equals(Intent.ACTION_TIME_TICK)) {

				if (mArrayListSpinner == null) {
					mArrayListSpinner = new ArrayList<String>();
				}
				mArrayListSpinner.clear();

				SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM HH:mm", Locale.US);

				for (int i = 0; i < mArrayListGMT.size(); i++) {
					Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone(mArrayListGMT.get(i)));

					sdf.setCalendar(c1);
					String timeSdf = sdf.format(c1.getTime());
					mArrayListSpinner.add(timeSdf);
				}
				mAdapterTimeZone = new CustomTimeAdapter(SettingChangeDeviceInfo.this, R.layout.spinner_timezone,
						mArrayListSpinner, marrayDeviceList, mArraySelelctData, mArrayListGMT, mSpinnerIndex);

				mAdapterTimeZone.setDropDownViewResource(R.layout.spinner_timezone);
				mSpinnerTimeZone.setAdapter(mAdapterTimeZone);
				mSpinnerTimeZone.setSelection(mSpinnerIndex);

			} else if (action.equals("com.n_SmartTok.appdialogclose")) {
			}
		}
	};

	/**
	 * Created only by TimeHandlerSetup when active is true.
	 */
	private Handler mTimeHandler = null;
	/**
	 * Runs one second after TimeHandlerSetup(true, ...) posts it. It acts only if mTimeHandler is
	 * already null when it runs, and then sets it to null again.
	 */
	private Runnable delayRunner = new Runnable() {
		@Override

		public void run() {

			if( mTimeHandler == null )
			{
				TimeHandlerSetup(false, 0);
			}
		}
	};

	/**
	 * With active true, creates mTimeHandler if needed and posts delayRunner after 1000 ms. With
	 * false, it drops the reference without removing callbacks that were already posted.
	 */
	private void TimeHandlerSetup(boolean active, int count) {
		if( active == true )
		{
			if( mTimeHandler == null )
			{
				mTimeHandler = new Handler();
			}
			mTimeHandler.postDelayed(delayRunner, 1000);
		}
		else
		{
			mTimeHandler = null;
		}
	}

	/**
	 * These input filters judge each inserted chunk as a whole: returning an empty string drops
	 * the chunk, and returning null keeps it. This one accepts letters only.
	 */
	protected InputFilter filterAlpha = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
								   int dend) {


			Pattern ps = Pattern.compile("^[a-zA-Z]+$");

			if (!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	/**
	 * Accepts a chunk only if every character is a letter, digit, '-' or '_'. Pasting 'ab c' drops
	 * the whole paste because of the space, not just the space itself.
	 */
	protected InputFilter filterAlphaNum = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
								   int dend) {

			Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");

			if (!ps.matcher(source).matches()) {
				return "";
			}

			return null;
		}
	};

	/**
	 * Digits only, with the same all-or-nothing rule.
	 */
	protected InputFilter filterNum = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
								   int dend) {

			Pattern ps = Pattern.compile("^[0-9]+$");

			if (!ps.matcher(source).matches()) {
				return "";
			}

			return null;
		}
	};

	/**
	 * Only request 604, sent by DeviceInfoChangeBundle, is handled, and replies that arrive once
	 * isRunning is false are dropped.
	 */
	@Override
	public void onApiResult(ApiResultMsg msg) {
		if( isRunning == false ) return;
		if( msg.getMsgCode() == 604 ) {
			DeviceInfoChange(msg.getKdhttpResponse());
		}
	}
}
