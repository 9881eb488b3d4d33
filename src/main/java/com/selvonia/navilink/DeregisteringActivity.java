/*
 * Lets a main user withdraw their own account, or first hand the administrator role to one chosen
 * sub-user and then withdraw. Each onResume asks the server for the sub-user list. The reply comes
 * back through onApiResult by its message code and is parsed into the static row and selection
 * lists that feed the list adapter. Row clicks toggle a single selection and switch the OK button
 * between plain withdrawal and delegate-then-withdraw. Requests and replies pair by code: 605
 * lists sub-users, 607 delegates, 691 withdraws, and a successful 607 reply issues 691 itself.
 * Every outcome is shown through the one mCustomPopup field, and isRunning stops callbacks that
 * arrive after onDestroy.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.common.BelnoVexUtil;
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
 * Receives HTTP API results through ApiResultCallBack and TCP replies through TCPReceiveCallBack.
 * Both arrive because onCreate registers this instance with NaviLinkApplication under its simple
 * class name, and onDestroy clears both registrations under that same name.
 */
public class DeregisteringActivity extends AppCompatActivity implements ApiResultCallBack, TCPReceiveCallBack {

    private static final String TAG = "DeregisteringActivity";
    /**
     * Constant switch for the debug logging; because it is true, every guarded Log.e call in this
     * class runs.
     */
    private static final boolean D = true;

    /**
     * Values for mStateChange; the mRightClickListener handler resets it to STATE_CHANGE_NULL.
     */
    private static final int STATE_CHANGE_NULL = 0;
    private static final int STATE_CHANGE_ZIP_CODE_CHECK = 1;
    private static final int STATE_CHANGE_ZIP_CODE_POPUP_OK = 2;
    private static final int STATE_CHANGE_ZIP_CODE_POPUP_NG = 3;

    /**
     * Channel number sent with the state query when the error popup's refresh button is pressed;
     * it starts at 0 and this class does not reassign it.
     */
    private int mCurrentChannel = 0;

    /**
     * Static, so it is shared by every instance of this activity. ArrayDeviceList replaces it on
     * each successful list reply, each map holds one sub-user keyed by the server's field names,
     * and tPosition indexes into it.
     */
    public static ArrayList<HashMap<String, String>> marrayDeviceList = new ArrayList<HashMap<String, String>>();
    /**
     * Selection flags kept parallel to marrayDeviceList, 1 for the selected row and 0 otherwise;
     * after a row click at most one entry is 1.
     */
    public static ArrayList<Integer> mArraySelelctData = new ArrayList<>();
    /**
     * String form of each row in marrayDeviceList, rebuilt with it and handed to the adapter
     * alongside it.
     */
    ArrayList<String> stringArrayList = new ArrayList<String>();
    private ArrayAdapter mDeviceArrayAdpater;

    private LocalConfig mLocalConfig;
    /**
     * Taken from the MAINSTATE intent extra in onCreate.
     */
    private String mCurrentState;
    private int mStateChange;

    private TextView mTextview_deregistering1;
    private TextView mTextview_deregistering2;
    private ListView Additional_User_Listview;
    private ListView mSUbUserListView;

    private String strUserID;
    private String strUserEmail;
    private String strUserPassword;
    /**
     * Starts as the accountvalue extra and is forwarded when going back. A successful list reply
     * overwrites it with "MainUser" before it is given to the adapter, so later back navigation
     * forwards that value instead.
     */
    private String mAccountValue;

    private String strMainUserID;
    private String strSubUserID;
    private String mGMTTime;

    private ArrayList<String> mArrayListSpinner;
    private ArrayList<String> mArrayListGMT;
    private int mSpinnerIndex;

    private CustomPopupDialog mCustomPopup;
    private EditText mEdittext_setting_logininfo_changemember_id;
    private EditText mEdittext_setting_logininfo_changemember_password;
    private EditText mEdittext_setting_logininfo_changemember_email;
    private EditText mEdittext_setting_logininfo_changemember_cellphone;
    private EditText mEdittext_setting_logininfo_changemember_username;

    private KDProgressDialog mProgressDialog;

    private boolean mZipcodeFlag;
    /**
     * True means the OK button withdraws the caller's own account; false means a sub-user row is
     * selected and OK asks to delegate administration to that user first.
     */
    private boolean mIsEditMode;
    private CustomTimeAdapter mAdapterTimeZone;

