/*
 * Collects and checks a sub-user's account details, posts them to the server's sub-user join
 * endpoint and reacts to the reply. onCreate reads the launch extras (OTP code, main user ID and
 * device details) and sets up the form. The join button runs SubRegisterJoin, which validates the
 * fields in order and then calls subregister to send request code 660 under this class's simple
 * name. The reply comes back through onApiResult to SubUserJoinResult, which either saves the new
 * credentials and moves to LoginActivity or shows a one-button popup. The shared mCustomPopup
 * reference and the isRunning flag tie these steps to the activity's lifecycle.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubLoginRegisterActivity  extends AppCompatActivity implements ApiResultCallBack
{
    private static final String TAG = "subRegActivity";

    /**
     * Read from the userID launch extra in onCreate and sent to the server as the otpCode form
     * field.
     */
    private String mOTPCode;
    /**
     * Comes from the MainUserID extra and is sent unchanged as the MainUserID form field.
     */
    private String mMainUSERID;
    private String strConstructorPhone;

    //    member_register
    private EditText mEditID = null;
    private EditText mEditPassword = null;
    private EditText mEditPasswordCheck = null;
    private EditText mEditUserName = null;
    private EditText mEditUserCellphone = null;
    private EditText mEditEmail = null;
    private EditText mEditProductCode = null;
    private EditText mEditConstructCell = null;
    private Button mBtnZipCheck = null;
    private TextView mTextViewLocation;
    private EditText mEditZipCode = null;
    private Button mBtnJoin;

    private RelativeLayout RouterBtnLayout;
    private Button RouterBtn;

    private String strMemberData;

    /**
     * Device details from the launch extras; after a successful join they are only carried forward
     * as extras to LoginActivity.
     */
    private String strProductCode, strDeviceName, strZipCode, strUserGMT;

    /**
     * Only one popup is kept at a time; each new popup dismisses the previous one before replacing
     * this reference.
     */
    private CustomPopupDialog mCustomPopup = null;
    private ImageView mImgDim;

    /**
     * These states tell the left and right popup listeners which popup is showing; each handled
     * branch resets the state to STATE_REG_NULL.
     */
    private final int STATE_REG_NULL = 0;
    private final int STATE_REG_ROUTER_POPUP = 1;
    private final int STATE_REG_ZIP_CODE_POPUP_OK = 2;
    private final int STATE_REG_ZIP_CODE_POPUP_NG = 3;
    private final int STATE_REG_ZIP_CODE_CHECK = 4;
    private final int STATE_REG_JOIN_ERROR_POPUP = 5;

    private KDProgressDialog mProgressDialog;
    private LinearLayout mSubLoginRegisterLinearLayout = null;
    private int mStateRegister = STATE_REG_NULL;
//    시간대
    private Spinner mSpinnerTimeZone;
    private LocalConfig mLocalConfig;
    private int mSpinnerIndex = 0;
    private int mMemberCount = 0;
    private String mProductCode;
    private CustomTimeAdapter mAdapterTimeZone;
    private String mGMTTime;
    private Handler mTimeHandler;
    private boolean mZipCodeFlag;
//   설치 형태 변수
    private String strInstallationType;
    /**
     * Holds "1" for Commercial Use and "2" for Residential Use, and stays null for any other or
     * missing deviceInfo value.
     */
    private String NumInstallationType;
    /**
     * True from onCreate and onResume until onDestroy. While it is false, onApiResult drops
     * replies and removeDialog does nothing.
     */
    private boolean isRunning = false;
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //    팝업 왼쪽 버튼 동작
    private View.OnClickListener mLeftClickListener = new View.OnClickListener()
    {
        // The left button closes the current popup. For either zip-code result popup it also
        // clears the location text, and any state not listed leaves the popup open.
        public void onClick(View v)
        {

            if(mStateRegister == STATE_REG_ROUTER_POPUP)
            {
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
            }

            else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK)
            {
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
                mTextViewLocation.setText("");
            }
            else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_NG)
            {
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
                mTextViewLocation.setText("");
            }

            else if(mStateRegister == STATE_REG_JOIN_ERROR_POPUP)
            {
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
            }

        }
    };


