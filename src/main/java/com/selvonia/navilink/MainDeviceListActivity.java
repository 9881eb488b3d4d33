/*
 * Shows the signed-in user's gateway devices and lets them open, configure, delete or add a
 * device, manage users, log out or deregister. Each server call goes through
 * NaviLinkApplication.apiRequest with a request code (630 list, 603 delete, 691 withdrawal), and
 * onApiResult routes the reply by that code to gatewayListResult, DeleteDeviceResult or
 * unRegisterResult. onResume starts the list fetch; ArrayDeviceList turns the JSON into the static
 * marrayDeviceList, which every row listener indexes by ListView position. The popup fields, the
 * isRunning gate and the two-minute refresh runnable are shared by all of these paths.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.common.BelnoVexUtil;
import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.KDGatewayList;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the slide-menu and add buttons through onClick(View), and as the
 * ApiResultCallBack that receives every server reply started here.
 */
public class MainDeviceListActivity extends AppCompatActivity implements View.OnClickListener, ApiResultCallBack {

	private static final String TAG = "MainDeviceListActivity";

	/**
	 * Application-wide settings store: userID, password, email and accountvalue are read from it,
	 * while AutoLogin and deviceID are written to it.
	 */
	private LocalConfig mLocalConfig;
	/**
	 * Holds the device ListView used by every row listener; gatewayListResult looks it up again by
	 * R.id.Device_Listview on each successful reply.
	 */
	private ListView mDeviceListView;

	/**
	 * Bound to the same R.id.Device_Listview as mDeviceListView, but only assigned in onCreate.
	 */
	private ListView mDeviceListview;

	private Button mButton_withdrawal;

	private TextView mTextview_logincheckID;

	private View mLinearLayout_login_device_state;
	private Button mButton_logincheck_start;
	private ImageView mImageView_logincheck_logo;
	private TextView mTextview_logincheck_resetting_message;

	/**
	 * Rebuilt on each successful list reply and null until the first one; the add-device handlers
	 * read its count to enforce the ten-device limit.
	 */
	private ArrayAdapter mDeviceArrayAdpater;

	private KDGatewayList mKDGatewayList;

	/**
	 * Taken from the "userID" extra or the settings store in onCreate, then overwritten from the
	 * settings store, so the stored ID is the one passed on in extras.
	 */
	private String strUserID;
	private String strUserPassword;
	private String strUserEmail;

	/**
	 * GID of the row last touched; the delete request sends this value as deviceID.
	 */
	private String mSelectDeviceID;

	private String mDeviceNickName;
	private String mDeviceInstallerID;

	/**
	 * Role string compared against "MainUser", "SUBUSER" and "Installer" to choose popups, drawer
	 * rows and the list's button set; any other value is treated as a plain restricted role.
	 */
	private String mAccountValue;
	private String mDeviceState;
	private String mDeviceZipcode;
	private String mINSTALLERINFO;

	private SimpleSideDrawer mSlideMenu;
	private TextView mSlideTextViewID;
	private TextView mSlideTextViewName;

	private Button mSlideButtonLogout;
	private Button mSlideButtonVersion;
	private Button mSlideButtonHelp;
	/**
	 * Static, so every instance shares it; ArrayDeviceList assigns a new list rather than clearing
	 * this one, and row listeners map a ListView position straight to an index here.
	 */
	public static ArrayList<HashMap<String, String>> marrayDeviceList = new ArrayList<HashMap<String, String>>();
	private Button mSlideButtonChangeMembership;
	private Button mSlideButtonAddNavilinkSubmit;
	private Button mSlideButtonInfoChange;
	private LinearLayout tMainlistLinearLayout2;
	private TextView tDevice_Listview_empty1;
	/**
	 * One String.valueOf(map) per device, rebuilt in ArrayDeviceList in the same sorted order as
	 * marrayDeviceList and handed to the adapter with it.
	 */
	ArrayList<String> stringArrayList = new ArrayList<String>();

	private String mTimeOutState1;

	private String mTimeOutState2;

	/**
	 * MainUserID copied from the first device map before opening user management or
	 * deregistration.
	 */
	private String mMainUserID;

	/**
	 * The single popup slot: code dismisses any popup still held here before creating the next
	 * one, so at most one tracked dialog is on screen.
	 */
	private CustomPopupDialog mCustomPopup;
	private CustomPopupDialog mCustomPopupBasic;

	/**
	 * Set by the first back press and cleared by mBackButtonHandler 2000 ms later; a second press
	 * inside that window exits.
	 */
	private boolean mBackButtonFlag = false;
	private Handler mBackButtonHandler;
	/**
	 * Runs mRefreshRunnable; onDestroy removes its callbacks so no refresh fires after the screen
	 * is gone.
	 */
	private Handler mRefreshHandler = new Handler();
	private KDProgressDialog mCustomProgress;
	/**
	 * Spinner shown while a request is in flight and dismissed by the result handlers and
	 * ArrayDeviceList.
	 */
	private KDProgressDialog mProgressDialog;

	/**
	 * True from onCreate and onResume, false only in onDestroy; gatewayList, withdrawal, refresh
	 * and onApiResult return early when it is false, so replies landing after destroy are dropped.
	 */
	private boolean isRunning = false;

	/**
	 * Comes from the "MAINSTATE" extra; the delete flow sets it to "STATE_BACK" so that the reload
	 * after a deletion does not jump straight into the single remaining device.
	 */
	private String mCurrentState;

	/**
	 * Calls refresh, which posts this runnable again, so once started the list reloads every two
	 * minutes while isRunning stays true.
	 */
	private Runnable mRefreshRunnable = new Runnable() {

		public void run() {
			refresh(null);
		}
	};

