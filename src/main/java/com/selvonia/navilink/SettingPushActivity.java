/*
 * Shows and edits a device's two push-alarm flags through two checkboxes and an ON/OFF button. On
 * every resume it asks the application object for the current flags under message code 301, and
 * each tap on a checkbox or on the ON/OFF button sends both flags back under code 302. Replies
 * come back through onApiResult, which routes them by message code to a response handler. That
 * handler closes the progress dialog, parses the JSON reply and, on HTTP 200 with msg SUCCESS,
 * updates the checkboxes and the ON/OFF button. The identity extras received in onCreate are
 * passed on unchanged to SettingActivityMain when the user leaves.
 */
package com.selvonia.navilink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.selvonia.navilink.common.BelnoVexUtil;
import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomPopupDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class SettingPushActivity extends Activity implements ApiResultCallBack{
    private static final String TAG = "Setting Help";	
    private ProgressDialog pDialog;
    private String strStep;
    private int responseCode;
    public static String pushKey;
    public static String userID;
    private String strUserID;
    private String mSelectDeviceID;
    private String mAccountValue;
    private String mDeviceNickName;
    private String mDeviceInstallerID;
	private String strUserPassword;
    private Handler dialogHandler;
    private CheckBox mCheckbox;
    private CheckBox mCheckbox3;
    private int isErrorAlarm;
    private int isETCAlarm;
    private boolean isLoading = false;
    private boolean isLoadingComplete = false;
    /**
     * Static copy of the selected device ID; both request methods build their query strings from
     * this field, so it is shared by every instance of the activity.
     */
    public static String deviceID;
    private static JSONArray jsonArray ;
    private static JSONObject json;
    private static String string1;
	private static Integer putResponseCode;
	private static Integer postResponseCode;
	private JSONArray pushJson;
    private static String uniqueID;
    private Button mAllCheckBox;
    private String strMainUserID;
    private static String strSend;
    
    private boolean mIsPause = false;
    private CustomPopupDialog mCustomPopup;
    /**
     * True from onCreate until onDestroy; onApiResult drops any result that arrives while it is
     * false, so a late reply never touches the views.
     */
    private boolean isRunning = false;

	/**
	 * Dismisses the custom popup if one is open.
	 */
	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_push);
        isRunning = true;

        Intent i = getIntent();
		strMainUserID = i.getStringExtra("MainUserID");
		strUserID = i.getStringExtra("userID");
		mAccountValue = i.getStringExtra("accountvalue");
		mSelectDeviceID = i.getStringExtra("deviceID");
		mDeviceNickName = i.getStringExtra("nickName");
		mDeviceInstallerID = i.getStringExtra("InstallerID");
		strUserPassword = i.getStringExtra("password");
		// Needed because RequestGetPush and RequestsetPush read deviceID, not mSelectDeviceID.
		deviceID = mSelectDeviceID;

		if (pDialog == null) {
			pDialog = new ProgressDialog(SettingPushActivity.this);
		}        
        
        // Set Checkbox 
        mCheckbox = (CheckBox) findViewById(R.id.checkBox2);
        // The checkbox has already toggled when onClick runs, so RequestsetPush reads the new
        // state of both boxes and sends them together.
        mCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	RequestsetPush();
            }
        });
        
        mCheckbox3 = (CheckBox) findViewById(R.id.checkBox4);
        mCheckbox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	RequestsetPush();
            }
        });
        
        mAllCheckBox = (Button)findViewById(R.id.member_btn_onoff);
        // Acts as a master switch: if either box is on, both go off, and only when both are off do
        // both go on. For example, with the error box on and the other off, both become off and
        // isErrorAlarm=0 and isETCAlarm=0 are sent.
        mAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckbox.isChecked() || mCheckbox3.isChecked()) {
                    mCheckbox.setChecked(false);
                    mCheckbox3.setChecked(false);
            	}else{
            		mCheckbox.setChecked(true);
                    mCheckbox3.setChecked(true);
            	}
            	RequestsetPush();
            }
        });
    }
	    @Override
	    public void onStart() {
		super.onStart();
	    }
	    @Override
		public void onResume() {
		super.onResume();
			isRunning = true;
			mIsPause = false;
		// The BelnoVex identity is set only when the userID extra was present.
		if (strUserID != null) {
			BelnoVexUtil.getDeviceInfoBelnoVex(this);
			BelnoVexUtil.setIdentityBelnoVex(this ,strUserID);
		}
		 // Runs on every resume, not only the first, so the checkboxes are reloaded from the
		 // server each time the screen comes back to the foreground.
		 RequestGetPush(); 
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
		super.onDestroy();
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
		isRunning = false;

		// Uses the same simple class name that each apiRequest call passes, which pairs this clear
		// with those requests.
		NaviLinkApplication.getInstance().apiCallBackClear(this.getClass().getSimpleName());
	    }
	    
		/**
		 * Shows a non-cancelable progress dialog and requests the current flags for deviceID under
		 * message code 301; the dialog stays up until ResponseGetPush dismisses it.
		 */
		public void RequestGetPush() {
			isLoading = true;
			responseCode = 0;
			strStep = "https://service.example/api/getPushAlarm";
			// Each response handler and onDestroy set pDialog to null, so it is created again here
			// when needed.
			if (pDialog == null) {
				pDialog = new ProgressDialog(SettingPushActivity.this);
			}

			pDialog.setTitle("Push");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();

			if (dialogHandler == null) {
				dialogHandler = new Handler();
			}

			// For a deviceID of A1 the body is deviceID=A1.
			String strReq = "deviceID=" + deviceID;

			NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this ,new ApiRequestMsg(301, "api/getPushAlarm", strReq));
	     }
	    
	    /**
	     * Sends both flags under message code 302; each checkbox maps to 1 when checked and 0
	     * otherwise.
	     */
	    public void RequestsetPush() {
			isLoading = true;
			responseCode = 0;
			strStep = "https://service.example/api/setPushAlarm";
			if (pDialog == null) {
				pDialog = new ProgressDialog(SettingPushActivity.this);
			}

	    	pDialog.setTitle("Push");
	    	pDialog.setMessage("Setting List");
	    	pDialog.setIndeterminate(true);
	    	pDialog.setCancelable(false);
	    	pDialog.show ();
	        
	    	if(dialogHandler == null){
	    		dialogHandler = new Handler();
	    	}
	    	
	    	if(mCheckbox.isChecked()){
	    		isErrorAlarm = 1;	
	    	}else{
	    		isErrorAlarm = 0;
	    	}
	    	
	    	if(mCheckbox3.isChecked()){
	    		isETCAlarm = 1;	
	    	}else{
	    		isETCAlarm = 0;
	    	}
	        
	        // With deviceID A1, the first box checked and the second clear, the body is
	        // deviceID=A1&isErrorAlarm=1&isETCAlarm=0.
	        String strReq = "deviceID="+deviceID+"&";        
	        strReq += "isErrorAlarm="+isErrorAlarm+"&";
	        strReq += "isETCAlarm="+isETCAlarm;       
			NaviLinkApplication.getInstance().apiRequest(this.getClass().getSimpleName(), this ,new ApiRequestMsg(302, "api/setPushAlarm", strReq));
	     }
    
    /**
     * Only the back button's id is handled, and any other view does nothing. The handler passes
     * every identity extra from onCreate back so SettingActivityMain gets the same context, then
     * finishes this activity.
     */
    public void pushonoff(View mView) {
		Intent mIntent;
		switch (mView.getId()) {
		case R.id.button_setting_push_back:
			mIntent = new Intent(SettingPushActivity.this, SettingActivityMain.class);
			mIntent.putExtra("InstallerID", mDeviceInstallerID);
			mIntent.putExtra("MainUserID", strMainUserID);
			mIntent.putExtra("accountvalue", mAccountValue);
			mIntent.putExtra("userID", strUserID);
			mIntent.putExtra("deviceID", mSelectDeviceID);
			mIntent.putExtra("nickName", mDeviceNickName);
			mIntent.putExtra("password", strUserPassword);
			startActivity(mIntent);
			finish();
			break;
		}
    }

	/**
	 * Does the same as the back branch of pushonoff but never reads view, which is why
	 * onBackPressed can pass null.
	 */
	public void back(View view) {
		Intent mIntent = new Intent(SettingPushActivity.this, SettingActivityMain.class);
		mIntent.putExtra("InstallerID", mDeviceInstallerID);
		mIntent.putExtra("MainUserID", strMainUserID);
		mIntent.putExtra("accountvalue", mAccountValue);
		mIntent.putExtra("userID", strUserID);
		mIntent.putExtra("deviceID", mSelectDeviceID);
		mIntent.putExtra("nickName", mDeviceNickName);
		mIntent.putExtra("password", strUserPassword);
		startActivity(mIntent);
		finish();

	}

	
	@Override
	public void onBackPressed() {
		// Replaces the default finish with an explicit return to SettingActivityMain carrying the
		// extras.
		back(null);
		
	}
	
	/**
	 * Dismisses the dialog before parsing, so it closes even when parsing fails. The reply must be
	 * a JSON object with a msg string and a data value holding an object, or its JSON text, with
	 * integer isErrorAlarm and isETCAlarm.
	 */
	public void ResponseGetPush(KDHTTPResponse result) {
		String strRequestResult = result.responseData;

		Log.e(TAG, String.format("code:%d, result:%s", result.responseCode,
				strRequestResult));
		if(pDialog != null){
			pDialog.dismiss();
			pDialog = null;
		}	
        /// JSON Parsing 
		String trnCodeVal="";
		try {
			JSONObject jObject = new JSONObject(strRequestResult);
			trnCodeVal = jObject.getString("msg");
			String data = jObject.getString("data");
	        
	        if (data != null) {
	        	JSONObject txtObject1 = new JSONObject(data);
	        	
        		// If msg was read but these reads throw, the two fields keep their earlier values,
        		// and those values are what the checkboxes then show.
        		isErrorAlarm = txtObject1.getInt("isErrorAlarm");
        		isETCAlarm = txtObject1.getInt("isETCAlarm");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		// Both HTTP 200 and msg SUCCESS are required; if either check fails, the same toast is
		// shown and the checkboxes stay as they were.
		if (result.responseCode == HttpURLConnection.HTTP_OK) {
			if (trnCodeVal.equals("SUCCESS")) {
				// Any value other than 1, such as 0 or 2, leaves the box unchecked.
				if(isErrorAlarm == 1){
					mCheckbox.setChecked(true);	
                }else{
                	mCheckbox.setChecked(false);
                }
				if(isETCAlarm == 1){
					mCheckbox3.setChecked(true);	
                }else{
	               mCheckbox3.setChecked(false);
                }
				
				// Called after both boxes are set, because the ON/OFF label is derived from them.
				UIReFresh();
			}else{				
				Toast.makeText(this, "Sorry.error", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "Sorry.error", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles code 302 replies. Because msg is read before data, a reply without data still yields
	 * its msg and can count as success.
	 */
	public void ResponseSetPush(KDHTTPResponse result) {
		String strRequestResult = result.responseData;

		Log.e(TAG, String.format("code:%d, result:%s", result.responseCode,
				strRequestResult));
		if(pDialog != null){
			pDialog.dismiss();
			pDialog = null;
		}	
        /// JSON Parsing 
		String trnCodeVal="";
		try {
			JSONObject jObject = new JSONObject(strRequestResult);
			trnCodeVal = jObject.getString("msg");
			jObject.getString("data");
	        		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		if (result.responseCode == HttpURLConnection.HTTP_OK) {
			if (trnCodeVal.equals("SUCCESS")) {
				// On success the boxes already hold the state that was sent, so only the ON/OFF
				// button needs redrawing.
				UIReFresh();
			}else{				
				Toast.makeText(this, "Sorry.error", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "Sorry.error", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Shows ON when at least one box is checked and OFF only when both are clear, the same test
     * the ON/OFF button's click handler uses.
     */
    public void UIReFresh(){
        
        if (mCheckbox.isChecked() || mCheckbox3.isChecked()){
			mAllCheckBox.setTextColor(Color.WHITE);
			mAllCheckBox.setText("ON"); 
			mAllCheckBox.setBackgroundResource(R.drawable.btn_s_on);
    	} else {
    		mAllCheckBox.setText("OFF"); 
    		mAllCheckBox.setTextColor(Color.parseColor("#F5A519"));
			mAllCheckBox.setBackgroundResource(R.drawable.btn_s_off);
    	}
    }

	@Override
	public void onApiResult(ApiResultMsg apiResultMsg) {
		if (!isRunning) {
			return;
		}
		if (apiResultMsg.getMsgCode() == 301) {
			ResponseGetPush(apiResultMsg.getKdhttpResponse());
		}else if (apiResultMsg.getMsgCode() == 302) {
			ResponseSetPush(apiResultMsg.getKdhttpResponse());
		}
	}
}