//    팝업 동작 설정

    private View.OnClickListener mRightClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {

            // The right button on the router popup records the current Wi-Fi connection in the
            // application object, then opens WifiNaviLinkAPActivity and finishes this screen.
            if(mStateRegister == STATE_REG_ROUTER_POPUP)
            {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiManager wifiManager = (WifiManager) SubLoginRegisterActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                NetworkInfo mWifi = connManager.getActiveNetworkInfo();
                // With no active network neither flag call is made, so the application keeps
                // whatever Wi-Fi info flag it held before.
                if(null != mWifi)
                {
                    if(mWifi.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        NaviLinkApplication.getInstance().setWifiInfo(wifiManager.getConnectionInfo());
                        NaviLinkApplication.getInstance().setWifiUserInfoFlag(true);
                    }
                    else
                    {
                        NaviLinkApplication.getInstance().setWifiUserInfoFlag(false);
                    }
                }
                mCustomPopup.dismiss();
                mStateRegister = STATE_REG_NULL;
                Intent intent = new Intent(SubLoginRegisterActivity.this, WifiNaviLinkAPActivity.class);
                intent.putExtra("INC_STATE", 0);
                startActivity(intent);
                // Finishing removes this form from the back stack, so Back from the AP screen does
                // not return here.
                finish();
            }

            else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK)
            {
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
            }

        }
    };



    /**
     * Only the appfinish broadcast has an effect. The other registered actions, including
     * appdialogclose and the once-a-minute ACTION_TIME_TICK, match no branch or an empty one and
     * do no work.
     */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // action is non-null here because the receiver only gets intents whose action matches
            // the filter built in registerReceiver.
            if(action.equals("com.n_SmartTok.appfinish"))
            {
                finish();
            }
            else if(action.equals("com.n_SmartTok.appmainreturn"))
            {

            }
            else if(action.equals("com.n_SmartTok.appgatewayreturn"))
            {

            }
            else if(action.equals("com.n_SmartTok.apptimeout"))
            {

            }
        }
    };





    //    입력 문자 필터
    protected InputFilter filterAlpha = new InputFilter()
    {
        // Rejects the whole inserted chunk unless every character is an ASCII letter; returning
        // null keeps the input as typed. Pasting "abC" passes, but "ab1" is dropped entirely
        // rather than trimmed to "ab". A deletion has an empty source, which fails the + pattern
        // and returns "", the same result as the deletion itself.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            String ps = "^[a-zA-Z]+$";
            if(!Pattern.compile(ps).matcher(source).matches())
            {
                return "";
            }
            return null;
        }
    };

    protected InputFilter filterAlphaNum = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Allows ASCII letters, digits, hyphen and underscore. spaceCheck later rejects
            // anything that is not a letter or digit, so an ID like "user_1" passes this filter
            // but is refused on submit.
            String ps = "^[-_a-zA-Z0-9]+$";
            if(!Pattern.compile(ps).matcher(source).matches())
            {
                return "";
            }
            return null;
        }
    };

    protected InputFilter filterNum = new InputFilter()
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            // Digits only, so a pasted "010-1234" is rejected as a whole because of the hyphen.
            String ps = "^[0-9]+$";
            if(!Pattern.compile(ps).matcher(source).matches())
            {
                return "";
            }
            return null;
        }
    };
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        Log.e(TAG,"onCreate()");
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the window is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sub_login_register);
        isRunning = true;
        Intent intent = getIntent();
        strMemberData = intent.getStringExtra("accountvalue");
        mOTPCode = intent.getStringExtra("userID");
        mMainUSERID = intent.getStringExtra("MainUserID");

        // The receiver is registered here and unregistered in onDestroy. The two calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver();
        mProgressDialog = new KDProgressDialog(this);
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();


        mSubLoginRegisterLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_add_user_register);
        mEditID = (EditText) findViewById(R.id.edit_user_id);
        mEditPassword = (EditText) findViewById(R.id.edit_password);
        mEditPasswordCheck = (EditText) findViewById(R.id.edit_password_check);
        mEditUserName = (EditText) findViewById(R.id.edit_user_name);
        mEditUserCellphone = (EditText) findViewById(R.id.edit_cellphone);
        mEditEmail = (EditText) findViewById(R.id.edit_email);
        mBtnJoin = (Button) findViewById((R.id.member_btn_agree));

        // setFilters replaces any filters the layout already put on these fields, such as a
        // maximum length, with this single character filter. The email field keeps its layout
        // filters.
        mEditID.setFilters(new InputFilter[]{filterAlphaNum});
        mEditPassword.setFilters(new InputFilter[]{filterAlphaNum});
        mEditPasswordCheck.setFilters(new InputFilter[]{filterAlphaNum});
        mEditUserName.setFilters(new InputFilter[]{filterAlphaNum});
        mEditUserCellphone.setFilters((new InputFilter[] {filterNum}));

