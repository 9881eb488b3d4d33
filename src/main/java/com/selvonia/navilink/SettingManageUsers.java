/*
 * Screen where a main user lists, adds and removes sub users through HTTP API calls sent via
 * NaviLinkApplication. Each resume requests the list (code 605). onApiResult routes replies by
 * code to SubUserListResult, subUserOTP (661) or SubUserWithdrawResult (606), and each of these
 * reads "msg" and "data" from a JSON body, then either rebuilds the list or shows a one-button
 * popup. Tapping a row opens a confirm popup whose OK runs SubUserWithdraw for that row, and the
 * add button asks for a one-time code only while fewer than four rows are loaded. TCP messages of
 * type 100 that carry an error code show a popup, and one variant of it re-requests device state.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in onCreate as the API and TCP callback under its simple class name, and clears
 * both in onDestroy, so replies only arrive while this instance is alive.
 */
public class SettingManageUsers extends AppCompatActivity implements ApiResultCallBack, TCPReceiveCallBack {

    private static final String TAG = "SettingManageUsers";

    /**
     * Dismissed in removeDialog and SubUserWithdrawResult, and set back to null after a withdraw
     * reply so a later check does not dismiss it twice.
     */
    private KDProgressDialog mProgressDialog;
    /**
     * Holds the one popup on screen. Every path that shows a new popup first dismisses the old
     * one, and mRouterOKClickListener and SubUserWithdraw also null it after dismissing.
     */
    private CustomPopupDialog mCustomPopup;

    private ListView mSUbUserListView;
    private TextView mTextview_Location;
    private static final int STATE_CHANGE_NULL = 0;
    private static final int STATE_CHANGE_ZIP_CODE_CHECK = 1;
    private static final int STATE_CHANGE_ZIP_CODE_POPUP_OK = 2;
    private static final int STATE_CHANGE_ZIP_CODE_POPUP_NG = 3;
    private CustomTimeAdapter mAdapterTimeZone;
    private EditText mEdittext_setting_logininfo_changemember_id;
    private EditText mEdittext_setting_logininfo_changemember_cellphone;
    private EditText mEdittext_setting_logininfo_changemember_email;
    private EditText mEdittext_setting_logininfo_changemember_password;
    private EditText mEdittext_setting_logininfo_changemember_username;

    /**
     * Bound to the same view id that SubUserListResult later looks up for mSUbUserListView.
     */
    private ListView Additional_User_Listview;


    private ArrayList<String> mArrayListGMT;
    private ArrayList<String> mArrayListSpinner;
    private String mGMTTime;
    private int mStateChange;
    private String mAccountValue;
    private int mSpinnerIndex;
    private boolean mZipcodeFlag;


    /**
     * Channel that the refresh button of the TCP error popup passes to callStateInformation.
     */
    private int mCurrentChannel = 0;
    /**
     * Row count of the loaded sub user list. It is set after each successful list reply and reset
     * to 0 when the server reports no sub users. SubUserOTP refuses a new code once it reaches 4.
     */
    private int num = 0;
    /**
     * List position of the last tapped row. The delete confirm popup reads it later in
     * SubUserWithdraw to choose which account to remove.
     */
    public int tPosition;
    /**
     * Identity values taken from the launching intent. back() and the back button send the user
     * and password values back to MainDeviceListActivity.
     */
    private String strMainUserID;
    private String strUserID, strUserEmail, strUserPassword;
    /**
     * Static, so one list is shared by every instance in the process. ArrayDeviceList replaces it
     * on each successful load, and each map holds the nine fields of one sub user entry.
     */
    public static ArrayList<HashMap<String, String>> marrayDeviceList = new ArrayList<HashMap<String, String>>();

