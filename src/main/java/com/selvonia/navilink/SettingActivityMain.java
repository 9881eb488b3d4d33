/*
 * Shows the settings menu for one selected device and sends the user on to the matching settings
 * screen. onCreate reads the account, user, device and password extras from the launching intent
 * and hides menu rows by account type. Each menu tap forwards those same extras to the next
 * activity and finishes this one. Server replies for a sub-user OTP arrive through responseHandler
 * as message 661 and are shown as one-button popups held in mCustomPopup. A broadcast receiver
 * registered in onCreate closes the screen on three app-wide actions, and onDestroy unregisters
 * it.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomTimeAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 네비링크 설정 메인 화면
 */
public class SettingActivityMain extends AppCompatActivity implements TCPReceiveCallBack {


    /**
     * Log tag used by the response handlers when they log the server code and body.
     */
    private final static String TAG = "SettingActivityMain";
    private final static boolean D = true;

    /**
     * Device nickname taken from the "nickName" extra and passed on to every sub-screen except the
     * device list.
     */
    private String mDeviceNickName;
    /**
     * Channel last stored by callStateInformation; the refresh popup listener passes it back into
     * that method.
     */
    private int mCurrentChannel = 0;


    /**
     * Progress dialog that removeDialog and the response handlers dismiss once a server reply has
     * been shown.
     */
    private KDProgressDialog mProgressDialog;
    //ZipCode Check
    private int mStateChange;
    private ArrayList<String> mArrayListSpinner;
    private ArrayList<String> mArrayListGMT;
    private CustomTimeAdapter mAdapterTimeZone;
    private int mSpinnerIndex;
    /**
     * Values for mStateChange; of these, only STATE_CHANGE_NULL is assigned in this class, by
     * mRightClickListener.
     */
    private final static int STATE_CHANGE_NULL = 0;
    private final static int STATE_CHANGE_ZIP_CODE_CHECK = 1;
    private final static int STATE_CHANGE_ZIP_CODE_POPUP_OK = 2;
    private final static int STATE_CHANGE_ZIP_CODE_POPUP_NG = 3;
    /**
     * App-wide config from NaviLinkApplication; both back paths clear its "deviceID" key before
     * returning to the device list.
     */
    private LocalConfig mLocalConfig;
    /**
     * The popup currently on screen. Each response branch dismisses whatever is held here before
     * it builds and shows a replacement, so a new reply replaces the old popup rather than
     * stacking on it.
     */
    private CustomPopupDialog mCustomPopup;
    private boolean mZipcodeFlag;
    /**
     * Installer ID from the "InstallerID" extra, forwarded unchanged on every navigation.
     */
    private String mDeviceInstallerID;