//        디바이스 정보
        int GET_ACTIVITY = this.getIntent().getExtras().getInt("GET_ACTIVITY");
        int INC_STATE = this.getIntent().getExtras().getInt("INC_STATE");
        String INC_AP_MODE_SSID = this.getIntent().getExtras().getString("INC_AP_MODE_SSID");
        strProductCode = intent.getStringExtra("deviceID");
        strDeviceName = intent.getStringExtra("nickName");
        strZipCode = intent.getStringExtra("ZipCode");
        strUserGMT = intent.getStringExtra("TimeZone");
        strInstallationType = intent.getStringExtra("deviceInfo");
        strConstructorPhone = intent.getStringExtra("InstallerInfo");

//        설치타입 설정 1: commercial use, 2:Residential use
        if("Commercial Use".equals(strInstallationType))
            NumInstallationType = String.valueOf(1);
        else if("Residential Use".equals(strInstallationType))
            NumInstallationType = String.valueOf(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;

        // Tapping the blank layout hides the soft keyboard. It uses the ID field's window token,
        // which is the same for any view in this window.
        mSubLoginRegisterLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(mEditID.getWindowToken(), 0);
            }
        });

        mSubLoginRegisterLinearLayout.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.hideSoftInputFromWindow(mEditID.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the layout still receives the
                // click handled above.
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
        // Order matters: removeDialog runs while isRunning is still true, because its guard would
        // otherwise skip dismissing the dialogs.
        unregisterReceiver(appReceiver);
        removeDialog();
        isRunning = false;
        // Clears the callback registered under this class's simple name, which is the same key
        // subregister passes to apiRequest.
        NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());

        super.onDestroy();
    }

    /**
     * Returns early once onDestroy has cleared isRunning; otherwise it dismisses whichever of the
     * progress dialog and the popup exist.
     */
    public void removeDialog()
    {
        if(!isRunning)
            return;
        if (mProgressDialog != null)
            mProgressDialog.Dismiss();
        if (mCustomPopup != null)
            mCustomPopup.dismiss();
    }

