/*
 * Shows the app's version name and a firmware version taken from the application object. It also
 * registers for TCP messages, so that error-code reports of type 100 open a one-button popup. Each
 * report replaces any popup already shown: a nonzero code shows the error text with channel,
 * device type and code, while zero shows the normal text with channel and device type. The popup
 * closes from its button or when the activity is destroyed.
 */
package com.selvonia.navilink;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.custom.CustomPopupDialog;

public class SettingVersionActivity extends Activity implements TCPReceiveCallBack{
	private static final String TAG = "Setting Help";
	
	private CustomPopupDialog mCustomPopup;
	private boolean mIsPause = false;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting_version);
		
		// Get App version
		try 
	    { 
	        // If the lookup of the app's own package throws, both text views keep their layout
	        // text.
	        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0); 
	        int versionCode = info.versionCode; 
	        String versionName = info.versionName; 
	        
	        TextView textView_setting_main = (TextView)findViewById(R.id.textview_setting_version_app);
	        textView_setting_main.setText(String.format(getString(R.string.setting_version_content_app_version), versionName));
	        
	        TextView textView = (TextView)findViewById(R.id.textview_setting_version_fw);
	        textView.setText(String.format(getString(R.string.setting_version_content_firmware_version), NaviLinkApplication.getInstance().getFirmwareVersion()));
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    { 
	        e.printStackTrace(); 
	    } 

        // Registers under the simple class name so that TCP messages reach onTCPReceive.
        NaviLinkApplication.getInstance().setCallBackActivity(this.getClass().getSimpleName(), this);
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
		mIsPause = false;

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	@Override
	public void onDestroy() {
		// Closes any open popup before the window goes away.
		if(mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Given to each popup as its button handler; it only closes that popup.
	 */
	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(mCustomPopup != null) {
				mCustomPopup.dismiss();				
			}						
		}
	};
	
	
	public void back(View view) {
		onBackPressed();
	}
	
	@Override
    public void onTCPReceive(int msgType, Object object) {
       
        switch(msgType) {
        case 100:
        	receiveMessage(object);
            break;            	
        }
    }	
	
	public void receiveMessage(Object object) {				
			// The object must be a KDResponse; when its controlType is ERROR_CODE, the same object
			// is also cast to KDErrorCode, so it must be that type too.
			KDResponse response = (KDResponse)object;
			if (response.controlType != null && response.controlType == KDEnum.ControlType.ERROR_CODE) {
				
				KDErrorCode error = (KDErrorCode)object;
				
				int currentChannel = error.currentChannel;
				int errorCode = error.errorCD;
				String deviceType = error.deviceSorting.toString();

				String showTitle = getString(R.string.alert_dialog_tilte_error_message1); 
				Resources res = getResources();				
				
				// Both texts are formatted up front: the error text takes channel, device type and
				// code, and the normal text takes only channel and device type.
				String strErrorText = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo1), currentChannel, deviceType, errorCode);

				String strNormalText = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo2), currentChannel, deviceType);
								
				// A code of zero means no error, so the normal text is shown instead.
				if(errorCode != 0x00) {
					// Error Popup
					if(mCustomPopup != null) {
						mCustomPopup.dismiss();				
					}

					// Skips creating a dialog while the activity is finishing, since its window is
					// about to go away.
					if(isFinishing() == false) {
						mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, showTitle, strErrorText, mControlErrorStateClickListener, getString(R.string.button_yes));
						mCustomPopup.show();
					}						
				} else {
					if(mCustomPopup != null) {
						mCustomPopup.dismiss();				
					}
					if(isFinishing() == false) {
						mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton, showTitle, strNormalText, mControlErrorStateClickListener, getString(R.string.button_yes));
						mCustomPopup.show();
					} 
					
				}
			}
	}
}
