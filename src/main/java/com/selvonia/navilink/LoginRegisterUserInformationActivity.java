/*
 * Collects a new user's account details, checks them on the device, and sends a join request
 * through the application's shared API dispatcher; a successful reply saves the credentials and
 * opens the login screen. Device details (product code, nickname, zip code, time zone, installer
 * info, installation type) arrive as Intent extras in onCreate and are passed on in both the
 * request and the login Intent. Control runs agree → RegisterJoin → register → apiRequest, and the
 * reply comes back through onApiResult → registerResult. The isRunning flag gates both onApiResult
 * and removeDialog, so the order of steps in onDestroy matters.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.common.ValidUtil;
import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomTimeAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the ApiResultCallBack, keyed by its simple class name, so server replies for
 * code 690 come back through onApiResult.
 */
public class LoginRegisterUserInformationActivity extends AppCompatActivity implements ApiResultCallBack {
    private static final String TAG = LoginRegisterUserInformationActivity.class.getSimpleName();

    private EditText mEditProductCode,mEditID, mEditPassword, mEditPasswordCheck, mEditUserName, mEditUserCellphone, mEditEmail, mEditZipCode,mEditConstructCell;

    private Button mBtnJoin, mBtnZipCheck,RouterBtn;
    private TextView mTextViewLocation;
    private Spinner mSpinnerTimeZone;

    private CustomPopupDialog mCustomPopup;
    private ImageView mImgDim;
    private CustomTimeAdapter mAdapterTimeZone;

    private LinearLayout mUserRegisterLinearLayout;
    private RelativeLayout RouterBtnLayout;


    private LocalConfig mLocalConfig=null;

    private String mProductCode;

    /**
     * Tracks which popup is open so the shared left/right click listeners know how to react; it
     * always holds one of the STATE_REG_* values below and is reset to STATE_REG_NULL when a popup
     * is handled.
     */
    private int     mStateRegister = 0;
    private final int     STATE_REG_NULL = 0;
    private final int     STATE_REG_ROUTER_POPUP = 1;
    private final int     STATE_REG_ZIP_CODE_POPUP_OK = 2;
    private final int     STATE_REG_ZIP_CODE_POPUP_NG = 3;
    private final int     STATE_REG_ZIP_CODE_CHECK = 4;
    private final int     STATE_REG_JOIN_ERROR_POPUP = 5;

    private boolean mZipCodeFlag;
    private int mSpinnerIndex = 0;

    private Handler mTimeHandler;
    /**
     * Set to 0 before each join attempt and passed into TimeHandlerSetup; it goes back to 0 when
     * that timer is torn down.
     */
    private int mMemberCount = 0;

    /**
     * True from onCreate/onResume until onDestroy; while false, server replies are dropped and
     * removeDialog does nothing.
     */
    private boolean isRunning = false;

    private String mGMTTime;

    private KDProgressDialog mProgressDialog;

    /**
     * Holds the "registercase" extra; registerResult only moves on to the login screen when it is
     * non-null.
     */
    private String strMemberData;

    private String strProductCode;
    private String strDeviceName;
    private String strZipCode;
    private String strUserGMT;
    private String strConstructorPhone;
    private String strInstallationType;

