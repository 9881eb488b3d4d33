/*
 * Shows a nine-page setup help walkthrough, one image visible at a time, and returns to
 * MainDeviceListActivity with the account extras it was started with. Left and right buttons call
 * OnClick_help, which moves a page index clamped to 1..9 and shows a notice popup at either end.
 * onCreate registers the activity with NaviLinkApplication, so onTCPReceive with action 100 routes
 * device messages into receiveMessage, which pops an error dialog for ERROR_CODE responses. Error
 * and page-limit dialogs share the single mCustomPopup slot: each new popup dismisses the previous
 * one, and onDestroy dismisses whatever remains.
 */
package com.selvonia.navilink;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.custom.CustomPopupDialog;

public class SettingHelpActivity extends Activity implements TCPReceiveCallBack {
	private static final String TAG = "Setting Help";
	private ImageView mHelpImg1;
	
	private ImageView mHelpImg2;
	private ImageView mHelpImg3;
	private ImageView mHelpImg4;
	private ImageView mHelpImg5;
	private ImageView mHelpImg6;
	private ImageView mHelpImg7;
	private ImageView mHelpImg8;
	private ImageView mHelpImg9;
	/**
	 * Page currently shown; set to 1 in onCreate and kept within 1..9 by the clamps in
	 * OnClick_help.
	 */
	private int mHelpImgNum;

	private String mAccountValue;
	/**
	 * Single popup slot shared by error and page-limit dialogs; code that replaces it dismisses
	 * the old dialog first so only one is on screen.
	 */
	private CustomPopupDialog mCustomPopup;

	private String strUserID;
	private String strUserEmail;
	private String strUserPassword;
	
	/**
	 * True between onPause and the next onResume.
	 */
	private boolean mIsPause = false;
	
