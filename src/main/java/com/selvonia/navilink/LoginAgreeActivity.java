/*
 * Shows the terms-of-use page from app assets and a remote privacy-policy page in two web views,
 * and lets the user go on only after both agreement checkboxes are ticked. onCreate reads an
 * account type and two user IDs from the caller's intent. agree() uses them to choose the next
 * registration screen, and it passes the IDs on only for the sub-user case. A loading dialog
 * opened in onCreate is closed by the web view client when the policy page finishes. Back or
 * disagree returns to login with auto-login cleared, and a receiver registered in onCreate and
 * unregistered in onDestroy closes the screen on three app-wide actions.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.custom.KDProgressDialog;

public class LoginAgreeActivity extends AppCompatActivity {
	private static final String TAG = "LoginAgreeActivity";
	/**
	 * When true, agree() logs the forward navigation for the main-user and sub-user cases.
	 */
	private static final boolean D = true;
	private CheckBox checkbox_accessterms;
	private CheckBox checkbox_personalinfoterms;
	/**
	 * Account type from the "accountvalue" extra; if it is null, the agree button does nothing
	 * after the checkbox test passes.
	 */
	private String strMemberData;
	/**
	 * Both IDs are passed unchanged to the sub-user registration screen, and either may be null if
	 * the caller omitted the extra.
	 */
	private String mUSERID;
	private String mMainUSERID;
	/**
	 * Policy view; its client closes mProgressDialog and makes this view visible each time a page
	 * finishes.
	 */
	private WebView webview;
	private KDProgressDialog mProgressDialog;
	private LocalConfig mLocalConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.e(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login_agree);

		Intent intent = getIntent();
		strMemberData = intent.getStringExtra("accountvalue");
		mUSERID = intent.getStringExtra("userID");
		mMainUSERID = intent.getStringExtra("MainUserID");
		
		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
		
		// Registered here and unregistered in onDestroy, so the receiver spans the whole life of
		// the activity.
		registerReceiver();
		

		checkbox_accessterms = (CheckBox)findViewById(R.id.checkbox_access_terms);
		checkbox_personalinfoterms = (CheckBox)findViewById(R.id.checkbox_personal_info_terms);

		WebView member_webview = (WebView) findViewById(R.id.member_webview_terms);
		// The terms page is a bundled asset with no client attached, so its load never touches the
		// progress dialog.
		member_webview.loadUrl("file:///android_asset/TermsOfUse.html");
		member_webview.setScrollContainer(false);
		
		// In this class, only KDWebViewClient.onPageFinished for the policy view dismisses this
		// dialog.
		mProgressDialog = new KDProgressDialog(this);
		mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));
		
		webview = (WebView) findViewById(R.id.member_webview_policy);
		// The client is attached inside initWebView before loadUrl, so the first page finish
		// already reaches KDWebViewClient.
		initWebView();
		webview.setScrollContainer(false);
		
	}
	
	/**
	 * Turns JavaScript on, turns off saved passwords and form data, and disables the cache so each
	 * load fetches fresh. It also fixes text size at 100 percent and then loads the policy page.
	 */
	private void initWebView() 
	{
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(	true);

		webview.getSettings().setSavePassword(false);
		webview.getSettings().setSaveFormData(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webview.setWebViewClient(new KDWebViewClient());
		webview.setVerticalScrollBarEnabled(true);
		webview.setVerticalScrollbarOverlay(true);
		webview.setHorizontalScrollBarEnabled(true);
		webview.setHorizontalScrollbarOverlay(true);
		webview.setScrollbarFadingEnabled(true);
		webview.getSettings().setTextZoom(100);
		// setMixedContentMode exists only from API 21, hence the SDK check.
		if(android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT){
			webview.getSettings().setMixedContentMode(0);
		}

		webview.loadUrl("https://privacy.naviensmartcontrol.com/docs/view?serviceCode=12&docType=P");
	}
	
	/**
	 * Keeps link navigation inside the policy view, closes the loading dialog when a page finishes
	 * and asks the user how to handle certificate errors.
	 */
	private class KDWebViewClient extends WebViewClient 
	{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if(mProgressDialog != null)
			{
				mProgressDialog.Dismiss();
			}
			webview.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
		}
		
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request,
				WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
		}

		/**
		 * The four listed certificate problems share one message and any other primary error gets
		 * a second. The load waits until the user taps OK, which calls proceed, or Cancel, which
		 * calls cancel. The dialog is not cancelable, so back cannot close it without a choice.
		 */
		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) 
		{
			int mErrorMsgRscId;
			switch (error.getPrimaryError()) 
			{
				case SslError.SSL_NOTYETVALID:
				case SslError.SSL_EXPIRED:
				case SslError.SSL_IDMISMATCH:
				case SslError.SSL_UNTRUSTED:
					mErrorMsgRscId = R.string.ssl_msg_1;
					break;
				default:
					mErrorMsgRscId = R.string.ssl_msg_2;
					break;
			}
			new AlertDialog.Builder(LoginAgreeActivity.this)
					.setTitle(R.string.app_name)
					.setMessage(mErrorMsgRscId)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which) 
								{
									handler.proceed();
								}
							})
					.setNegativeButton(R.string.button_cancel,
							new DialogInterface.OnClickListener() 
							{
								@Override
								public void onClick(DialogInterface dialog,
										int which) 
								{
									handler.cancel();
								}
							}).setCancelable(false).show();
		}

	}
	@Override
	public void onStart() 
	{
		Log.e(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onResume() 
	{
		Log.e(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public void onPause() 
	{
		Log.e(TAG, "onPause()");
		super.onPause();
		
	}

	@Override
	public void onStop() 
	{
		Log.e(TAG, "onStop()");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
		Log.e(TAG, "onDestroy()");
		super.onDestroy();
		// Pairs with the single registration in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(appReceiver); 
	}

	@Override
	public void onBackPressed() 
	{
		// Back acts like the disagree button and returns to login rather than the previous screen.
		disagree(null);
	}
	
	/**
	 * The view may be null because onBackPressed calls this directly. Sets AutoLogin to 0, brings
	 * the login screen forward by clearing activities above it, and closes this one.
	 */
	public void disagree(View v) 
	{
		Intent intent = new Intent(LoginAgreeActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mLocalConfig.setValue("AutoLogin", 0);
		startActivity(intent);
		finish();
	}

	public void agree(View v) 
	{
		// Both boxes must be ticked; if either is unticked, only a toast is shown.
		if (!(checkbox_accessterms.isChecked()) || !(checkbox_personalinfoterms.isChecked())) 
		{
			Toast.makeText(LoginAgreeActivity.this,getResources().getString(R.string.login_agree_toast_agree), Toast.LENGTH_SHORT).show();
		} 
		else 
		{
			if (strMemberData != null) 
			{
				// Case-sensitive matches. "MainUser" goes to the Wi-Fi explanation step and
				// "SUBUSER" to sub-user registration with both IDs. Any other non-null value goes
				// to installer registration.
				if (strMemberData.equals("MainUser"))
				{
					Intent intent = new Intent(LoginAgreeActivity.this, LoginAgree2WifiExplainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("registercase", "JOIN_MEMBERSHIP");
					startActivity(intent);
					finish();
					if (D) 
					{
						Log.e("Login Agree Activity",
								"Next Button intent activity : ");
					}
				}
				else if (strMemberData.equals("SUBUSER")) 
				{
					Intent intent = new Intent(LoginAgreeActivity.this,SubLoginRegisterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("userID", mUSERID);
					intent.putExtra("MainUserID", mMainUSERID);
					intent.putExtra("registercase", "JOIN_MEMBERSHIP");
					startActivity(intent);
					finish();
					if (D)
						Log.e("Login Agree Activity",
								"Next Button intent activity : ");
				} 
				else 
				{
					Intent intent = new Intent(LoginAgreeActivity.this,LoginInstallerRegisterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}

			}

		}
	}

	public void registerReceiver() 
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.n_SmartTok.appfinish");
		intentFilter.addAction("com.n_SmartTok.appmainreturn");
		intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
		registerReceiver(appReceiver, new IntentFilter(intentFilter));
	}

	/**
	 * Each of the three registered actions ends in finish(), so any part of the app can close this
	 * screen by broadcasting one of them.
	 */
	public final BroadcastReceiver appReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			final String action = intent.getAction();
			if (action.equals("com.n_SmartTok.appfinish"))
			{
				finish();
			} 
			else if (action.equals("com.n_SmartTok.appmainreturn")) 
			{
				finish();
			} 
			else if (action.equals("com.n_SmartTok.appgatewayreturn"))
			{
				finish();
			}
		}
	};
}