//    회원가입 버튼 처리

    public void agree(View v)
    {
        // Runs validation only when the click came from the join button, so binding this handler
        // to another view does not submit the form.
        if(v.getId() == R.id.member_btn_agree)
        {
            SubRegisterJoin();
        }
    }

    /**
     * Ignores v, which lets onBackPressed pass null. It clears the stored auto-login flag and
     * credentials in LocalConfig, then returns to LoginActivity with the loginreturn extra and
     * FLAG_ACTIVITY_CLEAR_TOP. If a LoginActivity is already on the stack, that flag closes the
     * activities above it.
     */
    public void disagree(View v)
    {
        Intent intent = new Intent(this, LoginActivity.class);
        mLocalConfig.setValue("AutoLogin",0);
        mLocalConfig.setValue("userID","");
        mLocalConfig.setValue("password", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mLocalConfig.setValue("AutoLogin",0);
        intent.putExtra("com.n_SmartTok.loginreturn", true);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed()
    {
        // Back does the same as the disagree button instead of the default finish.
        disagree(null);
    }


    //Main Action 과 연결된 receiver
    public void registerReceiver()
    {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.n_SmartTok.appfinish");
        intentfilter.addAction("com.n_SmartTok.appmainreturn");
        intentfilter.addAction("com.n_SmartTok.appgatewayreturn");
        intentfilter.addAction("com.n_SmartTok.appdialogclose");
        intentfilter.addAction(Intent.ACTION_TIME_TICK);
        // The filter is copied into a new IntentFilter before registering; the copy carries the
        // same five actions.
        IntentFilter filter = new IntentFilter(intentfilter);
        registerReceiver(appReceiver, filter);
    }


//    계정 텍스트 길이 및 설정 종류 체크
    public void SubRegisterJoin()
    {


            // Values are read once up front; password and strPassword both hold the password field
            // text.
            String password = mEditPassword.getText().toString();
            String password_check = mEditPasswordCheck.getText().toString();
            String strID = mEditID.getText().toString();
            String strPassword = mEditPassword.getText().toString();
            String strCellphone = mEditUserCellphone.getText().toString();

//         계정 설정 부분 에러 메세지 추가
        if(mEditID.getText().length()<1)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_length_error),Toast.LENGTH_SHORT).show();
        }
        else if(mEditID.getText().length()>100)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_nickname_over100_error),Toast.LENGTH_SHORT).show();
        }
        else if(spaceCheck(strID))
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_device_id_range_error),Toast.LENGTH_SHORT).show();
        }

        else if(mEditPassword.getText().length()<1)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_password_error),Toast.LENGTH_SHORT).show();
        }

        else if(mEditPassword.getText().length()<4 || mEditPassword.getText().length()>12)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_password_length_error),Toast.LENGTH_SHORT).show();
        }

        else if(spaceCheck(strPassword))
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_password_range_error),Toast.LENGTH_SHORT).show();
        }

        else if(!password_check.equals(password))
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_password_is_not_equal),Toast.LENGTH_SHORT).show();
        }
        else if(mEditUserName.getText().length()<1)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.register_name_input),Toast.LENGTH_SHORT).show();
        }
        else if(mEditUserName.getText().length()>100)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_user_name_over100_error),Toast.LENGTH_SHORT).show();
        }
        else if(mEditUserCellphone.getText().length()<1)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.register_mobile_input),Toast.LENGTH_SHORT).show();
        }
        else if(mEditUserCellphone.getText().length()>100)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_user_cell_phone_over100_error),Toast.LENGTH_SHORT).show();
        }
        else if(mEditEmail.getText().length()<1)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_user_email_error),Toast.LENGTH_SHORT).show();
        }
        else if(mEditEmail.getText().length()>100)
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_user_email_over100_error),Toast.LENGTH_SHORT).show();
        }
        else if(mEditEmail.getText().length()!=0 && !ValidUtil.checkEmail(mEditEmail.getText().toString().trim()))
        {
            Toast.makeText(SubLoginRegisterActivity.this,getString(R.string.user_text_user_email_range_error),Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The counter is reset and the one-second timer started before the request is sent.
            mMemberCount = 0;
            TimeHandlerSetup(true, mMemberCount);
            subregister();

//            서버 회원가입 전송
        }

    }

//    공백 및 특수문자 체크(ID,PW)
    public boolean spaceCheck(String str)
    {
        // Returns true at the first character that is a space or fails Character.isLetterOrDigit;
        // an empty string returns false. For example, "abc12" gives false and "ab-c" gives true at
        // index 2.
        for(int i=0; i<str.length(); i++)
        {
            if(str.charAt(i)==' ')
                return true;
            if(!Character.isLetterOrDigit(str.charAt(i)))
                return true;
        }
        return false;
    }


