/*
 * Collects an installer's sign-up details, checks them one field at a time, and sends them to the
 * server through the application's shared API dispatcher. Installerbutton runs the local checks in
 * a fixed order and stops at the first failing field with a toast. Only when every check passes
 * does joinInstallerbutton show the progress dialog and post request code 662. The reply comes
 * back through onApiResult, which hands it to installerJoin only while isRunning is true. On
 * success the login is stored in LocalConfig and LoginActivity opens; every other outcome replaces
 * mCustomPopup with a one-button error popup. A broadcast receiver registered in onCreate and
 * removed in onDestroy closes the screen on any of three app-wide finish actions.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.common.ValidUtil;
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
 * Implements ApiResultCallBack so the application's dispatcher can deliver the join reply to
 * onApiResult, keyed by this class's simple name.
 */
public class LoginInstallerRegisterActivity extends AppCompatActivity implements ApiResultCallBack {
    /** application tag */
    private static final String TAG = LoginInstallerRegisterActivity.class.getSimpleName();

    /** Local Config */
    private LocalConfig mLocalConfig;

    /** proress dialog */
    private KDProgressDialog mProgressDialog;

    /** member count */
    private int mMemberCount=0;

    // 회원가입 controle member
    /** id */
    private EditText mEditID;
    /** 비밀번호 */
    private EditText mEditPassword;
    /** 비밀번호확인  */
    private EditText mEditPasswordCheck;
    /** 사용자 이름 */
    private EditText mEditUserName;
    /** 사용자 휴대폰 번호 */
    private EditText mEditUserCellphone;
    /** 사용자  EMAIL */
    private EditText mEditEmail;
    /** 업체명 */
    private EditText mEditVender;
    /** 회원가입 Layout */
    private LinearLayout mRegisterInfoLinearLayout;

    /** 회원가입 버튼 */
    private Button mBtnJoin;
    /** 업체 코드 */
    private String mINCProductCode;

    /** code check */
    private int mGetActivity;

    /** API 용 */
    private boolean isRunning = false;

    /** Time Handler */
    private Handler mTimeHandler;

    // 패스워드 찾기 팝업

    /** find password state */
    private int mStateFind;
    /**
     * Values for mStateFind. onCreate and mCancelClickListener set STATE_FIND_NULL, and
     * mNextClickListener adds the find-ID extras only when the state equals STATE_FIND_ID.
     */
    private static final int STATE_FIND_NULL = 0;
    private static final int STATE_FIND_ID = 1;
    private static final int STATE_FIND_PASSWORD = 2;
    /** find dlg */
    private CustomPopupDialog mCustomPopup;
    /** edit text name */
    private EditText mEdittext_FindID_UserName;
    /** edit text e-mail */
    private EditText mButton_FindID_UserEmail;

