/*
 * Shows a full-screen launch screen with the installed version name, then asks the server for the
 * app versions and decides whether the user must update, may update, or continues to
 * LoginActivity. VersionCheck sends request 598 through the application object, and the result is
 * delivered to onApiResult, which passes it to VersionCheckResult only while isRunning is true.
 * That method compares the installed version against the forced and the optional version, then
 * shows dialogUpdate or calls MoveLogin; HTTP 500 or 502 shows a one-button notice instead.
 * appReceiver is registered in onCreate and unregistered in onDestroy, which also clears dialogs
 * and the API callback key.
 */
package com.selvonia.navilink;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements ApiResultCallBack {

    private boolean mBackButtonFlag = false;

    private Handler mBackButtonHandler;

    public String mMAINUSERID = null;

    private KDProgressDialog mProgressDialog;

    private LocalConfig mLocalConfig;

    private static final String TAG = "SplashActivity";

    private CustomPopupDialog mCustomPopup;

    private String msgString ="";
    private String msgStringData ="";

    /**
     * Created once in onCreate and reused for both the forced and the optional update prompt; its
     * cancel button is hidden only on the forced path.
     */
    private DialogUpdate dialogUpdate;

    /**
     * Optional and forced version strings taken from the server reply; they stay null if parsing
     * fails before they are read, and a null ForceUpdateVersion skips every update check.
     */
    private String updateVersion =null;

    private String ForceUpdateVersion =null;

    private JSONObject obj = null;

    private String mUSERLEVEL="";

    private RelativeLayout mLayout_login_button;

    private String strUserID;
    private String strUserPassword;

    private String mNAME = null;
    private String mEMAIL = null;
    private String mPHONENUM = null;

    private String strUserEmail;

    private String strMemberData;

    private View mScrollView_login;

    private String strautologin;

    private String mUserID = "";

    /**
     * Set in onCreate and onResume and cleared in onDestroy; onApiResult drops replies that arrive
     * once it is false.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        isRunning = true;

        registerReceiver();

        mProgressDialog = new KDProgressDialog(this);

        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
        mLocalConfig.Clear();

        dialogUpdate = new DialogUpdate(SplashActivity.this);

        // Sizing the dialog window to MATCH_PARENT in both directions before it is first shown
        // makes the update prompt cover the whole screen.
        WindowManager.LayoutParams params = dialogUpdate.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogUpdate.getWindow().setAttributes(params);

        // The reply is handled in VersionCheckResult via onApiResult, which decides where this
        // screen goes next.
        VersionCheck();

        String versionName = null;

        try {
            // The installed versionName is read again in VersionCheckResult for the comparison; a
            // NameNotFoundException here only leaves the version label unset.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView)findViewById(R.id.textview_login_version)).setText("NaviLink Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        isRunning = false;
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(appReceiver);
        // Dismissing the dialogs before the window goes away avoids leaking them, and clearing the
        // callback under the same class-name key used in VersionCheck stops further results being
        // routed here.
        removeDialog();
        NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
        CustomLog.e("ondestroy ");
        super.onDestroy();
    }

    /**
     * 모든 Dialog 제거
     */
    public void removeDialog() {
        // mCustomPopup stays null unless a 500 or 502 reply was seen, hence the null checks.
        if (mProgressDialog != null) {
            mProgressDialog.Dismiss();
        }

        if(mCustomPopup != null){
            mCustomPopup.dismiss();
        }

        if(dialogUpdate != null){
            dialogUpdate.dismiss();
        }
    }

    /** 버전 체크 */
    public void VersionCheck() {
        // Request id 598 must match the case in onApiResult, or the reply is never handled; the
        // parameters go out as one query string joined with &.
        int requestId = 598;
        String target = "navilink";
        String osType ="android";
        String apiUrl = "api/appVersion";
        String param = "target=" + target;

        param += "&osType=" + osType;

        Log.e(TAG, param);
        // Registered under the simple class name, the same key onDestroy passes to
        // apiCallBackClear.
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), SplashActivity.this, new ApiRequestMsg(requestId, apiUrl, param));
    }

    /**
     * Expects a JSON body with a msg string and a data string that itself holds JSON with
     * APP_OS_TYPE, APP_VERSION and APP_FORCE_VERSION.
     */
    public void VersionCheckResult(KDHTTPResponse kdhttpResponse) {
        String strRecv = kdhttpResponse.responseData;
        CustomLog.e("loginResult : "+ kdhttpResponse.responseCode);

        int resultCode = kdhttpResponse.responseCode;
        if( resultCode == 200) {
            String installedVersion = "";
            // Any JSON or package lookup failure is caught here; fields not yet read keep their
            // previous values, and installedVersion stays empty, which compareVersion treats as 0.
            try {
                JSONObject jObject = new JSONObject(strRecv);
                msgString = jObject.getString("msg");
                msgStringData = jObject.getString("data");

                if ( msgStringData != null) {
                    obj = new JSONObject(msgStringData);

                    String pkos_type = obj.getString("APP_OS_TYPE");

                    if (pkos_type != null) {
                        updateVersion = obj.getString("APP_VERSION");
                        ForceUpdateVersion = obj.getString("APP_FORCE_VERSION");
                        installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: installed 2.3.1 and forced 2.4.0 differ at the second segment, 3 < 4, so
            // the result is negative and the forced path runs; with installed 2.4.0 the result is
            // 0 and the optional version is checked next.
            if(ForceUpdateVersion != null){
                if(compareVersion(installedVersion, ForceUpdateVersion) < 0){
                    // Hiding cancel leaves only the store button, so the user cannot continue to
                    // login from this path.
                    dialogUpdate.btnDialogCancel.setVisibility(View.INVISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogUpdate.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MovePlayStore();
                                }
                            });

                            // Back finishes the activity, and every key, Back included, is
                            // consumed by returning true, so no key press dismisses the dialog.
                            dialogUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if(keyCode == KeyEvent.KEYCODE_BACK){

                                        finish();

                                        CustomLog.e("finish!! : ");
                                    }

                                    return true;
                                }
                            });

                            // Guards against a second show if a result arrives while the dialog is
                            // already up.
                            if(!dialogUpdate.isShowing()){
                                dialogUpdate.show();
                            }
                        }
                    });
                }else{
                    if(updateVersion != null){
                        // Optional update: confirm goes to the store and cancel continues to
                        // login.
                        if(compareVersion(installedVersion, updateVersion) < 0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogUpdate.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MovePlayStore();
                                        }
                                    });

                                    dialogUpdate.setCancelListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MoveLogin();
                                        }
                                    });

                                    // 키 입력을 모두 소비하여 다이얼로그가 닫히지 않도록 함
                                    dialogUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            return true;
                                        }
                                    });

                                    if(!dialogUpdate.isShowing()){
                                        dialogUpdate.show();
                                    }
                                }
                            });
                        }
                        else{
                            MoveLogin();
                        }
                    }else{
                        MoveLogin();
                    }
                }
            }else{
                MoveLogin();
            }
        }else if(kdhttpResponse.responseCode == 500 || kdhttpResponse.responseCode ==502){
            // An existing popup is dismissed first so only one notice is shown at a time.
            if(mCustomPopup != null){
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(SplashActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.router_connect_etc_error), mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        }else {
            MoveLogin();
        }
    }

    @Override
    public void onBackPressed() {
        CustomLog.e("ControlFragment - onBackPressed");
        finish();
    }

    /**
     * 앱 내부 Receiver
     */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();

            // Only the app-finish action does anything: the activity finishes and the whole
            // process is killed; the other branches are empty.
            if(strAction.equals("com.n_SmartTok.appfinish")) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if(strAction.equals("com.n_SmartTok.appmainreturn")) {
            } else if(strAction.equals("com.n_SmartTok.appgatewayreturn")) {
            } else if(strAction.equals("com.n_SmartTok.apptimeout")) {
            }
        }
    };

    /**
     * Regiset Broadcast 초기화
     */
    public void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.n_SmartTok.appfinish");
        intentFilter.addAction("com.n_SmartTok.appmainreturn");
        intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
        intentFilter.addAction("com.n_SmartTok.appdialogclose");

        // 리시버 등록
        registerReceiver(appReceiver, new IntentFilter(intentFilter));
    }

    private View.OnClickListener mOKClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopup.dismiss();
            Uri mUri = Uri.parse("https://play.google.com/store/apps/details?id=com.selvonia.navilink");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(mIntent);
            Intent intent = new Intent("com.n_SmartTok.appfinish");
            sendBroadcast(intent);
            finish();
        }
    };


    /**
     * Dismisses the error notice and nulls the field so the next 500 or 502 reply builds a fresh
     * popup.
     */
    public View.OnClickListener mRouterOKClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mCustomPopup != null){
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }
        }
    };

    /**
     * Tries the store app's market: URI first; only when no activity can handle it does it open
     * the web page, and in that case it neither broadcasts nor finishes, so this screen stays.
     */
    private void MovePlayStore() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            // Sends the app-finish action that appReceiver handles by finishing and killing the
            // process.
            Intent intent = new Intent("com.n_SmartTok.appfinish");
            sendBroadcast(intent);
            finish();
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
    /**
     * CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and drops anything
     * above it; finishing here keeps Back from returning to the splash.
     */
    public void MoveLogin(){
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Compares dot-separated versions segment by segment as integers and returns the first nonzero
     * difference, so 1.10 is newer than 1.9; the shorter version is padded with 0, so 1.2 equals
     * 1.2.0, and null is treated as empty.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = (a == null ? "" : a).split("\\.");
        String[] pb = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(versionSegment(pa, i), versionSegment(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Missing or non-numeric segments count as 0, so 2-beta and an empty string both compare as 0.
     */
    private static int versionSegment(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onApiResult(ApiResultMsg apiResultMsg) {
        // Results arriving after onDestroy are ignored.
        if(!isRunning){
            return;
        }

        switch (apiResultMsg.getMsgCode()) {
            // Only the version check reply is handled; other message codes fall through.
            case 598:
                VersionCheckResult(apiResultMsg.getKdhttpResponse());
                break;
        }
    }
}