    private ArrayAdapter mDeviceArrayAdpater;
    /**
     * Text form of each map in marrayDeviceList, in the same order, given to the list adapter
     * alongside the maps.
     */
    ArrayList<String> stringArrayList = new ArrayList<String>();
    /**
     * Gates onApiResult, onTCPReceive and removeDialog. It is true from onCreate and onResume
     * until onDestroy, which clears it only after removeDialog has run.
     */
    private boolean isRunning = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated into a window without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_manage_users);
        isRunning = true;
        // Registered once per create; onDestroy unregisters the same receiver object.
        registerReceiver();
        Intent intent = getIntent();
        // getStringExtra returns null for an absent key, and that null would then be shown in the
        // text field and concatenated into the list request parameter.
        strMainUserID = intent.getStringExtra("MainUserID");
        strUserID = intent.getStringExtra("userID");
        mAccountValue = intent.getStringExtra("accountvalue");
        strUserEmail = intent.getStringExtra("email");
        strUserPassword = intent.getStringExtra("password");
        mTextview_Location = (EditText)findViewById(R.id.manage_users_text_user_info);
        Additional_User_Listview = (ListView)findViewById(R.id.manage_users_text_sub_id);
        mTextview_Location.setText(strMainUserID);
        // The simple class name is the key for callback routing. It must match the key passed to
        // apiRequest and to both clear calls in onDestroy.
        NaviLinkApplication.getInstance().setCallBackActivity(this.getClass().getSimpleName(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // Runs on every resume, so the list is reloaded when the user comes back from another
        // screen as well as on first show.
        SubUserList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(appReceiver);
        // Must come before isRunning is cleared, because removeDialog returns early when isRunning
        // is false.
        removeDialog();


        isRunning = false;
        // Removes both callbacks under the same key used to register them, so late replies are no
        // longer routed to this destroyed instance.
        NaviLinkApplication.getInstance().apiCallBackClear(this.getClass().getSimpleName());
        NaviLinkApplication.getInstance().tcpCallBackClear(this.getClass().getSimpleName());
        super.onDestroy();
    }

    /**
     * Dismisses whichever dialogs exist, but only while the screen is running.
     */
    public void removeDialog() {
        if(!isRunning)
            return;
        if(mProgressDialog != null)
            mProgressDialog.Dismiss();
        if(mCustomPopup != null)
            mCustomPopup.dismiss();



    }

    /**
     * Listens for three app-wide actions that close this screen, plus the system minute tick. The
     * tick is received but matches no branch in appReceiver, so it has no effect.
     */
    public void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.n_SmartTok.appfinish");
        iFilter.addAction("com.n_SmartTok.appmainreturn");
        iFilter.addAction("com.n_SmartTok.appgatewayreturn");
        iFilter.addAction(Intent.ACTION_TIME_TICK);
        // Passes a copy of the filter built above; the IntentFilter copy constructor takes over
        // all four actions.
        registerReceiver(appReceiver, new IntentFilter(iFilter));
    }

    /**
     * Each of the three custom actions ends with finish(); any other action, including the time
     * tick, falls through without effect.
     */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.n_SmartTok.appfinish")) {
                finish();
            }
            else if (action.equals("com.n_SmartTok.appmainreturn")) {
                finish();
            }
            else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
                finish();
            }
        }
    };

    /**
     * Starts MainDeviceListActivity in its back state with the account details, then finishes this
     * screen. After a list load, mAccountValue carries "MainUser" rather than the value from the
     * intent.
     */
    public void back(View v) {
        Intent i = new Intent(this, MainDeviceListActivity.class);
        i.putExtra("MAINSTATE", "STATE_BACK");
        i.putExtra("accountvalue", mAccountValue);
        i.putExtra("email", strUserEmail);
        i.putExtra("userID", strUserID);
        i.putExtra("password", strUserPassword);
        startActivity(i);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same path as the on-screen back button.
        back(null);
    }

    /**
     * Asks the server for the sub users of strMainUserID. Code 605 makes onApiResult hand the
     * reply to SubUserListResult.
     */
    public void SubUserList(){

        String urlname = "api/requestSubUserList";
        String param = "MainUserID=" + strMainUserID;
        Log.e(TAG, param);
        NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this, new ApiRequestMsg(605, urlname, param));
    }

    public void SubUserOTP(){

        // With num at 3 the request is sent; at 4 or more, for example after a list with four
        // rows, only the limit popup appears and no request goes out.
        if(num >= 4) {
            if (mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), getString(R.string.error_sub_user_over_4),
                    mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        } else{


            String urlname2 = "api/subUserOTP";
            // The parameter sends strUserID under the name MainUserID. The reply returns with code
            // 661 and goes to subUserOTP.
            String param2 = "MainUserID=" + strUserID;
            Log.e(TAG, param2);
            NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this, new ApiRequestMsg(661, urlname2, param2));
        }
    }

    /**
     * Shows the result of a code request. If the body is not valid JSON, msg stays empty: a 200
     * then shows the non-success popup, while a 400 matches none of its three names and shows
     * nothing.
     */
    public void subUserOTP(KDHTTPResponse response){
        String result = response.responseData;
        Log.e(TAG, String.format("code:%d", response.responseCode));
        String subNum = "";
        String msg = "";
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString("msg");
            // Read only after "msg" parses, because a missing "msg" throws first and leaves subNum
            // empty. On success the popup text ends with this value.
            subNum = json.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(response.responseCode == 200){
            if(msg.equals("SUBUSER_OTP_SUCCESS")){
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1),  getString(R.string.manage_users_message_otp_issued) + getString(R.string.manage_users_message_otp_issued_2) + subNum.toString(), mRouterOKClickListener, getString(R.string.router_password_ok));
                mCustomPopup.show();
            }
            else
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }

        } else if(response.responseCode == 400) {
            if (msg.equals("SUBUSER_ALREADY_EXIST"))
            {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.otp_update_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            }else if (msg.equals("INSTALLER_ALREADY_EXIST"))
            {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.otp_update_error), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            }else if (msg.equals("MAIN_USER_NO_EXIST"))
            {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.deregistering_user_popup_text), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            }
        }
        else
        {
            if(mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error) , mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        }

    }

    /**
     * Maps a registration reply to a popup. On 200, only SUBUSER_REGISTER_SUCCESS counts as
     * success. On 400, the three "already exist" names share one message and the four others
     * listed share another. Any other status shows the generic error.
     */
    public void subUserRegister(KDHTTPResponse response){
        String result = response.responseData;
        Log.e(TAG, String.format("code:%d, result:%s", response.responseCode, result));
        String msg = "";
        String data = "";
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString("msg");
            data = json.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(response.responseCode == 200){
            if(msg.equals("SUBUSER_REGISTER_SUCCESS"))
            {
                Log.e(TAG, msg);
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1),getString(R.string.change_membership_message_change)  , mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
             }else {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.router_connect_title), getString(R.string.router_connect_etc_error) , mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }else if(response.responseCode == 400) {
            if (msg.equals("USER_ID_EXIST")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            } else if (msg.equals("MAINUSER_ALREADY_EXIST")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

            } else if (msg.equals("INSTALLER_ALREADY_EXIST")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

            } else if (msg.equals("AUTHCODE_NO_EXIST")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            } else if (msg.equals("EMAIL_EXIST")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            } else if (msg.equals("UNKNOWN_EXCEPTION")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            } else if (msg.equals("OTPCODE_ERROR")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

            } else if (msg.equals("OTP_LIMIT_TIMEOUT")) {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            }
        }
        else
        {
            if(mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error) , mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
            mCustomPopup.show();
        }
    }

    /**
     * Handles the list reply. On success it rebuilds the lists, builds a new adapter over them and
     * sets num. A 400 with SUBUSER_NO_EXIST empties everything quietly, and other results show
     * popups.
     */
    public void SubUserListResult(KDHTTPResponse response){
        String result = response.responseData;
        Log.e(TAG, String.format("code:%d", response.responseCode));
        String msg = "";
        String data = "";
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString("msg");
            data = json.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(response.responseCode == 200){
            if(msg.equals("SEND_LIST_SUCCESS")){
                Log.e(TAG, msg);
                // Replaces marrayDeviceList and stringArrayList before the adapter below is built,
                // so the new adapter receives the fresh lists.
                ArrayDeviceList(result);

                // Overwritten here, so this value is what the adapter and any later return to the
                // main screen receive.
                mAccountValue = "MainUser";
                mDeviceArrayAdpater = new CustomSubUSerList2(this, stringArrayList, marrayDeviceList,mAccountValue , mOnClickDeviceControl);
                mSUbUserListView = (ListView)findViewById(R.id.manage_users_text_sub_id);

                mSUbUserListView.setAdapter(mDeviceArrayAdpater);
                // The second assignment wins; ListView.getCount reports the adapter's count plus
                // any header or footer rows.
                num = mDeviceArrayAdpater.getCount();

                num = mSUbUserListView.getCount();

                mSUbUserListView.deferNotifyDataSetChanged();



            }
            else{
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }

        }else if(response.responseCode == 400) {
            if (msg.equals("SUBUSER_NO_EXIST"))
            {
                // No sub users registered: nothing to show.
                marrayDeviceList.clear();
                stringArrayList.clear();
                // Resetting the count lets the add button send a code request again.
                num = 0;
                if (mDeviceArrayAdpater != null)
                    mDeviceArrayAdpater.notifyDataSetChanged();
            }else if (msg.equals("MAIN_USER_NO_EXIST"))
            {

                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.deregistering_user_popup_text), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            }
            else
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error) , mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }
        else
        {
            if(mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error) , mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        }

    }

    /**
     * Handles the delete reply. The progress dialog is cleared first whatever the outcome, and
     * then the message picks the popup.
     */
    public void SubUserWithdrawResult(KDHTTPResponse response){
        String result = response.responseData;

        if(mProgressDialog != null){
            mProgressDialog.Dismiss();
            mProgressDialog = null;
        }

        String msg = "";
        String data = "";
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString("msg");
            data = json.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(response.responseCode == 200){
            if(msg.equals("SUBUSER_DELETE_SUCCESS"))
            {
                Log.e(TAG, msg);
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title),getString(R.string.string_subuser_delete_success), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                // Reloads the list so the removed row disappears and num drops before the next add
                // attempt.
                SubUserList();

            }
            else{
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error), mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }

        }else if(response.responseCode == 400) {
            if (msg.equals("SUBUSER_NO_EXIST"))
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.string_subuser_no_exist), mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
            }
            else
            {
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error) , mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }
        else
        {
            if(mCustomPopup != null)
                mCustomPopup.dismiss();
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error) , mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        }

    }
    /**
     * Dismisses the popup without nulling mCustomPopup, unlike mRouterOKClickListener, after
     * clearing the state to STATE_CHANGE_NULL.
     */
    private View.OnClickListener mRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mZipcodeFlag = true;
            mStateChange = STATE_CHANGE_NULL;
            mCustomPopup.dismiss();
        }
    };



    /**
     * Rebuilds both lists from a list reply. Only the second try block stores anything. "data" may
     * be an array or a string holding one, since getString turns either into text that JSONArray
     * then parses.
     */
    public void ArrayDeviceList(String result){


        String msg = "";
        String data = "";
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString("msg");
            data = json.getString("data");


            JSONArray arr = new JSONArray(data);



        } catch (JSONException e) {
            e.printStackTrace();
        }




        // Fresh lists replace the old references instead of clearing them, so an adapter built
        // earlier keeps its own lists until a new adapter is made.
        marrayDeviceList = new ArrayList<HashMap<String, String>>();
        stringArrayList = new ArrayList<String>();
        try {
            JSONObject json = new JSONObject(result);
            msg = json.getString("msg");
            data = json.getString("data");
            JSONArray arr = new JSONArray(data);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject rootObject = (JSONObject) arr.get(i);
                HashMap<String, String> deviceHashMap = new HashMap<>();
                // Each entry must carry all nine keys, or getString throws. The loop then stops
                // with the earlier maps kept, and the text list below is never filled, so the two
                // lists differ in size.
                String SEQ = rootObject.getString("SEQ");
                String Account = rootObject.getString("Account");
                String Password = rootObject.getString("Password");
                String Name = rootObject.getString("Name");
                String E_mail = rootObject.getString("E_mail");
                String PhoneNum = rootObject.getString("PhoneNum");
                String MainUserID = rootObject.getString("MainUserID");
                String AuthCode = rootObject.getString("AuthCode");
                String SENDTIME = rootObject.getString("SENDTIME");


                deviceHashMap.put("SEQ", SEQ);
                deviceHashMap.put("Account",Account);
                deviceHashMap.put("Password", Password);
                deviceHashMap.put("Name", Name);
                deviceHashMap.put("E_mail", E_mail);
                deviceHashMap.put("PhoneNum", PhoneNum);
                deviceHashMap.put("MainUserID", MainUserID);
                deviceHashMap.put("AuthCode", AuthCode);
                deviceHashMap.put("SENDTIME", SENDTIME);


                marrayDeviceList.add(deviceHashMap);
            }
            for (int k = 0; k < marrayDeviceList.size(); k++) {
                // String.valueOf on a HashMap gives text like {Name=..., SEQ=...}, with key order
                // set by hashing.
                stringArrayList.add(k, String.valueOf(marrayDeviceList.get(k)));
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }






    /**
     * A row tap stores its position and opens a two-button confirm popup. Listeners and labels are
     * passed in the same order, so cancel only closes it and OK runs SubUserWithdraw.
     */
    private View.OnClickListener mOnClickDeviceControl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stored rather than used at once. If the list reloads between the tap and OK, the
            // same position may name a different account.
            tPosition = mSUbUserListView.getPositionForView(v);

            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(SettingManageUsers.this, R.layout.popup_navilink_twobutton,
                    getString(R.string.creating_account_popup_notice), getString(R.string.delete_user_notice_popup_text),
                    mRouterOKClickListener, mDeleteUserClickListener,
                    getString(R.string.button_cancel), getString(R.string.button_ok));
            mCustomPopup.show();
        }
    };






    /**
     * Handles the back and add buttons by view id; any other id does nothing.
     */
    public void onClickBtnManageUser(View v){
        switch(v.getId()){
            case R.id.button_setting_manage_users_back:
                Intent i = new Intent(this,MainDeviceListActivity.class);
                i.putExtra("MAINSTATE","STATE_BACK");
                i.putExtra("accountvalue", mAccountValue);
                i.putExtra("email", strUserEmail);
                i.putExtra("userID", strUserID);
                i.putExtra("password", strUserPassword);
                startActivity(i);
                finish();
                break;
            case R.id.button_setting_add_user_ok:
                SubUserOTP();
                break;
        }
    }

    /**
     * Closes the confirm popup, then asks the server to delete the account stored at tPosition.
     * The reply comes back as code 606 to SubUserWithdrawResult.
     */
    public void SubUserWithdraw() {


        if(mCustomPopup != null) {
            mCustomPopup.dismiss();
            mCustomPopup = null;

        }

        String urlname4 = "api/subUserWithdraw";
        String param = "userID=" + marrayDeviceList.get(tPosition).get("Account");
        Log.e(TAG, param);
        NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this, new ApiRequestMsg(606, urlname4, param));
    }

    /**
     * Shared OK and cancel handler for most popups. Nulling the field makes the next null check
     * skip a second dismiss.
     */
    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) { // 첫번째 버튼이 눌려졌을때 처리를 구현 합니다.
            if(mCustomPopup != null) {
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }
        }
    };

    private View.OnClickListener mDeleteUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SubUserWithdraw();
        }
    };

    /**
     * Builds a STATE control request for one channel and sends it over TCP, with this activity as
     * the receiver of the reply.
     */
    public void callStateInformation(int channel) {
        KDRequest request = new KDRequest();
        request.deviceInfo(KDEnum.ControlType.STATE, channel);
        NaviLinkApplication.getInstance().sendTCP(getClass().getSimpleName(), this, request);
    }

    /**
     * Returning "" drops the inserted text, and returning null keeps it. The whole inserted run
     * must match, so pasting "ab1" drops all three characters. A delete has an empty source and so
     * gets "", which still performs the delete.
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
     * Letters, digits, hyphen and underscore pass. "user_01" is kept, while "user 01" is dropped
     * whole because of the space.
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
     * Only runs made entirely of digits are kept; "12a" is dropped whole.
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

    /**
     * Closes the error popup without nulling the field.
     */
    public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCustomPopup != null)
                mCustomPopup.dismiss();
        }
    };

    /**
     * Closes the popup and asks again for device state on mCurrentChannel.
     */
    public View.OnClickListener mControlErrorStateRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }

            callStateInformation(mCurrentChannel);
        }
    };

    /**
     * For an ERROR_CODE response, formats channel, device text and code into one message. A
     * nonzero code shows a close-only popup; a code of 0 shows a popup whose button re-requests
     * state.
     */
    public void receiveMessage(Object ob) {
        KDResponse response = (KDResponse) ob;

        if (response.controlType == KDEnum.ControlType.ERROR_CODE) {
            // The second cast relies on ERROR_CODE responses being KDErrorCode instances; any
            // other class would throw ClassCastException here.
            KDErrorCode sendMsgCode = (KDErrorCode) ob;
            int channel = sendMsgCode.currentChannel;
            int errorCode = sendMsgCode.errorCD;
            String message = sendMsgCode.deviceSorting.toString();
            String strMsgAlert = String.format(getResources().getString(R.string.alert_dialog_message_error_message_errorinfo1), channel, message, errorCode);
            if(errorCode != 0){
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1), strMsgAlert,
                        mControlErrorStateClickListener, getString(R.string.button_yes));
                mCustomPopup.show();
            }else {
                if (mCustomPopup != null)
                    mCustomPopup.dismiss();
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1), strMsgAlert,
                        mControlErrorStateRefreshClickListener, getString(R.string.button_yes));
                mCustomPopup.show();
            }
        }
    }

    public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mCustomPopup != null)
                mCustomPopup.dismiss();
        }
    };

    /**
     * Ignored once the screen is no longer running. Codes 661, 605 and 606 map to the three reply
     * handlers, and any other code is dropped.
     */
    @Override
    public void onApiResult(ApiResultMsg msg) {
        if(!isRunning)
            return;

      if(msg.getMsgCode() == 661){
            KDHTTPResponse response = msg.getKdhttpResponse();
            subUserOTP(response);
        } else if(msg.getMsgCode() == 605){
            KDHTTPResponse response = msg.getKdhttpResponse();
            SubUserListResult(response);
        } else if(msg.getMsgCode() == 606){
            KDHTTPResponse response = msg.getKdhttpResponse();
            SubUserWithdrawResult(response);
        }
    }

    /**
     * Only TCP messages of type 100 are handled, and only while running.
     */
    @Override
    public void onTCPReceive(int msgType, Object ob) {
        if(!isRunning)
            return;

        if (msgType == 100) {
            receiveMessage(ob);
        }
    }

}
