/*
 * Shows the error history of one device. On each resume it requests the list through the app's API
 * layer with request code 667, parses the JSON reply into maps ordered by time, and binds them to
 * a list adapter. Clicking a row opens a popup that decodes the error code, model, software
 * version and time. Replies arrive through onApiResult and onTCPReceive, which are registered with
 * the application singleton under the class simple name in onCreate and cleared in onDestroy. The
 * static lists marrayDeviceList and mArraySelelctData must stay the same length, since one row
 * position indexes both. Only one CustomPopupDialog is held at a time, and each path that opens a
 * new one dismisses the previous one first.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomTimeAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces so the application singleton can route HTTP replies and TCP
 * pushes to this activity.
 */
public class SettingErrorList extends AppCompatActivity implements ApiResultCallBack, TCPReceiveCallBack {
    private final static String TAG = "SettingErrorList";
    private String mAccountValue;
    private String mDeviceNickName;
    private String mSelectDeviceID;
    private String mDeviceInstallerID;
    private ArrayAdapter mDeviceArrayAdpater;
    private CustomTimeAdapter mAdapterTimeZone;
    private ListView merrorListView;
    private TextView mTextview_errorhistory;
    private ImageView merrorline1;
    /**
     * Rows of the current error list, one map per entry keyed by the JSON field names;
     * ArrayDeviceList assigns a new list on each load instead of clearing this one.
     */
    public static ArrayList<HashMap<String, String>> marrayDeviceList = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> marrayDeviceList1 = new ArrayList<HashMap<String, String>>();
    /**
     * One flag per row of marrayDeviceList, where 1 marks the row last clicked and 0 marks the
     * rest; ErrorList refills it after every successful load.
     */
    public static ArrayList<Integer> mArraySelelctData = new ArrayList<>();
    private TextView merrorhistoryContent;
    View itemView;
    /**
     * Adapter position of the row last clicked, set by mOnClickErrorControl and used to read that
     * row's map.
     */
    public int tPosition;
    private boolean mZipcodeFlag;
    private int mStateChange;
    private final static int STATE_CHANGE_NULL=0;
    private final static int STATE_CHANGE_ZIP_CODE_POPUP_OK=2;
    private final static int STATE_CHANGE_ZIP_CODE_POPUP_NG=3;
    private final static int STATE_CHANGE_ZIP_CODE_CHECK=1;
    /**
     * Raw JSON text of each entry, passed to the adapter together with marrayDeviceList.
     */
    ArrayList<String> stringArrayList = new ArrayList<String>();

    /**
     * The popup currently shown; each path that opens a popup dismisses the held one first, so
     * popups do not stack.
     */
    private CustomPopupDialog mCustomPopup;
    private KDProgressDialog mProgressDialog;
    private ArrayList<String> mArrayListSpinner;
    private int mSpinnerIndex;
    /**
     * Passed to callStateInformation by the refresh listener.
     */
    private int mCurrentChannel = 0;
    private String strMainUserID;
    private String strUserID;
    private String strUserPassword;
    private ArrayList<String> mArrayListGMT;
    /**
     * Set in onCreate and onResume and cleared only in onDestroy; while it is false, removeDialog
     * and both result callbacks return at once.
     */
    private boolean isRunning = false;


