/*
 * Lets the user choose between two sign-up types and then moves on to the agreement screen with
 * that choice. The two selectable layouts act as a pair: clicking one selects it and deselects the
 * other. `agree()` reads which one is selected and starts `LoginAgreeActivity` with matching
 * extras, or shows a one-button notice if neither is selected. A broadcast receiver is registered
 * in `onCreate` and unregistered in `onDestroy`. It closes the screen on any of three app-wide
 * actions.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.custom.CustomPopupDialog;

public class LoginCreatingAccountActivity extends AppCompatActivity {

    private static final String TAG = LoginCreatingAccountActivity.class.getSimpleName();
    private static final boolean D = true;

    /**
     * Holds at most one notice popup. `agree()` replaces it, the OK listener dismisses it and sets
     * it to null, and `onDestroy` dismisses whatever is still held.
     */
    private CustomPopupDialog mCustomPopup;

    private LinearLayout saveBtn;

    private LinearLayout NormalSignUpBtn, InstallerSignUpBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_creating_account);

        // Registered before the views are set up so a finish broadcast can close this screen at
        // any point after creation; the matching unregister is in `onDestroy`.
        registerReceiver();

        NormalSignUpBtn = (LinearLayout) findViewById(R.id.member_General_membership_signup_button);
        NormalSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting one button always deselects the other, so at most one is selected;
                // `agree()` depends on this to pick exactly one branch.
                NormalSignUpBtn.setSelected(true);
                InstallerSignUpBtn.setSelected(false);
            }
        });

        InstallerSignUpBtn = (LinearLayout) findViewById(R.id.member_installer_membership_signup_button);
        InstallerSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstallerSignUpBtn.setSelected(true);
                NormalSignUpBtn.setSelected(false);
            }
        });
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop()");
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Dismisses a popup still showing so its window does not outlive the activity.
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        Log.e(TAG, "onDestroy()");
        super.onDestroy();
        unregisterReceiver(appReceiver);
    }

    // 버튼 클릭시 호출하는 함수
    public void disagree(View v){
        // Same effect as the back key.
        onBackPressed();
    }

    public void agree(View v){
        // The normal button is checked first. The two intents differ only in `accountvalue`:
        // "MainUser" for the normal button and "Installer" for the installer button. Both carry
        // `registercase` "JOIN_MEMBERSHIP".
        if (NormalSignUpBtn.isSelected()){
            Intent sigIntent = new Intent(this, LoginAgreeActivity.class);
            // With CLEAR_TOP and SINGLE_TOP together, an existing `LoginAgreeActivity` in the task
            // has the activities above it cleared and receives this intent through `onNewIntent`
            // instead of being recreated.
            sigIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sigIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sigIntent.putExtra("accountvalue", "MainUser");

            sigIntent.putExtra("registercase", "JOIN_MEMBERSHIP");

            startActivity(sigIntent);
            // Finishing here means going back from the agreement screen does not return to this
            // chooser.
            finish();
        }else if(InstallerSignUpBtn.isSelected()){
            Intent sigIntent = new Intent(this, LoginAgreeActivity.class);
            sigIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sigIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            sigIntent.putExtra("accountvalue", "Installer");

            sigIntent.putExtra("registercase", "JOIN_MEMBERSHIP");

            startActivity(sigIntent);
            finish();
        }else{
            // Reached only when neither button is selected, for example when `agree` is tapped
            // before any choice. Any earlier popup is dismissed before its reference is
            // overwritten.
            if (mCustomPopup != null) { mCustomPopup.dismiss(); }
            mCustomPopup = new CustomPopupDialog (this, R.layout.popup_navilink_onebutton
                    ,getString(R.string.creating_account_popup_notice)
                    ,getString(R.string.creating_account_popup_text)
                    , mClickListenerOK, getString(R.string.creating_account_popup_ok));
            mCustomPopup.show();
        }



    }

    public View.OnClickListener mClickListenerOK = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Setting the reference to null means `onDestroy` and the next `agree()` skip this
            // already-dismissed dialog.
            mCustomPopup.dismiss();
            mCustomPopup = null;
        }
    };

    // 앱 종료시 공통으로 불리우는 함수
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // All three actions end the same way, by finishing this activity.
            if (action.equals("com.n_SmartTok.appfinish")) {

                finish();

            }else if(action.equals("com.n_SmartTok.appmainreturn")){
                finish();
            }else if(action.equals("com.n_SmartTok.appgatewayreturn")){
                finish();
            }
        }
    };


    // 브로드캐스트 리시버 등록용 함수
    public void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.n_SmartTok.appfinish");
        filter.addAction("com.n_SmartTok.appmainreturn");
        filter.addAction("com.n_SmartTok.appgatewayreturn");


        // Registers a copy of the filter built above, so the receiver sees only these three
        // actions.
        this.registerReceiver(appReceiver, new IntentFilter(filter));

    }
}
