/*
 * Shows the Wi-Fi explanation layout and keeps the "accountvalue" extra from the starting intent.
 * It registers a close receiver in onCreate and removes it in onDestroy, so the broadcasts can
 * close the screen even while it is not in the foreground. Control then flows from the agree
 * button, to a one-button notice, to the notice's OK handler, which hands the user to the system
 * Wi-Fi settings.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.custom.CustomPopupDialog;

/**
 * Explains the Wi-Fi connection step. The agree button shows a notice, and its OK opens the Wi-Fi
 * settings. Any of three broadcast actions closes it.
 */
public class LoginAPListActivity extends AppCompatActivity {
	private static final String TAG = "LoginAPListActivity";
	private static final boolean D = true;

	/**
	 * Holds the one popup currently on screen, or null; every handler that dismisses it also sets
	 * it to null, so a later click can safely build a new one.
	 */
	private CustomPopupDialog mCustomPopupBasic;
	private String strMemberData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(D) Log.e( TAG, "onCreate()" );

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login_wifi_explain);
		Intent mIntent = getIntent();
		strMemberData = mIntent.getStringExtra("accountvalue");

		// Pairs with the unregisterReceiver call in onDestroy; registering once per instance keeps
		// the two calls balanced.
		registerReceiver();
	}

	public void onStart()
	{
		if(D) Log.e(TAG, "onStart()");
		super.onStart();
	}

	public void onResume()
	{
		if(D) Log.e(TAG, "onResume()");
		super.onResume();
	}

	public void onPause()
	{
		if(D) Log.e(TAG, "onPause()");
		super.onPause();
	}

	public void onStop()
	{
		if(D) Log.e(TAG, "onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		if(D) Log.e(TAG, "onDestroy()");
		super.onDestroy();
		unregisterReceiver(appReceiver);
	}

	public void disagree(View v)
	{
		// Uses the default back behaviour, so no extra data is returned to the previous screen.
		onBackPressed();
	}

	/**
	 * Navilink AP Basic popup dialog OK Listener
	 */
	View.OnClickListener mClickListenerApOK = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			mCustomPopupBasic.dismiss();
			mCustomPopupBasic = null;
			// Opens the Wi-Fi settings that the notice names, then finishes this screen.
			Intent activityIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(activityIntent);
			finish();
		}
	};

	/**
	 * Navilink AP Basic popup dialog Cancel Listener
	 */
	View.OnClickListener mClickListenerCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			mCustomPopupBasic.dismiss();
			mCustomPopupBasic = null;
		}
	};

	/**
	 * Reacts only to the agree button's id; clicks from any other view passed here are ignored.
	 */
	public void OnClickBtnConnect(View view)
	{
		if (view.getId() == R.id.member_btn_agree) {

			// Dismisses a popup left from an earlier click first, so repeated taps never stack two
			// dialogs.
			if (mCustomPopupBasic != null) {
				mCustomPopupBasic.dismiss();
				mCustomPopupBasic = null;
			}

			mCustomPopupBasic = new CustomPopupDialog(LoginAPListActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.creating_account_popup_notice), getString(R.string.LoginAgree2_ExplainWifiConnect), mClickListenerApOK, getString(R.string.creating_account_popup_ok));
			mCustomPopupBasic.show();
		}
	}

	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// All three actions end in finish(), and the filter built in registerReceiver admits
			// only these three.
			String action = intent.getAction();

			/* Activity close */
			if (action.equals("com.n_SmartTok.appfinish")){
				finish();
			}else if(action.equals("com.n_SmartTok.appmainreturn")){
				finish();
			}else if(action.equals("com.n_SmartTok.appgatewayreturn")){
				finish();
			}
		}
	};

	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		/* close */
		intentFilter.addAction("com.n_SmartTok.appfinish");
		intentFilter.addAction("com.n_SmartTok.appmainreturn");
		intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
		// Registers a copy of the filter built above, carrying the same three actions.
		registerReceiver(appReceiver, new IntentFilter(intentFilter));
	}
}