	/**
	 * Closes the error popup but, unlike the OK listeners, leaves mCustomPopup set, so a later
	 * replacement or onDestroy dismisses the same dialog again.
	 */
	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};
	
	/**
	 * OK on the last-page notice: leaves for the device list with account value, user ID and
	 * password, but without the MAINSTATE and email extras that back and helpback send.
	 */
	public View.OnClickListener mOKClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCustomPopup.dismiss();
			mCustomPopup = null;
			Intent intent = new Intent(SettingHelpActivity.this, MainDeviceListActivity.class);

			intent.putExtra("accountvalue", mAccountValue);
			intent.putExtra("userID", strUserID);
			intent.putExtra("password", strUserPassword);
			
			startActivity(intent);
			finish();
		
		}
	};
	

	/**
	 * OK on the first-page notice only closes it; page 1 stays visible.
	 */
	public View.OnClickListener mOKFirstClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCustomPopup.dismiss();
			mCustomPopup = null;
		}
	};
	
	/**
	 * The same object is cast to KDResponse and, for ERROR_CODE, to KDErrorCode; other control
	 * types fall through with no dialog.
	 */
	public void receiveMessage(Object obj) {
		KDResponse response = (KDResponse) obj;
		if (response.controlType == KDEnum.ControlType.ERROR_CODE) {
			KDErrorCode errorCode = (KDErrorCode) obj;
			int currChannel = errorCode.currentChannel;
			final int errorCD = errorCode.errorCD;
			String deviceSorting = errorCode.deviceSorting.toString();
			Resources resource = getResources();
			// Both texts are formatted up front; only one is used, chosen by errorCD below.
			String errorMsg = String.format(resource.getString(R.string.alert_dialog_message_error_message_errorinfo1), currChannel, deviceSorting, errorCD);
			String errorMsg2 = String.format(resource.getString(R.string.alert_dialog_message_error_message_errorinfo2), currChannel, deviceSorting);
			// A nonzero code, say 5, uses errorinfo1 formatted with channel, device sorting and 5;
			// a zero code uses errorinfo2, which omits the code.
			if (errorCD != 0) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1), errorMsg, mControlErrorStateClickListener, getString(R.string.button_yes));
				mCustomPopup.show();
			}
			else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1), errorMsg2, mControlErrorStateClickListener, getString(R.string.button_yes));
				mCustomPopup.show();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting_help);
		// Missing extras come back as null and are forwarded unchanged when navigating back.
		Intent intent = getIntent();
		strUserID = intent.getStringExtra("userID");
		mAccountValue = intent.getStringExtra("accountvalue");
		strUserEmail = intent.getStringExtra("email");
		strUserPassword = intent.getStringExtra("password");

		mHelpImg1 = (ImageView) findViewById(R.id.img_setup_help1);
		// Each help image is drawn on a software layer rather than a hardware one.
		mHelpImg1.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg2 = (ImageView) findViewById(R.id.img_setup_help2);
		mHelpImg2.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg3 = (ImageView) findViewById(R.id.img_setup_help3);
		mHelpImg3.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg4 = (ImageView) findViewById(R.id.img_setup_help4);
		mHelpImg4.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg5 = (ImageView) findViewById(R.id.img_setup_help5);
		mHelpImg5.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg6 = (ImageView) findViewById(R.id.img_setup_help6);
		mHelpImg6.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg7 = (ImageView) findViewById(R.id.img_setup_help7);
		mHelpImg7.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg8 = (ImageView) findViewById(R.id.img_setup_help8);
		mHelpImg8.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		mHelpImg9 = (ImageView) findViewById(R.id.img_setup_help9);	
		mHelpImg9.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		// Starts on page 1 with the other eight images hidden, matching the index.
		mHelpImgNum = 1;
		mHelpImg1.setVisibility(View.VISIBLE);
		mHelpImg2.setVisibility(View.GONE);
		mHelpImg3.setVisibility(View.GONE);
		mHelpImg4.setVisibility(View.GONE);
		mHelpImg5.setVisibility(View.GONE);
		mHelpImg6.setVisibility(View.GONE);
		mHelpImg7.setVisibility(View.GONE);
		mHelpImg8.setVisibility(View.GONE);
		mHelpImg9.setVisibility(View.GONE);
		
		// Registers under the class's simple name so incoming TCP messages reach onTCPReceive.
		NaviLinkApplication.getInstance().setCallBackActivity(getClass().getSimpleName(), this);
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		mIsPause = false;
	}
	@Override
	public void onPause() {
		super.onPause();
		mIsPause = true;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Dismisses any open popup before the activity goes away.
		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Returns to the device list marked STATE_BACK; back sends the same extras plus MainUserID.
	 */
	public void helpback(View view) {
		Intent intent = new Intent(SettingHelpActivity.this, MainDeviceListActivity.class);
		intent.putExtra("email", strUserEmail);
		intent.putExtra("MAINSTATE", "STATE_BACK"); 
		intent.putExtra("accountvalue", mAccountValue);
		intent.putExtra("password", strUserPassword);
		intent.putExtra("userID", strUserID);
		startActivity(intent);
		finish();
	}
	/**
	 * Hides all nine images, then shows only the one matching the updated index; a view ID other
	 * than the two arrow buttons leaves every image hidden.
	 */
	public void OnClick_help(View view) {
		mHelpImg1.setVisibility(View.GONE);
		mHelpImg2.setVisibility(View.GONE);
		mHelpImg3.setVisibility(View.GONE);
		mHelpImg4.setVisibility(View.GONE);
		mHelpImg5.setVisibility(View.GONE);
		mHelpImg6.setVisibility(View.GONE);
		mHelpImg7.setVisibility(View.GONE);
		mHelpImg8.setVisibility(View.GONE);
		mHelpImg9.setVisibility(View.GONE);
		switch (view.getId()) {
		case R.id.btn_help_left :
			// Example: on page 1, left makes 0, which is clamped back to 1 with a first-page
			// notice, and image 1 is shown again.
			mHelpImgNum--;
			if (mHelpImgNum < 1) {
				mHelpImgNum = 1;
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.toast_help_first_page), mOKFirstClickListener, getString(R.string.router_password_ok));			
				mCustomPopup.show();				
			} 
			// The clamp above keeps the index in 1..9, so the default branch is not reached.
			switch (mHelpImgNum){
				case 1 :
					mHelpImg1.setVisibility(View.VISIBLE);
					break;
				case 2 :
					mHelpImg2.setVisibility(View.VISIBLE);
					break;
				case 3 :
					mHelpImg3.setVisibility(View.VISIBLE);
					break;
				case 4 :
					mHelpImg4.setVisibility(View.VISIBLE);
					break;
				case 5 :
					mHelpImg5.setVisibility(View.VISIBLE);
					break;
				case 6 :
					mHelpImg6.setVisibility(View.VISIBLE);
					break;
				case 7 :
					mHelpImg7.setVisibility(View.VISIBLE);
					break;
				case 8 :
					mHelpImg8.setVisibility(View.VISIBLE);
					break;
				case 9 :
					mHelpImg9.setVisibility(View.VISIBLE);
					break;
				default : 
					break;
					}
			break;
		case R.id.btn_help_right :
			// Example: on page 9, right makes 10, clamped to 9; the last-page notice's OK then
			// leaves for the device list.
			mHelpImgNum++;
			if (mHelpImgNum > 9) {
				mHelpImgNum = 9;
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, getString(R.string.zipcode_popup_notice_title), getString(R.string.toast_help_last_page), mOKClickListener, getString(R.string.router_password_ok));			
				mCustomPopup.show();				
			} 
			switch (mHelpImgNum){
				case 1 :
					mHelpImg1.setVisibility(View.VISIBLE);
					break;
				case 2 :
					mHelpImg2.setVisibility(View.VISIBLE);
					break;
				case 3 :
					mHelpImg3.setVisibility(View.VISIBLE);
					break;
				case 4 :
					mHelpImg4.setVisibility(View.VISIBLE);
					break;
				case 5 :
					mHelpImg5.setVisibility(View.VISIBLE);
					break;
				case 6 :
					mHelpImg6.setVisibility(View.VISIBLE);
					break;
				case 7 :
					mHelpImg7.setVisibility(View.VISIBLE);
					break;
				case 8 :
					mHelpImg8.setVisibility(View.VISIBLE);
					break;
				case 9 :
					mHelpImg9.setVisibility(View.VISIBLE);
					break;
				default : 
					break;
					}
			break;
		}
	}
	/**
	 * Also sends MainUserID, a second copy of the user ID, alongside the extras helpback sends.
	 */
	public void back(View view) {
		Intent intent = new Intent(SettingHelpActivity.this, MainDeviceListActivity.class);
		intent.putExtra("MAINSTATE", "STATE_BACK"); 
		intent.putExtra("accountvalue", mAccountValue);
		intent.putExtra("email", strUserEmail);
		intent.putExtra("userID", strUserID);
		intent.putExtra("MainUserID", strUserID);
		intent.putExtra("password", strUserPassword);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Hardware back takes the same path as the on-screen back button; back ignores its view
		// argument.
		back(null);
	}

	@Override
	public void onTCPReceive(int action, Object obj) {		
		// action 100: a device message was received
		if ( action == 100) {
			// Other action codes are ignored.
			receiveMessage(obj);			
		}
	}
}