    /** app finish broadcast */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All three actions match the ones added in registerReceiver, and each simply finishes
            // this screen, so another screen can unwind the registration flow by broadcasting any
            // of them.
            if (action.equals("com.n_SmartTok.appfinish")) {
                finish();
            }else if(action.equals("com.n_SmartTok.appmainreturn")) {
                finish();
            }else if(action.equals("com.n_SmartTok.appgatewayreturn")) {
                finish();
            }
        }
    };

    /** goWifinAPActivity 이동 버튼 클릭 리스너 */
    private View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Before opening the AP screen, records on the application object whether the active
            // network is Wi-Fi, along with the current Wi-Fi connection info, so later screens can
            // reuse it.
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();

            // With no active network, neither setter runs, so the application keeps whatever Wi-Fi
            // flag it held before.
            if (mWifi != null) {
                if (mWifi.getType() == ConnectivityManager.TYPE_WIFI) {

                    //총괄 앱에 와이파이 접속 정보를 가지고 있다.
                    NaviLinkApplication.getInstance().setWifiInfo(wifiManager.getConnectionInfo());
                    NaviLinkApplication.getInstance().setWifiUserInfoFlag(true);

                }else{
                    NaviLinkApplication.getInstance().setWifiUserInfoFlag(false);
                }
            }

            Intent naviLinkAPIntent = new Intent(LoginInstallerRegisterActivity.this, WifiNaviLinkAPActivity.class);
            naviLinkAPIntent.putExtra("INC_STATE", 0);
            // In find-ID mode the target screen also gets GET_ACTIVITY 5 and the name typed into
            // the find-ID popup; otherwise only INC_STATE 0 is sent.
            if(mStateFind == STATE_FIND_ID) {
                naviLinkAPIntent.putExtra("GET_ACTIVITY", 5);
                naviLinkAPIntent.putExtra("FIND_USER_NAME_INTNET",mEdittext_FindID_UserName.getText().toString());
            }
            startActivity(naviLinkAPIntent);

            // mCustomPopup must still be set here; mRouterOKClickListener is the only listener
            // that sets it to null.
            mCustomPopup.dismiss();
        }
    };


    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resetting the state keeps a later mNextClickListener run from adding the find-ID
            // extras.
            mStateFind = STATE_FIND_NULL;
            mCustomPopup.dismiss();
        }
    };

    private View.OnClickListener mFindIDOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopup.dismiss();
            // Both find-ID fields are cleared so the popup starts empty the next time it is shown.
            mEdittext_FindID_UserName.setText("");
            mButton_FindID_UserEmail.setText("");
        }
    };

    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopup.dismiss();

            // Clearing the reference lets onDestroy and the next installerJoin popup skip
            // dismissing a dialog that is already closed.
            mCustomPopup = null;

        }
    };
    public View.OnClickListener mInstallerVerificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopup.dismiss();

            // Forwards the entered registration values under the same key names the join request
            // uses, then finishes so Back does not return to this form.
            final Intent intent = new Intent(LoginInstallerRegisterActivity.this, InstallerVerificationActivity.class);
            intent.putExtra("INC_STATE", 0);
            intent.putExtra("InstallerID", mEditID.getText().toString());
            intent.putExtra("password", mEditPassword.getText().toString());
            intent.putExtra("Name", mEditUserName.getText().toString());
            intent.putExtra("vender", mEditVender.getText().toString());
            intent.putExtra("mobileNum", mEditUserCellphone.getText().toString());
            intent.putExtra("Email", mEditEmail.getText().toString());
            startActivity(intent);
            finish();

        }
    };

    private View.OnClickListener mChangePasswordClickLitener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopup.dismiss();
        }
    };
    // TimeHandler Runnable
    private Runnable delayRunner = new Runnable() {
        @Override
        public void run() {
            // Acts only when mTimeHandler is null; it then calls TimeHandlerSetup(false, 0), which
            // drops the handler and zeroes mMemberCount.
            if(mTimeHandler == null) {
                TimeHandlerSetup(false, 0);
            }
        }
    };

    // 회원가입시 한글입력 못하게 하기위한 걸러내기
    /** alaph */
    protected InputFilter filterAlpha = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the whole inserted chunk if any character falls outside the
            // pattern, and null keeps the input as typed; for example "a" is kept but a pasted
            // "ab!" is dropped. A deletion passes an empty source, which fails the match, but
            // replacing nothing with "" leaves the deletion intact.
            Pattern ps = Pattern.compile("^[a-zA-Z]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /** alaph num */
    protected InputFilter filterAlphaNum = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Same rule as filterAlpha, but digits, '-' and '_' are also allowed, so "user_01" is
            // kept while "user 01" or any non-Latin letter is rejected.
            Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /** num */
    protected InputFilter filterNum = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Accepts digits only; used for the cellphone field, so typing "-" in "010-" is
            // dropped.
            Pattern ps = Pattern.compile("^[0-9]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the first layout pass already fills
        // the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login_installer_register);

        isRunning = true;

        // Paired with unregisterReceiver in onDestroy; registering here once per instance keeps
        // those two calls balanced.
        registerReceiver();
        // ProgressDialog 생성
        mProgressDialog = new KDProgressDialog(this);

        // 초기값 NULL 로 사용

        mStateFind = STATE_FIND_NULL;

        // Shared config from the application object; installerJoin writes the new login into it on
        // success.
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

        mEditID = (EditText) findViewById(R.id.edittext_installer_register_ID);
        mEditPassword = (EditText) findViewById(R.id.edittext_installer_register_password);
        mEditPasswordCheck = (EditText) findViewById(R.id.edittext_installer_register_confirm_password);
        mEditUserName = (EditText) findViewById(R.id.edittext_installer_register_name);
        mEditUserCellphone = (EditText) findViewById(R.id.edittext_installer_register_cellphone);
        mEditEmail = (EditText) findViewById(R.id.edittext_installer_register_email);
        mEditVender = (EditText) findViewById(R.id.edittext_installer_register_vender);
        mRegisterInfoLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_register_service_info);


        mBtnJoin = (Button) findViewById(R.id.member_btn_agree);
        // editText 입력 필터 셋팅
        mEditID.setFilters(new InputFilter[] {filterAlphaNum});
        // Both password fields and the name share the ID's filter, and the cellphone field takes
        // digits only; email and vendor have no filter, so '@', spaces and non-Latin text can be
        // entered there.
        mEditPassword.setFilters(new InputFilter[] {filterAlphaNum});
        mEditPasswordCheck.setFilters(new InputFilter[] {filterAlphaNum});
        mEditUserName.setFilters(new InputFilter[] {filterAlphaNum});
        mEditUserCellphone.setFilters(new InputFilter[] {filterNum});

        getIntent();

    }


    @Override
    public void onResume() {
        super.onResume();

        isRunning = true;

        // Set on every resume; each setter replaces the earlier listener rather than adding
        // another. Tapping the background hides the keyboard using mEditID's window token, which
        // is the same window as every field on this form.
        mRegisterInfoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(
                        mEditID.getWindowToken(), 0);
            }
        });
        mRegisterInfoLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(
                        mEditID.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the click listener and child
                // views still receive it.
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
        // The popup is dismissed before super.onDestroy so its window is closed while the activity
        // still exists.
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        super.onDestroy();

        // 브로드캐스트 수신자 등록 취소
        unregisterReceiver(appReceiver);

        isRunning = false;

        // Removes this screen's pending callbacks under the same simple-name key that
        // joinInstallerbutton passes to apiRequest.
        NaviLinkApplication.getInstance().apiCallBackClear(this.getClass().getSimpleName());

        if(mProgressDialog != null){
            // Any exception from Dismiss is swallowed so the rest of teardown still runs and the
            // field is cleared.
            try{
                mProgressDialog.Dismiss();
            }catch (Exception e){

            }
            mProgressDialog = null;
        }
    }

    //앱 종료 listener 등록
    public void registerReceiver() {
        // 브로드캐스트 수신자 등록
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction("com.n_SmartTok.appfinish");
        appFilter.addAction("com.n_SmartTok.appmainreturn");
        appFilter.addAction("com.n_SmartTok.appgatewayreturn");
        // The copy constructor produces a filter with the same three actions that appReceiver
        // handles.
        registerReceiver(appReceiver, new IntentFilter(appFilter));
    }

    //회원가입 버튼
    public void InstallerJoin(View v) {
        // Dispatches by the clicked view's id: the agree button runs validation, while the
        // disagree and back buttons both act like the system Back key.
        switch (v.getId()) {
            case R.id.member_btn_agree:
                Installerbutton();
                break;
            case R.id.member_btn_disagree:
                onBackPressed();
                break;
            case R.id.button_Back:
                onBackPressed();
                break;
        }
    }

    //회원가입 완료 버튼
    public void Installerbutton()
    {
        // spaceText is read from the same password field as password, so both hold the same text.
        String password = mEditPassword.getText().toString();
        String passwordconfirm = mEditPasswordCheck.getText().toString();
        String id = mEditID.getText().toString();
        String spaceText = mEditPassword.getText().toString();
        mEditUserCellphone.getText().toString();

        // Checks run in this order and the first failure shows its toast and returns. For example,
        // ID "inst01" with password "abc" passes every ID check, then fails the 4 to 12 length
        // check.
        if(mEditID.getText().length()<1)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_length_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditID.getText().length()>100)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_nickname_over100_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(spaceCheck(id))
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_device_id_range_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditPassword.getText().length()<1)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_password_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditPassword.getText().length()<4 || mEditPassword.getText().length()>12)
        {
            // The bounds are inclusive: "abcd" and any 12-character password pass, while "abc" and
            // 13 characters fail.
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_password_length_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(spaceCheck(spaceText))
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_password_range_error),Toast.LENGTH_SHORT).show();
            return;
        }
        // 패스워드 확인
        else if(!passwordconfirm.equals(password))
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_password_is_not_equal),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditUserName.getText().length()<1)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.register_name_input),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditUserName.getText().length()>100)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_user_name_over100_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditUserCellphone.getText().length()<1)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.register_mobile_input),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditUserCellphone.getText().length()>100)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_user_cell_phone_over100_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditEmail.getText().length()<1)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_user_email_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditEmail.getText().length()>100)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_user_email_over100_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditEmail.getText().length() != 0
                && !ValidUtil.checkEmail(mEditEmail.getText().toString().trim()))
        {
            // The address is trimmed before ValidUtil.checkEmail, but the 1 to 100 length limits
            // above count the untrimmed text.
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_user_email_range_error),Toast.LENGTH_SHORT).show();
            return;
        }
        else if(mEditVender.getText().length()<1)
        {
            Toast.makeText(LoginInstallerRegisterActivity.this, getString(R.string.user_text_enter_the_vender),Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            // Resets the counter and schedules delayRunner one second ahead before the request is
            // sent.
            mMemberCount = 0;
            TimeHandlerSetup(true, mMemberCount);
            joinInstallerbutton();
        }
    }

    // 아이디 스페이스 검사
    public boolean spaceCheck(String str)
    {
        // Returns true at the first character that is not a letter or digit, so a space is caught
        // by either branch; "inst_01" returns true at '_'. Character.isLetterOrDigit also accepts
        // non-Latin letters, and an empty string returns false.
        for(int i=0; i<str.length(); i++)
        {
            // 공백, 문자, 특수문자 사용하지 않기
            if(str.charAt(i)==' ')
                return true;
            else if(!Character.isLetterOrDigit(str.charAt(i)))
                return true;
        }
        return false;
    }

    // 회원가입 화면에서 완료 버튼 클릭 다음에
    // joinInstaller 호출
    public void joinInstallerbutton()
    {
        // The keyboard is hidden before the progress dialog appears over the form.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(
                mEditID.getWindowToken(), 0);

        mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

        String url = "";
        // Builds a form-style body in which only vendor and email go through Uri.encode; the other
        // fields are limited by their input filters to letters, digits, '-' and '_', or digits
        // alone. For example, ID "inst01" and vendor "A&B" give
        // "installerID=inst01&...&vender=A%26B".
        url = "installerID=" + mEditID.getText().toString();
        url = url + "&password=" + mEditPassword.getText().toString();
        url = url + "&Name=" + mEditUserName.getText().toString();
        url = url + "&vender=" + Uri.encode(mEditVender.getText().toString());
        url = url + "&mobileNum=" + mEditUserCellphone.getText().toString();
        url = url + "&Email=" + Uri.encode(mEditEmail.getText().toString());

        // Request code 662 is the value onApiResult checks, and the simple class name is the
        // callback key that onDestroy later clears.
        NaviLinkApplication.getInstance().apiRequest(LoginInstallerRegisterActivity.this.getClass().getSimpleName(), LoginInstallerRegisterActivity.this,
                new ApiRequestMsg(662, "api/installerJoin", url));
    }

    public void installerJoin(KDHTTPResponse response)
    {
        // If the body fails to parse, msg stays "", so a 200 reply shows the generic error popup
        // and a 400 reply falls into the final else branch.
        String jsondate = response.responseData;
        // Generate the input JSON
        JSONObject jObject;
        String msg = "";
        try{
            jObject = new JSONObject(jsondate);
            msg = jObject.getString("msg");
            // Reading "data" only tests that it exists; if it is missing the exception comes after
            // msg is assigned, so msg keeps its value.
            jObject.getString("data");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Branches first on the HTTP status code, then on the server's msg string.
        if(response.responseCode == 200)
        {
            if(msg.equals("INSTALLER_REGISTER_SUCCESS"))
            {
                // 로컬 config 가입시 id,pw 저장
                mLocalConfig.setValue("userID",mEditID.getText().toString().trim());
                mLocalConfig.setValue("password",mEditPassword.getText().toString().trim());
                mLocalConfig.setValue("AutoLogin",1);
                Intent intent = new Intent(LoginInstallerRegisterActivity.this, LoginActivity.class);
                intent.putExtra("userID", mEditID.getText().toString());
                intent.putExtra("email", mEditEmail.getText().toString());
                intent.putExtra("name", mEditUserName.getText().toString());
                intent.putExtra("password", mEditPassword.getText().toString());
                intent.putExtra("AutoLogin","1");
                startActivity(intent);
                // The progress dialog is left open here; onDestroy dismisses it when this finished
                // screen is destroyed.
                finish();

            }
            else
            {
                // 에러 메시지 팝업 띄운다.
                if(mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                // Every error popup uses the one-button layout, the notice title and
                // mRouterOKClickListener, whose OK dismisses the popup and sets mCustomPopup to
                // null. A 200 reply with any other msg gets the same text as the fallback 400
                // case.
                mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                if(mProgressDialog != null){
                    mProgressDialog.Dismiss();
                }
            }
        }
        else if(response.responseCode == 400) {
            // Known 400 messages each map to their own popup text, except INSTALLER_ALREADY_EXIST
            // and USER_ALREADY_EXIST, which share one message.
            if(msg.equals("INSTALLER_ALREADY_EXIST")) {
                // 이미 설치기사 아이디가 존재하면
                if(mCustomPopup != null)
                {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_installer_already_exist_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                // mProgressDialog is set in onCreate and only nulled in onDestroy, after isRunning
                // turns false, so a reply that reaches this point still has the dialog.
                mProgressDialog.Dismiss();
            }else if(msg.equals("EMAIL_EXIST")) {
                // 이미 이메일이 존재하면
                if(mCustomPopup != null)
                {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_mail_already_exist_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if(msg.equals("SMTP_ERROR"))
            {
                // 문자 보내기,이메일 보내는 기능 오류 입니다.에러 
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.installer_smtp_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if(msg.equals("USER_ALREADY_EXIST"))
            {
                // 이미 아이디가 존재하면
                if(mCustomPopup != null)
                {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_installer_already_exist_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if(msg.equals("DB_INSERT_FAIL")) {
                // 설치기사 아이디 생성에 실패했습니다.
                if(mCustomPopup != null)
                {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.error_db_insert_fail), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else
            {//진짜 에러
                // 에러 메시지 팝업 띄운다.
                if(mCustomPopup != null) {
                    mCustomPopup.dismiss();

                }
                mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                if(mProgressDialog != null){
                    mProgressDialog.Dismiss();
                }
            }
        }else{
            // 에러 메시지 팝업 띄운다.
            if(mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            // Any status code other than 200 or 400 gets the general connection-error text.
            mCustomPopup = new CustomPopupDialog(LoginInstallerRegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
            if(mProgressDialog != null){
                mProgressDialog.Dismiss();
            }
        }
    }


     /** Time Handler Setup -> TimeHandler 값들어가면 핸들러 생성 */
    private void TimeHandlerSetup(boolean bState, int incState) {

        // When bState is true, the handler is created once and reused, mMemberCount takes
        // incState, and delayRunner is posted 1000 ms later; each call posts another run. When
        // bState is false, the handler reference is dropped and the counter is zeroed, but runs
        // already posted to it stay queued.
        if (bState) {
            // 이미 핸들러가 만들어져있는지 먼저 확인한다.
            if (mTimeHandler == null) {
                mTimeHandler = new Handler();
            }

            mMemberCount = incState;

            // 1초 후에 실행
            mTimeHandler.postDelayed(delayRunner, 1 * 1000);

        } else {
            mTimeHandler = null;
            mMemberCount = 0;
        }
    }

    /** Api Result 수신 인터페이스 함수
         * @param msg  요청시 넣은 key값으로 어떤 api 수행 했는지 식별하여 data 처리
    */
    @Override
    public void onApiResult(ApiResultMsg msg) {
        // server thread returns
        if(!isRunning) {
            // isRunning is set in onCreate and onResume and cleared only in onDestroy, so a reply
            // that arrives after destruction is ignored, while one that arrives during a pause is
            // still handled.
            return;
        }

        // Only the join request's code 662 is handled; any other code is ignored.
        if(msg.getMsgCode() == 662){
            KDHTTPResponse response = msg.getKdhttpResponse();
            installerJoin(response);
        }

    }

}