    /**
     * List position of the most recently clicked row; the OK button and SubUserWithdraw read the
     * selected sub-user from marrayDeviceList at this index.
     */
    public int tPosition;
    /**
     * Row count after a successful list reply, or 0 when the server answers SUBUSER_NO_EXIST. It
     * picks the withdrawal warning text, and while it is 0 a row click cannot leave edit mode.
     */
    public int num;

    /**
     * Gate for both result callbacks: true from onCreate and onResume, false once onDestroy
     * starts, so late network replies do not build popups on a destroyed screen.
     */
    private boolean isRunning = false;

    /**
     * <p>앱 종료 및 복귀 브로드캐스트 수신 시 화면 종료  <br>
     * <ul>
     *	<li>com.n_SmartTok.appfinish</li>
     * 	<li>com.n_SmartTok.appmainreturn</li>
     *  <li>com.n_SmartTok.appgatewayreturn</li>
     * </ul>
     * <p>
     */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        // All three handled actions simply finish this screen. TIME_TICK is also in the filter but
        // matches none of these branches, so it does nothing here.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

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
    protected void onCreate(Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Starts in edit mode so that, before any row is selected, the OK button leads to plain
        // withdrawal.
        mIsEditMode = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.deregistering_primary_user);
        // Set before the first onResume so the list request issued there can deliver its result.
        isRunning = true;
        registerReceiver();

        mProgressDialog = new KDProgressDialog(this);
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
        // Any extra the caller did not put is null here; string concatenation later turns such a
        // null into the literal text "null" inside request parameters.
        Intent intVal = getIntent();

        strMainUserID = intVal.getStringExtra("MainUserID");
        strUserID = intVal.getStringExtra("userID");
        mAccountValue = intVal.getStringExtra("accountvalue");
        strUserPassword = intVal.getStringExtra("password");
        mSelectDeviceID = intVal.getStringExtra("deviceID");
        strUserEmail = intVal.getStringExtra("email");
        mCurrentState = intVal.getStringExtra("MAINSTATE");

        mTextview_deregistering1 = findViewById(R.id.string_deregistering_primary_user1);
        mTextview_deregistering2 = findViewById(R.id.string_deregistering_primary_user2);
        Additional_User_Listview = findViewById(R.id.deregistering_add_user_id);
        mProgressDialog = new KDProgressDialog(this);
        mSUbUserListView = findViewById(R.id.deregistering_add_user_id);

        // Without this registration, API and TCP replies would not reach onApiResult and
        // onTCPReceive. The key must be the same simple class name used by every apiRequest and
        // sendTCP call and by the clear calls in onDestroy.
        NaviLinkApplication.getInstance().setCallBackActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void onResume() {
        if (D) Log.e(TAG, "onResume()");
        super.onResume();
        isRunning = true;
        // Runs on every return to the foreground, so the sub-user list is refetched and the row
        // selection is reset each time.
        SubUserList();
    }

    @Override
    public void onPause() {
        if (D) Log.e(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so an open dialog window does not outlive the activity.
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        if (D) Log.e(TAG, "onDestroy()");

        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(appReceiver);
        isRunning = false;
        if (mProgressDialog != null) {
            // Any exception from dismissing is swallowed so teardown still reaches the callback
            // clearing below.
            try {
                mProgressDialog.Dismiss();
            } catch (Exception e) {
            }
            mProgressDialog = null;
        }

        // After these two calls NaviLinkApplication no longer holds this instance, so replies
        // still in flight cannot call back into it.
        NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
        NaviLinkApplication.getInstance().tcpCallBackClear(getClass().getSimpleName());
        super.onDestroy();
    }


    /**
     * Overloads Activity.registerReceiver with no arguments: it collects the actions, copies the
     * filter, and registers appReceiver with it.
     */
    public void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.n_SmartTok.appfinish");
        intentFilter.addAction("com.n_SmartTok.appmainreturn");
        intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        registerReceiver(appReceiver, new IntentFilter(intentFilter));
    }

