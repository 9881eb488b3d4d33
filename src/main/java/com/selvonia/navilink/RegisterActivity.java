/*
 * Runs the device registration form, where a 16-character product code unlocks the zip or postal
 * code, nickname, installer phone, installation type and time zone inputs. A zip lookup goes out
 * through the application's TimeZoneTask and comes back on responseHandler. Its result opens a
 * popup whose buttons are routed by mStateRegister: they either select the matching time zone and
 * set mZipCodeFlag, or clear the location. Join validates the form and then, by the registercase
 * extra, sends a device-state check or an add-device request whose replies arrive in onApiResult.
 * A minute-tick receiver rebuilds the time zone spinner so its clocks stay current.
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
import android.os.Looper;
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
import com.selvonia.navilink.custom.CustomLog;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements ApiResultCallBack {

    private final static String TAG = "RegisterActivity";

    /////////////////////////////////////////////////////////////////
    //    변수 선언부


    private boolean isRunning     = false;                    //  앱 실행 상태


    /**
     * Product code sent as deviceID. It comes from the INC_PRODUCT_CODE extra and is replaced by
     * the edit text whenever that text reaches 16 characters.
     */
    private String mProductCode;
    /**
     * Time zone label derived from the last successful zip lookup; the lookup popup's right button
     * searches mArrayListGMT for it to move the spinner.
     */
    private String selectTimeZone      = "";
    /**
     * Display strings for the time zone spinner, one per entry of mArrayListGMT at the same index,
     * each the current day and time in that zone; rebuilt on every minute tick.
     */
    private ArrayList<String> mArrayListSpinner;                      // SpinnerData
    /**
     * Static, so shared by every instance of this screen; it is passed to each time zone adapter
     * and is not filled anywhere in this class.
     */
    public static ArrayList<HashMap<String, String>> marrayDeviceList = new ArrayList<>();      // 등록된 디바이스 리스트
    /**
     * One flag per time zone entry, holding 1 only at the selected position; being static, it is
     * cleared and refilled by GmtList for each new screen.
     */
    public static ArrayList<Integer> mArraySelelctData = new ArrayList<>();     //선택 데이터 사용 여,부   시간대
    /**
     * One flag per installation type entry, kept like the time zone flags and refilled by
     * InstallationList.
     */
    public static ArrayList<Integer> mArraySelelctData1 = new ArrayList<>();    //선택 데이터 사용 여,부   설치 타입



    /**
     * Loading dialog shown while a zip lookup or join request runs; the matching result handler
     * dismisses it.
     */
    private KDProgressDialog mProgressDialog;


    /**
     * Zip check and join buttons, enabled only while the product code field holds exactly 16
     * characters.
     */
    private Button mBtnZipCheck, mBtnJoin;
    private EditText mEditProductCode;
    private EditText mEditZipCode;
    private EditText mEditDeviceName;
    private EditText mEditConstructCellPhone;
    private TextView mTextViewLocation;
    private Spinner mSpinnerInstallationType, mSpinnerTimeZone;
    private LinearLayout mRegisterLinearLayout;

    /**
     * Installation type choices; the last entry is a localized prompt that the join check rejects
     * as a selection.
     */
    private ArrayList<String> mArrayListInstallatioinType;

    /**
     * The single popup on screen. Every method that opens a new popup dismisses this one first,
     * and some buttons also set it to null after dismissing.
     */
    private CustomPopupDialog mCustomPopup;                   //  팝업
    private CustomSelectAdapter mAdapterInstallationType;     //  설치타입 제너릭
    private CustomTimeAdapter mAdapterTimeZone;               //  시간대 제너릭


    /**
     * Tells the shared left and right popup listeners which popup is open, so one listener pair
     * can serve several popups; it returns to STATE_REG_NULL once a popup is handled.
     */
    private int mStateRegister;
    private final int STATE_REG_NULL = 0;
    private final int STATE_REG_ROUTER_POPUP = 1;
    private final int STATE_REG_ZIP_CODE_POPUP_OK = 2;
    private final int STATE_REG_ZIP_CODE_POPUP_NG = 3;
    private final int STATE_REG_ZIP_CODE_CHECK = 4;
    private final int STATE_REG_JOIN_ERROR_POPUP = 5;

    /**
     * User ID from the userID extra; if it is null when a device is added, addDevice reads it from
     * local config instead.
     */
    private String strUserID;
    /**
     * Registration case from the intent. JOIN_MEMBERSHIP and ADD_DEVICE choose the join request
     * and the back target; any other value, or null, makes back and join do nothing.
     */
    private String strMemberData;
    private RelativeLayout RouterBtnLayout;                //  라우터전원연결
    private Button RouterBtn;                              //  라우터전원연결
    /**
     * True only after the user confirms a zip lookup with the right button; a left-button
     * dismissal of a lookup popup clears it.
     */
    private boolean mZipCodeFlag   = false;
    /**
     * Zip text as typed when the last lookup was sent, before any trimming; join requires the
     * current text to equal it, so editing the zip after confirming forces a new lookup.
     */
    private String mLookupZipCode;


    /**
     * Fixed GMT offset labels; the spinner position indexes this list, and its entry at
     * mSpinnerIndex becomes the TimeZone value sent on join.
     */
    private ArrayList<String> mArrayListGMT;
    /**
     * Application config, read here only for the user ID fallback in addDevice.
     */
    private LocalConfig mLocalConfig;

    private Handler mTimeHandler;
    /**
     * Selected time zone position, kept by the spinner listener and reapplied whenever the tick
     * receiver rebuilds the adapter, so the choice survives each rebuild.
     */
    private int mSpinnerIndex      = 0;



    /////////////////////////////////////////////////////////////////
    //    UI 이벤트 - 버턴부


    private View.OnClickListener mLeftClickListener = new View.OnClickListener() {
        // Left or single button for most popups. Every branch dismisses and drops the popup and
        // resets the state; the state decides what else is undone. Declining a good lookup also
        // clears the zip text, and a failed lookup keeps the text but clears mZipCodeFlag, so
        // either way join stays blocked until a new lookup is confirmed.
        public void onClick(View v) {
            CustomLog.e("mStateRegister : " + mStateRegister);
            if(mStateRegister == STATE_REG_ROUTER_POPUP){
                mStateRegister = STATE_REG_NULL;
                mTextViewLocation.setText("");
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK){               //  집코드 팝업 - 뒤로가기 팝업
                mStateRegister = STATE_REG_NULL;
                mZipCodeFlag = false;
                mCustomPopup.dismiss();
                mCustomPopup = null;
                mEditZipCode.setText("");                                                //  집코드 값 삭제

                mTextViewLocation.setText("");                                         //  위치 텍스트 삭제
            }else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_NG){
                mStateRegister = STATE_REG_NULL;
                mZipCodeFlag = false;
                mCustomPopup.dismiss();
                mCustomPopup = null;
                mTextViewLocation.setText("");                                         //  위치 텍스트 삭제
            }else if(mStateRegister == STATE_REG_JOIN_ERROR_POPUP){
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
                mCustomPopup = null;
                mTextViewLocation.setText("");                                         //  위치 텍스트 삭제
            }else{
                mStateRegister = STATE_REG_NULL;
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }
        }
    };

    /**
     * Right button of two-button popups; only the router and zip-OK states act on it, and in any
     * other state the popup stays open.
     */
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Records whether the active network is Wi-Fi, and its connection info if so, before
            // moving to the access point screen; with no active network neither the flag nor the
            // info is updated. This screen finishes so it is not left beneath the new one.
            if(mStateRegister == STATE_REG_ROUTER_POPUP){

                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        NaviLinkApplication.getInstance().setWifiInfo(wifiMgr.getConnectionInfo());
                        NaviLinkApplication.getInstance().setWifiUserInfoFlag(true);
                    } else {
                        NaviLinkApplication.getInstance().setWifiUserInfoFlag(false);
                    }
                }

                mCustomPopup.dismiss();
                mStateRegister = STATE_REG_NULL;
                Intent mIntent = new Intent(RegisterActivity.this, WifiNaviLinkAPActivity.class);
                mIntent.putExtra("INC_STATE", 0);
                mIntent.putExtra("GET_ACTIVITY", 1);
                startActivity(mIntent);
                finish();
            }else if(mStateRegister == STATE_REG_ZIP_CODE_POPUP_OK){         //  집코드 팝업 - OK
                // Confirming a lookup moves the spinner to the looked-up zone and marks the zip as
                // confirmed; the selection change also reaches the spinner listener, which updates
                // the adapter index and the flag list.
                if(mArrayListGMT != null && !TextUtils.isEmpty(selectTimeZone)) {
                    // indexOf returns -1 when the label from the lookup is not in the list. An
                    // index of -1 leaves the spinner selection as it is.
                    mSpinnerIndex = mArrayListGMT.indexOf(selectTimeZone);

                    if(mSpinnerIndex >= 0) {
                        if(mSpinnerTimeZone != null) {
                            mSpinnerTimeZone.setSelection(mSpinnerIndex);
                        }
                    }
                }

                mStateRegister = STATE_REG_NULL;
                mZipCodeFlag = true;                                                     //  집코드 성공 유무
                mCustomPopup.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 상태바 없애기
        setContentView(R.layout.activity_register);

        isRunning = true;

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver();

        mProgressDialog = new KDProgressDialog(this);
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

        mEditProductCode        = (EditText) findViewById(R.id.edit_device_id);
        mEditZipCode            = (EditText) findViewById(R.id.edit_zipcode);
        mEditDeviceName         = (EditText) findViewById(R.id.edittext_Device_Name);
        mSpinnerInstallationType= (Spinner)  findViewById(R.id.Spinner_device_installaton_type);
        mSpinnerTimeZone        = (Spinner)  findViewById(R.id.Spinner_router_timezone);
        mEditConstructCellPhone = (EditText) findViewById(R.id.edit_construct_cell_phone);
        mBtnZipCheck            = (Button)   findViewById(R.id.btn_router_zipcodecheck);
        mBtnJoin                = (Button)   findViewById(R.id.btn_router_join);
        mTextViewLocation       = (TextView) findViewById(R.id.textview_location);

        // The same filter on all four fields limits input to letters, digits, hyphen and
        // underscore, the phone field included.
        mEditProductCode.setFilters(new InputFilter[]{filterAlphaNum});
        mEditZipCode.setFilters(new InputFilter[]{filterAlphaNum});
        mEditDeviceName.setFilters(new InputFilter[]{filterAlphaNum});
        mEditConstructCellPhone.setFilters(new InputFilter[]{filterAlphaNum});

        mRegisterLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_register_device_info);

        mTextViewLocation.setText("");                                           //  텍스트 Clear

        // Precondition: the intent must carry extras. registercase may be missing (entries that
        // set up only the router pass none); then back and join do nothing.
        Intent mIntent = getIntent();
        strUserID = mIntent.getStringExtra("userID");
        strMemberData = mIntent.getStringExtra("registercase");
        mIntent.getExtras().getInt("GET_ACTIVITY");
        mIntent.getExtras().getInt("INC_STATE");
        mIntent.getExtras().getString("INC_AP_MODE_SSID");
        mProductCode = mIntent.getExtras().getString("INC_PRODUCT_CODE");
        // A prefilled code of 16 characters lets onResume unlock the rest of the form at once.
        mEditProductCode.setText(mProductCode);

        // Both lists are built after the spinners are found, since each one sets its spinner's
        // adapter and listener.
        InstallationList();                                                  // 설치타입 리스트
        GmtList();                                                           //   시간대 리스트


    }

    @Override
    public void onResume() {
        super.onResume();

        isRunning = true;

        // Unlocks the form when the product code already has 16 characters, as when it was
        // prefilled from the intent; otherwise nothing is changed here and the text watcher
        // decides later.
        if(mEditProductCode.length() == 16){
            mProductCode = mEditProductCode.getText().toString();
            mEditZipCode.setFocusableInTouchMode(true);
            mSpinnerInstallationType.setEnabled(true);
            mBtnZipCheck.setEnabled(true);
            mEditDeviceName.setFocusableInTouchMode(true);
            mEditConstructCellPhone.setFocusableInTouchMode(true);
            mSpinnerTimeZone.setEnabled(true);
            mBtnZipCheck.setEnabled(true);
            mBtnJoin.setEnabled(true);
        }
        // Ties the form to the product code length: at 16 characters every other input opens and
        // mProductCode takes the text; at any other length they close again, and mProductCode
        // keeps its last 16-character value.
        mEditProductCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (mEditProductCode.length() == 16) {
                    mEditZipCode.setFocusableInTouchMode(true);
                    mEditDeviceName.setFocusableInTouchMode(true);
                    mEditConstructCellPhone.setFocusableInTouchMode(true);
                    mSpinnerInstallationType.setEnabled(true);
                    mBtnZipCheck.setEnabled(true);
                    mSpinnerTimeZone.setEnabled(true);
                    mBtnJoin.setEnabled(true);

                    mProductCode = mEditProductCode.getText().toString();
                }
                else{
                    mEditZipCode.setFocusableInTouchMode(false);
                    mEditDeviceName.setFocusableInTouchMode(false);
                    mEditConstructCellPhone.setFocusableInTouchMode(false);
                    mSpinnerInstallationType.setEnabled(false);
                    mBtnZipCheck.setEnabled(false);
                    mSpinnerTimeZone.setEnabled(false);
                    mBtnJoin.setEnabled(false);
                }
            }
        });

        // Tapping or touching the form background hides the soft keyboard. The touch listener
        // returns false, so the event is still handled normally and the click listener also fires.
        mRegisterLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditProductCode.getWindowToken(), 0);
            }
        });

        mRegisterLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditProductCode.getWindowToken(), 0);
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
        Log.e(TAG, "onDestroy()");

        unregisterReceiver(appReceiver);

        // Called while isRunning is still true, because removeDialog does nothing once the flag is
        // false.
        removeDialog();

        isRunning = false;

        // Clears the API callbacks kept under this class's simple name, the same key apiRequest is
        // given when requests are sent.
        NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());

        super.onDestroy();
    }

    /**
     * Dismisses the progress dialog and any popup, but only while the activity is marked running.
     */
    public void removeDialog() {
        if(!isRunning) return;

        if (mProgressDialog != null) {
            mProgressDialog.Dismiss();
        }
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to login for a new membership, or to the device list with the user IDs for
        // an added device; in other cases the screen stays. In every case the progress dialog is
        // dismissed last.
        if ("JOIN_MEMBERSHIP".equals(strMemberData)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("registercase", "JOIN_MEMBERSHIP");
            startActivity(intent);
            finish();
        } else if ("ADD_DEVICE".equals(strMemberData)) {
            Intent intent = new Intent(this, MainDeviceListActivity.class);
            intent.putExtra("registercase", "ADD_DEVICE");
            intent.putExtra("accountvalue", "MainUser");
            intent.putExtra("userID", strUserID);
            intent.putExtra("MainUserID", strUserID);
            intent.putExtra("MAINSTATE", "STATE_BACK");
            startActivity(intent);
            finish();
        }
        mProgressDialog.Dismiss();
    }

    public void onClickBtnRegiPage(View v) {
        switch (v.getId()) {
            // Mirrors onBackPressed, except that the ADD_DEVICE path returns early and skips
            // dismissing the progress dialog.
            case R.id.member_btn_disagree:
                if ("JOIN_MEMBERSHIP".equals(strMemberData)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("registercase", "JOIN_MEMBERSHIP");
                    startActivity(intent);
                    finish();
                } else if ("ADD_DEVICE".equals(strMemberData)) {
                    Intent intent = new Intent(this, MainDeviceListActivity.class);
                    intent.putExtra("registercase", "ADD_DEVICE");
                    intent.putExtra("accountvalue", "MainUser");
                    intent.putExtra("userID", strUserID);
                    intent.putExtra("MainUserID", strUserID);
                    intent.putExtra("MAINSTATE", "STATE_BACK");
                    startActivity(intent);
                    finish();
                    return;
                }
                mProgressDialog.Dismiss();
                break;

            case R.id.btn_router_zipcodecheck :
                // A non-empty zip starts a lookup behind a loading dialog that TimeZoneResult
                // dismisses. An empty one shows the not-confirmed popup in the NG state, whose
                // button clears the location and mZipCodeFlag.
                if(mEditZipCode.getText().length() != 0){
                    mStateRegister = STATE_REG_ZIP_CODE_CHECK;
                    mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
                    ZipcodeSendMessage();
                }else{
                    mStateRegister = STATE_REG_ZIP_CODE_POPUP_NG;
                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }
                    mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.router_popup_notice), getString(R.string.router_poopup_zipcode_not_confirmed), mLeftClickListener, getString(R.string.router_popup_ok));
                    mCustomPopup.show();
                }
                break;

            case R.id.btn_router_join :
                RegisterCheckDevice();
                break;
        }
    }

    /**
     * When action is true, creates the handler on first use and posts delayRunner one second
     * later; when false, drops the handler.
     */
    private void TimeHandlerSetup(boolean action, int milliSecond) {
        if(action){
            if(mTimeHandler == null) mTimeHandler = new Handler();
            mTimeHandler.postDelayed(delayRunner, 1000);
        }else{
            mTimeHandler = null;
        }
    }

    private Runnable delayRunner = new Runnable(){
        @Override
        public void run(){
            if (mTimeHandler != null){
            }else{
                RegisterActivity.this.TimeHandlerSetup(false, 0);
            }
        }
    };





    /**
     * Builds the 37 fixed offsets, their spinner labels and the default selection, then wires the
     * time zone spinner. Each label is the day, full US month name and 24-hour time as they read
     * in that zone at build time.
     */
    public void GmtList(){
        mArrayListGMT = new ArrayList<>();
        mArrayListSpinner = new ArrayList<>();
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

        // One formatter is reused for every entry; setCalendar switches its zone before each
        // format call.
        SimpleDateFormat  sdfCurrent = new SimpleDateFormat("dd MMMM HH:mm", Locale.US);
        mSpinnerIndex = 0;


        // mSpinnerIndex ends at the last entry whose hour and minute equal the device clock. On a
        // device at GMT+09:00 only the GMT+09:00 label matches; entries 24 hours apart, such as
        // GMT-11:00 and GMT+13:00, share hour and minute, and the later one wins. If the device
        // offset is missing from the list, nothing matches and index 0, GMT-11:00, is kept.
        for (int i = 0; i < mArrayListGMT.size(); i++) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mArrayListGMT.get(i)));
            sdfCurrent.setCalendar(cal);
            String time = sdfCurrent.format(cal.getTime());
            mArrayListSpinner.add(time);

            // 현재 기기 시각과 같은 시:분을 가진 시간대를 기본 선택으로 한다
            GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
            if (gc.get(Calendar.HOUR_OF_DAY) == cal.get(Calendar.HOUR_OF_DAY) && gc.get(Calendar.MINUTE) == cal.get(Calendar.MINUTE)) {
                mSpinnerIndex = i;
            }
        }

        // The list is static, so it is cleared of what earlier instances left in it before the zero
        // flags are added. The time zone adapter reads the list by spinner position.
        mArraySelelctData.clear();
        for (int i = 0; i < mArrayListGMT.size(); i++) {
            mArraySelelctData.add(0);
        }

        // The adapter gets the labels, offsets, flag list and the default index to mark as
        // selected.
        mAdapterTimeZone = new CustomTimeAdapter(RegisterActivity.this, R.layout.spinner_timezone, mArrayListSpinner, marrayDeviceList, mArraySelelctData, mArrayListGMT, mSpinnerIndex);
        mAdapterTimeZone.setDropDownViewResource(R.layout.spinner_timezone);  // GMT 시간대 스피너
        mSpinnerTimeZone.setAdapter(mAdapterTimeZone);
        mSpinnerTimeZone.setSelection(mSpinnerIndex);

        mSpinnerTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){    // id 는 AdapterView 의 컬램의 ID
                // On a selection, the index and adapter follow the position, and the flags are
                // reset so that only the chosen position holds 1; if that flag is already 1, the
                // list is left as it is.
                if(mArrayListGMT.size() >= position){
                    mSpinnerIndex = position;
                    mAdapterTimeZone.setIndex(mSpinnerIndex);
                    if(mArraySelelctData.get(position) == 0){
                        for (int i = 0; i < mArraySelelctData.size(); i++)
                        {
                            mArraySelelctData.set(i, 0);
                        }
                        mArraySelelctData.set(position, 1);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });
    }




    /**
     * Three choices, two fixed labels and the localized prompt last, with one selection flag each.
     */
    public void InstallationList(){
        mArrayListInstallatioinType = new ArrayList<>();

        mArrayListInstallatioinType.add("Commercial Use");
        mArrayListInstallatioinType.add("Residential Use");
        mArrayListInstallatioinType.add(getString(R.string.register_spinner_installation_type));

        mArraySelelctData1.clear();
        for (int i = 0; i < mArrayListInstallatioinType.size(); i++) {
            mArraySelelctData1.add(0);
        }

        mAdapterInstallationType = new CustomSelectAdapter(RegisterActivity.this, R.layout.spinner_installationtype, mArraySelelctData1, mArrayListInstallatioinType);
        mAdapterInstallationType.setDropDownViewResource(R.layout.spinner_installationtype);  // 설치타입 스피너
        mSpinnerInstallationType.setAdapter(mAdapterInstallationType);
        mSpinnerInstallationType.setSelection(mAdapterInstallationType.getCount());

        mSpinnerInstallationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // Same one-hot flag rule as the time zone spinner: a newly chosen position becomes
                // the only 1.
                if(mArraySelelctData1.get(position) == 0){
                    for (int i = 0; i < mArraySelelctData1.size(); i++)
                    {
                        mArraySelelctData1.set(i, 0);
                    }
                    mArraySelelctData1.set(position, 1);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });
    }




    /////////////////////////////////////////////////////////////////
    //    영어전용 리스너 (영문 + 숫자)


    protected InputFilter filterAlpha = new InputFilter(){        //  영문 전용 리스너
        // Each insertion is checked as a whole: returning "" drops it and null keeps it. Typing
        // "a" passes, while pasting "a b" is dropped entirely because the space fails. A deletion
        // passes an empty source, which fails the pattern, but the returned "" is the deletion
        // itself, so deleting still works.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
            String ps = "^[a-zA-Z]+$";
            Pattern pattern = Pattern.compile(ps);
            if(!pattern.matcher(source).matches()){
                return "";
            }
            return null;
        }
    };

    protected InputFilter filterAlphaNum = new InputFilter(){    //  영문 + 숫자 전용 리스너
        // Same rule as filterAlpha, with digits, hyphen and underscore also allowed, so "AB-12_c"
        // is kept and "AB 12" is dropped.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
            String ps = "^[-_a-zA-Z0-9]+$";
            Pattern pattern = Pattern.compile(ps);
            if(!pattern.matcher(source).matches()){
                return "";
            }
            return null;
        }
    };


    protected InputFilter filterNum = new InputFilter(){        //  숫자 전용 리스너
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
            // Same rule with digits only, so "0123" is kept and "12a" is dropped.
            String ps = "^[0-9]+$";
            Pattern pattern = Pattern.compile(ps);
            if(!pattern.matcher(source).matches()){
                return "";
            }
            return null;
        }
    };




    /////////////////////////////////////////////////////////////////
    //    통신부 - zipcode



    private boolean ZipcodeSendMessage(){

        // Builds the lookup request and picks the country from the zip text. Any letter means a
        // Canadian code trimmed to its first three characters. Without letters, four or more
        // characters mean USA with the code sent whole, and fewer mean Canada with the code
        // trimmed to three. So "90210" goes as USA "90210", "K1A 0B1" as CANADA "K1A", and "123"
        // as CANADA "123".
        KDTimeZone mSendTimeZone = new KDTimeZone();
        mSendTimeZone.zipCode = mEditZipCode.getText().toString();
        // Saved before trimming, so the join check compares the text as the user typed it.
        mLookupZipCode = mSendTimeZone.zipCode;

        if (Pattern.compile(".*[a-zA-Z].*").matcher(mSendTimeZone.zipCode).matches() == true) {
            mSendTimeZone.countryType = KDTimeZone.CountryType.CANADA;
            mSendTimeZone.zipCode  = mSendTimeZone.zipCode.substring(0, Math.min(3, mSendTimeZone.zipCode.length()));
        }

        if (mSendTimeZone.zipCode.length() >= 4) {
            mSendTimeZone.countryType = KDTimeZone.CountryType.USA;
        }else{
            mSendTimeZone.countryType = KDTimeZone.CountryType.CANADA;
            mSendTimeZone.zipCode  = mSendTimeZone.zipCode.substring(0, Math.min(3, mSendTimeZone.zipCode.length()));
        }
        // The reply comes back to responseHandler as message 692 on the main thread.
        NaviLinkApplication.getInstance().TimeZoneTask(responseHandler, 692, mSendTimeZone);

        return true;
    }


    @Override
    public void onApiResult(ApiResultMsg api) {

        // Routes API replies by request code: 601 is the device-state check from checkDevice and
        // 602 the add request from addDevice. Replies arriving after onDestroy are ignored.
        if(!isRunning) return;

        if(api.getMsgCode() == 601){
            registerResult(api.getKdhttpResponse());
        }else if(api.getMsgCode() == 602){
            ADDDeviceResult(api.getKdhttpResponse());
        }
    }

    /**
     * Bound to the main looper so TimeZoneResult can touch views; results are dropped once the
     * activity stops running or starts finishing.
     */
    private Handler responseHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(final Message msg) {

            if (!isRunning || isFinishing()) return;

            if (msg.what == 692) // 시간대 조회 결과
            {
                KDTimeZone profile = (KDTimeZone) msg.obj;
                TimeZoneResult(profile);
            }

        }
    };



    /////////////////////////////////////////////////////////////////
    //    리시버


    public void registerReceiver() {
        // Listens for the app's finish broadcast, two return actions and the dialog-close action,
        // plus the system minute tick that drives the spinner label refresh.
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
            String action = intent.getAction();

            // The app's finish broadcast closes this screen; the return actions arrive but change
            // nothing.
            if (action.equals("com.n_SmartTok.appfinish")) {

                RegisterActivity.this.finish();

            } else if (action.equals("com.n_SmartTok.appmainreturn")) {
            } else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
            } else if (action.equals("com.n_SmartTok.apptimeout")) {

            } else if (action.equals(Intent.ACTION_TIME_TICK)) {

                // Every minute the labels are recomputed from mArrayListGMT, so this relies on
                // GmtList having run in onCreate. A new adapter is set and mSpinnerIndex
                // reapplied, keeping the user's choice while the clocks advance.
                if(mArrayListSpinner == null){
                    mArrayListSpinner = new ArrayList<>();
                }

                mArrayListSpinner.clear();
                SimpleDateFormat  sdfCurrent = new SimpleDateFormat("dd MMMM HH:mm", Locale.US);
                for (int i = 0; i < mArrayListGMT.size(); i++) {
                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mArrayListGMT.get(i)));
                    sdfCurrent.setCalendar(cal);
                    String time = sdfCurrent.format(cal.getTime());
                    mArrayListSpinner.add(time);
                }

                mAdapterTimeZone = new CustomTimeAdapter(RegisterActivity.this, R.layout.spinner_timezone, mArrayListSpinner, marrayDeviceList, mArraySelelctData, mArrayListGMT, mSpinnerIndex);
                mAdapterTimeZone.setDropDownViewResource(R.layout.spinner_timezone);  // GMT 시간대 스피너
                mSpinnerTimeZone.setAdapter(mAdapterTimeZone);
                mSpinnerTimeZone.setSelection(mSpinnerIndex);

            }
        }
    };




    /////////////////////////////////////////////////////////////////
    //    통신부


    public void RegisterCheckDevice() {
        // Checks the form in order and toasts only the first failure; a request is sent only when
        // every check passes. The zip check needs both a confirmed lookup and unchanged text:
        // after confirming "90210", editing it to "90211" fails here until a new lookup is
        // confirmed. The installation type fails while the prompt entry is selected.
        String View_device_installationtype = mSpinnerInstallationType.getSelectedItem().toString();
        String View_device_timezone = mSpinnerTimeZone.getSelectedItem().toString();
        mEditConstructCellPhone.getText().toString();

        if (mProductCode.length() != 16) {
            Toast.makeText(RegisterActivity.this, getString(R.string.register_textdeviceid_error), Toast.LENGTH_SHORT).show();
        } else if (mEditDeviceName.getText().length() < 1) {
            Toast.makeText(RegisterActivity.this, getString(R.string.register_textnickname_error), Toast.LENGTH_SHORT).show();
        } else if (mEditDeviceName.getText().length() > 100) {                                                                        //  최대길이 100
            Toast.makeText(RegisterActivity.this, getString(R.string.register_textnickname_length_error), Toast.LENGTH_SHORT).show();
        } else if (View_device_timezone.length() < 1) {
            Toast.makeText(RegisterActivity.this, getString(R.string.register_text_zipcode_error), Toast.LENGTH_SHORT).show();
        } else if (mZipCodeFlag == false || !mEditZipCode.getText().toString().equals(mLookupZipCode)) {                         //  zipcode 성공 유무 점검한다.
            Toast.makeText(RegisterActivity.this, getString(R.string.register_text_zipcode_error), Toast.LENGTH_SHORT).show();
        } else if (mArrayListGMT.get(mSpinnerIndex).length() == 0) {                                                                                        //  시간대 체크
            Toast.makeText(RegisterActivity.this, getString(R.string.register_label_location_error), Toast.LENGTH_SHORT).show();
        } else if (View_device_installationtype.length() < 1 || getString(R.string.register_spinner_installation_type).equals(View_device_installationtype)) {
            Toast.makeText(RegisterActivity.this, getString(R.string.register_text_deviceinfo_error), Toast.LENGTH_SHORT).show();
        }
        else {
            // Each path shows the loading dialog after sending; with any other registercase
            // nothing is sent and no dialog appears.
            if ("JOIN_MEMBERSHIP".equals(strMemberData)) {
                checkDevice();
                mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));
            } else if ("ADD_DEVICE".equals(strMemberData)) {    //회원가입 후 최초 가입이 아닐시
                addDevice();
                mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));                  // 로딩표시
            }
        }
    }

    /**
     * Sends only the device ID; registerResult handles the reply under code 601.
     */
    public void checkDevice() {
        String strPostData;

        strPostData = "deviceID=" + mProductCode;

        Log.e(TAG, strPostData);

        String url = "api/checkDeviceState";
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(601, url, strPostData));
    }

    public void addDevice() {
        String strPostData;

        // Offset signs become letters in the request: "GMT+05:30" is sent as "GMTP05:30",
        // "GMT-04:30" as "GMTM04:30", and "GMT" stays as it is. Each label holds at most one sign,
        // so one replace covers it.
        String gmt = mArrayListGMT.get(mSpinnerIndex);

        if (gmt.contains("+")) {
            gmt = gmt.replace("+", "P");
        } else if (gmt.contains("-")) {
            gmt = gmt.replace("-", "M");
        }

        String department = mSpinnerInstallationType.getSelectedItem().toString();

        String deviceInfo = "";
        if (department == "Commercial Use") {
            deviceInfo = String.valueOf(1);
        } else if (department == "Residential Use") {
            deviceInfo = String.valueOf(2);
        }

        String nickName = mEditDeviceName.getText().toString();
        String zipCode = mEditZipCode.getText().toString();
        String timeZone = gmt;
        String installerInfo = mEditConstructCellPhone.getText().toString();

        // Falls back to the user ID kept in local config when the intent carried none.
        if (strUserID == null) {
            strUserID = mLocalConfig.getStringValue("userID");
        }

        // Form-style body for api/addNewDevice, with countryCD fixed at 1; ADDDeviceResult handles
        // the reply under code 602.
        strPostData = "deviceID=" + mProductCode;
        strPostData += "&userID=" + strUserID;
        strPostData += "&deviceInfo=" + deviceInfo;
        strPostData += "&nickName=" + nickName;
        strPostData += "&countryCD=" + 1;
        strPostData += "&ZipCode=" + zipCode;
        strPostData += "&TimeZone=" + timeZone;
        strPostData += "&InstallerInfo=" + installerInfo;

        CustomLog.e(TAG + "  " + strPostData);

        String url = "api/addNewDevice";
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(602, url, strPostData));
    }

    /**
     * Handles the 601 reply. The msg field is read from the JSON body; if parsing fails, msg stays
     * "" and the flow ends in the generic error popups. Only a 200 with DEVICE_CONNECT moves on.
     */
    public void registerResult(KDHTTPResponse response) {
        String result = response.responseData;
        Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, result));

        String msg = "";

        try{

            JSONObject json_data = new JSONObject(result);
            msg = json_data.getString("msg");

        } catch (JSONException e) { e.printStackTrace(); }

        if(response.responseCode == 200) {
            if(msg.equals("DEVICE_CONNECT")) {
                Log.e(TAG, msg);

                if(mProgressDialog != null) {
                    mProgressDialog.Dismiss();
                }

                // For a connected device in the membership case, the form values go to the user
                // information screen and this screen closes. The time zone uses the same P/M
                // encoding as addDevice, while deviceInfo carries the spinner label text itself.
                if (strMemberData != null) {
                    if (!strMemberData.equals(null) && !strMemberData.equals("")) {
                        if (strMemberData.equals("JOIN_MEMBERSHIP")) {
                            String gmt = mArrayListGMT.get(mSpinnerIndex);

                            if (gmt.contains("+")) {
                                gmt = gmt.replace("+", "P");
                            } else if (gmt.contains("-")) {
                                gmt = gmt.replace("-", "M");
                            }

                            String nickName = mEditDeviceName.getText().toString();
                            String zipCode = mEditZipCode.getText().toString();
                            String timeZone = gmt;
                            String installerInfo = mEditConstructCellPhone.getText().toString();
                            String deviceInfo = mSpinnerInstallationType.getSelectedItem().toString();

                            Intent mIntent = new Intent(RegisterActivity.this, LoginRegisterUserInformationActivity.class);
                            mIntent.putExtra("deviceID", mProductCode);
                            mIntent.putExtra("nickName", nickName);
                            mIntent.putExtra("ZipCode", zipCode);
                            mIntent.putExtra("TimeZone", timeZone);
                            mIntent.putExtra("deviceInfo", deviceInfo);
                            mIntent.putExtra("InstallerInfo", installerInfo);
                            mIntent.putExtra("registercase", "JOIN_MEMBERSHIP");
                            startActivity(mIntent);
                            finish();
                        }
                    }
                }
            }else {
                // Any other 200 message shows the generic error with a button that only closes the
                // popup.
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.router_connect_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                if(mProgressDialog != null) {
                    mProgressDialog.Dismiss();
                }
            }

        }else if(response.responseCode == 400) {
            // Both not-connected and not-exist show the same message. Their button is the shared
            // left listener, which acts on mStateRegister as it stands, since this method does not
            // change the state.
            if (msg.equals("DEVICE_NOT_CONNECTED")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mLeftClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (msg.equals("DEVICE_NOT_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                if(mProgressDialog != null) {
                    mProgressDialog.Dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mLeftClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
        }else{
            // Any status other than 200 or 400 shows the generic error popup, and the progress
            // dialog is left dismissed.
            if (!isFinishing()) {
                mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));
            }
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
            if(mProgressDialog != null) {
                mProgressDialog.Dismiss();
            }
        }
    }

    /**
     * Handles the 602 reply the same way as registerResult: the msg field is parsed, or stays ""
     * if parsing fails, and only a 200 with ADD_DEVICE_REGISTER_SUCCESS opens the device list with
     * the form values and closes this screen.
     */
    public void ADDDeviceResult(KDHTTPResponse response) {
        String result = response.responseData;
        Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, result));

        String msg = "";

        try{

            JSONObject json_data = new JSONObject(result);
            msg = json_data.getString("msg");

        } catch (JSONException e) { e.printStackTrace(); }

        if(response.responseCode == 200){
            if(msg.equals("ADD_DEVICE_REGISTER_SUCCESS")){
                if(mProgressDialog != null) {
                    mProgressDialog.Dismiss();
                }

                String gmt = mArrayListGMT.get(mSpinnerIndex);

                if (gmt.contains("+")) {
                    gmt = gmt.replace("+", "P");
                } else if (gmt.contains("-")) {
                    gmt = gmt.replace("-", "M");
                }

                String nickName = mEditDeviceName.getText().toString();
                String zipCode = mEditZipCode.getText().toString();
                String timeZone = gmt;
                String installerInfo = mEditConstructCellPhone.getText().toString();
                String deviceInfo = mSpinnerInstallationType.getSelectedItem().toString();

                Intent mIntent = new Intent(RegisterActivity.this, MainDeviceListActivity.class);
                // deviceinformation value 보내기.
                mIntent.putExtra("deviceID", mProductCode);
                mIntent.putExtra("nickName", nickName);
                mIntent.putExtra("ZipCode", zipCode);
                mIntent.putExtra("TimeZone", timeZone);
                mIntent.putExtra("deviceInfo", deviceInfo);
                mIntent.putExtra("InstallerInfo", installerInfo);
                mIntent.putExtra("registercase", "ADD_DEVICE");


                startActivity(mIntent);
                finish();
            }else{
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.router_connect_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                if(mProgressDialog != null) {
                    mProgressDialog.Dismiss();
                }
            }
        }else if(response.responseCode == 400) {
            // Each known 400 message gets its own text. The no-exist and unknown cases use the
            // plain close button, while the parsing and all-in-use cases use the shared left
            // listener.
            if (msg.equals("DB_DEVICE_NO_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.error_device_no_exist), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (msg.equals("DB_DATA_PARSING_ERROR")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.error_data_parsing), mLeftClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (msg.equals("DB_ALL_USE")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.error_db_all_use), mLeftClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.login_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
        } else {
            // Any status other than 200 or 400 shows the not-exist-or-not-connected message with
            // the plain close button.
            if(mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.login_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
            mCustomPopup.show();
            mProgressDialog.Dismiss();
        }
    }

    /**
     * Closes and drops the popup without touching mStateRegister or any form field, so an error
     * leaves the entered data as it was.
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
     * Handles the zip lookup reply. On 200 it shows "country state" as the location and formats
     * the zone's local time as day, full month name, unpadded hour and two-digit minute. It stores
     * the zone label for the right button and opens the two-button popup in the OK state. A 998
     * reply only shows a toast and keeps the state; any other code opens the not-found popup in
     * the NG state.
     */
    public void TimeZoneResult(KDTimeZone zipCodeTimeZone) {

        if (zipCodeTimeZone.responseCode == 200) {
            mStateRegister = STATE_REG_NULL;
            mProgressDialog.Dismiss();

            String sLocation = zipCodeTimeZone.countryAbbreviation + " " + zipCodeTimeZone.stateAbbreviation;     //  위치값
            mTextViewLocation.setText(sLocation);                                      //  텍스트뷰에

            String[] months = new String[]{"January", "February", "March", "April",
                    "May", "June", "July", "August", "September", "October", "November",
                    "December"};

            Date date = new Date();
            // An id that TimeZone does not recognize yields GMT.
            TimeZone tz = TimeZone.getTimeZone(zipCodeTimeZone.timeZoneId);

            Calendar cal = Calendar.getInstance(tz);
            cal.setTime(date);

            String mLocalTime = String.format("%s %s %s:%02d", cal.get(Calendar.DATE), months[cal.get(Calendar.MONTH)],
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            // The popup's right button searches mArrayListGMT for this label; if it is not there,
            // the spinner stays where it is.
            selectTimeZone = CommonUtils.displayTimeZone(tz);

            mStateRegister = STATE_REG_ZIP_CODE_POPUP_OK;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_twobutton, getString(R.string.zipcode_popup_title), getString(R.string.zipcode_popup_OK_message) + getString(R.string.zipcode_popup_address) + " " + sLocation +  "\n" + getString(R.string.zipcode_popup_timezone) + " " + zipCodeTimeZone.timeZoneId +  "\n" + mLocalTime, mLeftClickListener, mRightClickListener, getString(R.string.zipcode_popup_no), getString(R.string.zipcode_popup_ok));
            mCustomPopup.show();
        } else if (zipCodeTimeZone.responseCode == 998) {
            mProgressDialog.Dismiss();
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            Toast.makeText(getApplicationContext(), R.string.Checking_push_settings_error, Toast.LENGTH_SHORT).show();
        } else {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mStateRegister = STATE_REG_ZIP_CODE_POPUP_NG;
            mCustomPopup = new CustomPopupDialog(RegisterActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.zipcode_popup_nothing), mLeftClickListener, getString(R.string.zipcode_popup_ok));
            mCustomPopup.show();
            mProgressDialog.Dismiss();
        }
    }

    /**
     * Formats a zone's raw offset, which excludes daylight saving, as a GMT label. Hours truncate
     * toward zero and minutes are taken as a magnitude. So +5:30 gives hours 5 and minutes
     * |330-300| = 30, "GMT+05:30"; -3:30 gives hours -3 and minutes |-210+180| = 30, "GMT-03:30";
     * and +10:00 gives "GMT+10:00".
     */
    private static String displayTimeZone(TimeZone tz) {

        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours));
        return "GMT" + ((hours < 10 && hours > 0) ? "+0" + hours : ((hours > -10 && hours < 0) ? "-0" + hours * -1L : (hours >= 10) ? "+" + hours : hours + ""))
                + ":" + (minutes < 10 ? "0" + minutes: minutes + "");

    }



}