//    서버에 회원 가입 및 계정 추가 부분

    public void subregister()
    {
        // Builds a form-encoded style body by concatenation. Only the email goes through
        // Uri.encode; the other form values are appended as typed. The input filters limit ID,
        // password and name to letters, digits, hyphen and underscore, and the phone to digits. A
        // null OTP code or main user ID is appended as the text null.
        String data = "";

        data += "otpCode="+mOTPCode;
        data += "&userID="+mEditID.getText().toString();
        data += "&name="+mEditUserName.getText().toString();
        data += "&password="+mEditPassword.getText().toString();
        data += "&mobileNum="+mEditUserCellphone.getText().toString();
        data += "&email="+Uri.encode(mEditEmail.getText().toString().trim());
        data += "&MainUserID="+mMainUSERID;

        // Request code 660 must match the check in onApiResult. The class's simple name is the
        // callback key that onDestroy later clears.
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(660 , "api/subUserJoin", data));
    }


//    회원가입 결과 수신

    public void SubUserJoinResult(KDHTTPResponse result)
    {
        String data = result.responseData;
        Log.e(TAG, String.format("code:%d, result:%s", result.responseCode, data));



        String strApiMgs = "";
        String strRegisterUserID = "";
        // If the body is not JSON or lacks msg, both strings stay empty. A 200 reply then falls to
        // the generic error popup and a 400 reply to the user_login_exist_error popup. If msg is
        // present but data is missing, msg keeps its parsed value.
        try
        {
            JSONObject jsonObject = new JSONObject(data);
            strApiMgs = jsonObject.getString("msg");
            strRegisterUserID = jsonObject.getString("data");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

//        성공
        if(result.responseCode == 200)
        {
            // Only this exact msg counts as success; a 200 reply with any other msg shows the
            // generic error popup.
            if(strApiMgs.equals("SUBUSER_REGISTER_SUCCESS"))
            {
                Log.e(TAG,strApiMgs);
                Intent intent = new Intent(SubLoginRegisterActivity.this, LoginActivity.class);
                intent.putExtra("nickName",strDeviceName);
                intent.putExtra("ZipCode",strZipCode);
                intent.putExtra("TimeZone",strUserGMT);
                intent.putExtra("email", mEditEmail.getText().toString());
                intent.putExtra("deviceInfo",strInstallationType);
                intent.putExtra("InstallerInfo",strConstructorPhone);
                intent.putExtra("deviceID",strProductCode);
                intent.putExtra("userID",mEditID.getText().toString());
                intent.putExtra("name",mEditUserName.getText().toString());
                // The intent carries the untrimmed form text and AutoLogin as the string "1".
                // LocalConfig below stores the trimmed ID and password and AutoLogin as the int 1.
                intent.putExtra("password", mEditPassword.getText().toString());
                intent.putExtra("AutoLogin","1");

                mLocalConfig.setValue("userID", mEditID.getText().toString().trim());
                mLocalConfig.setValue("password", mEditPassword.getText().toString().trim());
                mLocalConfig.setValue("AutoLogin", 1);

                startActivity(intent);
                finish();
            }
            else
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                // Every popup in this method uses mRouterOKClickListener, which only dismisses it,
                // so the user stays on the form to correct the fields.
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.router_connect_title), getString(R.string.router_connect_etc_error)
                        , mRouterOKClickListener
                        , getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
            mProgressDialog.Dismiss();
        }
//        실패
        else if(result.responseCode == 400)
        {
            // Each known 400 msg picks its own message text. USERID_EXIST, MAINUSER_ALREADY_EXIST
            // and INSTALLER_ALREADY_EXIST all show the same ID-exists text.
            if(strApiMgs.equals("USERID_EXIST"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist)
                        , mRouterOKClickListener
                        , getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }

            else if(strApiMgs.equals("MAINUSER_ALREADY_EXIST"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist)
                        , mRouterOKClickListener
                        , getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }

            else if(strApiMgs.equals("INSTALLER_ALREADY_EXIST"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist)
                        , mRouterOKClickListener
                        , getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }

            else if(strApiMgs.equals("AUTHCODE_NO_EXIST"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.error_authcode_no_exist)
                        , mRouterOKClickListener
                        , getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
            else if(strApiMgs.toUpperCase().equals("EMAIL_EXIST"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.error_email_exist)
                        , mRouterOKClickListener
                        , getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
            else if(strApiMgs.equals("OTPCODE_ERROR"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.error_otpcode_error)
                        , mRouterOKClickListener
                        , getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
            else if(strApiMgs.equals("CHECK_YOUR_INFORMATION"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.error_check_information)
                        , mRouterOKClickListener
                        , getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
            else
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                        , getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error)
                        , mRouterOKClickListener
                        , getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }
        else
        {
            if(mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(SubLoginRegisterActivity.this, R.layout.popup_navilink_onebutton
                    , getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error)
                    , mRouterOKClickListener
                    , getString(R.string.router_connect_done));
            mCustomPopup.show();
        }
    }

    /**
     * Nulling the reference after dismiss means removeDialog and the next result skip the old
     * popup.
     */
    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener()
    {
        public void onClick(View v) {

            mCustomPopup.dismiss();
            mCustomPopup =null;

        }
    };

    /**
     * Does the same navigation as the success branch of SubUserJoinResult, but without writing the
     * credentials to LocalConfig.
     */
    public View.OnClickListener mSUBUSEROKClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            mCustomPopup.dismiss();
            mCustomPopup = null;

            Intent intent = new Intent(SubLoginRegisterActivity.this, LoginActivity.class);
            intent.putExtra("nickName",strDeviceName);
            intent.putExtra("ZipCode",strZipCode);
            intent.putExtra("TimeZone",strUserGMT);
            intent.putExtra("email", mEditEmail.getText().toString());
            intent.putExtra("deviceInfo",strInstallationType);
            intent.putExtra("InstallerInfo",strConstructorPhone);
            intent.putExtra("deviceID",strProductCode);
            intent.putExtra("userID",mEditID.getText().toString());
            intent.putExtra("name",mEditUserName.getText().toString());
            intent.putExtra("password", mEditPassword.getText().toString());
            intent.putExtra("AutoLogin","1");
            startActivity(intent);
            finish();
        }
    };

    /**
     * With setup true, it creates the Handler on first use, stores runner in mMemberCount and
     * posts delayRunner one second later. With setup false, it drops the Handler and zeroes the
     * counter. The Handler binds to the calling thread's looper, which is the UI thread when
     * reached from SubRegisterJoin.
     */
    private void TimeHandlerSetup(boolean setup, int runner)
    {
        // 가입 요청 후 1초 지연 타이머 설정
        if (setup)
        {
            if (mTimeHandler == null)
                mTimeHandler = new Handler();
            mMemberCount = runner;
            mTimeHandler.postDelayed(delayRunner, 1000);
        }
        else
        {
            mTimeHandler = null;
            mMemberCount = 0;
        }
    }


    /**
     * Acts only when mTimeHandler is already null, and in that case resets mMemberCount through
     * TimeHandlerSetup(false, 0).
     */
    private Runnable delayRunner = new Runnable()
    {

        @Override
        public void run()
        {
            if (mTimeHandler == null)
                TimeHandlerSetup(false, 0);
        }
    };


    @Override
    public void onApiResult(ApiResultMsg msg)
    {
        // Drops replies after onDestroy has cleared isRunning, so no popup or activity start is
        // attempted on a destroyed screen.
        if(!isRunning)
            return;

        // Only code 660, the code subregister sends, is handled.
        if(msg.getMsgCode() == 660)
        {
            SubUserJoinResult(msg.getKdhttpResponse());
        }
    }
}
