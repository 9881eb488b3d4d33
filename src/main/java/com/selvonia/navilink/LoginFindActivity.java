/*
 * Recovers a user's account ID from a name and email address. `findID()` checks the two fields,
 * shows a progress dialog and sends a form-encoded request, code 610 to "api/userFindId", through
 * the application's `apiRequest`. It tags the request with this class's simple name. `onApiResult`
 * passes code 610 to `findIDResult`, which parses the JSON reply and shows one popup for the
 * success or error case. `isRunning` blocks results that arrive after `onDestroy`, and `onDestroy`
 * also clears the application's callbacks under the same name. A single `mCustomPopup` reference
 * is shared by all popups, and a broadcast receiver finishes the screen on three app-wide actions.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFindActivity extends AppCompatActivity implements ApiResultCallBack {
    private static final String TAG = "LoginFindActivity";
    private static final boolean D = true;

    /**
     * Values for `mStateFind`. It is set to NULL in `onCreate` and by the cancel listener. Only
     * the ID state changes which extras `mNextClickListener` adds.
     */
    private static final int STATE_FIND_NULL = 0;
    private static final int STATE_FIND_ID = 1;
    private static final int STATE_FIND_PASSWORD = 2;

    /**
     * True from `onCreate`/`onResume` until `onDestroy`; `onApiResult` ignores results while it is
     * false.
     */
    private boolean isRunning = false;

    private int mGetActivity = 0;
    private String mINCProductCode;
    private CustomPopupDialog mCustomPopup;
    private KDProgressDialog mProgressDialog;
    private LinearLayout mIDFindLinearLayout;

    private EditText mEdittext_FindID_UserName;
    /**
     * Holds the email input that `findID()` reads, despite the name.
     */
    private EditText mButton_FindID_UserEmail;

    /**
     * Finishes this screen on any of the three actions added in `registerReceiver()`.
     */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.n_SmartTok.appfinish")) {
                finish();
            }else if(action.equals("com.n_SmartTok.appmainreturn")){
                finish();
            }else if(action.equals("com.n_SmartTok.appgatewayreturn")){
                finish();
            }
        }
    };
    private int mStateFind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (D) Log.e(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_find);
        isRunning = true;
        registerReceiver();

        mEdittext_FindID_UserName = findViewById(R.id.edittext_FindID_UserName);
        mButton_FindID_UserEmail = findViewById(R.id.button_FindID_UserEmail);

        mProgressDialog = new KDProgressDialog (this);

        mStateFind = STATE_FIND_NULL;

        Intent preIntent = getIntent();
        // The launching intent must carry extras. `getExtras()` returns null without them, and the
        // calls here would then throw. If the key is missing from the extras, `getInt` gives 0.
        mGetActivity = preIntent.getExtras().getInt("GET_ACTIVITY");
        mINCProductCode = preIntent.getExtras().getString("INC_PRODUCT_CODE");
        mIDFindLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_login_find);
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        // Attached on every resume, which replaces the previous listeners. Tapping the background
        // hides the soft keyboard.
        mIDFindLinearLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdittext_FindID_UserName.getWindowToken(), 0);
            }
        });
        mIDFindLinearLayout.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdittext_FindID_UserName.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so normal click handling still runs
                // after the keyboard is hidden.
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
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        if (D) Log.e(TAG, "onDestroy()");
        super.onDestroy();
        unregisterReceiver(appReceiver);
        isRunning = false;
        // Uses the same simple-name tag as `findID()`'s request, so pending API callbacks for this
        // screen are dropped.
        NaviLinkApplication.getInstance().apiCallBackClear(this.getClass().getSimpleName());

        if(this.mProgressDialog != null){
            try{
                // Any exception from dismissing is swallowed so the rest of teardown finishes; the
                // reference is cleared either way.
                this.mProgressDialog.Dismiss();
            }catch(Exception e){
            }
            this.mProgressDialog = null;
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.n_SmartTok.appfinish");
        filter.addAction("com.n_SmartTok.appmainreturn");
        filter.addAction("com.n_SmartTok.appgatewayreturn");

        this.registerReceiver(appReceiver, new IntentFilter(filter));
    }

    public void onClickBtnFind(View v){
        int id = v.getId();
        // Dispatches by view id. Only the back and submit ids act; any other id is ignored.
        switch (id){
            case R.id.button_Back:
                onBackPressed();
                break;
            case R.id.button_FindID_Submit:
                findID();
                break;
        }
    }

    private View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Copies the current Wi-Fi connection into the application when the active network is
            // Wi-Fi, and clears the flag for any other type. With no active network, both values
            // are left as they were.
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wiFiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            NetworkInfo activeInfo = manager.getActiveNetworkInfo();
            if (activeInfo != null) {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    NaviLinkApplication.getInstance().setWifiInfo(wiFiManager.getConnectionInfo());
                    NaviLinkApplication.getInstance().setWifiUserInfoFlag(true);
                } else {
                    NaviLinkApplication.getInstance().setWifiUserInfoFlag(false);
                }
            }

            Intent nextActivity = new Intent(LoginFindActivity.this, WifiNaviLinkAPActivity.class);
            // `INC_STATE` is always 0. `GET_ACTIVITY` 5 and the typed name are added only in the
            // find-ID state.
            nextActivity.putExtra("INC_STATE", 0);
            if(mStateFind == STATE_FIND_ID){
                nextActivity.putExtra("GET_ACTIVITY", 5);
                nextActivity.putExtra("FIND_USER_NAME_INTNET", mEdittext_FindID_UserName.getText().toString());
            }

            startActivity(nextActivity);
            mCustomPopup.dismiss();
        }
    };

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View view){
            // Cancelling returns the state to NULL, so a later next-click adds no ID extras.
            mStateFind = STATE_FIND_NULL;
            mCustomPopup.dismiss();
        }
    };

    private View.OnClickListener mFindIDOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View view){
            mCustomPopup.dismiss();
            // Clears both inputs so the next lookup starts empty.
            mEdittext_FindID_UserName.setText("");
            mButton_FindID_UserEmail.setText("");

        }
    };
    public void findID(){
        String userName = mEdittext_FindID_UserName.getText().toString();
        String userEmail = mButton_FindID_UserEmail.getText().toString();

        // The name is checked before the email, so with both fields empty only the name toast
        // appears. The check compares against the empty string, so whitespace-only input passes.
        if(userName.equalsIgnoreCase("")) {
            Toast.makeText(this, getResources().getString(R.string.login_find_message_no_name), Toast.LENGTH_SHORT).show();
            return;
        }else if(userEmail.equalsIgnoreCase("")) {
            Toast.makeText(this, getResources().getString(R.string.user_text_user_email_error), Toast.LENGTH_SHORT).show();
            return;
        }else{
            InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdittext_FindID_UserName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mButton_FindID_UserEmail.getWindowToken(), 0);


            // The dialog shown here is dismissed by `findIDResult` in each of its branches.
            mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));
        }

        // `Uri.encode` percent-encodes each value so '&' or '=' in the input cannot split the
        // body. For example, the name "Kim & Lee" becomes "Kim%20%26%20Lee", giving
        // "name=Kim%20%26%20Lee&email=...".
        String body  = "name="+Uri.encode(userName)+"&";
        body = body + "email="+Uri.encode(userEmail);


        Log.e(TAG, body);
        // Code 610 is the value `onApiResult` matches to route the reply back to `findIDResult`.
        NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this, new ApiRequestMsg( 610, "api/userFindId", body));
    }

    public void findIDResult(KDHTTPResponse kdhttpResponse){
        String foundID = "";
        String jsonObjectMsg = kdhttpResponse.responseData;
        String msg = "";
        // `getString` throws when a key is missing, so a parse failure leaves `msg` and `foundID`
        // as "". If `msg` is present but `data` is absent, `msg` is kept and `foundID` stays "".
        // An empty `msg` falls into the error branches below.
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectMsg);
            msg = jsonObject.getString("msg");
            foundID = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 200 with one of the three success messages shows the ID appended to the result text, and
        // 200 with any other message shows the generic error. 400 with DB_DATA_PARSING_ERROR or
        // USER_NO_EXIST shows a specific message, and any other 400 shows the generic error. Every
        // other status shows the connection error. Every popup uses `mRouterOKClickListener`.
        if(kdhttpResponse.responseCode == 200) {
            if(msg.equals("MAINUSER_FIND_ID_SUCCESS")||msg.equals("SUBUSER_FIND_ID_SUCCESS")||msg.equals("INSTALLER_FIND_ID_SUCCESS")){
                Log.e(TAG, msg);
                // Each branch dismisses any previous popup before overwriting the single shared
                // reference.
                if (mCustomPopup != null) { mCustomPopup.dismiss(); }
                mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                        ,getString(R.string.login_find_message_title_find_id)
                        ,getString(R.string.login_find_message_find_id_result)+foundID.toString()
                        ,mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();

                if(this.mProgressDialog != null) this.mProgressDialog.Dismiss();
            }else{
                if (mCustomPopup != null) { mCustomPopup.dismiss(); }
                mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                        ,getString(R.string.zipcode_popup_notice_title)
                        ,getString(R.string.user_login_connect_etc_error)
                        ,mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                if(this.mProgressDialog != null) this.mProgressDialog.Dismiss();
            }

        }else if(kdhttpResponse.responseCode == 400 ){
            if(msg.equals("DB_DATA_PARSING_ERROR")) {
                if (mCustomPopup != null) { mCustomPopup.dismiss(); }
                mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                        ,getString(R.string.zipcode_popup_notice_title)
                        ,getString(R.string.error_string_db_data_parsing_error)
                        ,mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                this.mProgressDialog.Dismiss();

            }else if(msg.equals("USER_NO_EXIST")){
                if (mCustomPopup != null) { mCustomPopup.dismiss(); }
                mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                        ,getString(R.string.zipcode_popup_notice_title)
                        ,getString(R.string.error_user_no_exist)
                        ,mRouterOKClickListener, getString(R.string.zipcode_popup_ok));
                mCustomPopup.show();
                this.mProgressDialog.Dismiss();
            } else{
                if (mCustomPopup != null) { mCustomPopup.dismiss(); }
                mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                        ,getString(R.string.zipcode_popup_notice_title)
                        ,getString(R.string.user_login_connect_etc_error)
                        ,mRouterOKClickListener, getString(R.string.router_connect_done));
                mCustomPopup.show();
                if(this.mProgressDialog != null) this.mProgressDialog.Dismiss();
            }
        }else{
            if (mCustomPopup != null) { mCustomPopup.dismiss(); }
            mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                    ,getString(R.string.zipcode_popup_notice_title)
                    ,getString(R.string.router_connect_etc_error)
                    ,mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
            if(this.mProgressDialog != null) this.mProgressDialog.Dismiss();
        }

    }


    public View.OnClickListener linearOnclick = new View.OnClickListener() {
        public void onClick(View v){
            // Hides the keyboard for either input field, whichever one holds focus.
            InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdittext_FindID_UserName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mButton_FindID_UserEmail.getWindowToken(), 0);
        }
    };

    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses the popup and clears the reference, so a second tap or a later `onDestroy`
            // finds nothing to dismiss.
            if (mCustomPopup != null) { mCustomPopup.dismiss(); mCustomPopup = null; }
        }
    };

    public void changePasswordResult(KDHTTPResponse kdhttpResponse){

        String results[];
        // The split pattern is escaped because a bare '|' is regex alternation. For example,
        // "3|ok" gives `results[0]` = "3". An empty response splits to [""] and falls through to
        // the final else.
        results = kdhttpResponse.responseData.split("\\|");

        // Every branch dismisses the progress dialog first. Codes 0, 1, 3, 4, 201, 202 and 203
        // each have their own message, and anything else shows the try-again toast.
        if (results[0].toString().equalsIgnoreCase("0")) { // 서버연결 오류
            this.mProgressDialog.Dismiss();
            Toast.makeText(this, getResources().getString(R.string.toast_error_server_connect), Toast.LENGTH_SHORT).show();
        } else if (results[0].toString().equalsIgnoreCase("1")) {
            this.mProgressDialog.Dismiss();
            Toast.makeText(this, getResources().getString(R.string.toast_error_not_match_device_id), Toast.LENGTH_SHORT).show();
        } else if (results[0].toString().equalsIgnoreCase("3")) { // 비밀번호 변경 성공
            this.mProgressDialog.Dismiss();
            if (mCustomPopup != null) { mCustomPopup.dismiss(); }
            mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                    ,getString(R.string.login_find_message_title_change_password)
                    ,getString(R.string.login_find_message_change_password_result)
                    ,mChangePasswordClickLitener, getString(R.string.router_popup_ok));
            mCustomPopup.show();
        } else if (results[0].toString().equalsIgnoreCase("4")) { // 입력값 오류
            this.mProgressDialog.Dismiss();
            Toast.makeText(this, getResources().getString(R.string.toast_error_not_match_id_name), Toast.LENGTH_SHORT).show();
        }else if (results[0].toString().equalsIgnoreCase("201")) {//버전 업데이트 필요
            this.mProgressDialog.Dismiss();
            Toast.makeText(this, getResources().getString(R.string.toast_error_version_update), Toast.LENGTH_SHORT).show();
        }else if (results[0].toString().equalsIgnoreCase("202")) {//점검 시간 입니다.
            this.mProgressDialog.Dismiss();
            Toast.makeText(this, getResources().getString(R.string.toast_error_maintenance), Toast.LENGTH_SHORT).show();
        }else if (results[0].toString().equalsIgnoreCase("203")) {//서비스 종료
            this.mProgressDialog.Dismiss();
            Toast.makeText(this, getResources().getString(R.string.toast_error_end_service), Toast.LENGTH_SHORT).show();
        }else { // 서버 오류
            this.mProgressDialog.Dismiss();
            Toast.makeText(this, getResources().getString(R.string.toast_error_try_again), Toast.LENGTH_SHORT).show();
        }
    }


    private View.OnClickListener mChangePasswordClickLitener = new View.OnClickListener() {
        @Override
        public void onClick (View view){
            // Dismisses without clearing the reference, so the next popup or `onDestroy` calls
            // `dismiss()` on this dialog again.
            mCustomPopup.dismiss();
        }
    };


    @Override
    public void onApiResult(ApiResultMsg apiResultMsg) {
        // Results that arrive after `onDestroy` are dropped. Only code 610 is handled, and any
        // other code is ignored.
        if(!isRunning) return;
        if(apiResultMsg.getMsgCode() == 610) findIDResult(apiResultMsg.getKdhttpResponse());
    }

}