    /**
     * Dispatches server replies by msg.what. A Handler built with no Looper argument binds to the
     * thread that creates it, which is the main thread during field initialisation, so
     * handleMessage can safely build dialogs. Codes other than 661 fall through and change
     * nothing.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 530:

                    break;
                case 661:
                    // The cast requires msg.obj to be a KDHTTPResponse; any other object here
                    // throws ClassCastException.
                    subUserOTP((KDHTTPResponse) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Account type from the "accountvalue" extra; "Installer" and "SUBUSER" change which menu rows
     * onCreate leaves visible.
     */
    private String mAccountValue;
    private String strUserID;
    private String strMainUserID;
    private String strUserPassword;
    private String mSelectDeviceID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_setting);

        // Registered first so that a finish broadcast sent while the screen is still starting
        // already closes it.
        registerReceiver();
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
        Intent intent = getIntent();
        strMainUserID = intent.getStringExtra("MainUserID");
        strUserID = intent.getStringExtra("userID");
        mAccountValue = intent.getStringExtra("accountvalue");
        mSelectDeviceID = intent.getStringExtra("deviceID");
        mDeviceNickName = intent.getStringExtra("nickName");
        mDeviceInstallerID = intent.getStringExtra("InstallerID");
        strUserPassword = intent.getStringExtra("password");

        RelativeLayout mSettingChangeNavilinkInformationLayout = (RelativeLayout) findViewById(R.id.Setting_change_device_name_Layout);
        RelativeLayout mChangeNavilinkInformationLayout = (RelativeLayout) findViewById(R.id.Setting_change_navilink_information_Layout);
        RelativeLayout mInstallerInfoLayout = (RelativeLayout) findViewById(R.id.Setting_Installer_info_Layout);

        // A missing extra becomes "" so that the equals calls below cannot throw
        // NullPointerException; "" matches neither case, so all rows stay visible.
        if(mAccountValue == null){
            mAccountValue = "";
        }

        // Installers lose the device-info and installer-info rows, sub-users also lose the rename
        // row, and any other account value, for example a main user, sees every row.
        if (mAccountValue.equals("Installer")) {
            mChangeNavilinkInformationLayout.setVisibility(View.GONE); //Device Info
            mInstallerInfoLayout.setVisibility(View.GONE);

        } else if (mAccountValue.equals("SUBUSER")) {
            mSettingChangeNavilinkInformationLayout.setVisibility(View.GONE); //Change Device Name
            mChangeNavilinkInformationLayout.setVisibility(View.GONE);
            mInstallerInfoLayout.setVisibility(View.GONE);
        }

        // Registers this activity with the application under its simple class name,
        // "SettingActivityMain", so TCP data routed by that name reaches onTCPReceive.
        NaviLinkApplication.getInstance().setCallBackActivity(this.getClass().getSimpleName(), this);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so none is left attached to a window that
        // is going away.
        removeDialog();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is caught and ignored here, so destroy always completes.
        try {
            unregisterReceiver(appReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public void removeDialog() {
        if (mProgressDialog != null)
            mProgressDialog.Dismiss();
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
    }

    /**
     * Listens for the three app broadcasts plus ACTION_TIME_TICK, which the system sends once a
     * minute; the receiver does nothing for the tick.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.n_SmartTok.appfinish");
        intentFilter.addAction("com.n_SmartTok.appmainreturn");
        intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // The filter built above is copied into a new IntentFilter, which keeps the same four
        // actions.
        registerReceiver(appReceiver, new IntentFilter(intentFilter));
    }

    /**
     * Each of the three app actions simply finishes this screen; any other action, including the
     * time tick, is ignored.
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

    @Override
    public void onBackPressed() {
        // Hardware back follows the same path as the on-screen back button; back does not read its
        // View argument, so null is fine.
        back(null);
    }

    /**
     * Restarts the device list with the current extras and MAINSTATE "STATE_BACK", then finishes
     * this screen. MainUserID is filled from strUserID rather than from the MainUserID extra
     * received in onCreate.
     */
    public void back(View view) {
        Intent intent = null;

        intent = new Intent(this, MainDeviceListActivity.class);
        intent.putExtra("accountvalue", mAccountValue);
        intent.putExtra("userID", strUserID);
        intent.putExtra("password", strUserPassword);
        intent.putExtra("deviceID", mSelectDeviceID);
        // Clears the stored device ID so the list screen starts with no device selected.
        mLocalConfig.setValue("deviceID", null);
        intent.putExtra("MainUserID", strUserID);
        intent.putExtra("MAINSTATE", "STATE_BACK");
        intent.putExtra("InstallerID",mDeviceInstallerID);
        startActivity(intent);
        finish();
    }


    /**
     * Parses the reply body as JSON with "msg" and "data" strings and picks a popup from the HTTP
     * code and msg. If parsing fails, messages and authcode stay "". A 200 reply then shows the
     * generic error popup, and a 400 reply with an unknown msg shows nothing. If "msg" parses but
     * "data" is missing, messages keeps its value and authcode stays "".
     */
    public void subUserOTP(KDHTTPResponse response) {

        String result = response.responseData;
        String messages = "";
        String authcode = "";
        Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, result));
        try {
            JSONObject object = new JSONObject(result);
            messages = object.getString("msg");
            authcode = object.getString("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: code 200 with {"msg":"SUBUSER_OTP_SUCCESS","data":"123456"} shows the two "OTP
        // issued" strings followed by "123456"; code 200 with any other msg shows the router error
        // popup.
        if (response.responseCode == 200) {
            if (messages.equals("SUBUSER_OTP_SUCCESS")) {
                Log.e(TAG, messages);
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1),
                        getString(R.string.manage_users_message_otp_issued) +
                                getString(R.string.manage_users_message_otp_issued_2) +
                                authcode.toString(), mRouterOKClickListener, getString(R.string.router_password_ok));
                mCustomPopup.show();
            } else {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.router_connect_title),
                        getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        } else if (response.responseCode == 400) {
            // The four 400 messages checked here all show the same notice popup and then dismiss
            // the progress dialog.
            if (messages.equals("USER_ALREADY_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                if (mProgressDialog != null)
                    mProgressDialog.Dismiss();
            } else if (messages.equals("SUBUSER_ALREADY_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                if (mProgressDialog != null)
                    mProgressDialog.Dismiss();
            } else if (messages.equals("INSTALLER_ALREADY_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                if (mProgressDialog != null)
                    mProgressDialog.Dismiss();
            } else if (messages.equals("MAIN_USER_NO_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                if (mProgressDialog != null)
                    mProgressDialog.Dismiss();
            }
        } else {
            // Any code other than 200 or 400, for example 500, shows the generic error notice.
            if (mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(this,
                    R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title),
                    getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
            mCustomPopup.show();
            if (mProgressDialog != null)
                mProgressDialog.Dismiss();
        }
    }


    /**
     * Follows the same parse-and-branch pattern as subUserOTP for a sub-user registration reply.
     * "data" is read only so that a missing key throws; its value is not kept. A 400 reply whose
     * msg is none of the seven checked here shows no popup and leaves the progress dialog up.
     */
    public void subUserRegister(KDHTTPResponse response) {

        String result = response.responseData;
        String messages = "";
        Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, result));
        try {
            JSONObject object = new JSONObject(result);
            messages = object.getString("msg");
            object.getString("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On 200, success shows the membership-changed popup and any other msg shows the router
        // error popup; in both cases the progress dialog is dismissed afterwards.
        if (response.responseCode == 200) {
            if (messages.equals("SUBUSER_REGISTER_SUCCESS")) {
                Log.e(TAG, messages);
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1),
                        getString(R.string.change_membership_message_change), mRouterOKClickListener,
                        getString(R.string.router_connect_done));
                mCustomPopup.show();
            } else {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.router_connect_title),
                        getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
            mProgressDialog.Dismiss();
        } else if (response.responseCode == 400) {
            // The seven 400 messages, from USERID_EXIST to OTP_LIMIT_TIMEOUT, all lead to the same
            // notice popup.
            if (messages.equals("USERID_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (messages.equals("AUTHCODE_NO_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (messages.equals("EMAIL_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (messages.equals("UNKNOWN_EXCEPTION")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (messages.equals("OTPCODE_ERROR")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (messages.equals("MAINUSER_ALREADY_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (messages.equals("INSTALLER_ALREADY_EXIST")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (messages.equals("OTP_LIMIT_TIMEOUT")) {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
        } else {
            // Codes other than 200 and 400 show the generic error notice and dismiss the progress
            // dialog.
            if (mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(this,
                    R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title),
                    getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
            mCustomPopup.show();
            mProgressDialog.Dismiss();
        }
    }


    /**
     * Marks the zip-code step as done, resets the state to STATE_CHANGE_NULL and dismisses the
     * popup. Unlike mRouterOKClickListener, it keeps the reference, so mCustomPopup still points
     * at the dismissed dialog.
     */
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            mZipcodeFlag = true;
            mStateChange = STATE_CHANGE_NULL;
            mCustomPopup.dismiss();
        }
    };

//============================================= User Input Check Filter ===============================
    protected InputFilter filterAlpha =  new InputFilter(){
        // An InputFilter return of "" rejects the inserted text and null keeps it. The pattern is
        // matched against the whole source, not just start..end. Example: typing "a" passes, while
        // pasting "ab1" is rejected whole. Deleting gives an empty source, which fails the match,
        // but the "" returned equals the deletion, so deleting still works.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            Pattern ps = Pattern.compile("^[a-zA-Z]+$");
            if(!ps.matcher(source).matches())
            {
                return "";
            }
            return null;
        }
    };

    protected InputFilter filterAlphaNum =  new InputFilter(){
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Accepts only runs of ASCII letters, digits, hyphen and underscore. Example:
            // "my_id-2" is kept, while "my id" is dropped because of the space.
            Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
            if(!ps.matcher(source).matches())
            {
                return "";
            }
            return null;
        }
    };

    protected  InputFilter filterNum =  new InputFilter(){
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Accepts only ASCII digit runs, so "12a" typed or pasted as one chunk is rejected
            // entirely.
            Pattern ps = Pattern.compile("^[0-9]+$");
            if(!ps.matcher(source).matches())
            {
                return "";
            }
            return null;
        }
    };
//=====================================================================================================

    // Popup Dialog Button Listener
//=============================================================================================================
    public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mCustomPopup != null)
                mCustomPopup.dismiss();
        }
    };
    /**
     * Dismisses the popup, then calls callStateInformation with the stored channel, which only
     * stores that same channel again.
     */
    public View.OnClickListener mControlErrorStateRefreshClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mCustomPopup != null)
                mCustomPopup.dismiss();
            callStateInformation(mCurrentChannel);
        }
    };
    /**
     * Used as the button action of every response popup; it also clears the reference, so later
     * null checks skip a dialog that is already closed.
     */
    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }
        }
    };

    public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (mCustomPopup != null)
                mCustomPopup.dismiss();
        }
    };

    //=====================================================================================================================




    // Menu Button Click Listener
    public void OnClickListenerSetting(View v) {

        // Dispatches on the tapped view's ID. Every handled branch starts the next activity with
        // the user, password and device extras and then finishes, so this menu does not stay on
        // the back stack. IDs not listed do nothing.
        switch (v.getId()) {
            // Same result as back(): returns to the device list with MAINSTATE "STATE_BACK" after
            // clearing the stored device ID.
            case R.id.button_setting_manage_users_back:
                Intent intent = null;
                intent = new Intent(SettingActivityMain.this, MainDeviceListActivity.class);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("deviceID", mSelectDeviceID);
                mLocalConfig.setValue("deviceID", null);
                intent.putExtra("MainUserID", strUserID);
                intent.putExtra("MAINSTATE", "STATE_BACK");
                intent.putExtra("InstallerID",mDeviceInstallerID);
                startActivity(intent);

                finish();
                break;
            // Opens push-notification settings, also passing the nickname.
            case R.id.Setting_push_notifications_Layout:
                intent = new Intent(SettingActivityMain.this,
                        SettingPushActivity.class);
                intent.putExtra("MainUserID", strUserID);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("nickName", mDeviceNickName);
                intent.putExtra("InstallerID",mDeviceInstallerID);
                startActivity(intent);
                finish();
                break;
            // Opens device renaming; sub-users never reach this case because onCreate hides this
            // row for them.
            case R.id.Setting_change_device_name_Layout:
                intent = new Intent(SettingActivityMain.this,
                        SettingChangeDeviceName.class);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("MainUserID", strUserID);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("nickName", mDeviceNickName);
                intent.putExtra("InstallerID",mDeviceInstallerID);
                startActivity(intent);
                finish();
                break;
            // Opens the Wi-Fi explanation screen with registercase "ROUTER_SETTING_CHANGE" plus
            // INC_STATE and GET_ACTIVITY extras. FLAG_ACTIVITY_CLEAR_TOP removes any activities
            // above an existing instance of the target in the task.
            case R.id.Setting_router_textview_Layout:
                intent = new Intent(
                        SettingActivityMain.this, LoginAgree2WifiExplainActivity.class);
                intent.putExtra("userID", strUserID);
                intent.putExtra("MainUserID", strUserID);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("nickName", mDeviceNickName);
                intent.putExtra("InstallerID",mDeviceInstallerID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("registercase", "ROUTER_SETTING_CHANGE");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("INC_STATE", 0);
                intent.putExtra("GET_ACTIVITY", 8);
                startActivity(intent);
                finish();
                break;
            // Opens device-information editing, a row that onCreate shows only to accounts other
            // than installers and sub-users.
            case R.id.Setting_change_navilink_information_Layout:
                intent = new Intent(
                        SettingActivityMain.this, SettingChangeDeviceInfo.class);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("MainUserID", strUserID);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("nickName", mDeviceNickName);
                intent.putExtra("InstallerID",mDeviceInstallerID);
                startActivity(intent);
                finish();
                break;
            // Opens installer information setup, a row that is visible under the same condition as
            // the one above.
            case R.id.Setting_Installer_info_Layout:
                //Install Info SetUp Activity
                intent = new Intent(
                        SettingActivityMain.this, SettingInstallerInformationSetUpActivity.class);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("MainUserID", strUserID);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("nickName", mDeviceNickName);
                intent.putExtra("InstallerID",mDeviceInstallerID);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }



    /**
     * Required by TCPReceiveCallBack; its empty body means TCP data routed to this screen has no
     * effect.
     */
    public void onTCPReceive(int what, Object obj) {

    }
    /**
     * Stores the channel in mCurrentChannel and does nothing else.
     */
    public void callStateInformation(int channel) {
        mCurrentChannel = channel;
    }

}