    /**
     * Returns to MainDeviceListActivity in the STATE_BACK state, forwarding the account and login
     * extras, then finishes so this screen is not left on the back stack. The view argument is not
     * read, which is why onBackPressed can pass null.
     */
    public void back(View v){
        Intent intent = new Intent(DeregisteringActivity.this, MainDeviceListActivity.class);
        intent.putExtra("MAINSTATE", "STATE_BACK");
        intent.putExtra("accountvalue", mAccountValue);
        intent.putExtra("email", strUserEmail);
        intent.putExtra("userID", strUserID);
        intent.putExtra("password", strUserPassword);
        intent.putExtra("MainUserID", strMainUserID);
        startActivity(intent);
        finish();
    }

    /**
     * BACK키 입력 시 디바이스 리스트 화면으로 이동
     */
    @Override
    public void onBackPressed() {
        back(null);
    }

    /**
     * Handles an OTP issue reply. On 200 it reads msg and data from the JSON body, and a parse
     * failure leaves both empty, so the generic error popup is shown. On success the data value is
     * appended to the OTP message text; for example, data "123456" is shown at the end of that
     * message.
     */
    public  void subUserOTP(KDHTTPResponse result){
        String strResultFlag = "";
        String strResultData = result.responseData;
        String strONTPNum = "";
        if (D) Log.e(TAG, String.format("code:%d, result:%s", result.responseCode, strResultData));

        if (result.responseCode == 200) {
            try {
                JSONObject jsonRes = new JSONObject(strResultData);
                strResultFlag = jsonRes.getString("msg");
                strONTPNum = jsonRes.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(strResultFlag.equals("SUBUSER_OTP_SUCCESS")) {
                if (D) Log.e(TAG, strResultFlag);
                // The same pattern recurs in every handler below: close whatever popup is open,
                // then replace it. mCustomPopup therefore always refers to the one dialog
                // currently on screen.
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1),getString(R.string.manage_users_message_otp_issued)+getString(R.string.manage_users_message_otp_issued_2) + strONTPNum.toString(),
                        mRouterOKClickListener, getString(R.string.router_password_ok));
                mCustomPopup.show();
            }else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }  else if (result.responseCode == 400) {
            // The 400 branch compares the whole raw body rather than a parsed msg field, so a body
            // is matched only when it is exactly one of these words. Any other 400 body shows no
            // popup.
            if (strResultData.equals("SUBUSER_ALREADY_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.otp_update_error),
                        mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if(strResultData.equals("INSTALLER_ALREADY_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.otp_update_error),
                        mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if(strResultData.equals("MAIN_USER_NO_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.deregistering_user_popup_text),
                        mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
        } else {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        }
    }

    /**
     * Handles a sub-user registration reply. The body is parsed before the status code is checked,
     * so a 400 reply is also classified by its msg field. Each listed 400 code shows its error
     * popup and closes the progress dialog, and an unlisted 400 code shows nothing.
     */
    public void subUserRegister(KDHTTPResponse result){
        String strResultFlag = "";
        String strResultData = result.responseData;
        if (D) Log.e(TAG, String.format("code:%d, result:%s", result.responseCode, strResultData));
        try {
            JSONObject jsonRes = new JSONObject(strResultData);
            strResultFlag = jsonRes.getString("msg");
            // The value is discarded; a missing data key only raises JSONException after msg has
            // already been stored, so the flag stays usable.
            jsonRes.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result.responseCode == 200) {
            if(strResultFlag.equals("SUBUSER_REGISTER_SUCCESS")){
                if (D) Log.e(TAG, strResultFlag);
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1), getString(R.string.change_membership_message_change),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();

            }else{
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.router_connect_title), getString(R.string.router_connect_etc_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
            // Runs for both 200 outcomes, so the progress dialog closes whether or not
            // registration succeeded.
            mProgressDialog.Dismiss();
        }

        else if (result.responseCode == 400) {
            if(strResultFlag.equals("USER_ID_EXIST")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

                mProgressDialog.Dismiss();

            }else if(strResultFlag.equals("MAINUSER_ALREADY_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

                mProgressDialog.Dismiss();
            } else if(strResultFlag.equals("INSTALLER_ALREADY_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_id_already_exist),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

                mProgressDialog.Dismiss();
            }else if(strResultFlag.equals("AUTHCODE_NO_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

                mProgressDialog.Dismiss();
            }else if(strResultFlag.equals("EMAIL_EXIST")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if(strResultFlag.equals("UNKNOWN_EXCEPTION")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

                mProgressDialog.Dismiss();
            }else if(strResultFlag.equals("OTPCODE_ERROR")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

                mProgressDialog.Dismiss();
            } else if(strResultFlag.equals("OTP_LIMIT_TIMEOUT")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.router_not_exist_or_not_connected),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();

                mProgressDialog.Dismiss();
            }

        } else {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
            mCustomPopup.show();

             mProgressDialog.Dismiss();
        }
    }

    /**
     * Click handler for this layout's buttons, chosen by view id. The back case differs from
     * cancel only in not forwarding the MainUserID extra.
     */
    public void onClickBtnDeregistering(View view) {
        switch (view.getId()) {
            case R.id.btn_deregisterine_back:
                Intent intent = new Intent(DeregisteringActivity.this, MainDeviceListActivity.class);
                intent.putExtra("email", strUserEmail);
                intent.putExtra("MAINSTATE", "STATE_BACK");
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("userID",strUserID);
                intent.putExtra("password",strUserPassword);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_deregisterine_cancel:
                Intent intent1 = new Intent(DeregisteringActivity.this, MainDeviceListActivity.class);
                intent1.putExtra("userID", strUserID);
                intent1.putExtra("password", strUserPassword);
                intent1.putExtra("MainUserID", strMainUserID);
                intent1.putExtra("email", strUserEmail);
                intent1.putExtra("accountvalue", mAccountValue);
                intent1.putExtra("MAINSTATE", "STATE_BACK");
                startActivity(intent1);
                finish();
                break;
            case R.id.btn_deregistering_ok:
                // Edit mode means no sub-user is selected, so OK asks to confirm plain withdrawal
                // of the caller's own account.
                if (mIsEditMode) {
                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }
                    // This warning applies when sub-users exist. When num is 0 it is dismissed at
                    // once and replaced by the plain notice; for example, num 2 keeps this text
                    // and num 0 swaps it.
                    mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_twobutton,
                            getString(R.string.creating_account_popup_notice), getString(R.string.deregistering_all_users_notice_popup_text),
                            mWithdrawalNoClickListener, mWithdrawalYesClickListener, getString(R.string.button_cancel), getString(R.string.button_ok));
                    mCustomPopup.show();

                    if(num ==0) {
                        if (mCustomPopup != null) {
                            mCustomPopup.dismiss();
                        }
                        mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_twobutton,
                                getString(R.string.creating_account_popup_notice), getString(R.string.deregistering_notice_popup_text),
                                mWithdrawalNoClickListener, mWithdrawalYesClickListener, getString(R.string.button_cancel), getString(R.string.button_ok));
                        mCustomPopup.show();
                    }

                }else {
                    // Delegate path: the selected row at tPosition supplies the account and name
                    // quoted in the confirmation. Pressing Yes goes to SubUserWithdraw, which
                    // reads the same index again.
                    HashMap<String, String> tmpData = marrayDeviceList.get(tPosition);
                    String ID = tmpData.get("Account");
                    String Name = tmpData.get("Name");
                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }

                    mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_scroll_twobutton,
                            getString(R.string.creating_account_popup_notice), getString(R.string.delegate_administrator_notice_popup_text) +" "+ID.toString() + getString(R.string.string_sub_username) +" "+Name.toString(),
                            mWithdrawalNoClickListener, mDelegateAdminYesClickListener, getString(R.string.button_cancel), getString(R.string.button_ok));
                    mCustomPopup.show();
                }
                    break;
            default:
                break;
        }
    }

    /**
     * Handles the withdrawal reply for request 691, whether it was started by the OK button or
     * chained from a successful delegation. The msg field is read before the status code is
     * checked. Only the listed 400 codes close the progress dialog.
     */
    public void unRegisterResult(KDHTTPResponse result){

        String strResultMsg ="";
        String strResultData = result.responseData;
        if (D) Log.e(TAG, String.format("code:%d, result:%s", result.responseCode, strResultData));
        try {
            JSONObject jsonRes = new JSONObject(strResultData);
            strResultMsg = jsonRes.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result.responseCode == 200) {
            if(strResultMsg.equals("USER_WITHDRAWAL_SUCCESS")){
                if (D) Log.e(TAG, strResultMsg);
                // On success the stored identity is removed and push is marked not alive before
                // the notice appears. The notice's OK button then leads to the login screen
                // through mDeregisterOKClickListener.
                BelnoVexUtil.removeIdentityBelnoVex(DeregisteringActivity.this);
                BelnoVexUtil.setPushAlive(DeregisteringActivity.this, false);
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.popup_notice_Text), getString(R.string.Deregistration_message_text),
                        mDeregisterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }  else if (result.responseCode == 400) {
            if (strResultMsg.equals("USER_EMAIL_INACCURACY")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_email_inaccuracy),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();

            }else if(strResultMsg.equals("USER_ID_INACCURACY")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_user_id_inaccuracy),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();

            } else if(strResultMsg.equals("QUERY_MESSAGE_ERROR")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_query_message_error),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if(strResultMsg.equals("NO_EXIST_INFO_ANYWHERE")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_user_id_inaccuracy),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
            else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error),
                        mRouterOKClickListener,  getString(R.string.router_connect_done));
                mCustomPopup.show();
            }

        }   else {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener,  getString(R.string.router_connect_done));
            mCustomPopup.show();
        }
    }

    /**
     * Handles the delegation reply for request 607. Success does not show a popup itself; it goes
     * straight on to withdraw the caller's account through Deregistering, whose reply then lands
     * in unRegisterResult. Any failure stops before the withdrawal is sent.
     */
    public void DelegateAdministratorResult(KDHTTPResponse result){
        String strResultFlag = "";
        String strResultData = result.responseData;
        if (D) Log.e(TAG, String.format("code:%d, result:%s", result.responseCode, strResultData));
        try {
            JSONObject jsonRes = new JSONObject(strResultData);
            strResultFlag = jsonRes.getString("msg");
            // The data value is not used; the parse only needs msg, which is already stored before
            // this line can throw.
            jsonRes.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result.responseCode == 200) {
            if(strResultFlag.equals("DELEGATE_ADMINISTRATOR_SUCCESS")){
                if (D) Log.e(TAG, strResultFlag);
                Deregistering();
            }else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }  else if (result.responseCode == 400) {
            if (strResultFlag.equals("SUBUSERID_NO_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_subuserid_noexist_message_error),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();

            }else if(strResultFlag.equals("MAINUSERID_NO_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_mainuserid_noexist_message_error),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();

            } else if(strResultFlag.equals("JSON_PARSER_ERROR_SUBUSERID")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_json_subuserid_message_error),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }else if(strResultFlag.equals("JSON_PARSER_ERROR_MAINUSERID")){
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.error_json_mainuserid_message_error),
                        mRouterOKClickListener,  getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
            else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error),
                        mRouterOKClickListener,  getString(R.string.router_connect_done));
                mCustomPopup.show();
            }

        }   else {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        }
    }


    public void SubUserListResult(KDHTTPResponse result){
        String strResultFlag = "";
        String strResultData = result.responseData;
        // the list response carries sub-user passwords, so only the code is logged
        if (D) Log.e(TAG, String.format("code:%d", result.responseCode));
        try {
            JSONObject jsonRes = new JSONObject(strResultData);
            strResultFlag = jsonRes.getString("msg");
            jsonRes.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result.responseCode == 200) {
            if(strResultFlag.equals("SEND_LIST_SUCCESS")){
                if (D) Log.e(TAG, strResultFlag);
                // Rebuilds marrayDeviceList and stringArrayList from the body and closes the
                // progress dialog.
                ArrayDeviceList(strResultData);

                mAccountValue = "MainUser";
                // Resets the selection to exactly one 0 per row, so indexes line up with
                // marrayDeviceList for the row click handler. For example, 3 rows give [0,0,0].
                mArraySelelctData.clear();
                for (int idx = 0; idx < marrayDeviceList.size(); idx++) {
                    mArraySelelctData.add(0);
                }

                for (int idx = 0; idx < mArraySelelctData.size(); idx++) {
                    mArraySelelctData.set(idx, 0);
                }

                // A new adapter is built on every successful reply, because ArrayDeviceList
                // replaced the list objects the previous adapter held.
                mDeviceArrayAdpater = new CustomSubUSerList(this, stringArrayList, marrayDeviceList, mArraySelelctData, mAccountValue, mIsEditMode, mOnClickDeviceControl);
                mSUbUserListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mSUbUserListView.setAdapter(mDeviceArrayAdpater);
                // num becomes the row count; with two sub-users, num is 2.
                num =  mDeviceArrayAdpater.getCount();
                num =  mSUbUserListView.getCount();
                mSUbUserListView.deferNotifyDataSetChanged();
            } else{
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_exist_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
        }  else if (result.responseCode == 400) {
           // No sub-users: num becomes 0 with no popup, so OK shows the plain withdrawal notice
           // and row clicks stay in edit mode. The list view keeps whatever adapter it already
           // had.
           if (strResultFlag.equals("SUBUSER_NO_EXIST")) {
               num =  0;
          }else if(strResultFlag.equals("MAIN_USER_NO_EXIST")) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.deregistering_user_popup_text),
                        mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                mProgressDialog.Dismiss();
          } else{
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), getString(R.string.user_login_connect_etc_error),
                        mRouterOKClickListener,  getString(R.string.router_connect_done));
                mCustomPopup.show();
            }
            }  else {
           if (mCustomPopup != null) {
               mCustomPopup.dismiss();
           }
           mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                   getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error),
                   mRouterOKClickListener, getString(R.string.router_connect_done));
           mCustomPopup.show();
       }
        }

    /**
     * Turns the reply body into rows. The data field holds a JSON array as a string, and each
     * element becomes one map with nine string fields. A missing field throws inside the loop and
     * ends parsing, keeping only the rows added before it.
     */
    public void ArrayDeviceList(String Result){
        String strData = "";
        try {
            JSONObject jsonRes = new JSONObject(Result);
            jsonRes.getString("msg");
            strData = jsonRes.getString("data");
            new JSONArray(strData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // New objects replace the static references rather than clearing the old ones, so an
        // adapter built earlier keeps its old lists until SubUserListResult sets a new adapter.
        marrayDeviceList = new ArrayList<HashMap<String, String>>();
        stringArrayList = new ArrayList<String>();

        for (int idx = 0; idx < marrayDeviceList.size(); idx++) {
            mArraySelelctData.add(0);
        }
        try {
            JSONObject jsonRes = new JSONObject(Result);
            jsonRes.getString("msg");
            strData = jsonRes.getString("data");
            JSONArray subUserList = new JSONArray(strData);

            for (int i = 0; i < subUserList.length(); i++) {
                JSONObject SubUser = (JSONObject) subUserList.get(i);

                HashMap<String, String> subUserHashMap = new HashMap<String, String>();
                String strSEQ = SubUser.getString("SEQ");

                String strID = SubUser.getString("Account");
                String strPW = SubUser.getString("Password");
                String strName = SubUser.getString("Name");
                String strEmail = SubUser.getString("E_mail");
                String strPhoneNum = SubUser.getString("PhoneNum");
                String strMainUserID = SubUser.getString("MainUserID");
                String strAuthCode = SubUser.getString("AuthCode");
                String strSendTime = SubUser.getString("SENDTIME");

                subUserHashMap.put("SEQ", strSEQ);

                subUserHashMap.put("Account", strID);
                subUserHashMap.put("Password", strPW);
                subUserHashMap.put("Name", strName);
                subUserHashMap.put("E_mail", strEmail);
                subUserHashMap.put("PhoneNum", strPhoneNum);
                subUserHashMap.put("MainUserID", strMainUserID);
                subUserHashMap.put("AuthCode", strAuthCode);
                subUserHashMap.put("SENDTIME", strSendTime);

                marrayDeviceList.add(subUserHashMap);
            }
            for (int i = 0; i < marrayDeviceList.size(); i++) {
                // String.valueOf on a HashMap gives its {key=value, ...} text form, so each entry
                // is a text copy of the matching row.
                stringArrayList.add(i, String.valueOf(marrayDeviceList.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the progress dialog never stays open because
        // of a malformed list.
        mProgressDialog.Dismiss();
    }

    /**
     * 선택한 부사용자에게 관리자 위임 요청
     */
    public  void SubUserWithdraw(){
        // Builds the parameters by plain concatenation without encoding; for example, userID
        // "main1" and a selected account "sub2" give "userID=main1&subuserID=sub2". The reply
        // comes back with code 607 to DelegateAdministratorResult.
        String tmp = "";
        tmp += "userID=" + strUserID;
        HashMap<String, String> tmpData = marrayDeviceList.get(tPosition);
        strSubUserID = tmpData.get("Account");
        tmp += "&subuserID=" + strSubUserID;
        if (D) Log.e(TAG, tmp);
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(607, "api/delegateAdministrator", tmp));
    }

    /**
     * Sends the withdrawal request with code 691; its reply is handled by unRegisterResult.
     */
    public void Deregistering(){
        String tmp = "";

        // The email comes from local config, not from the intent extra, and overwrites
        // strUserEmail, so later navigation forwards the stored value.
        strUserEmail = mLocalConfig.getStringValue("email");

        tmp += "userID=" + strUserID;
        tmp += "&email=" + Uri.encode(strUserEmail);
        if (D) Log.e(TAG, tmp);
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(691, "api/userWithdrawal", tmp));

    }

    /**
     * Requests the sub-users of strMainUserID with code 605; SubUserListResult handles the reply.
     * If the MainUserID extra was absent, the parameter is sent as "MainUserID=null".
     */
    public void SubUserList(){
        String tmp = "";
        tmp += "MainUserID=" + strMainUserID;
        if (D) Log.e(TAG, tmp);
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(605, "api/requestSubUserList", tmp));
    }

    /**
     * Sets mZipcodeFlag, resets mStateChange and closes the popup. Unlike the other listeners, it
     * does not check mCustomPopup for null first.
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
     * Closes the popup but keeps the reference, so later null checks still find the dismissed
     * dialog and dismiss it again.
     */
    public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCustomPopup != null)
                mCustomPopup.dismiss();
        }
    };
    // Router Connect OK 버튼 클릭 이벤트
    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing the field records that no popup is open, so the next handler's null check
            // skips the dismiss.
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }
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
     * Error popup variant with a refresh action: after closing, it asks the device again for the
     * state of mCurrentChannel over TCP.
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
     * Builds a STATE request for channel cs and sends it over TCP under this class's name; the
     * reply arrives through onTCPReceive.
     */
    public void callStateInformation(int cs) {
        KDRequest request = new KDRequest();
        request.deviceInfo(KDEnum.ControlType.STATE, cs);
        NaviLinkApplication.getInstance().sendTCP(getClass().getSimpleName(), this, request);
    }

    /**
     * Row click handler given to the adapter. getPositionForView maps the clicked view, which may
     * be a child inside a row, to that row's index. Clicking the selected row clears every flag,
     * and clicking another row clears all flags and then marks only that one.
     */
    private View.OnClickListener mOnClickDeviceControl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tPosition = mSUbUserListView.getPositionForView(v);

            if (mArraySelelctData.get(tPosition) == 1) {
                for (int i = 0; i < mArraySelelctData.size(); i++) {
                    mArraySelelctData.set(i, 0);
                }
                mArraySelelctData.set(tPosition, 0);
            } else if (mArraySelelctData.get(tPosition) == 0) {
                for (int i = 0; i < mArraySelelctData.size(); i++) {
                    mArraySelelctData.set(i, 0);
                }
                mArraySelelctData.set(tPosition, 1);
            }
            
            // Edit mode is recomputed from the flags. For example, flags [0,1,0] and a click on
            // row 1 give [0,0,0] and edit mode true; a click on row 2 instead gives [0,0,1] and
            // edit mode false when num is not 0.
            mIsEditMode = true;
            if(num==0) {
                mIsEditMode = true;

            }else{
                for (int i = 0; i < mArraySelelctData.size(); i++) {
                    if (mArraySelelctData.get(i) == 1) {
                        mIsEditMode = false;
                    }
                }
            }
            // Redraws the rows so they show the new selection flags.
            mDeviceArrayAdpater.notifyDataSetChanged();
        }
    };

    /*
	 * Deregistering_Ok Popup 버튼 이벤트
	 */
    public View.OnClickListener mDeregisterOKClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 탈퇴 성공하면 로그인 화면으로 이동, 자동로그인 off
            Intent mainDeviceIntent = new Intent(DeregisteringActivity.this, LoginActivity.class);
            // Stored as the integer 0 in local config before the login screen starts.
            mLocalConfig.setValue("AutoLogin", 0);
            // If LoginActivity is already in the task, the activities above it are cleared, and
            // that instance receives this intent.
            mainDeviceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainDeviceIntent.putExtra("userID", strUserID);
            mainDeviceIntent.putExtra("password", strUserPassword);
            mainDeviceIntent.putExtra("com.n_SmartTok.loginreturn", true);
            startActivity(mainDeviceIntent);
            finish();
            // finish only schedules the activity's end, so the popup is still dismissed and
            // released here.
            mCustomPopup.dismiss();
            mCustomPopup = null;
        }
    };

    /**
	 * Withdrawal_Yes Popup 버튼 이벤트
	 */
    public View.OnClickListener mWithdrawalYesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // 01 탈퇴
            Deregistering();

            // The popup is closed, but the field keeps the reference while the withdrawal reply is
            // pending; the reply handler dismisses it again before showing its result.
            mCustomPopup.dismiss();
        }
    };

    /**
     * Delegate_Administrator Yes Popup 버튼 이벤트
     */
    public View.OnClickListener mDelegateAdminYesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Delegates to the sub-user at tPosition as it stands when Yes is pressed, which is
            // the row quoted in the confirmation.
            SubUserWithdraw();


            mCustomPopup.dismiss();
        }
    };

    /**
     * Withdrawal_No Popup 버튼 이벤트
     */
    public View.OnClickListener mWithdrawalNoClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Cancel simply closes the confirmation and forgets it; no request is sent.
            mCustomPopup.dismiss();
            mCustomPopup = null;
        }
    };


    /**
     * For Android InputFilter, returning null accepts the typed or pasted text and returning ""
     * drops it. Pattern.matches needs the whole source to match, so pasting "ab1" rejects all
     * three characters, not just the digit.
     */
    protected InputFilter filterAlpha= new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String ps =  "^[a-zA-Z]+$";
            return Pattern.matches(ps, source)?null:"";
        }
    };

    /**
     * Same accept-or-drop rule, also allowing digits, hyphen and underscore; for example,
     * "user_01" is kept and "user 01" is dropped whole.
     */
    protected InputFilter filterAlphaNum= new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String ps =  "^[-_a-zA-Z0-9]+$";
            return Pattern.matches(ps, source)?null:"";
        }
    };

    /**
     * Digits only; for example, "0123" is kept and "12a" is dropped.
     */
    protected InputFilter filterNum = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String ps =  "^[0-9]+$";
            return Pattern.matches(ps, source)?null:"";
        }
    };


    /**
     * Set from the deviceID intent extra in onCreate.
     */
    private String mSelectDeviceID;

    /**
     * Handles TCP replies delivered with request code 100. Only ERROR_CODE responses are handled,
     * and their channel, device type and error number are formatted into the error text. A nonzero
     * error number gets a popup that just closes, while 0 gets the refresh popup that re-queries
     * channel state.
     */
    public void receiveMessage(Object messageObj) {
        KDResponse response = (KDResponse) messageObj;
        if(response.controlType == KDEnum.ControlType.ERROR_CODE) {
            KDErrorCode errorCode = (KDErrorCode) response;
            int chNum = errorCode.currentChannel;
            int errorNum = errorCode.errorCD;
            String strDeviceType = errorCode.deviceSorting.toString();
            String contents = String.format(getResources().getString(R.string.alert_dialog_message_error_message_errorinfo1), chNum, strDeviceType, errorNum);
            if (errorNum != 0) {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1), contents, mControlErrorStateClickListener, getString(R.string.button_yes));
                mCustomPopup.show();
            } else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_tilte_error_message1), contents, mControlErrorStateRefreshClickListener, getString(R.string.button_yes));
                mCustomPopup.show();
            }
        }
    }

    @Override
    public void onApiResult(ApiResultMsg result) {
        // Replies that arrive after onDestroy are dropped here, before any popup or view is
        // touched.
        if (!isRunning) {
            return;
        }
        // Message codes match the codes each request was sent with: 691 from Deregistering, 605
        // from SubUserList, 607 from SubUserWithdraw. Any other code is ignored.
        if (result.getMsgCode() == 691) {
            unRegisterResult(result.getKdhttpResponse());
        } else if (result.getMsgCode() == 605) {
            SubUserListResult(result.getKdhttpResponse());
        } else if (result.getMsgCode() == 607) {
            DelegateAdministratorResult(result.getKdhttpResponse());
        }
    }

    @Override
    public void onTCPReceive(int requestCode, Object msg) {
        if (!isRunning) {
            return;
        }
        // Only request code 100 is handled, and it is passed to receiveMessage; replies with other
        // codes are ignored.
        if (requestCode == 100) {
            receiveMessage(msg);
        }
    }
}