    /**
     * Finishes the activity on any of the three app broadcasts; the time-tick action it is also
     * registered for matches none of the branches, so it has no effect.
     */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.n_SmartTok.appfinish")) {
                finish();
            }
            else if(action.equals("com.n_SmartTok.appmainreturn")) {
                finish();
            }
            else if(action.equals("com.n_SmartTok.appgatewayreturn")) {
                finish();
            }

        }
    };

    /**
     * Closes the popup and resets the state to STATE_CHANGE_NULL, setting mZipcodeFlag to record
     * that the popup was closed through this button.
     */
    private View.OnClickListener mRightClickListener = new View.OnClickListener( ) {

        @Override
        public void onClick(View v) {
            mZipcodeFlag = true;
            mStateChange = STATE_CHANGE_NULL;
            mCustomPopup.dismiss();
        }
    };
    private View.OnClickListener mOnClickErrorControl = new View.OnClickListener( ) {

        @Override
        public void onClick(View v) {

            // getPositionForView maps the clicked row, or a view inside it, back to its adapter
            // position, which then indexes both marrayDeviceList and mArraySelelctData.
            tPosition = merrorListView.getPositionForView(v);
            int position = merrorListView.getCheckedItemPosition();
            int getcheck = mArraySelelctData.get(tPosition);
            // Only an unselected row changes the flags: all are reset to 0 and this row is set to
            // 1; clicking the row that is already selected leaves the flags unchanged.
            if (getcheck == 0) {
                for (int i=0; i<mArraySelelctData.size(); i++) {
                    mArraySelelctData.set(i, 0);
                }
                mArraySelelctData.set(tPosition,1);
            }

            // Redraws the rows so the adapter can show the new selection flags.
            mDeviceArrayAdpater.notifyDataSetChanged();

            String sendtemp ="";
            String sendtimeGMP ="";
            // SENDTIME here is the 24-hour form written by ArrayDeviceList, so the hour must be
            // turned back into 12-hour form.
            sendtemp =(String) marrayDeviceList.get(tPosition).get("SENDTIME");
            // The hour is read as the two characters after the first space, so the value must be a
            // date, one space, then hh:mm:ss followed by an AM or PM marker.
            int space = sendtemp.indexOf(" ");
            int pointsend=sendtemp.length();
            // The last two characters are the AM/PM marker; a value shorter than two characters
            // would make substring throw.
            String checkAMPM = sendtemp.substring(pointsend-2, pointsend);
            // Stored times use a 24-hour value; convert it back to 12-hour form for display
            if(checkAMPM.toUpperCase().equals("PM")) {
                int str1GMP =   space + 3;
                String str2GMP = sendtemp.substring(space+1,str1GMP);
                int getGMP = Integer.parseInt(str2GMP,10);
                // Worked example: a stored 15:20:05 PM gives 15, which becomes 3 and is padded to
                // 03, so the popup shows 03:20:05 PM; an hour of 12 is not above 12 and stays as
                // it is.
                if(getGMP > 12 ) {
                    getGMP = getGMP -12;
                }
                sendtimeGMP = String.valueOf(getGMP);
                if(getGMP < 10) {
                    sendtimeGMP = "0"+sendtimeGMP;
                }
                sendtemp = sendtemp.substring(0, space) + " " + sendtimeGMP + sendtemp.substring(str1GMP );
            }

            // Error code is stored as little-endian hex (low byte first)
            String str1 =(String) marrayDeviceList.get(tPosition).get("ErrorCD");
            // For ErrorCD 3401 the bytes 34 and 01 are swapped to 0134, which parses as hex to 308
            // and is shown as Error Code : 308; a value of 0000 gives 0 and is shown as Error
            // Clear. The value needs at least four hex digits.
            String grp=str1.substring(0,2);
            String grp2=str1.substring(2,4);
            String grp3=grp2 + grp;
            int grp4=Integer.parseInt(grp3,16);
            String s=Integer.toString(grp4);
            String errorCode ="";
            if(s.equals(0) || s.equals("0")) {
                errorCode = "Error Clear. ";
            }
            else {
                errorCode = "Error Code : " + s;
            }

            String str2 =(String) marrayDeviceList.get(tPosition).get("CurrentChannel");
            String str3 =(String) marrayDeviceList.get(tPosition).get("SW_Version");
            // Each byte of SW_Version becomes one decimal part of the version text; for example,
            // 0A10 gives 10 and 16 and is shown as Ver.10 - 16.
            int str3_1 = Integer.parseInt(str3.substring(0, 2), 16);
            int str3_2 = Integer.parseInt(str3.substring(2, 4), 16);
            String str4 =(String) marrayDeviceList.get(tPosition).get("CurrentChannel");
            String str5 =(String) marrayDeviceList.get(tPosition).get("DeviceCount");
            String str6 =(String) marrayDeviceList.get(tPosition).get("DeviceNumber");
            String str7 =(String) marrayDeviceList.get(tPosition).get("DeviceSorting");
            String model = " ";
            // DeviceSorting holds a two-digit hex model code. Codes from 0A upward are matched
            // without regard to case, and an unknown code leaves the model as a single space.
            if(str7.equals("01")) {
                model = "NPE";
            }
            else if(str7.equals("02")){
                model = "NCB";
            }
            else if(str7.equals("03")){
                model = "NHB";
            }
            else if(str7.equals("04")){
                model = "CAS NPE";
            }
            else if(str7.equals("05")){
                model = "CAS NHB";
            }
            else if(str7.equals("06")){
                model = "NFB";
            }
            else if(str7.equals("07")){
                model = "CAS NFB";
            }
            else if(str7.equals("08")){
                model = "NFC";
            }
            else if(str7.equals("09")){
                model = "NPN";
            }
            else if(str7.toUpperCase().equals("0A")){
                model = "CAS NPN";
            }
            else if(str7.toUpperCase().equals("0B")){
                model = "NPE2";
            }
            else if(str7.toUpperCase().equals("0C")){
                model = "CAS NPE2";
            }
            else if(str7.toUpperCase().equals("0D")){
                model = "NCB-H";
            }
            else if(str7.toUpperCase().equals("0E")){
                model = "NVW";
            }
            else if(str7.toUpperCase().equals("0F")){
                model = "CAS NVW";
            }
            // Dismisses any earlier popup before the new one replaces the reference.
            if(mCustomPopup != null){
                mCustomPopup.dismiss();
            }

            // Models in this list are shown without a unit number. Every other code, including the
            // CAS models and any unknown code, gets an extra Number line built from DeviceNumber
            // over DeviceCount.
            if(str7.toUpperCase().equals("01") || str7.toUpperCase().equals("02") || str7.toUpperCase().equals("03") || str7.toUpperCase().equals("06") || str7.toUpperCase().equals("08") || str7.toUpperCase().equals("09") || str7.toUpperCase().equals("0B") || str7.toUpperCase().equals("0D") || str7.toUpperCase().equals("0E")) {
                // Closing goes through mRouterOKClickListener, which dismisses the popup and
                // clears mCustomPopup.
                mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.error_information_title),
                        "Model : " + model + getString(R.string.n) + errorCode + getString(R.string.n) +
                                "Channel : " + str2 + getString(R.string.n) +
                                "NaviLink S/W Ver." + str3_1 + " - " + str3_2 + getString(R.string.n) +
                                "Time : " + sendtemp,
                        mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            }
            else {
                mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.error_information_title),
                        "Model : " + model + getString(R.string.n) + errorCode + getString(R.string.n) +
                                "Channel : " + str2 + getString(R.string.n) +
                                "Number : " + str6 + "/" + str5 + getString(R.string.n) +
                                "NaviLink S/W Ver." + str3_1 + " - " + str3_2 + getString(R.string.n) +
                                "Time : " + sendtemp,
                        mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

            }
        }
    };

    /**
     * Each filter tests the whole inserted text against its pattern: it returns an empty string to
     * drop all of it if any character fails, or null to accept it unchanged. A deletion passes an
     * empty source, which fails the pattern, but the empty string returned equals the deletion, so
     * deleting still works.
     */
    protected InputFilter filterAlpha = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[a-zA-Z]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Same rule as filterAlpha, but digits, hyphen and underscore are also allowed.
     */
    protected InputFilter filterAlphaNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[-_a-zA-Z0-9]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Same rule as filterAlpha, but only digits are allowed.
     */
    protected InputFilter filterNum = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern ps = Pattern.compile("^[0-9]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };
    /**
     * Dismisses the popup but keeps the reference, so the next popup path dismisses the same
     * object again.
     */
    public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(mCustomPopup != null){
                mCustomPopup.dismiss();
            }
        }
    } ;

    /**
     * Used when a pushed error code is 0; closing the popup also reloads the error list.
     */
    public View.OnClickListener mControlErrorStateRefreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(mCustomPopup != null){
                mCustomPopup.dismiss();
            }
            callStateInformation(mCurrentChannel);
        }

    } ;
    /**
     * Unlike mRouterOKClickListener, it has no null check, so it can only run while mCustomPopup
     * still holds the popup it is attached to.
     */
    public View.OnClickListener mClickListenerOK = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mCustomPopup.dismiss();
            mCustomPopup = null;
        }
    } ;

    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(mCustomPopup != null) {
                mCustomPopup.dismiss();
                mCustomPopup = null;

            }
        }
    } ;
    /**
     * Dismisses the popup without clearing mCustomPopup.
     */
    public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(mCustomPopup != null){
                mCustomPopup.dismiss();
            }

        }

    } ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.error_code_history);
        isRunning = true;
        // Registered once per instance here and unregistered in onDestroy.
        registerReceiver();
        // The extras are kept so that both back paths can hand them back to MainDeviceListActivity
        // unchanged.
        Intent intent = getIntent();
        strMainUserID = intent.getStringExtra("MainUserID"); //Main User ID
        strUserID = intent.getStringExtra("userID");
        mAccountValue = intent.getStringExtra("accountvalue"); //Installer
        mSelectDeviceID = intent.getStringExtra("deviceID"); //Device ID
        mDeviceNickName = intent.getStringExtra("nickName"); //nickname
        mDeviceInstallerID = intent.getStringExtra("InstallerID"); //Installer ID
        strUserPassword = intent.getStringExtra("password"); //Password

        mTextview_errorhistory= (TextView) findViewById(R.id.error_history_textview);
        merrorline1= (ImageView) findViewById(R.id.error_line1);
        // The title shows the device nickname between brackets, as passed in the Intent.
        mTextview_errorhistory.setText("Error History" + " for [" + mDeviceNickName + "] ");

        mProgressDialog = new KDProgressDialog(this);
        // Registers this activity under its simple class name so API and TCP replies are routed
        // here; onDestroy clears the same key.
        NaviLinkApplication.getInstance().setCallBackActivity(SettingErrorList.this.getClass().getSimpleName(), this);

    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // Reloads the list on every resume, without the progress dialog that the refresh button
        // shows.
        Errorrequest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // removeDialog runs before isRunning is cleared, because it returns at once when isRunning
        // is false.
        unregisterReceiver(appReceiver);
        removeDialog();
        isRunning = false;
        // Clears both callback registrations under the key used in onCreate.
        NaviLinkApplication.getInstance().apiCallBackClear(this.getClass().getSimpleName());
        NaviLinkApplication.getInstance().tcpCallBackClear(this.getClass().getSimpleName());
        super.onDestroy();
    }
    public void removeDialog(){

        if(!isRunning)
            return;

        if (mProgressDialog != null) {
            mProgressDialog.Dismiss();
        }

        if(mCustomPopup != null){
            mCustomPopup.dismiss();
        }
    }

    public void registerReceiver() {
        IntentFilter filter= new IntentFilter();
        filter.addAction("com.n_SmartTok.appfinish");
        filter.addAction("com.n_SmartTok.appmainreturn");
        filter.addAction("com.n_SmartTok.appgatewayreturn");
        // ACTION_TIME_TICK is added to the filter, but appReceiver acts only on the three app
        // actions.
        filter.addAction(Intent.ACTION_TIME_TICK);
        // The filter is copied into a new IntentFilter that holds the same actions.
        registerReceiver(appReceiver,new IntentFilter(filter));

    }


    @Override
    public void onBackPressed(){

        // The system back key takes the same path as the on-screen back button, with no view.
        this.back(null);
    }

    /**
     * Returns to MainDeviceListActivity with the extras received in onCreate, plus MAINSTATE
     * STATE_BACK, INC_STATE 0 and GET_ACTIVITY 8. CLEAR_TOP removes the activities above an
     * existing instance of the target, and then this activity finishes.
     */
    public void back(View v) {
        Intent i = new Intent(SettingErrorList.this, MainDeviceListActivity.class);
        i.putExtra("userID", strUserID); //User Information
        i.putExtra("MainUserID", strMainUserID); //User Information
        i.putExtra("accountvalue", mAccountValue); //Installer
        i.putExtra("deviceID", mSelectDeviceID); //Device ID
        i.putExtra("nickName", mDeviceNickName); //nickname
        i.putExtra("MAINSTATE", "STATE_BACK");
        i.putExtra("InstallerID", mDeviceInstallerID); //Installer ID
        i.putExtra("password", strUserPassword); //Installer Password
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("INC_STATE",0); //Control
        i.putExtra("GET_ACTIVITY",8); //ActivityType
        startActivity(i);
        finish();
    }

    /**
     * Request code 667 is the value onApiResult matches to route the reply to ErrorList.
     */
    public void Errorrequest(){
        String strQuery = "deviceID=" + mSelectDeviceID;
        Log.e(TAG, strQuery);
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(
                667, "api/requestErrorList",strQuery));
    }
    /**
     * Handles the reply to request 667 by response code and msg. A 200 reply with
     * SEND_ERROR_SUCCESS and entries shows the list, one with empty data shows a no-data notice,
     * and every other outcome shows an error popup. Each path dismisses the progress dialog.
     */
    public void ErrorList(KDHTTPResponse state) {

        KDHTTPResponse httpResponse = state;
        String result = httpResponse.responseData;
        int responseCode = httpResponse.responseCode;
        Log.e(TAG, String.format("code:%d, result:%s", responseCode, result));

        String msg = "";
        String data = "";
        // If the body is not JSON or has no msg field, msg stays empty, so a 200 reply ends in the
        // generic error popup and a 400 reply in the non-database error popup.
        try {
            JSONObject jsonObject = new JSONObject(result);
            msg = jsonObject.getString("msg");
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(responseCode == 200){

            if (msg.equals("SEND_ERROR_SUCCESS")) {
                // "data" is the raw JSON text, so an empty list is recognised only when it equals
                // " ", "]" or "[]". Anything else is handed to ArrayDeviceList.
                if(data.equals(" ") || data.equals(null) || data.equals("]") || data.equals("[]")) {
                    // The divider under the title is hidden when there are no entries.
                    merrorline1.setVisibility(View.GONE);
                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }
                    mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                            getString(R.string.zipcode_popup_notice_title),
                            getString(R.string.Setting_errorlist_no_data),
                            mRouterOKClickListener, getString(R.string.router_connect_done));
                    mCustomPopup.show();
                    if (mProgressDialog != null) {
                        mProgressDialog.Dismiss();
                    }
                }
                else {
                    Log.e(TAG, msg);
                    // Rebuilds marrayDeviceList and stringArrayList from the whole reply before
                    // the flags and the adapter are created from them.
                    ArrayDeviceList(result);

                    // The adapter is built with "Installer" as its account value. back() and the
                    // back button forward the value received in the Intent.
                    mArraySelelctData.clear();
                    for( int i=0; i<marrayDeviceList.size(); i++){
                        // mArraySelelctData is static and is cleared and refilled on every
                        // successful load. The row click handler indexes it by list position.
                        mArraySelelctData.add(0);
                    }
                    // A new adapter is built on each load because ArrayDeviceList replaces the
                    // lists the previous adapter was given.
                    mDeviceArrayAdpater = new CustomErrorList(SettingErrorList.this, stringArrayList,marrayDeviceList, mArraySelelctData,"Installer",mOnClickErrorControl);
                    merrorListView = (ListView)findViewById(R.id.text_error_list_history);
                    merrorListView.setAdapter(mDeviceArrayAdpater);

                    mDeviceArrayAdpater.getCount();
                    merrorListView.getCount();
                    merrorListView.deferNotifyDataSetChanged();
                    if(mProgressDialog != null){
                        mProgressDialog.Dismiss();
                    }
                }
            }
            else{
                if(mCustomPopup != null){
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_exist_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
        } else if (responseCode == 400) {

            // DB_ERROR is the only 400 message with its own text; any other 400 message shows the
            // generic error.
            if (msg.equals("DB_ERROR")) {
                if(mCustomPopup != null){
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.error_history_db_error),
                        mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
            else {
                if(mCustomPopup !=null){
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.user_login_exist_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
        }
        else {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title),
                    getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
            mProgressDialog.Dismiss();
        }
    }

    /**
     * Parses the reply's data array into one map per entry with fourteen string fields, converts
     * PM hours to 24-hour form, and sorts the maps with MapComparator. A missing field throws
     * inside the inner try, which stops the loop and skips the sort, leaving only the entries
     * parsed before it.
     */
    public void ArrayDeviceList(String result){
        Log.e(TAG, String.format("result:%s", result));
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");
            String data = jsonObject.getString("data");
            try {
                JSONArray jsonArr = new JSONArray(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fresh lists are assigned rather than the old ones cleared, so an adapter built from the
        // previous load keeps its own rows.
        marrayDeviceList = new ArrayList<HashMap<String, String>>();
        stringArrayList = new ArrayList<String>();
        HashMap<String, String> map;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");
            String data = jsonObject.getString("data");
            try {
                JSONArray jsonArr = new JSONArray(data);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jObj = (JSONObject) jsonArr.get(i);
                    map = new HashMap<String, String>();
                    String SEQ = jObj.getString("SEQ");
                    String GID = jObj.getString("GID");
                    String CountryCode = jObj.getString("CountryCode");
                    String ControlType = jObj.getString("ControlType");
                    String SW_Version = jObj.getString("SW_Version");
                    String ControllerVersion = jObj.getString("ControllerVersion");
                    String PannelVersion = jObj.getString("PannelVersion");
                    String DeviceSorting = jObj.getString("DeviceSorting");
                    String DeviceCount = jObj.getString("DeviceCount");
                    String CurrentChannel = jObj.getString("CurrentChannel");
                    String DeviceNumber = jObj.getString("DeviceNumber");
                    String ErrorFlag = jObj.getString("ErrorFlag");
                    String ErrorCD = jObj.getString("ErrorCD");
                    String SENDTIME = jObj.getString("SENDTIME");

                    map.put("SEQ", SEQ);
                    map.put("GID", GID);
                    map.put("CountryCode", CountryCode);
                    map.put("ControlType", ControlType);
                    map.put("SW_Version", SW_Version);
                    map.put("ControllerVersion", ControllerVersion);
                    map.put("PannelVersion", PannelVersion);
                    map.put("DeviceSorting", DeviceSorting);
                    map.put("DeviceCount", DeviceCount);
                    map.put("CurrentChannel", CurrentChannel);
                    map.put("DeviceNumber", DeviceNumber);
                    map.put("ErrorFlag", ErrorFlag);
                    map.put("ErrorCD", ErrorCD);

                    // Convert a PM hour into its 24-hour value so the times sort correctly
                    int pointsend = SENDTIME.length();
                    String checkAMPM = SENDTIME.substring(pointsend -2, pointsend);

                    if(checkAMPM.toUpperCase().equals("PM")) {
                        // The hour is the two characters after the first space: 03:20:05 PM is
                        // stored as 15:20:05 PM, while an hour of 12 stays 12 and AM times are
                        // stored unchanged.
                        int str2GMP = SENDTIME.indexOf(" ");
                        int str1GMP = str2GMP + 3;
                        int getGMP = Integer.parseInt(SENDTIME.substring(str2GMP + 1, str1GMP));
                        if(getGMP < 12 ) {
                            getGMP = getGMP +12;
                        }
                        String sendtimeGMP = String.valueOf(getGMP);
                        SENDTIME = SENDTIME.substring(0 , str2GMP) + " " + sendtimeGMP + SENDTIME.substring(str1GMP);
                    }

                    map.put("SENDTIME", SENDTIME);

                    marrayDeviceList.add(map);

                }
                // The sort runs only after every entry has been stored.
                SettingErrorList.MapComparator mapComparator = new SettingErrorList.MapComparator("SENDTIME");
                Collections.sort(marrayDeviceList, mapComparator);

                // Adds the raw JSON text of each entry, taken by its index in the reply, one for
                // each stored map.
                for(int i = 0; i <marrayDeviceList.size(); i++){
                    stringArrayList.add(i, String.valueOf(jsonArr.get(i)));
                }

                CustomLog.e("SettingErrorList : " + stringArrayList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders maps by their SENDTIME values, parsed as dates.
     */
    class MapComparator implements Comparator<HashMap<String, String>> {
        private final String key;
        public MapComparator(String key) {
            this.key = key;
        }
        // Sorts newest first
        public int compare(HashMap<String, String> first, HashMap<String, String> second) {
            int compareResult = 0;

            // The pattern has no AM/PM field, and parse stops after the seconds, so the trailing
            // marker is ignored. The hour, which is parsed leniently by default, carries the
            // 24-hour value written by ArrayDeviceList and so places afternoon entries correctly.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            Date date = new Date();
            try {
                //without formating, string will not be compared correctly.
                Date firstDate = dateFormat.parse(first.get("SENDTIME"));
                Date secondDate = dateFormat.parse(second.get("SENDTIME"));

                // Comparing second to first reverses the natural order, so later times sort first;
                // if either value fails to parse, the pair compares as equal.
                compareResult = secondDate.compareTo(firstDate);
            }  catch (Exception e) {}
            return compareResult;
        }
    }

    /**
     * Click handler for the back and refresh buttons, chosen by view id; the back case builds the
     * same Intent that back() builds.
     */
    public void OnClickListenerErrorList(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_setting_errorhistory_users_back:
                Intent intent = new Intent(SettingErrorList.this, MainDeviceListActivity.class);
                intent.putExtra("userID", strUserID); //User Information
                intent.putExtra("MainUserID", strMainUserID);//User Information
                intent.putExtra("accountvalue", mAccountValue);//Installer 와 installer를 구분한다.
                intent.putExtra("deviceID", mSelectDeviceID);//Device ID
                intent.putExtra("nickName", mDeviceNickName);//nickname
                intent.putExtra("password", strUserPassword);//User Password
                intent.putExtra("MAINSTATE", "STATE_BACK");
                intent.putExtra("InstallerID", mDeviceInstallerID);//Installer ID
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("INC_STATE",0);
                intent.putExtra("GET_ACTIVITY",8); //ActivityType
                startActivity(intent);
                finish();
                break;
            case R.id.btn_add_errorcode_refresh:
                // The progress dialog is dismissed on every path of ErrorList.
                mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));
                // Sends the same request code 667 as Errorrequest, so the reply also goes through
                // ErrorList.
                String strQuery = "deviceID=" + mSelectDeviceID;
                Log.e(TAG, strQuery);
                NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(
                        667, "api/requestErrorList",strQuery));
                break;
        }
    }


    /**
     * Returns the on-screen row view when pos is visible; otherwise it asks the adapter for a
     * newly built view that is not attached to the list. Example: if the first visible position is
     * 5 and there are four children, positions 5 to 8 map to children 0 to 3, so pos 7 returns
     * child 2.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        }
        else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    /**
     * Reloads the whole error list for the device; the request does not depend on channel.
     */
    public void callStateInformation(int channel) {
        Errorrequest();
    }

    /**
     * Handles a TCP push. Only ERROR_CODE responses are acted on: each is cast to KDErrorCode, and
     * its channel, model code and error code are formatted into the errorinfo1 string in that
     * order.
     */
    public void receiveMessage(Object o){
        KDResponse response = (KDResponse)o;
        if (response.controlType == KDEnum.ControlType.ERROR_CODE) {
            final KDErrorCode errorCode = (KDErrorCode)o;
            final int currentChannel = errorCode.currentChannel;
            final int errorCD = errorCode.errorCD;
            final String deviceSorting = errorCode.deviceSorting.toString();

            String errorInfo = String.format(getResources().getString(R.string.alert_dialog_message_error_message_errorinfo1),
                    currentChannel, deviceSorting, errorCD);

            // A nonzero code shows a popup that only closes. A zero code uses the refresh
            // listener, so closing that popup also reloads the history.
            if (errorCD != 0) {
                if(mCustomPopup != null){
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1),
                        errorInfo,
                        mControlErrorStateClickListener, getString(R.string.button_yes));
                mCustomPopup.show();
            }
            else {
                if(mCustomPopup != null){
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(SettingErrorList.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1),
                        errorInfo,
                        mControlErrorStateRefreshClickListener, getString(R.string.button_yes));
                mCustomPopup.show();
            }
        }
    }

    @Override
    public void onApiResult(ApiResultMsg msg) {

        // Replies that arrive after onDestroy are dropped, and only request code 667 is handled.
        if(!isRunning)
            return;

        switch (msg.getMsgCode()) {
            case 667:
                ErrorList(msg.getKdhttpResponse());
                break;
        }
    }

    @Override
    public void onTCPReceive(int msgCode, Object o) {
        // Only message code 100 is passed on to receiveMessage, and nothing is done after
        // onDestroy.
        if(!isRunning)
            return;
        switch (msgCode) {
            case 100:
                receiveMessage(o);
                break;
        }
    }
}