	/**
	 * Receives the five actions added in registerReceiver but acts on only three; "appdialogclose"
	 * and "appmainreturn" fall through with no effect.
	 */
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent receivedIntent) {

			String strAction = receivedIntent.getAction();

			// The "appfinish" broadcast is also sent by onKeyDown's second back press, so this
			// screen and any other registered receivers close together.
			if (strAction.equals("com.n_SmartTok.appfinish")) {
				finish();
				CustomLog.e("back !!! finish");
			} else if (strAction.equals("com.n_SmartTok.apperrorappear")) {
				int dForErrorCode = 0000;
				String strForErrorCode = receivedIntent.getExtras().getString("errorcode");
				// The "errorcode" extra must be hexadecimal text, since Integer.parseInt with
				// radix 16 throws on anything else; for example "1A" parses to 26 and the %04d
				// format shows it as "0026".
				dForErrorCode = Integer.parseInt(strForErrorCode, 16);
				strForErrorCode = String.format("%04d", dForErrorCode);
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
						getString(R.string.login_device_state_message_title_occur_error_code), String.format(getResources().getString(R.string.login_device_state_message_occur_error_code), strForErrorCode),
						m10MinTimeOutClickListener, getString(R.string.button_ok));
				mCustomPopup.show();
			} else if (strAction.equals("com.n_SmartTok.loginreturn")) {
				finish();
			}
		}

	};

	/**
	 * OK button for the timeout and device-error popups; it only dismisses, leaving the field set.
	 */
	private View.OnClickListener m10MinTimeOutClickListener = new View.OnClickListener() {

		public void onClick(View view) {

			mCustomPopup.dismiss();
		}
	};

	private View.OnClickListener mConnectedClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			mCustomPopup.dismiss();

			NaviLinkApplication.getInstance().closeTCP();
		}
	};

	/**
	 * "Yes" on the withdrawal prompt starts the api/userWithdrawal request first; its reply
	 * arrives later in unRegisterResult.
	 */
	public View.OnClickListener mWithdrawalYesClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			unRegister();
			mCustomPopup.dismiss();
		}
	};

	/**
	 * Nulls the slot as well as dismissing it, so later null checks skip the dead dialog.
	 */
	public View.OnClickListener mWithdrawalNoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mCustomPopup.dismiss();
			mCustomPopup = null;
		}
	};
	/**
	 * "Back" button of the router setup popup from settingRouter; it only closes the dialog.
	 */
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCustomPopup.dismiss();

		}
	};

	/**
	 * "Next" button of the router setup popup: opens WifiNaviLinkAPActivity with INC_STATE 0 and
	 * GET_ACTIVITY 8 above a cleared back stack, then closes this screen.
	 */
	private View.OnClickListener mRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(MainDeviceListActivity.this, WifiNaviLinkAPActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("INC_STATE", 0);
			i.putExtra("GET_ACTIVITY", 8);
			startActivity(i);
			finish();
		}
	};

	private View.OnClickListener mOnClickGasOnOff = new View.OnClickListener() {
		public void onClick(View v) {
			mDeviceListView.getPositionForView(v);
			new ArrayList<Object>();
		}
	};

	/**
	 * OK handler for list-request error popups: clears the list background, hides the add button
	 * and gives the ListView its empty-state view.
	 */
	public View.OnClickListener mClickListenerError = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCustomPopup.dismiss();
			mCustomPopup = null;
			tMainlistLinearLayout2.setBackgroundResource(0);
			mSlideButtonAddNavilinkSubmit.setVisibility(View.GONE);
			if (mDeviceListView != null && !mDeviceListView.equals("")) {
				// A ListView keeps only one empty view, so after both calls Device_Listview_empty2
				// is the view shown when the adapter has no rows.
				mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty1));
				mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty2));
			}

		}
	};

	/**
	 * After the role check the add button is shown for "MainUser" and "SUBUSER" and hidden for any
	 * other role; a null or empty role leaves its visibility unchanged.
	 */
	public View.OnClickListener mClickListenerOK = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCustomPopup.dismiss();
			mCustomPopup = null;

			if (mAccountValue != null && !mAccountValue.equals("")) {
				if (mAccountValue.equals("MainUser")) {
					mSlideButtonAddNavilinkSubmit.setVisibility(View.VISIBLE);
				} else if (mAccountValue.equals("SUBUSER")) {
					mSlideButtonAddNavilinkSubmit.setVisibility(View.VISIBLE);
				} else {
					mSlideButtonAddNavilinkSubmit.setVisibility(View.GONE);
				}
			}

			if (mDeviceListView != null && !mDeviceListView.equals("")) {
				mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty1));
				mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty2));
			}

		}
	};

	/**
	 * Delete button of a row. A row with a GID picks one of three popups: sub-users get a "not
	 * main user" notice, an account with one device or fewer gets "cannot be deleted", and anyone
	 * else gets a confirm dialog whose OK runs mDeviceDeleteOKButton. With an empty or null role
	 * nothing is shown; a row without a GID gets the notice.
	 */
	private View.OnClickListener mOnClickDeviceDelete = new View.OnClickListener() {
		public void onClick(View v) {
			int i = mDeviceListView.getPositionForView(v);
			HashMap<String, String> hashMap = marrayDeviceList.get(i);
			mSelectDeviceID = hashMap.get("GID");
			if (mSelectDeviceID != null) {
				if (mAccountValue != null && !mAccountValue.equals("")) {
					if (mAccountValue.equals("SUBUSER")) {
						if (mCustomPopup != null) {
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
								getString(R.string.zipcode_popup_notice_title), getString(R.string.alert_dialog_device_id_not_mainuser), mClickListenerOK,
								getString(R.string.zipcode_popup_ok));
						mCustomPopup.show();
					} else if (marrayDeviceList.size() <= 1) {
						if (mCustomPopup != null) {
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
								getString(R.string.zipcode_popup_notice_title), getString(R.string.alert_dialog_device_cannot_be_deleted), mClickListenerOK,
								getString(R.string.zipcode_popup_ok));
						mCustomPopup.show();
						mProgressDialog.Dismiss();
					} else {
						if (mCustomPopup != null) {
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_twobutton,
								getString(R.string.alert_dialog_tilte_message1), getString(R.string.alert_dialog_delete_device), mCancelClickListener,
								mDeviceDeleteOKButton, getString(R.string.button_cancel), getString(R.string.button_ok));
						mCustomPopup.show();
					}
				}
			} else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.alert_dialog_device_id_not_mainuser), mClickListenerOK,
						getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
			}
		}
	};

	/**
	 * Settings button of a row: stores the GID as "deviceID" in the settings store, then opens
	 * SettingActivityMain with that row's MainUserID and closes this screen.
	 */
	private View.OnClickListener mOnClickDeviceSettings = new View.OnClickListener() {
		public void onClick(View v) {
			int i = mDeviceListView.getPositionForView(v);
			HashMap<String, String> hashMap = marrayDeviceList.get(i);
			mSelectDeviceID = hashMap.get("GID");

			mLocalConfig.setValue("deviceID", mSelectDeviceID);

			mDeviceNickName = hashMap.get("NickName");
			String strForNickName1 = hashMap.get("NickName2");
			mDeviceInstallerID = hashMap.get("InstallerID");

			String MainUserID = hashMap.get("MainUserID");
			// Installers see the row's NickName2 when it is non-empty; other roles keep NickName.
			if (mAccountValue != null && mAccountValue != "" && mAccountValue.equals("Installer")) {
				if (strForNickName1 != null && strForNickName1 != "" && !strForNickName1.equals("")) {
					mDeviceNickName = strForNickName1;
				}
			}
			Intent intent = new Intent(MainDeviceListActivity.this, SettingActivityMain.class);
			intent.putExtra("userID", strUserID);
			intent.putExtra("MainUserID", MainUserID);
			intent.putExtra("accountvalue", mAccountValue);
			intent.putExtra("deviceID", mSelectDeviceID);
			intent.putExtra("nickName", mDeviceNickName);
			intent.putExtra("InstallerID", mDeviceInstallerID);
			intent.putExtra("password", strUserPassword);

			startActivity(intent);
			finish();
		}
	};

	/**
	 * Passed as the third row callback only for installer lists; it opens SettingErrorList and
	 * always prefers a non-empty NickName2, with MainUserID set to the logged-in user rather than
	 * the row's owner.
	 */
	private View.OnClickListener mOnClickViewErrors = new View.OnClickListener() {
		public void onClick(View v) {
			int i = mDeviceListView.getPositionForView(v);
			HashMap<String, String> hashMap = marrayDeviceList.get(i);
			mSelectDeviceID = hashMap.get("GID");


			mDeviceNickName = hashMap.get("NickName");
			String strForNickName1 = hashMap.get("NickName2");
			mDeviceInstallerID = hashMap.get("InstallerID");

			if (strForNickName1 != null && strForNickName1 != "" && !strForNickName1.equals("")) {
				mDeviceNickName = strForNickName1;
			}
			Intent intent = new Intent(MainDeviceListActivity.this, SettingErrorList.class);
			intent.putExtra("userID", strUserID);
			intent.putExtra("password", strUserPassword);
			intent.putExtra("MainUserID", strUserID);
			intent.putExtra("accountvalue", mAccountValue);
			intent.putExtra("deviceID", mSelectDeviceID);
			intent.putExtra("nickName", mDeviceNickName);
			intent.putExtra("InstallerID", mDeviceInstallerID);

			startActivity(intent);
			finish();
		}
	};

	/**
	 * Row tap: opens MainActivity for the device only when its State is "1"; taps on rows in any
	 * other state do nothing.
	 */
	private View.OnClickListener mOnClickDeviceControl = new View.OnClickListener() {
		public void onClick(View v) {
			int i = mDeviceListView.getPositionForView(v);
			HashMap<String, String> hashMap = marrayDeviceList.get(i);
			mSelectDeviceID = hashMap.get("GID");
			mDeviceNickName = hashMap.get("NickName");
			mDeviceInstallerID = hashMap.get("InstallerID");
			mDeviceState = hashMap.get("State");
			mDeviceZipcode = hashMap.get("ZipCode");
			mINSTALLERINFO = hashMap.get("InstallerInfo");
			if (mDeviceState.equals("1")) {

				Intent intent = new Intent(MainDeviceListActivity.this, MainActivity.class);
				intent.putExtra("userID", strUserID);
				intent.putExtra("password", strUserPassword);
				intent.putExtra("MainUserID", strUserID);
				intent.putExtra("accountvalue", mAccountValue);
				intent.putExtra("deviceID", mSelectDeviceID);
				intent.putExtra("nickName", mDeviceNickName);
				intent.putExtra("InstallerID", mDeviceInstallerID);
				intent.putExtra("ZipCode", mDeviceZipcode);
				intent.putExtra("InstallerInfo", mINSTALLERINFO);

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		}
	};

	public View.OnClickListener mCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCustomPopup.dismiss();
			mCustomPopup = null;

		}
	};

	/**
	 * Confirms deletion: shows the spinner, marks the state "STATE_BACK", and sends request 603 to
	 * api/delDevice with unencoded parameters, e.g. "userID=u1&deviceID=g7". The reply comes back
	 * through onApiResult into DeleteDeviceResult.
	 */
	private View.OnClickListener mDeviceDeleteOKButton = new View.OnClickListener() {
		public void onClick(View v) {
			mCustomPopup.dismiss();
			mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

			mCurrentState = "STATE_BACK";

			String strParams = "";
			String strTmp = "userID" + "=" + strUserID;
			strTmp += "&deviceID" + "=" + mSelectDeviceID;

			strParams += strTmp;

			Log.e(TAG, strParams);

			ApiRequestMsg message = new ApiRequestMsg(603, "api/delDevice", strParams);
			NaviLinkApplication.getInstance().apiRequest(MainDeviceListActivity.this.getClass().getSimpleName(), MainDeviceListActivity.this, message);
		}
	};
	/**
	 * OK on the deregistration success popup: returns to LoginActivity, clearing the activities
	 * above it, with the "loginreturn" extra set to true.
	 */
	public View.OnClickListener mDeregisterOKClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCustomPopup.dismiss();
			mCustomPopup = null;

			Intent gotoMainIntent = new Intent(MainDeviceListActivity.this, LoginActivity.class);

			gotoMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			gotoMainIntent.putExtra("com.n_SmartTok.loginreturn", true);

			startActivity(gotoMainIntent);
			finish();
		}
	};
	/**
	 * Shared OK handler for most result error popups; dismisses and empties the popup slot.
	 */
	public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCustomPopup.dismiss();
			mCustomPopup = null;
		}
	};

	/**
	 * Sets up the screen without fetching anything; the first device list request is made by
	 * onResume, which always runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_device_list);

		isRunning = true;

		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

		// Registered here and unregistered in onDestroy, so the pair spans the whole activity
		// lifetime.
		registerReceiver();

		// Message 0 is the only one handled; onKeyDown posts it 2000 ms after the first back press
		// to reset the exit window.
		mBackButtonHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mBackButtonFlag = false;
				}
			}
		};

		final Intent intent = getIntent();
		strUserID = intent.getStringExtra("userID");
		// Falls back to the stored user ID when the launching intent has none; the password always
		// comes from the settings store.
		if (strUserID == null) {
			strUserID = mLocalConfig.getStringValue("userID");
		}
		strUserPassword = mLocalConfig.getStringValue("password");
		mSelectDeviceID = intent.getStringExtra("deviceID");
		strUserEmail = intent.getStringExtra("email");

		mAccountValue = intent.getStringExtra("accountvalue");
		mCurrentState = intent.getStringExtra("MAINSTATE");
		mINSTALLERINFO = intent.getStringExtra("InstallerInfo");
		CustomLog.e("strUserID : " + strUserID + "   mSelectDeviceID : " + mSelectDeviceID);

		// The BelnoVexUtil calls need a user ID, so they are skipped when neither the intent nor
		// the store had one.
		if (strUserID != null) {

			BelnoVexUtil.getDeviceInfoBelnoVex(MainDeviceListActivity.this);
			BelnoVexUtil.setIdentityBelnoVex(MainDeviceListActivity.this, strUserID);
		}
		// An absent or empty role extra falls back to the stored "accountvalue".
		if (TextUtils.isEmpty(mAccountValue)) {
			mAccountValue = mLocalConfig.getStringValue("accountvalue");
		}

		// SlideMenu Menu Set
		mSlideMenu = new SimpleSideDrawer(this);
		mSlideMenu.setLeftBehindContentView(R.layout.slide_menu);
		if (mTimeOutState1 != null) {
			mTimeOutState1 = intent.getStringExtra("com.n_SmartTok.apptimeout");
		}
		if (mTimeOutState2 != null) {
			mTimeOutState2 = intent.getStringExtra("com.n_SmartTok.appgatewayreturn");
		}

		mSlideTextViewID = (TextView) findViewById(R.id.SlideMenu_textview_id);
		// Re-reads the stored user ID, replacing any value from the intent, before showing it in
		// the drawer.
		strUserID = mLocalConfig.getStringValue("userID");
		mSlideTextViewID.setText(strUserID);

		mSlideButtonAddNavilinkSubmit = (Button) findViewById(R.id.button_ADD_Navilink_Submit);
		mSlideButtonAddNavilinkSubmit.setOnClickListener(this);

		mSlideButtonChangeMembership = (Button) findViewById(R.id.SlideMenu_btn_change_membership);
		mSlideButtonChangeMembership.setOnClickListener(this);

		ImageView siv = (ImageView) findViewById(R.id.imageview1);
		LinearLayout sll = (LinearLayout) findViewById(R.id.SlideMenu_layout_infochange);
tMainlistLinearLayout2 = (LinearLayout) findViewById(R.id.linearlayout_navilink_listview);

		tDevice_Listview_empty1 = (TextView) findViewById(R.id.Device_Listview_empty1);
		mDeviceListView = (ListView) findViewById(R.id.Device_Listview);
		// The drawer's info-change row and its image are shown only to main users; every other
		// non-empty role hides them, and an empty role leaves the layout defaults.
		if (mAccountValue != null && mAccountValue != "" && !mAccountValue.equals("")) {
			if (mAccountValue.equals("MainUser")) {
				sll.setVisibility(View.VISIBLE);
				siv.setVisibility(View.VISIBLE);
			} else if (mAccountValue.equals("SUBUSER")) {
				sll.setVisibility(View.GONE);
				siv.setVisibility(View.GONE);
			} else if (mAccountValue.equals("Installer")) {
				sll.setVisibility(View.GONE);
				siv.setVisibility(View.GONE);
			} else {
				sll.setVisibility(View.GONE);
				siv.setVisibility(View.GONE);
			}
		}

		if (mTimeOutState1 != null || mTimeOutState2 != null) {
			if (mTimeOutState1 != "" && mTimeOutState2 != "") {
				if (!mTimeOutState1.equals("") && !mTimeOutState2.equals("")) {
					if (mTimeOutState1.equals(true) || mTimeOutState2.equals(true)) {
						if (mCustomPopup != null) {
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
								getString(R.string.login_device_state_message_title_occur_time_out), getString(R.string.login_device_state_message_occur_time_out),
								m10MinTimeOutClickListener, getString(R.string.button_ok));
						mCustomPopup.show();
					}
				}
			}
		}
		// Each drawer button routes through this activity's onClick(View), switched on view id.
		mSlideButtonInfoChange = (Button) findViewById(R.id.SlideMenu_btn_manage_users);
		mSlideButtonInfoChange.setOnClickListener(this);

		mSlideButtonHelp = (Button) findViewById(R.id.SlideMenu_btn_help);
		mSlideButtonHelp.setOnClickListener(this);

		mSlideButtonLogout = (Button) findViewById(R.id.SlideMenu_btn_logout);
		mSlideButtonLogout.setOnClickListener(this);

		mSlideButtonVersion = (Button) findViewById(R.id.SlideMenu_Deregistration);
		mSlideButtonVersion.setOnClickListener(this);

		// 프로그래스 다이얼로그 셋팅;
		mCustomProgress = new KDProgressDialog(this);
		mProgressDialog = new KDProgressDialog(this);

		Intent i = getIntent();
		if (getIntent().getExtras() != null) {
			int get_activity = i.getExtras().getInt("GET_ACTIVITY");
			String incomming_state = i.getExtras().getString("INC_STATE");
		}

		// 리스트 뷰 연결
		mDeviceListview = (ListView) findViewById(R.id.Device_Listview);

		CustomLog.e("MainDeviceListActivity onCreate");

	}

	/**
	 * Runs on every return to the foreground, so the list is reloaded whenever another screen
	 * returns here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isRunning = true;
		gatewayList();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unregisters the receiver from onCreate and clears isRunning before dismissing dialogs, so
	 * replies arriving during teardown are ignored; dismiss errors are swallowed because the
	 * window may already be gone.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(appReceiver);

		isRunning = false;
		CustomLog.e("Maindevicelistactivity - onDestroy()");

		if (mProgressDialog != null) {
			try {
				mProgressDialog.Dismiss();
			} catch (Exception e) {
			}
			mProgressDialog = null;
		}
		if (mCustomPopup != null) {
			try {
				mCustomPopup.dismiss();
			} catch (Exception e) {
			}
			mCustomPopup = null;
		}

		// Without this the two-minute refresh could fire after the activity is destroyed.
		mRefreshHandler.removeCallbacks(mRefreshRunnable);
		super.onDestroy();
	}

	/**
	 * Clears callbacks under getClass().getSimpleName(), the same key that every apiRequest call
	 * in this class passes.
	 */
	@Override
	public void finish() {

		NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
		super.finish();
	}

	/**
	 * A no-argument overload of the framework method name; it builds the five-action filter and
	 * calls the two-argument framework registerReceiver with a copy of that filter.
	 */
	public void registerReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.n_SmartTok.appfinish");
		intentFilter.addAction("com.n_SmartTok.apperrorappear");
		intentFilter.addAction("com.n_SmartTok.loginreturn");
		intentFilter.addAction("com.n_SmartTok.appdialogclose");
		intentFilter.addAction("com.n_SmartTok.appmainreturn");

		registerReceiver(appReceiver, new IntentFilter(intentFilter));
	}

	@Override
	public void onBackPressed() {

		back(null);
	}

	/**
	 * Marks "AutoLogin" as 1 before returning to the login screen, unlike logout, which stores 0.
	 */
	public void back(View v) {

		CustomLog.e("back !!! " + mBackButtonFlag);
		mLocalConfig.setValue("AutoLogin", 1);

		Intent gotoMainIntent = new Intent(MainDeviceListActivity.this, LoginActivity.class);

		gotoMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		gotoMainIntent.putExtra("com.n_SmartTok.loginreturn", true);

		startActivity(gotoMainIntent);
		finish();
	}

	/**
	 * Double-press exit: press at 0 s shows the toast and returns before super.onKeyDown; a second
	 * press at 1.5 s broadcasts "appfinish" and finishes; after 2 s the handler resets the flag,
	 * so a press at 2.5 s shows the toast again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!mBackButtonFlag) {
				CustomLog.e("back !!! " + mBackButtonFlag);
				Toast.makeText(this, R.string.toast_action_backbutton_twice, Toast.LENGTH_SHORT).show();
				mBackButtonFlag = true;
				mBackButtonHandler.sendEmptyMessageDelayed(0, 2000);
				return false;
			} else {
				CustomLog.e("back !!! " + mBackButtonFlag);
				Intent intent = new Intent("com.n_SmartTok.appfinish");
				sendBroadcast(intent);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	// refresh button
	public void refresh(View v) {
		mRefreshHandler.removeCallbacks(mRefreshRunnable);
		if (isRunning == true) {
			if (mProgressDialog != null) {
				mProgressDialog.Dismiss();
			}
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}

			mRefreshHandler.postDelayed(mRefreshRunnable, 1000 * 60 * 2);

			gatewayList();
		}
	}

	/**
	 * Asks for confirmation; only the "yes" button goes on to unRegister.
	 */
	public void withdrawal(View v) {
		if (isRunning == false) {
			return;
		}

		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
		mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_twobutton,
				getString(R.string.login_device_state_message_title_unregister), getString(R.string.login_device_state_message_unregister), mWithdrawalYesClickListener,
				mWithdrawalNoClickListener, getString(R.string.button_yes), getString(R.string.button_no));
		mCustomPopup.show();
	}

	/**
	 * To unRegister
	 */
	public void unRegister() {

		mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

		String strParams = "";

		String strTmp = "userID" + "=" + mLocalConfig.getStringValue("userID");
		strTmp += "&email" + "=" + Uri.encode(mLocalConfig.getStringValue("email"));

		strParams += strTmp;

		Log.e(TAG, strParams);

		ApiRequestMsg message = new ApiRequestMsg(691, "api/userWithdrawal", strParams);
		NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), MainDeviceListActivity.this, message);
	}

	/**
	 * Status 200 reads "msg" and "data" from JSON; if parsing fails the message code stays "" and
	 * the failure popup is shown. Status 400 compares the raw response body, not JSON, against the
	 * known error names. Any other status gets the generic connection error.
	 */
	public void unRegisterResult(KDHTTPResponse response) {

		String strMessageCode = "";
		String strMessageData = "";

		int iResultCode = response.responseCode;
		String result = response.responseData;

		Log.e(TAG, String.format("code:%d, result:%s", iResultCode, result));

		switch (iResultCode) {
			case 200:
				try {
					JSONObject jObject = new JSONObject(result);

					strMessageCode = jObject.getString("msg");

					strMessageData = jObject.getString("data");

				} catch (JSONException error) {
					error.printStackTrace();
				}

				// Only "USER_WITHDRAWAL_SUCCESS" leads to mDeregisterOKClickListener, which sends
				// the user back to login.
				if (strMessageCode.equals("USER_WITHDRAWAL_SUCCESS")) {
					Log.e(TAG, strMessageCode);
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.popup_notice_Text), getString(R.string.Deregistration_message_text), mDeregisterOKClickListener, getString(R.string.router_connect_done));
					mCustomPopup.show();

				} else {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
					mCustomPopup.show();
				}
				mProgressDialog.Dismiss();

				break;
			case 400:
				//responseCode : 에러
				//responseData : 에러메시지
				if (result.equals("USER_EMAIL_INACCURACY")) {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.error_email_inaccuracy), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
					mCustomPopup.show();
					mProgressDialog.Dismiss();
				} else if (result.equals("USER_ID_INACCURACY")) {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.error_user_id_inaccuracy), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
					mCustomPopup.show();
					mProgressDialog.Dismiss();
				} else if (result.equals("QUERY_MESSAGE_ERROR")) {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.error_query_message_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
					mCustomPopup.show();
					mProgressDialog.Dismiss();
				} else if (result.equals("NO_EXIST_INFO_ANYWHERE")) {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.error_user_id_inaccuracy), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
					mCustomPopup.show();
					mProgressDialog.Dismiss();
				} else {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
					mCustomPopup.show();
					mProgressDialog.Dismiss();
				}
				break;
			default:
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
				if (mProgressDialog != null) {
					mProgressDialog.Dismiss();
				}
				break;
		}

	}

	/**
	 * Opens MainActivity without any extras, clearing the activities above it.
	 */
	public void start(View v) {

		CustomLog.e("back !! + start");
		Intent intent = new Intent(MainDeviceListActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	/**
	 * Two-button router setup prompt; the right-hand button leads to WifiNaviLinkAPActivity.
	 */
	public void settingRouter(View v) {

		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
		mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_twobutton,
				getString(R.string.router_setup_title), getString(R.string.router_setup_content), mLeftClickListener, mRightClickListener, getString(R.string.router_setup_back),
				getString(R.string.router_setup_next));
		mCustomPopup.show();
	}

	/**
	 * Sends request 630 to api/requestDeviceList with the stored user ID and URI-encoded password.
	 * strLogParams is captured before the password is appended, so only the user ID reaches the
	 * log.
	 */
	public void gatewayList() {
		if (isRunning == false) {
			return;
		}

		mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

		String strParams = "";

		String strTmp = "userID" + "=" + mLocalConfig.getStringValue("userID");
		String strLogParams = strTmp;
		strTmp += "&" + "password" + "=" + Uri.encode(mLocalConfig.getStringValue("password"));


		strParams += strTmp;

		CustomLog.e(TAG + strLogParams);

		ApiRequestMsg message = new ApiRequestMsg(630, "api/requestDeviceList", strParams);
		NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), MainDeviceListActivity.this, message);
	}

	/**
	 * The body is parsed before the status switch so the 400 branch can read "msg" too. "msg" is
	 * assigned before "data" is read, so a reply with "msg" but no array still keeps its code,
	 * while an unparsable body leaves both "" and a 200 reply falls to the error popup.
	 */
	public void gatewayListResult(KDHTTPResponse response) {

		String strMessageCode = "";
		String strMessageData = "";

		int iResultCode = response.responseCode;
		String result = response.responseData;

		CustomLog.e("gatewayListResult" + String.format("code:%d, result:%s", iResultCode, result));


		try {
			JSONObject jObject = new JSONObject(result);

			strMessageCode = jObject.getString("msg");

			strMessageData = jObject.getString("data");
			JSONArray jarray = new JSONArray(strMessageData);
			Log.e(",msgStringData :", strMessageData);
		} catch (JSONException error) {
			error.printStackTrace();
		}


		switch (iResultCode) {
			case 200:
				tMainlistLinearLayout2.setBackgroundResource(0);
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				// The add button is shown for every 200 reply first; the sub-user and installer
				// branches below may hide it again.
				mSlideButtonAddNavilinkSubmit.setVisibility(View.VISIBLE);
				// The message code picks the adapter's role string; main and sub-user lists get
				// the delete button callback, while installer lists get mOnClickViewErrors in that
				// slot.
				if (strMessageCode.equals("MAINUSER_DEVICELIST_SUCCESS")) {
					ArrayDeviceList(result);
					mDeviceArrayAdpater = new CustomDeviceList(this, stringArrayList, marrayDeviceList, "MainUser",
							mOnClickDeviceControl, mOnClickDeviceSettings, mOnClickDeviceDelete);
					mDeviceListView = (ListView) findViewById(R.id.Device_Listview);

					mDeviceListView.setAdapter(mDeviceArrayAdpater);
					int count = mDeviceArrayAdpater.getCount();
					count = mDeviceListView.getCount();
					mDeviceListView.deferNotifyDataSetChanged();
					// Only an exact empty "data" string counts as no devices here; an empty JSON
					// array "[]" does not match.
					if (strMessageData.equals("")) {
						mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty1));
						mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty2));
					}
				} else if (strMessageCode.equals("SUBUSER_DEVICELIST_SUCCESS")) {
					ArrayDeviceList(result);
					mDeviceArrayAdpater = new CustomDeviceList(this, stringArrayList, marrayDeviceList, "SUBUSER", mOnClickDeviceControl,
							mOnClickDeviceSettings, mOnClickDeviceDelete);
					mDeviceListView = (ListView) findViewById(R.id.Device_Listview);

					mDeviceListView.setAdapter(mDeviceArrayAdpater);
					int count = mDeviceArrayAdpater.getCount();
					count = mDeviceListView.getCount();
					mDeviceListView.deferNotifyDataSetChanged();
					if (strMessageData.equals("")) {
						mSlideButtonAddNavilinkSubmit.setVisibility(View.GONE);
					}
				} else if (strMessageCode.equals("INSTALLER_DEVICELIST_SUCCESS")) {
					ArrayDeviceList(result);
					mDeviceArrayAdpater = new CustomDeviceList(this, stringArrayList, marrayDeviceList, "Installer", mOnClickDeviceControl,
							mOnClickDeviceSettings, mOnClickViewErrors);
					mDeviceListView = (ListView) findViewById(R.id.Device_Listview);
					mDeviceListView.setAdapter(mDeviceArrayAdpater);
					mDeviceListView.setPadding(10, 10, 10, 10);
					int count = mDeviceArrayAdpater.getCount();
					count = mDeviceListView.getCount();
					mDeviceListView.deferNotifyDataSetChanged();
					if (strMessageData.equals("")) {
						tMainlistLinearLayout2.setBackgroundResource(R.drawable.bg_round_n);
						mSlideButtonAddNavilinkSubmit.setVisibility(View.GONE);
						mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty1));
						mDeviceListView.setEmptyView(findViewById(R.id.Device_Listview_empty2));
					}

						// Installers never add devices, so the button is hidden whether or not the
						// list is empty.
						mSlideButtonAddNavilinkSubmit.setVisibility(View.GONE);

				} else {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.router_connect_title), getString(R.string.router_connect_etc_error), mClickListenerError, getString(R.string.router_connect_done));
					mCustomPopup.show();
				}
				break;
			// Both known 400 codes show the same not-connected popup; any other 400 code shows
			// nothing and only stops the spinner.
			case 400:
				tMainlistLinearLayout2.setBackgroundResource(0);
				if (strMessageCode.equals("DB_ERROR")) {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mClickListenerError,
							getString(R.string.zipcode_popup_ok));
					mCustomPopup.show();
					mProgressDialog.Dismiss();
				} else if (strMessageCode.equals("PASSWORD_DISCREPANCY")) {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mClickListenerError,
							getString(R.string.zipcode_popup_ok));
					mCustomPopup.show();
					mProgressDialog.Dismiss();
				}
				mProgressDialog.Dismiss();

				break;

			default:
				tMainlistLinearLayout2.setBackgroundResource(0);
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				if (mProgressDialog != null) {
					mProgressDialog.Dismiss();
				}
				mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mClickListenerError, getString(R.string.zipcode_popup_ok));
				mCustomPopup.show();
				mProgressDialog.Dismiss();
				break;
		}

	}

	/**
	 * Rebuilds the device list from the JSON "data" array: copies 21 named fields of each entry
	 * into a map, sorts by State, fills stringArrayList, and may jump straight to MainActivity
	 * when exactly one online device exists.
	 */
	public void ArrayDeviceList(String strtemp) {

		// This first parse only logs the data; the list itself is built by the second parse below.
		try {
			JSONObject jObject = new JSONObject(strtemp);

			String strMessageCode = jObject.getString("msg");
			String strMessageData = jObject.getString("data");
			JSONArray jarray = new JSONArray(strMessageData);
			Log.e("ArrayDeviceList :", strMessageData);
		} catch (JSONException error) {
			error.printStackTrace();
		}
		// New list objects are assigned, so anything holding the previous lists keeps the old
		// contents.
		marrayDeviceList = new ArrayList<HashMap<String, String>>();
		stringArrayList = new ArrayList<String>();
		String strForState1 = "";
		try {
			JSONObject jObject = new JSONObject(strtemp);

			String strMessageCode = jObject.getString("msg");
			String strMessageData = jObject.getString("data");
			JSONArray strArr = new JSONArray(strMessageData);
			JSONObject strArrayobject = null;
			HashMap<String, String> map;

			// getString throws when any of the 21 keys is missing, which ends the loop; maps
			// already added stay in the list.
			for (int i = 0; i < strArr.length(); ++i) {
				strArrayobject = (JSONObject) strArr.get(i);
				map = new HashMap<String, String>();

				String strForPID = strArrayobject.getString("PID");
				String strForDeviceID = strArrayobject.getString("GID");
				String strForAID = strArrayobject.getString("AID");
				String strForUID = strArrayobject.getString("UID");
				String strForPCD = strArrayobject.getString("PCD");
				strForState1 = strArrayobject.getString("State");
				String strForHwRev = strArrayobject.getString("HwRev");
				String strForSwRev = strArrayobject.getString("SwRev");
				String strForConnectionTime = strArrayobject.getString("ConnectionTime");
				String strForServerIP = strArrayobject.getString("ServerIP");
				String strForServerPort = strArrayobject.getString("ServerPort");
				String strForAName = strArrayobject.getString("AName");
				String strForCountryCD = strArrayobject.getString("CountryCD");
				String strForNickName = strArrayobject.getString("NickName");
				String strForNickName1 = strArrayobject.getString("NickName2");
				String strForZipCode = strArrayobject.getString("ZipCode");
				String strForTimeZone = strArrayobject.getString("TimeZone");
				String strForDeviceInfo = strArrayobject.getString("DeviceInfo");

				String strForInstallerInfo = strArrayobject.getString("InstallerInfo");
				String strForMainUserID = strArrayobject.getString("MainUserID");
				String strForInstallerID = strArrayobject.getString("InstallerID");

				map.put("PID", strForPID);
				map.put("GID", strForDeviceID);
				map.put("AID", strForAID);
				map.put("UID", strForUID);
				map.put("PCD", strForPCD);
				map.put("State", strForState1);
				map.put("HwRev", strForHwRev);
				map.put("SwRev", strForSwRev);
				map.put("ConnectionTime", strForConnectionTime);
				map.put("ServerIP", strForServerIP);
				map.put("ServerPort", strForServerPort);
				map.put("AName", strForAName);
				map.put("CountryCD", strForCountryCD);
				map.put("NickName", strForNickName);
				map.put("NickName2", strForNickName1);
				map.put("ZipCode", strForZipCode);
				map.put("TimeZone", strForTimeZone);
				map.put("DeviceInfo", strForDeviceInfo);

				map.put("InstallerInfo", strForInstallerInfo);
				map.put("MainUserID", strForMainUserID);
				map.put("InstallerID", strForInstallerID);

				marrayDeviceList.add(map);
			}

		} catch (JSONException error) {
			error.printStackTrace();
		}
		// Parsing is finished here, so the spinner is closed even if the loop stopped early.
		if (mProgressDialog != null) {
			mProgressDialog.Dismiss();
		}

		// Every map has a non-null State because getString throws instead of returning null.
		// Descending string order puts "1" first: States ["0","1","0"] become ["1","0","0"].
		Comparator<HashMap<String, String>> mapComparator = new MapComparator("State");
		Collections.sort(marrayDeviceList, mapComparator);

		// Same index order as the sorted maps, so stringArrayList position i describes
		// marrayDeviceList position i.
		for (int i = 0; i < marrayDeviceList.size(); i++) {
			stringArrayList.add(i, String.valueOf(marrayDeviceList.get(i)));
		}

		// strForState1 holds the State of the last parsed entry, which with a single device is
		// that device. The jump needs State "1", no MAINSTATE (null becomes ""), and a main or
		// sub-user role; after a delete, "STATE_BACK" blocks it.
		if (marrayDeviceList.size() == 1) {

			if (strForState1.equals("1")) {
				if (mCurrentState == null) {
					mCurrentState = "";
				}

				if (mCurrentState != null && mAccountValue != null) {
					CustomLog.e("mAccountValue : " + mAccountValue);
					CustomLog.e("mCurrentState : " + mCurrentState);

					if (mCurrentState == "" && (mAccountValue.equals("MainUser") || mAccountValue.equals("SUBUSER"))) {
						HashMap<String, String> hashMap = marrayDeviceList.get(0);
						mSelectDeviceID = hashMap.get("GID");
						mDeviceNickName = hashMap.get("NickName");
						mDeviceInstallerID = hashMap.get("InstallerID");
						mDeviceState = hashMap.get("State");
						mDeviceZipcode = hashMap.get("ZipCode");
						mINSTALLERINFO = hashMap.get("InstallerInfo");

						// Carries the device's fields plus email and InstallerInfo, then clears
						// the activities above it and closes this list.
						Intent newIntent = new Intent(MainDeviceListActivity.this, MainActivity.class);
						newIntent.putExtra("userID", strUserID);
						newIntent.putExtra("password", strUserPassword);
						newIntent.putExtra("MainUserID", strUserID);
						newIntent.putExtra("accountvalue", mAccountValue);
						newIntent.putExtra("deviceID", mSelectDeviceID);
						newIntent.putExtra("nickName", mDeviceNickName);
						newIntent.putExtra("InstallerID", mDeviceInstallerID);
						newIntent.putExtra("ZipCode", mDeviceZipcode);
						newIntent.putExtra("email", strUserEmail);
						newIntent.putExtra("InstallerInfo", mINSTALLERINFO);

						newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(newIntent);
						finish();

					}

				}

			}

		}

	}

	/**
	 * Handles request 603. Only status 200 with "DEVICE_DELETE_SUCCESS" reloads the list through
	 * gatewayList; every other outcome shows a popup and stops the spinner.
	 */
	public void DeleteDeviceResult(KDHTTPResponse response) {

		String strMessageCode = "";
		int iResultCode = response.responseCode;
		String result = response.responseData;

		if (iResultCode == 200) {
			try {

				JSONObject jObject = new JSONObject(result);
				strMessageCode = jObject.getString("msg");

			} catch (JSONException error) {
				error.printStackTrace();
			}

			mProgressDialog.Dismiss();
			if (strMessageCode.equals("DEVICE_DELETE_SUCCESS")) {

				// The reload runs while mCurrentState is "STATE_BACK", so one remaining online
				// device is listed rather than opened.
				gatewayList();
			} else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
				mCustomPopup.show();
			}

		} else if (iResultCode == 400) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),
					getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
			mProgressDialog.Dismiss();
		} else {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
					getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
			mCustomPopup.show();
			mProgressDialog.Dismiss();
		}

	}

	/**
	 * Dispatches on the request code passed to apiRequest (603, 630, 691); any other code, or any
	 * reply after onDestroy, is ignored.
	 */
	public void onApiResult(ApiResultMsg msg) {
		if (isRunning == false) {
			return;
		}
		int msgCode = msg.getMsgCode();

		if (msgCode == 603) {
			DeleteDeviceResult(msg.getKdhttpResponse());

		} else if (msgCode == 630) {
			gatewayListResult(msg.getKdhttpResponse());
		} else if (msgCode == 691) {
			unRegisterResult(msg.getKdhttpResponse());
		}
	}

	@Override
	public void onClick(View v) {
		// Stays 0 when no list has loaded yet, which lets the add flow through the ten-device
		// check.
		int dDeviceListCount = 0;

		switch (v.getId()) {
			case R.id.SlideMenu_btn_change_membership:
				Intent intent = new Intent(MainDeviceListActivity.this, SettingLogininfoChangememberActivity.class);
				intent.putExtra("userID", strUserID);
				intent.putExtra("MainUserID", strUserID);
				intent.putExtra("accountvalue", mAccountValue);
				intent.putExtra("password", strUserPassword);
				intent.putExtra("email", strUserEmail);
				startActivity(intent);
				finish();
				break;
			// Needs at least one device, since the main user ID comes from the first map; with an
			// empty list the button does nothing.
			case R.id.SlideMenu_btn_manage_users:
				if (marrayDeviceList != null) {
					if (marrayDeviceList.size() > 0) {
						HashMap<String, String> hashMap = marrayDeviceList.get(0);
						mMainUserID = hashMap.get("MainUserID");
						mDeviceNickName = hashMap.get("NickName");
						mDeviceInstallerID = hashMap.get("InstallerID");
						Intent Manageusers = new Intent(MainDeviceListActivity.this, SettingManageUsers.class);
						Manageusers.putExtra("userID", strUserID);
						Manageusers.putExtra("password", strUserPassword);
						Manageusers.putExtra("MainUserID", mMainUserID);
						Manageusers.putExtra("accountvalue", mAccountValue);
						Manageusers.putExtra("email", strUserEmail);
						startActivity(Manageusers);
						finish();
					}
				}
				break;
			case R.id.SlideMenu_btn_help:
				Intent SettinghelpIntent = new Intent(MainDeviceListActivity.this, SettingHelp.class);
				SettinghelpIntent.putExtra("userID", strUserID);
				SettinghelpIntent.putExtra("MainUserID", strUserID);
				SettinghelpIntent.putExtra("accountvalue", mAccountValue);
				SettinghelpIntent.putExtra("password", strUserPassword);
				SettinghelpIntent.putExtra("email", strUserEmail);
				startActivity(SettinghelpIntent);
				finish();
				break;
			// Clears "AutoLogin", closes the TCP link and calls BelnoVexUtil.setPushAlive(false)
			// before returning to the login screen with the current identity in the extras.
			case R.id.SlideMenu_btn_logout:
				mSlideMenu.toggleLeftDrawer();
				mProgressDialog.Dismiss();
				mLocalConfig.setValue("AutoLogin", 0);

				NaviLinkApplication.getInstance().closeTCP();

				BelnoVexUtil.setPushAlive(this, false);
				Intent logoutintent = new Intent(MainDeviceListActivity.this, LoginActivity.class);

				logoutintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				logoutintent.putExtra("com.n_SmartTok.loginreturn", true);
				logoutintent.putExtra("userID", strUserID);
				logoutintent.putExtra("password", strUserPassword);
				logoutintent.putExtra("MainUserID", strUserID);
				logoutintent.putExtra("accountvalue", mAccountValue);
				logoutintent.putExtra("nickName", mDeviceNickName);

				startActivity(logoutintent);
				finish();
				break;
			case R.id.SlideMenu_Deregistration:
				mSlideMenu.toggleLeftDrawer();
				if (mCustomPopupBasic != null) {
					mCustomPopupBasic.dismiss();
					mCustomPopupBasic = null;
				}
				// Main users with at least one device go to DeregisteringActivity; every other
				// role gets a confirm popup whose right-hand OK button runs unRegister.
				if (mAccountValue.equals("MainUser")) {
					if (marrayDeviceList != null) {
						if (marrayDeviceList.size() > 0) {
							HashMap<String, String> hashMap = marrayDeviceList.get(0);
							mMainUserID = hashMap.get("MainUserID");
							mDeviceNickName = hashMap.get("NickName");
							mDeviceInstallerID = hashMap.get("InstallerID");
							Intent setting_mWithdrawal_intent = new Intent(MainDeviceListActivity.this, DeregisteringActivity.class);
							setting_mWithdrawal_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							setting_mWithdrawal_intent.putExtra("accountvalue", "MainUser");
							setting_mWithdrawal_intent.putExtra("userID", strUserID);
							setting_mWithdrawal_intent.putExtra("password", strUserPassword);
							setting_mWithdrawal_intent.putExtra("registercase", "ADD_DEVICE");
							setting_mWithdrawal_intent.putExtra("email", strUserEmail);
							setting_mWithdrawal_intent.putExtra("MainUserID", mMainUserID);
							startActivity(setting_mWithdrawal_intent);
							finish();
							Log.e("Login Agree Activity", "Next Button intent activity : ");
						}
					}
				} else {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_twobutton,
							getString(R.string.creating_account_popup_notice), getString(R.string.deregistering_notice_popup_text), mWithdrawalNoClickListener,
							mWithdrawalYesClickListener, getString(R.string.button_cancel), getString(R.string.button_ok));
					mCustomPopup.show();
				}

				break;
			// Only main users may add a device, and only below ten listed devices; at 10 or more a
			// notice is shown instead of opening LoginAgree2WifiExplainActivity.
			case R.id.button_ADD_Navilink_Submit:
				if (mDeviceArrayAdpater != null) {
					try {
						dDeviceListCount = mDeviceArrayAdpater.getCount();
					} catch (NullPointerException e1) {
					}
				}
				if (mAccountValue != null) {
					if (mAccountValue.equals("MainUser")) {
						if (dDeviceListCount >= 10) {
							if (mCustomPopup != null) {
								mCustomPopup.dismiss();
							}
							mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
									getString(R.string.zipcode_popup_notice_title), getString(R.string.notice_device_number_over_10), mClickListenerOK,
									getString(R.string.zipcode_popup_ok));
							mCustomPopup.show();
						} else {
							Intent setting_mWithdrawal_intent = new Intent(MainDeviceListActivity.this, LoginAgree2WifiExplainActivity.class);
							setting_mWithdrawal_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							setting_mWithdrawal_intent.putExtra("accountvalue", "MainUser");
							setting_mWithdrawal_intent.putExtra("userID", strUserID);
							setting_mWithdrawal_intent.putExtra("password", strUserPassword);
							setting_mWithdrawal_intent.putExtra("registercase", "ADD_DEVICE");
							startActivity(setting_mWithdrawal_intent);
							finish();
							Log.e("Login Agree Activity", "Next Button intent activity : ");
						}
					} else {
						if (mCustomPopup != null) {
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
								getString(R.string.server_popup_title_notice), getString(R.string.subuser_add_navilink), mRouterOKClickListener,
								getString(R.string.router_popup_ok));
						mCustomPopup.show();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Same as a row tap through mOnClickDeviceControl, but without the InstallerInfo extra; it
	 * opens MainActivity only for State "1".
	 */
	public void autoactivity(View v) {
		int i = mDeviceListView.getPositionForView(v);
		HashMap<String, String> hashMap = marrayDeviceList.get(i);
		mSelectDeviceID = hashMap.get("GID");
		mDeviceNickName = hashMap.get("NickName");
		mDeviceInstallerID = hashMap.get("InstallerID");
		mDeviceState = hashMap.get("State");
		mDeviceZipcode = hashMap.get("ZipCode");

		if (mDeviceState.equals("1")) {
			Intent intent = new Intent(MainDeviceListActivity.this, MainActivity.class);

			intent.putExtra("userID", strUserID);
			intent.putExtra("password", strUserPassword);
			intent.putExtra("MainUserID", strUserID);
			intent.putExtra("accountvalue", mAccountValue);
			intent.putExtra("deviceID", mSelectDeviceID);
			intent.putExtra("nickName", mDeviceNickName);
			intent.putExtra("InstallerID", mDeviceInstallerID);
			intent.putExtra("ZipCode", mDeviceZipcode);

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Handles three view ids. The refresh case repeats refresh's steps without the isRunning
	 * check.
	 */
	public void onClickBtnADDListNavilink(View v) {
		switch (v.getId()) {
			case R.id.btn_add_navilink_refresh: {

				if (mProgressDialog != null) {
					mProgressDialog.Dismiss();
				}
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}

				mRefreshHandler.removeCallbacks(mRefreshRunnable);
				mRefreshHandler.postDelayed(mRefreshRunnable, 1000 * 60 * 2);
				gatewayList();
				break;
			}
			case R.id.button_Side_Drawer: {
				mSlideMenu.toggleLeftDrawer();
				break;
			}
			case R.id.button_ADD_Navilink_Submit: {
				// Calls getCount on the adapter without a null check or role check, so it relies
				// on a list reply having built the adapter first.
				if (mDeviceArrayAdpater.getCount() >= 10) {

					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(MainDeviceListActivity.this, R.layout.popup_navilink_onebutton,
							getString(R.string.zipcode_popup_notice_title), getString(R.string.notice_device_number_over_10), mClickListenerOK,
							getString(R.string.zipcode_popup_ok));
					mCustomPopup.show();
				} else {
					Intent setting_mWithdrawal_intent = new Intent(MainDeviceListActivity.this, LoginAgree2WifiExplainActivity.class);
					setting_mWithdrawal_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					setting_mWithdrawal_intent.putExtra("userID", strUserID);
					setting_mWithdrawal_intent.putExtra("password", strUserPassword);
					setting_mWithdrawal_intent.putExtra("registercase", "ADD_DEVICE");
					startActivity(setting_mWithdrawal_intent);
					finish();
					Log.e("Login Agree Activity", "Next Button intent activity : ");
				}
				break;
			}
		}
	}

	/**
	 * Sends an HTTP DELETE with a JSON content type to the given URL and returns the status code;
	 * it returns null when the connection throws IOException, and always disconnects.
	 */
	public static Integer deleteDeregiMethod(String deleteInfo) {
		URL url = null;
		Integer resCode = null;

		try {
			url = new URL(deleteInfo);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestMethod("DELETE");
			resCode = conn.getResponseCode();
			System.out.println(conn.getResponseCode());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();

		}

		return resCode;
	}

	// Sorts device maps by the given key in descending order
	class MapComparator implements Comparator<HashMap<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		/**
		 * Compares as strings, not numbers, with second before first for descending order; for
		 * example "9" sorts ahead of "10" because '9' is greater than '1'.
		 */
		public int compare(HashMap<String, String> first, HashMap<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);

			return secondValue.compareTo(firstValue);
		}
	}

	/**
	 * Declares no members of its own; it only inherits from KDGatewayList.
	 */
	public class ListData extends KDGatewayList {
	}


}