    /**
     * Numeric form of strInstallationType that is sent to the server: "1" or "2", or null when the
     * extra is missing or has any other text.
     */
    private String NumInstallationType;




    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_register_user_information);
        isRunning = true;
        // The receiver registered here is unregistered in onDestroy, so each onCreate must be
        // matched by exactly one onDestroy to keep the pair balanced.
        registerReceiver();

        mProgressDialog = new KDProgressDialog(this);

        // Shared key-value store where registerResult saves the user ID, password and auto-login
        // flag after a successful join.
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

        mEditID = (EditText)findViewById(R.id.edit_user_id);
        mEditPassword = (EditText)findViewById(R.id.edit_password);
        mEditPasswordCheck = (EditText)findViewById(R.id.edit_password_check);
        mEditUserName = (EditText)findViewById(R.id.edit_user_name);
        mEditUserCellphone = (EditText)findViewById(R.id.edit_cellphone);
        mEditEmail = (EditText)findViewById(R.id.edit_email);
        mBtnJoin = (Button)findViewById(R.id.member_btn_agree);


        // Each filter below runs on every edit, so text the pattern rejects never reaches the
        // field; the cellphone field accepts digits only.
        mEditID.setFilters(new InputFilter[] {filterAlphaNum});
        mEditPassword.setFilters(new InputFilter[] {filterAlphaNum});
        mEditPasswordCheck.setFilters(new InputFilter[] {filterAlphaNum});
        mEditUserName.setFilters(new InputFilter[] {filterAlphaNum});
        mEditUserCellphone.setFilters(new InputFilter[] {filterNum});

        final Intent intent = getIntent();
        this.strMemberData= intent.getStringExtra("registercase");
        intent.getExtras().getInt("GET_ACTIVITY");
        intent.getExtras().getInt("INC_STATE");
        intent.getExtras().getString("INC_AP_MODE_SSID");
        this.strProductCode = intent.getStringExtra("deviceID");
        this.strDeviceName = intent.getStringExtra("nickName");
        this.strZipCode = intent.getStringExtra("ZipCode");
        this.strUserGMT = intent.getStringExtra("TimeZone");
        this.strInstallationType = intent.getStringExtra("deviceInfo");
        this.strConstructorPhone = intent.getStringExtra("InstallerInfo");

        // Maps the installation-type label to the code the server expects, for example
        // "Residential Use" → "2"; any other label leaves the code null, and encodeParam then
        // sends it as an empty value.
        if (this.strInstallationType != null){
            if (this.strInstallationType.equals("Commercial Use")){
                this.NumInstallationType = String.valueOf(1);
            }
            else if (this.strInstallationType.equals("Residential Use")){
                this.NumInstallationType = String.valueOf(2);
            }

        }


        mUserRegisterLinearLayout = (LinearLayout) this.findViewById(R.id.linearLayout_register_user_info);
    }


    public void onResume(){
        super.onResume();
        isRunning = true;

        // Listeners are set again on every resume; tapping the blank area of the form hides the
        // soft keyboard, using mEditID's window token to find the window.
        mUserRegisterLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vieW) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditID.getWindowToken(), 0);
            }
        });

        mUserRegisterLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditID.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires after this one.
                return false;
            }
        });

    }


    public void onPause(){
        super.onPause();
    }


    protected void onDestroy() {
        // Paired with the registration in onCreate; without it the activity's receiver would
        // outlive the activity.
        unregisterReceiver(appReceiver);
        // Must run before isRunning is cleared, because removeDialog returns early when isRunning
        // is false and would leave the dialogs open.
        removeDialog();
        isRunning = false;
        // Removes this activity's callback under the same simple-class-name key used in register,
        // so a late reply can no longer reach a destroyed activity.
        NaviLinkApplication.getInstance().apiCallBackClear(this.getClass().getSimpleName());
        super.onDestroy();
    }

    public void removeDialog() {

        // Does nothing once the activity has stopped running; either dialog may be null if it was
        // never created.
        if (!isRunning) return;

        if(mProgressDialog != null){
            mProgressDialog.Dismiss();
        }

        if(mCustomPopup != null)
            mCustomPopup.dismiss();
    }

    /**
     * Called when the agree button is tapped; only the join button's id starts registration.
     */
    public void agree(View v){
        if(v.getId() == R.id.member_btn_agree){
            RegisterJoin();
        }
    }

    public void disagree(View v){
        onBackPressed();
    }

    /**
     * Listens for the app-wide finish/return/dialog-close broadcasts and for the system's
     * once-a-minute time tick; only the finish action has any effect in onReceive.
     */
    public void registerReceiver(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.n_SmartTok.appfinish");
        iFilter.addAction("com.n_SmartTok.appmainreturn");
        iFilter.addAction("com.n_SmartTok.appgatewayreturn");
        iFilter.addAction("com.n_SmartTok.appdialogclose");
        iFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(appReceiver, new IntentFilter(iFilter));
    }

    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            // Closes this screen when another part of the app broadcasts the finish action; the
            // other actions are received but nothing is done with them.
            if (actionName.equals("com.n_SmartTok.appfinish")) {
                finish();
            }
            else if(actionName.equals("com.n_SmartTok.appmainreturn") || actionName.equals("com.n_SmartTok.appgatewayreturn")) {
            }
            else if(actionName.equals("com.n_SmartTok.apptimeout")) {
            }
        }
    };

    protected InputFilter filterAlpha = new InputFilter() {
        // Returning "" throws away the inserted text and returning null keeps it; the whole
        // inserted chunk is tested, so pasting "ab c" is rejected as a unit. A deletion passes an
        // empty src, which fails the pattern and returns "", so the deletion still goes through.
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z]+$");
            if (!ps.matcher(src).matches()) {
                return "";
            }
            return null;
        }
    };

    protected InputFilter filterAlphaNum = new InputFilter() {
        // Lets through ASCII letters, digits, '-' and '_' only; a typed "é" or a space is dropped.
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
            if (!ps.matcher(src).matches()) {
                return "";
            }
            return null;
        }
    };

    protected InputFilter filterNum = new InputFilter() {
        // Lets through ASCII digits only; for example "+1 555" pasted as one chunk is dropped
        // entirely.
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[0-9]+$");
            if (!ps.matcher(src).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Checks each field in a fixed order and shows a toast for the first rule that fails, so the
     * user sees only one problem at a time. For example, password "abc" fails the 4–12 length
     * rule, while "ab_12" passes that rule but fails spaceCheck because of '_'. The request is
     * sent only when every check passes.
     */
    public void RegisterJoin() {
        String pwValue = mEditPassword.getText().toString();
        String pwCheckValue = mEditPasswordCheck.getText().toString();
        String gwId = mEditID.getText().toString();
        String userPw = mEditPassword.getText().toString();
        mEditUserCellphone.getText().toString();

        if (mEditID.getText().length() < 1) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_length_error), Toast.LENGTH_SHORT).show();
        } else if (mEditID.getText().length() > 100) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_nickname_over100_error), Toast.LENGTH_SHORT).show();
        }else if (spaceCheck(gwId)) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_device_id_range_error), Toast.LENGTH_SHORT).show();
        }else if (mEditPassword.getText().length() < 1) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_password_error), Toast.LENGTH_SHORT).show();
        } else if (mEditPassword.getText().length() < 4 || mEditPassword.getText().length() > 12) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_password_length_error), Toast.LENGTH_SHORT).show();
        } else if (spaceCheck(userPw)) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_password_range_error), Toast.LENGTH_SHORT).show();
        } else if (!pwCheckValue.equals(pwValue)) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_password_is_not_equal), Toast.LENGTH_SHORT).show();
        } else if (mEditUserName.getText().length() < 1) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.register_name_input), Toast.LENGTH_SHORT).show();
        } else if (mEditUserName.getText().length() > 100) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_user_name_over100_error), Toast.LENGTH_SHORT).show();
        } else if (mEditUserCellphone.getText().length() < 1) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.register_mobile_input), Toast.LENGTH_SHORT).show();
        } else if (mEditUserCellphone.getText().length() > 100) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_user_cell_phone_over100_error), Toast.LENGTH_SHORT).show();
        } else if (mEditEmail.getText().length() < 1) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_user_email_error), Toast.LENGTH_SHORT).show();
        } else if (mEditEmail.getText().length() > 100) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_user_email_over100_error), Toast.LENGTH_SHORT).show();
        } else if (mEditEmail.getText().length() != 0 && !ValidUtil.checkEmail(mEditEmail.getText().toString().trim())) {
            Toast.makeText(LoginRegisterUserInformationActivity.this, getString(R.string.user_text_user_email_range_error), Toast.LENGTH_SHORT).show();
        } else {
            // Resets the counter and arms the one-second timer before sending the request.
            mMemberCount = 0;
            TimeHandlerSetup(true, mMemberCount);
            register();
        }
    }

    /**
     * Returns true if any character is a space or is not a letter or digit, so '-' and '_' are
     * flagged even though the input filter lets them in. Example: "user_1" → true at '_', and
     * "user1" → false. An empty string returns false.
     */
    public boolean spaceCheck(String str) {

        final int SPACE = ' ';
        for(int i=0; i < str.length(); i++) {
            if(str.charAt(i) == SPACE) {
                return true;
            }else{
                if(!Character.isLetterOrDigit(str.charAt(i))){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a form-encoded parameter string in which each value is percent-encoded by
     * encodeParam, so an '&' or '=' typed by the user cannot break the field boundaries. countryCD
     * is always sent as 1. The request uses code 690, the same code onApiResult switches on to
     * route the reply back to registerResult.
     */
    public void register(){
        String url = "userID=" + encodeParam(mEditID.getText().toString());
        url += "&name=" + encodeParam(mEditUserName.getText().toString());
        url += "&password=" + encodeParam(mEditPassword.getText().toString());
        url += "&mobileNum=" + encodeParam(mEditUserCellphone.getText().toString());
        url += "&email=" + encodeParam(mEditEmail.getText().toString());
        url += "&deviceID=" + encodeParam(this.strProductCode);
        url +="&countryCD=1";
        url += "&TimeZone=" + encodeParam(this.strUserGMT);
        url += "&ZipCode=" + encodeParam(this.strZipCode);
        url += "&InstallerInfo=" + encodeParam(this.strConstructorPhone);
        url += "&nickName=" + encodeParam(this.strDeviceName);
        url += "&deviceInfo=" + encodeParam(this.NumInstallationType);

        NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this, new ApiRequestMsg(690, "api/userJoin", url));
    }

    private static String encodeParam(String value) {
        // A missing extra is sent as an empty value instead of the text "null"; e.g. a null
        // strZipCode yields "ZipCode=".
        String text = value == null ? "" : value;
        try {
            // Percent-encodes with UTF-8 form rules: a space becomes '+' and "a+b@c" becomes
            // "a%2Bb%40c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java platforms, so this fallback returns the raw text
            // only in theory.
            return text;
        }
    }

    /**
     * Sorts the reply first by HTTP status (200, 400, anything else) and then by the JSON "msg"
     * field, and shows a one-button popup for every outcome except a successful join. If the body
     * is not JSON or has no "msg", strResult stays "" and the generic error popup is shown.
     */
    public void registerResult(KDHTTPResponse kdhttpResponse) {

        String strResult="";

        final String resultSTR = kdhttpResponse.responseData;

        Log.e(TAG,  String.format("code:%d, result:%s", kdhttpResponse.responseCode, resultSTR));

        if (kdhttpResponse.responseCode == 200) {

            try {
                JSONObject jsonObject = new JSONObject(resultSTR);
                strResult = jsonObject.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (strResult.equals("USER_REGISTER_SUCCESS")){
                Log.e(TAG,  strResult);

                // On success, credentials are saved trimmed and auto-login is switched on before
                // the login screen starts, so it can sign in without asking again. This only
                // happens when the "registercase" extra was present.
                if (strMemberData != null){

                    mLocalConfig.setValue("userID", mEditID.getText().toString().trim());
                    mLocalConfig.setValue("password", mEditPassword.getText().toString().trim());
                    mLocalConfig.setValue("AutoLogin", 1);

                    Intent intent1;
                    intent1 = new Intent(LoginRegisterUserInformationActivity.this, LoginActivity.class); //로그인
                    intent1.putExtra("nickName", this.strDeviceName);
                    intent1.putExtra("ZipCode", this.strZipCode);
                    intent1.putExtra("TimeZone", this.strUserGMT);
                    intent1.putExtra("deviceInfo", this.strInstallationType);
                    intent1.putExtra("InstallerInfo", this.strConstructorPhone);
                    intent1.putExtra("deviceID", this.strProductCode);
                    intent1.putExtra("userID", mEditID.getText().toString());
                    intent1.putExtra("email", mEditEmail.getText().toString());
                    intent1.putExtra("name", mEditUserName.getText().toString());
                    intent1.putExtra("password", mEditPassword.getText().toString());
                    intent1.putExtra("AutoLogin","1");

                    startActivity(intent1);
                    // Finishing removes this form from the back stack, so Back from the login
                    // screen does not return to it.
                    this.finish();
                }

            }else{
                // Any popup already open is dismissed before it is replaced, so at most one popup
                // is on screen and the old one is not left attached.
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_connect_etc_error),
                        mRouterOKClickListener,
                        getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
            // Closes the progress dialog for both the success path and the unexpected-message path
            // under status 200.
            mProgressDialog.Dismiss();
        }else if (kdhttpResponse.responseCode == 400) {
            try {
                JSONObject jsonObject = new JSONObject(resultSTR);
                strResult = jsonObject.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Each known 400 message shows its own string resource; USER_ALREADY_EXIST and
            // SUBUSER_ALREADY_EXIST share the same message.
            if (strResult.equals("EMAIL_EXIST")){

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_mail_already_exist_error),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if (strResult.equals("CHECK_YOUR_INFORMATION")){

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_check_information_error),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if (strResult.equals("USER_ALREADY_EXIST")){

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_installer_already_exist_error),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if (strResult.equals("SUBUSER_ALREADY_EXIST")){

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_installer_already_exist_error),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if (strResult.equals("INSTALLER_ALREADY_EXIST")){

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.error_db_insert_fail),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if (strResult.equals("UNKNOWN_EXCEPTION")){

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.router_not_exist_or_not_connected),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();

            }else{
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(
                        this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_connect_etc_error),
                        mRouterOKClickListener,
                        getString(R.string.router_connect_done));
                mCustomPopup.show();
            }

        }

        else { // 실패

            // Any status other than 200 or 400, whatever the body, shows the generic
            // router-connection error.
            if(mCustomPopup != null)
                mCustomPopup.dismiss();

            mCustomPopup = new CustomPopupDialog(
                    this,
                    R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title),
                    getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener,
                    getString(R.string.router_connect_done));
            mCustomPopup.show();
        }
    }
    /**
     * OK button for every popup shown by registerResult; clearing the reference makes the next
     * popup skip its dismiss call.
     */
    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomPopup.dismiss();
            mCustomPopup = null;
        }
    };

    /**
     * Cancel-side handler for the state-driven popups: each state dismisses the popup and resets
     * the state, and the two zip-code states also clear the location text. Any other state does
     * nothing.
     */
    private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(mStateRegister == STATE_REG_ROUTER_POPUP){
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
            }else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK){
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
                mTextViewLocation.setText("");
            }else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_NG){
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
                mTextViewLocation.setText("");
            }else if(mStateRegister ==  STATE_REG_JOIN_ERROR_POPUP){
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
            }
        }
    };

    /**
     * Confirm-side handler. In the router state it records the current Wi-Fi connection info when
     * the active network is Wi-Fi, clears the Wi-Fi flag for any other network type, and changes
     * neither when there is no active network. It then opens the AP setup screen with INC_STATE 0
     * and finishes this one.
     */
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mStateRegister == STATE_REG_ROUTER_POPUP){
                final ConnectivityManager networkConnectionCheck = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                final WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                final NetworkInfo mobile = networkConnectionCheck.getActiveNetworkInfo();
                if(mobile != null)
                {
                    if (mobile.getType() == ConnectivityManager.TYPE_WIFI) {
                        NaviLinkApplication.getInstance().setWifiInfo(wm.getConnectionInfo());
                        NaviLinkApplication.getInstance().setWifiUserInfoFlag(true);

                    }else
                    {
                        NaviLinkApplication.getInstance().setWifiUserInfoFlag(false);
                    }
                }

                mCustomPopup.dismiss();
                mStateRegister = STATE_REG_NULL;
                Intent intent = new Intent(LoginRegisterUserInformationActivity.this, WifiNaviLinkAPActivity.class);
                intent.putExtra("INC_STATE", 0);
                startActivity(intent);
                finish();
            }else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK){
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
            }
        }
    };

    /**
     * Passing true creates the Handler once and posts delayRunner to run one second later; passing
     * false drops the Handler and resets the counter. Posts are not cancelled here, so calling it
     * repeatedly queues one run per call.
     */
    private void TimeHandlerSetup(boolean flag, int count){
        if(flag == true){
            if(mTimeHandler == null){
                mTimeHandler = new Handler();
            }
            mMemberCount = count;
            mTimeHandler.postDelayed(delayRunner, 1000L);
        }else{
            mTimeHandler = null;
            mMemberCount = 0;
        }
    }

    private Runnable delayRunner = new Runnable() {
        public void run() {
            // Only tears the timer down if the handler has already been cleared by then; while the
            // handler is still set, the run does nothing.
            if(mTimeHandler == null){
                TimeHandlerSetup(false, 0);
            }
        }
    };
    public void onApiResult(ApiResultMsg msg) {
        // Replies that arrive after onDestroy are ignored; 690 is the only code this screen
        // handles, and any other code is silently skipped.
        if (!isRunning) return;
        switch (msg.getMsgCode()) {
            case 690:
                registerResult(msg.getKdhttpResponse());
                break;
        }
    }
}
