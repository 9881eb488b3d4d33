/*
 * Drives the control tab for one channel of a connected device. It loads the channel list,
 * requests each device's state one at a time and draws the rows that fit the model reported by the
 * first device, then sends control commands. Requests leave through
 * NaviLinkApplication.sendTCPFragment. Replies come back through onTCPReceive into receiveMessage,
 * which stores channel information, fills mKDResponseStatusArray slot by slot and calls
 * displayStatus once the request queue is empty. Set-temperature buttons step the value shown in a
 * text view, repeating while held through longClickHandler, and a save button sends that value.
 * Most popups share the single mCustomPopup field.
 */
package com.selvonia.navilink;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.selvonia.navilink.common.RoundUtil;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDCascadeNHBListViewAdapter;
import com.selvonia.navilink.custom.KDCascadeNPEListViewAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Acts as the one click, long-click and touch listener for every button bound below, so each
 * handler has to tell the buttons apart by the view it receives.
 *
 * This fragment controls one device channel. Each control reads the last reported status, refuses
 * the action with a popup where the account or device state forbids it, and otherwise sends a
 * device-control command for mCurrentChannel.
 *
 * Control tab fragment. It loads the channel layout, reads the state of each device on the
 * selected channel one request at a time, and turns error-code responses into popups.
 *
 * This fragment shows the status and control rows for the selected channel. It implements the
 * click, long-click and touch listener interfaces.
 *
 * Control screen for one channel of a device; setDHWTempUP raises the set temperature one
 * model-specific step within the device limits.
 *
 * Fragment for adjusting the hot water, heating and recirculation set temperatures. The step
 * methods below only rewrite the displayed value. Each one re-parses that text as its starting
 * point, so the text view is the working copy of the set point.
 */
public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Buttons, dividers and layouts in this block are looked up in onActivityCreated. The channel
	 * buttons get this fragment as click listener there, and displayChannel later removes that
	 * listener from channels the device does not use.
	 */
	private Button mButton_control_back;
	private Button mButton_control_Channel1;
	private Button mButton_control_Channel2;
	private Button mButton_control_Channel3;
	private Button mButton_control_refresh;
	/**
	 * Divider of the weekly area; each model branch of displayStatus sets it along with the weekly
	 * layout.
	 */
	private ImageView mline_weekly;
	
	private Button mButton_control_weekly_setting;
	
	private Button mButton_control_weekly_enable_on;
	private Button mButton_control_weekly_disable_on;
	
	/**
	 * Toggle that sends a WEEKLY command in onClick; displayStatus sets its text, colour and
	 * background from the first device's weeklyControl on every render.
	 */
	private Button mButton_control_weekly_enable_on_off;
	
	/**
	 * Underlines below the three channel buttons; displayStatus gives the selected channel's
	 * underline the highlight colour and the other two a plain one.
	 */
	private ImageView mLine_control_Channel1;
	private ImageView mLine_control_Channel2;
	private ImageView mLine_control_Channel3;
	
	/**
	 * Weekly area and its spacer. They are not part of the reset block at the start of
	 * displayStatus, so their visibility is whatever the model branch of the latest render set, or
	 * an earlier one if that branch leaves them alone.
	 */
	private RelativeLayout mLinearLayout_weekly_layout1;
	private LinearLayout mLinearLayout_weekly_layout2;
	private LinearLayout mLinearLayout_weekly_layout3;
	private LinearLayout mLinearLayout_weekly_space;
	
	
	/**
	 * Header layouts above the per-device list; only the cascade branches of displayStatus show
	 * them.
	 */
	private LinearLayout mLinearLayout_control_substatus_layout1;
	private LinearLayout mLinearLayout_control_substatus_layout2;
	private LinearLayout mLinearLayout_control_substatus_layout3;
	/**
	 * Per-device list for cascade models, filled with one header row plus one row for each stored
	 * status.
	 */
	private ListView mListView_control_sub_status;
	
	//status temperature
	private TableRow mRow_control_status_return_temp;
	
	/**
	 * Status rows. Each has a matching divider, and displayStatus hides all of them before the
	 * model branch shows its own set, so a row's visibility never carries over from a previous
	 * model.
	 */
	private TableRow mRow_control_status_inlet_temp;
	private TableRow mRow_control_status_dhw_temp;
	private TableRow mRow_control_status_ch_temp;
	private TableRow mRow_control_status_row_Recir_temp;
	
	private TableRow mRow_control_status_dhw_flow_rate;
	

	private TableRow mRow_control_status_wwsd;
	private TableRow mRow_control_status_operation_device_count;
	private TableRow mRow_control_status_error_info;
	
	private TableRow mRow_control_status_total_gas_usage;
	private TableRow mRow_control_status_current_gas_usage;
	private TableRow mRow_control_status_avg_current_hc;
	private TableRow mRow_control_status_dhw_set_temp;
	private TableRow mRow_control_status_ch_set_temp; 
	private TableRow mRow_control_status_row_Recir_set_temp; 
	
	/**
	 * Label, value and unit views of the status rows. displayStatus rewrites labels as well as
	 * values, because some models rename rows, for example to "Domestic Tank Set Temp.", and
	 * restores several defaults on every render.
	 */
	private TextView mRow_control_status_return_temp_text;		
	private TextView mRow_control_status_return_temp_value;
	private TextView mRow_control_status_return_temp_unit;
	
	private TextView mRow_control_status_inlet_temp_text;
	private TextView mRow_control_status_inlet_temp_value;
	private TextView mRow_control_status_inlet_temp_unit;
	
	private TextView mRow_control_status_dhw_temp_text;
	private TextView mRow_control_status_dhw_temp_value;
	private TextView mRow_control_status_dhw_temp_unit;
	
	private TextView mRow_control_status_ch_temp_text;
	private TextView mRow_control_status_ch_temp_value;
	private TextView mRow_control_status_ch_temp_unit;
	

	private TextView mRow_control_status_row_Recir_temp_text;
	private TextView mRow_control_status_row_Recir_temp_value;
	private TextView mRow_control_status_row_Recir_temp_unit;
	
	private TextView mRow_control_status_dhw_flow_rate_text;
	private TextView mRow_control_status_dhw_flow_rate_value;
	private TextView mRow_control_status_dhw_flow_rate_unit;
	
	private TextView mRow_control_status_dhw_set_temp_text;
	private TextView mRow_control_status_dhw_set_temp_value;
	private TextView mRow_control_status_dhw_set_temp_unit;
	
	private TextView mRow_control_status_ch_set_temp_value;
	private TextView mRow_control_status_ch_set_temp_unit;
	
	private TextView mRow_control_status_row_Recir_set_temp_text;
	private TextView mRow_control_status_row_Recir_set_temp_value;
	private TextView mRow_control_status_row_Recir_set_temp_unit;
	
	private TextView mRow_control_status_current_gas_usage_unit;
	private TextView mRow_control_status_total_gas_usage_unit;
	private TextView mRow_control_status_avg_current_hc_text;
	private TextView mRow_control_status_avg_current_hc_unit;
	

	
	//control 
	private TableLayout mLinearLayout_control_control;
	
	/**
	 * Control rows. Each *_set_temp row is shown and hidden together with its *_set_temp1 row, and
	 * the recirculation pair also carries its own two dividers.
	 */
	private TableRow mRow_control_control_hot_button;
	private TableRow mRow_control_control_power;
	private TableRow mRow_control_control_heat;
	private TableRow mRow_control_control_dhw_set_temp;
	private TableRow mRow_control_control_dhw_set_temp1;
	
	private TableRow mRow_control_control_ch_set_temp;
	private TableRow mRow_control_control_ch_set_temp1;
	
	private TableRow mRow_control_control_recir_set_temp;
	private TableRow mRow_control_control_recir_set_temp1;
	
	
	private TextView mRow_control_status_error_info_value;
	
	/**
	 * Buttons handled by onClick. The six up and down buttons also get the long-click and touch
	 * listeners that drive the repeat.
	 */
	private Button mRow_control_control_hot_button_value;
	private Button mRow_control_control_power_value;
	private Button mRow_control_control_heat_value;
	private Button mRow_control_control_dhw_set_temp_up;
	private Button mRow_control_control_dhw_set_temp_down;
	private Button mRow_control_control_dhw_set_temp_save;
	
	private Button mRow_control_control_ch_set_temp_up;
	private Button mRow_control_control_ch_set_temp_down;
	private Button mRow_control_control_ch_set_temp_save;
	
	private Button mRow_control_control_recir_set_temp_up;
	private Button mRow_control_control_recir_set_temp_down;
	private Button mRow_control_control_recir_set_temp_save;
	
	/**
	 * Label of the hot water control row; displayStatus switches it between outlet and tank
	 * wording according to model and hotwaterPossibility.
	 */
	private TextView mRow_control_control_dhw_set_temp_text;	
	private TextView mRow_control_control_dhw_set_temp_value;	 //control dhw set temp
	private TextView mRow_control_control_ch_set_temp_value;	 //control CH set temp
	private TextView mRow_control_control_recir_set_temp_value; //control Re. set temp 
	
	private TextView mRow_control_status_wwsd_value;
	private TextView mRow_control_status_operation_device_count_value;
	
	private TextView mRow_control_status_current_gas_usage_value;
	private TextView mRow_control_status_total_gas_usage_value;
	private TextView mRow_control_status_avg_current_hc_value;
	
	
	/**
	 * Host tab widget. receiveMessage reads its tag and fully handles replies only while the tag
	 * reads "tab_control".
	 */
	private TabHost mTabHost;
	
	/**
	 * Dividers of the status table (mline_1_*) and control table (mline_2_*). All are hidden in
	 * displayStatus's reset block, and each model branch shows the ones next to its visible rows.
	 */
	private View mline_1_1;
	private View mline_1_2;
	private View mline_1_3;
	private View mline_1_4;
	private View mline_1_5;
	private View mline_1_6;
	private View mline_1_7;
	private View mline_1_8;
	private View mline_1_9;
	private View mline_1_10;
	private View mline_1_11;
	private View mline_1_12;	
		 
	private View mline_2_1;
	private View mline_2_2;
	private View mline_2_3;
	private View mline_2_4;
	private View mline_2_5;
	private View mline_2_6;	
	 
	/**
	 * Dividers of the recirculation status and control rows, shown only by the NVW and CAS_NVW
	 * branches.
	 */
	private View mline_1_Recir;
	private View mline_1_Set_Recir;
	private View mline_control_Recir1;
	private View mline_control_Recir2;
	 
	/**
	 * Same value as the request code passed to startActivityForResult and checked in
	 * onActivityResult, though both of those use the literal 1.
	 */
	private final int CODE_ACTIVITYRESULT = 1;
		
	
	
	/**
	 * Hot water set point of the first device in display units, written by displayStatus (raw
	 * value halved for Celsius) and read by setDHWTempUP to restore the text when a step goes past
	 * the maximum. Being static, it is shared by every instance of the fragment.
	 */
	public static Float dhw_current_temp;
	
	//-----------------------------------------------------------------
	private String strUserEmail;
	private String strUserID;
	private String strUserPassword;
	
	private ComponentName mClassName;
	private final static String TAG = "ControlFragment";
	private LocalConfig mLocalConfig;

	
	private final static boolean D = true;
	/**
	 * Selected channel, 1 to 3 once channel information has arrived and 0 before that. Every
	 * lookup into channelInformation uses mCurrentChannel - 1; receiveMessage sets this value
	 * before it starts the first state load.
	 */
	private int mCurrentChannel = 0;
	
	private String ChannelInformation;
	private String mSelectDeviceID;
	private String mAccountValue;
	private String mDeviceNickName;
	private String mProductCode;
	private String mMainUserID;
	private String mDeviceInstallerID;
	private String mDeviceZipcode;
	private String mCurrentState;
	
	private String mDeviceState;
	/**
	 * Pending per-device STATE requests for the channel being loaded. callStateInformation fills
	 * it and sends the head; each matching STATE reply sends the next, so only one request is
	 * outstanding at a time.
	 */
	private Queue<KDRequest> mSendStatusMessageQueue = new LinkedList<KDRequest>();
	/**
	 * Latest channel list from a CHANNEL_INFOMATION reply, also pushed to NaviLinkApplication
	 * whenever it is replaced. Code here indexes its channelInformation list by channel number
	 * minus one.
	 */
	KDResponseChannelInformation mKDResponseChannelInformation;
	/**
	 * One slot per device on the current channel, index = deviceNumber - 1. callStateInformation
	 * replaces it with an empty array before each load, so slots stay null until their reply
	 * arrives; slot 0 is the device that decides layout and most shown values.
	 */
	private KDResponseStatus[] mKDResponseStatusArray;
	
	/**
	 * Loading dialog shown before each request and closed by displayStatus, removeDialog or the
	 * paused and off-channel early returns.
	 */
	private KDProgressDialog mProgressDialog;
	
	/**
	 * Returns the field itself, so the caller gets the same object receiveMessage stores.
	 */
	public KDResponseChannelInformation getmKDResponseChannelInformation() {
		return mKDResponseChannelInformation;
	}
	
	//-----------------------------------------------------------------
		
	    public View.OnClickListener mHotButtonControlClickListener = new View.OnClickListener() {
	    	
	    	// OK handler of the popup raised when the hot button is pressed while power is OFF; it
	    	// only closes the shared popup.
	    	public void onClick(View v) {
	    		mCustomPopup.dismiss();
			}
		};
		
	    public View.OnClickListener mControlNotPowerHeatClickListener = new View.OnClickListener() {
	    	
	    	// OK handler reused by every cannot-control popup in onClick and in the step methods;
	    	// it only closes the shared popup.
	    	public void onClick(View v) {
	    		mCustomPopup.dismiss();
			}
		};
		
	    public View.OnClickListener mNcbNotHotControlClickListener = new View.OnClickListener() {
	    	
	    	// OK handler of the two heat-button refusals for NCB, NFC and NCB_H; it only closes
	    	// the shared popup.
	    	public void onClick(View v) {
	    		mCustomPopup.dismiss();
			}
		};
		
		/**
		 * Used for ERROR_CODE replies whose channel differs from mCurrentChannel; it closes the
		 * popup without reloading anything.
		 */
		public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
	    	public void onClick(View v) {
	    	
	    		if (mCustomPopup != null) {
	    			mCustomPopup.dismiss();
	    		}
	    			    		
			}
	    };
	    
	  	/**
	  	 * Used for ERROR_CODE replies on the shown channel: after closing the popup it reloads the
	  	 * state of every device on mCurrentChannel, which ends in a full displayStatus.
	  	 */
	  	public View.OnClickListener mControlErrorStateRefreshClickListener = new View.OnClickListener() {
	      	public void onClick(View v) {
	      	
	      		if (mCustomPopup != null) {
	      			mCustomPopup.dismiss();
	      		}
	      		
	      		
	      		// ask state information again.		
	    		callStateInformation(mCurrentChannel);

	      		
	      		
	  		}
	      };
	      
	      /**
	       * OK handler of the not-connected popup raised when channel information reports no
	       * recognised channel use; it leaves this screen through back().
	       */
	      public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {
		      	public void onClick(View v) {
		      	
		      		if (mCustomPopup != null) {
		      			mCustomPopup.dismiss();
		      		}
		      		back( null );
		  		}
		  };
	    
	    /**
	     * No button of the device-error popup built at the end of displayStatus; it only closes
	     * that popup.
	     */
	    public View.OnClickListener mErrorCancleClickListener = new View.OnClickListener() {
	          public void onClick(View v) {
	            	
	            if (mCustomPopup != null) {
	                mCustomPopup.dismiss();
	            }
	              
	        }
	    };
	    
	    /**
	     * Call button of the device-error popup. It dials the installer ID when that holds text,
	     * otherwise the service number from string resources.
	     */
	    public View.OnClickListener mErrorCallClickListener = new View.OnClickListener() {
	          public void onClick(View v) {
	        	
	        	  mCustomPopup.dismiss();

	        		NaviLinkApplication app = NaviLinkApplication.getInstance();
	        		
	        		String tel = "";
	        		String install_phone_number = app.getInstallerID();
	        		// A value that is empty or a single space counts as absent and falls back to
	        		// the resource number.
	        		if ( install_phone_number.isEmpty() || 
	        		   install_phone_number.equals(" ") || 
	        		   install_phone_number == "" || 
	        		   install_phone_number == " " ){
	        			tel = getString( R.string.service_tel_number );
	        		} else {
	        			tel = app.getInstallerID();
	        		}
	        		
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call. The value is inserted into the tel: URI as it is.
					Intent intent = new Intent(Intent.ACTION_DIAL,
											   Uri.parse(String.format("tel:%1$s",tel)));
					startActivity(intent);
	              
	        }
	    };
		
    /**
     * Registers the broadcast receiver as soon as the fragment is created. onDestroy unregisters
     * it, so the two calls must stay paired or the activity keeps the receiver registered.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
		
		
	}

    
    /**
     * Overload that passes isProgress = true.
     */
    public void sendKDRequest( KDRequest req ){
		sendKDRequest( req , true );
	
	}

	/**
	 * Hands the request to NaviLinkApplication.sendTCPFragment. isProgress is not read in this
	 * body, so both overloads send the same way; the reply arrives later through onTCPReceive.
	 */
	public void sendKDRequest( KDRequest req , boolean isProgress){
		
		Log.e("Controlfragment", "sendTCPFragment!!!!!!!!!!!!!@@@@@@@@@@@@@@@@");
		
    	NaviLinkApplication app = NaviLinkApplication.getInstance(); 
    	app.sendTCPFragment( (KDRequest)req );
    }
	
	/**
	 * Only inflates the layout. Views are bound later in onActivityCreated, so nothing may touch
	 * them before that runs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		return inflater.inflate(R.layout.fragment_control, container, false);
	}
	
	
    /**
     * Milliseconds between repeated steps while an up or down button is held. onLongClick posts
     * its first message with the literal 300, which equals this value.
     */
    public final int LONG_CLICK_DELAY = 300;
    /**
     * Message codes for longClickHandler, one per held button. onLongClick posts the literals 101
     * to 106, which must keep matching these values for the handler's switch to find them.
     */
    public final int LONG_CLICK_DHW_UP_COUNT = 101;
    public final int LONG_CLICK_DHW_DOWN_COUNT = 102;
    public final int LONG_CLICK_CH_UP_COUNT = 103;
    public final int LONG_CLICK_CH_DOWN_COUNT = 104;
    public final int LONG_CLICK_RECIR_UP_COUNT = 105;
    public final int LONG_CLICK_RECIR_DOWN_COUNT = 106;
	
    /**
     * True while a held up or down button should keep stepping. Only onLongClick sets it; it is
     * cleared on touch-up, on a drag, on any click, in onPause and onDestroyView, and by each
     * refusal or over-maximum case in the step methods, which ends the repeat chain.
     */
    boolean isLongClickCounter = false;

	// repeats the temperature step every LONG_CLICK_DELAY ms while the counter is active
	Handler longClickHandler = new Handler(Looper.getMainLooper()) {
	    // Runs one step for the held button, then reposts the same code after LONG_CLICK_DELAY. A
	    // press held for two seconds therefore gives roughly one step every 300 ms after the
	    // first, until the flag is cleared.
	    @Override
	    public void handleMessage(Message msg) {
	    	
	    	// The flag is checked when a message arrives, not when it is posted, so the one
	    	// message still queued after release is dropped here without stepping and without
	    	// reposting, which ends the chain.
	    	if( isLongClickCounter == false )
	    		return;
	    	
			switch( msg.what ){
			
			case LONG_CLICK_DHW_UP_COUNT:
				setDHWTempUP();
				break;
				
			case LONG_CLICK_DHW_DOWN_COUNT:
				
				setDHWTempDown();
				break;
				
			case LONG_CLICK_CH_UP_COUNT:
				
				setCHTempUp();
				break;
				
			case LONG_CLICK_CH_DOWN_COUNT:
				
				setCHTempDown();
				break;
				
			case LONG_CLICK_RECIR_UP_COUNT:
				
				setRecirTempUp();
				break;
				
			case LONG_CLICK_RECIR_DOWN_COUNT:
				
				setRecirTempDown();
				break;
			}			
			
			// Posting after the step keeps exactly one message pending per held button.
			longClickHandler.sendEmptyMessageDelayed( msg.what, LONG_CLICK_DELAY );
	        
	    }   
	};
	
	/**
	 * Touch-down point, used by onTouch to measure how far the finger has moved since pressing.
	 */
	PointF touchPosition = new PointF();
	
	// drag Check
	final int NONE = 0;
    /**
     * Touch modes. onTouch compares mode with the literals 0, 1 and 2, which equal NONE, DRAG and
     * LONG_PRESS.
     */
    final int DRAG = 1;
    final int LONG_PRESS = 2;
    
    /**
     * Reset to NONE only on ACTION_UP; once it becomes DRAG it stays so for the rest of that
     * gesture.
     */
    int mode = NONE;
    /**
     * Same threshold as the literal 30 used in onTouch, measured in pixels from the touch-down
     * point.
     */
    public final double LONG_CLICK_DRAG_DISTANCE = 30.0;
	
	 
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
 
            String action = intent.getAction();
            
            if (action.equals("com.n_SmartTok.appfinish")) {
            	
            	
			}else if (action.equals("com.n_SmartTok.appmainreturn")) {
				
			}else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
				
			}else if (action.equals("com.n_SmartTok.apptimeout")) {
			}
            
            
        }
	};
	
	
	/**
	 * Registers appReceiver on the host activity for four actions. It needs getActivity(), so it
	 * must run while the fragment is attached, as it does from onCreate. The filter handed over is
	 * a copy of the one built here.
	 */
	public void registerReceiver(){
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.n_SmartTok.appfinish");
	    filter.addAction("com.n_SmartTok.appmainreturn");
	    filter.addAction("com.n_SmartTok.appgatewayreturn");
	    filter.addAction("com.n_SmartTok.appdialogclose");
	    getActivity().registerReceiver(appReceiver, new IntentFilter(filter));
	}
	
	
	/**
	 * Shared popup. Each path dismisses the previous one before assigning a new one, so at most
	 * one popup is open through this field.
	 */
	private CustomPopupDialog mCustomPopup;
	/**
	 * Separate field for the heating save confirmation, so its Yes and No handlers can close it
	 * even after mCustomPopup has been replaced.
	 */
	private CustomPopupDialog mCustomPopupCHSetTemp;
	
	/**
	 * When true, callChannelInformation, callStateInformation and callDeviceControl only dismiss
	 * the loading dialog and return without sending.
	 */
	private boolean mIsPause = false;


	/**
	 * Binds every view with getActivity().findViewById, so the lookups search the whole activity
	 * and need the fragment's layout attached by now. The fragment itself is the click listener
	 * for each bound button. The loading dialog shown at the end stays up until displayStatus,
	 * removeDialog or an early return closes it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTabHost = (TabHost)getActivity().findViewById(android.R.id.tabhost);

		// The three channel buttons start with a listener; displayChannel later takes it away from
		// channels the device does not use.
		mButton_control_Channel1 = (Button)getActivity().findViewById(R.id.button_control_Channel1);
		mButton_control_Channel1.setOnClickListener(this);

		mButton_control_Channel2 = (Button)getActivity().findViewById(R.id.button_control_Channel2);
		mButton_control_Channel2.setOnClickListener(this);

		mButton_control_Channel3 = (Button)getActivity().findViewById(R.id.button_control_Channel3);
		mButton_control_Channel3.setOnClickListener(this);

		mButton_control_refresh = (Button)getActivity().findViewById(R.id.button_control_refresh);
		mButton_control_refresh.setOnClickListener(this);

		mButton_control_back = (Button)getActivity().findViewById(R.id.button_control_manage_users_back);
		mButton_control_back.setOnClickListener(this);

		mLine_control_Channel1 = (ImageView)getActivity().findViewById(R.id.imgview_control_line1);
		mLine_control_Channel2 = (ImageView)getActivity().findViewById(R.id.imgview_control_line2);
		mLine_control_Channel3 = (ImageView)getActivity().findViewById(R.id.imgview_control_line3);

		mRow_control_status_error_info = (TableRow)getActivity().findViewById(R.id.row_control_status_error_info);
		mRow_control_status_error_info_value = (TextView)getActivity().findViewById(R.id.row_control_status_error_info_value);

		mRow_control_status_operation_device_count = (TableRow)getActivity().findViewById(R.id.row_control_status_operation_device_count);
		mRow_control_status_operation_device_count_value = (TextView)getActivity().findViewById(R.id.row_control_status_operation_device_count_value);

		mRow_control_status_current_gas_usage = (TableRow)getActivity().findViewById(R.id.row_control_status_current_gas_usage);
		mRow_control_status_current_gas_usage_value = (TextView)getActivity().findViewById(R.id.row_control_status_current_gas_usage_value);
		mRow_control_status_current_gas_usage_unit = (TextView)getActivity().findViewById(R.id.row_control_status_current_gas_usage_unit);

		mRow_control_status_total_gas_usage = (TableRow)getActivity().findViewById(R.id.row_control_status_total_gas_usage);
		mRow_control_status_total_gas_usage_value = (TextView)getActivity().findViewById(R.id.row_control_status_total_gas_usage_value);
		mRow_control_status_total_gas_usage_unit = (TextView)getActivity().findViewById(R.id.row_control_status_total_gas_usage_unit);
		
		mRow_control_status_dhw_set_temp = (TableRow)getActivity().findViewById(R.id.row_control_status_dhw_set_temp);
		mRow_control_status_dhw_set_temp_value = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_set_temp_value);
		mRow_control_status_dhw_set_temp_unit = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_set_temp_unit);
		mRow_control_status_dhw_set_temp_text = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_set_temp_Text);

		mRow_control_status_dhw_temp = (TableRow)getActivity().findViewById(R.id.row_control_status_dhw_temp);
		mRow_control_status_dhw_temp_text = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_temp_text);
		mRow_control_status_dhw_temp_value = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_temp_value);
		mRow_control_status_dhw_temp_unit = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_temp_unit);

		mRow_control_status_dhw_flow_rate = (TableRow)getActivity().findViewById(R.id.row_control_status_dhw_flow_rate);
		mRow_control_status_dhw_flow_rate_text = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_flow_rate_text);
		mRow_control_status_dhw_flow_rate_value = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_flow_rate_value);
		mRow_control_status_dhw_flow_rate_unit = (TextView)getActivity().findViewById(R.id.row_control_status_dhw_flow_rate_unit);

		mRow_control_status_inlet_temp = (TableRow)getActivity().findViewById(R.id.row_control_status_inlet_temp);
		mRow_control_status_inlet_temp_text = (TextView)getActivity().findViewById(R.id.row_control_status_inlet_text);
		mRow_control_status_inlet_temp_value = (TextView)getActivity().findViewById(R.id.row_control_status_inlet_temp_value);
		mRow_control_status_inlet_temp_unit = (TextView)getActivity().findViewById(R.id.row_control_status_inlet_temp_unit);

		mRow_control_status_avg_current_hc = (TableRow)getActivity().findViewById(R.id.row_control_status_avg_current_hc);
		mRow_control_status_avg_current_hc_text = (TextView)getActivity().findViewById(R.id.row_control_status_avg_current_hc_text);
		mRow_control_status_avg_current_hc_value = (TextView)getActivity().findViewById(R.id.row_control_status_avg_current_hc_value);
		mRow_control_status_avg_current_hc_unit = (TextView)getActivity().findViewById(R.id.row_control_status_avg_current_hc_unit);

		mRow_control_status_ch_set_temp = (TableRow)getActivity().findViewById(R.id.row_control_status_ch_set_temp);
		mRow_control_status_ch_set_temp_value = (TextView)getActivity().findViewById(R.id.row_control_status_ch_set_temp_value);
		mRow_control_status_ch_set_temp_unit = (TextView)getActivity().findViewById(R.id.row_control_status_ch_set_temp_unit);

		mRow_control_status_ch_temp = (TableRow)getActivity().findViewById(R.id.row_control_status_ch_temp);
		mRow_control_status_ch_temp_text = (TextView)getActivity().findViewById(R.id.row_control_status_ch_temp_text);
		mRow_control_status_ch_temp_value = (TextView)getActivity().findViewById(R.id.row_control_status_ch_temp_value);
		mRow_control_status_ch_temp_unit = (TextView)getActivity().findViewById(R.id.row_control_status_ch_temp_unit);

		mRow_control_status_return_temp = (TableRow)getActivity().findViewById(R.id.row_control_status_return_temp);
		mRow_control_status_return_temp_text = (TextView)getActivity().findViewById(R.id.row_control_status_return_temp_text);
		mRow_control_status_return_temp_value = (TextView)getActivity().findViewById(R.id.row_control_status_return_temp_value);
		mRow_control_status_return_temp_unit = (TextView)getActivity().findViewById(R.id.row_control_status_return_temp_unit);

		mRow_control_status_row_Recir_temp = (TableRow)getActivity().findViewById(R.id.row_Recir_temp);
		mRow_control_status_row_Recir_temp_text = (TextView)getActivity().findViewById(R.id.row_Recir_temp_text);
		mRow_control_status_row_Recir_temp_value = (TextView)getActivity().findViewById(R.id.row_Recir_temp_value);

		mRow_control_status_row_Recir_temp_unit = (TextView)getActivity().findViewById(R.id.row_Recir_temp_unit);
		
		mRow_control_status_row_Recir_set_temp = (TableRow)getActivity().findViewById(R.id.row_Recir_set_temp);
		mRow_control_status_row_Recir_set_temp_text = (TextView)getActivity().findViewById(R.id.row_Recir_set_temp_text);
		mRow_control_status_row_Recir_set_temp_value = (TextView)getActivity().findViewById(R.id.row_Recir_set_temp_value);
		mRow_control_status_row_Recir_set_temp_unit= (TextView)getActivity().findViewById(R.id.row_Recir_set_temp_unit);
		
		mRow_control_status_wwsd = (TableRow)getActivity().findViewById(R.id.row_control_status_wwsd);
		mRow_control_status_wwsd_value = (TextView)getActivity().findViewById(R.id.row_control_status_wwsd_value);

		mLinearLayout_control_substatus_layout1 = (LinearLayout)getActivity().findViewById(R.id.linearLayout_control_substatus_layout1);
		mLinearLayout_control_substatus_layout2 = (LinearLayout)getActivity().findViewById(R.id.linearLayout_control_substatus_layout2);
		
		mLinearLayout_weekly_layout1 = (RelativeLayout)getActivity().findViewById(R.id.linearLayout_weekly_layout1);
		mLinearLayout_weekly_space = (LinearLayout)getActivity().findViewById(R.id.linearLayout_weekly_space);
		mListView_control_sub_status = (ListView)getActivity().findViewById(R.id.listView_control_sub_status);

		mLinearLayout_control_control = (TableLayout)getActivity().findViewById(R.id.linearLayout_control_control);
		mRow_control_control_power = (TableRow)getActivity().findViewById(R.id.row_control_control_power);
		mRow_control_control_power_value = (Button)getActivity().findViewById(R.id.row_control_control_power_value);
		mRow_control_control_power_value.setOnClickListener(this);

		mRow_control_control_heat = (TableRow)getActivity().findViewById(R.id.row_control_control_heat);
		mRow_control_control_heat_value = (Button)getActivity().findViewById(R.id.row_control_control_heat_value);
		mRow_control_control_heat_value.setOnClickListener(this);

		mRow_control_control_hot_button = (TableRow)getActivity().findViewById(R.id.row_control_control_hot_button);
		mRow_control_control_hot_button_value = (Button)getActivity().findViewById(R.id.row_control_control_hot_button_value);
		mRow_control_control_hot_button_value.setOnClickListener(this);

		mRow_control_control_dhw_set_temp = (TableRow)getActivity().findViewById(R.id.row_control_control_dhw_set_temp);
		mRow_control_control_dhw_set_temp1 = (TableRow)getActivity().findViewById(R.id.row_control_control_dhw_set_temp1);
		mRow_control_control_dhw_set_temp_up = (Button)getActivity().findViewById(R.id.row_control_control_dhw_set_temp_up);
		mRow_control_control_dhw_set_temp_up.setOnClickListener(this);
		mRow_control_control_dhw_set_temp_value = (TextView)getActivity().findViewById(R.id.row_control_control_dhw_set_temp_value);
		mRow_control_control_dhw_set_temp_down = (Button)getActivity().findViewById(R.id.row_control_control_dhw_set_temp_down);
		mRow_control_control_dhw_set_temp_down.setOnClickListener(this);
		mRow_control_control_dhw_set_temp_save = (Button)getActivity().findViewById(R.id.row_control_control_dhw_set_temp_save);
		mRow_control_control_dhw_set_temp_save.setOnClickListener(this);
		mRow_control_control_dhw_set_temp_text = (TextView)getActivity().findViewById(R.id.row_control_control_dhw_set_temp_text);

		mRow_control_control_ch_set_temp = (TableRow)getActivity().findViewById(R.id.row_control_control_ch_set_temp);
		mRow_control_control_ch_set_temp1 = (TableRow)getActivity().findViewById(R.id.row_control_control_ch_set_temp1);
		mRow_control_control_ch_set_temp_up = (Button)getActivity().findViewById(R.id.row_control_control_ch_set_temp_up);
		mRow_control_control_ch_set_temp_up.setOnClickListener(this);
		mRow_control_control_ch_set_temp_value = (TextView)getActivity().findViewById(R.id.row_control_control_ch_set_temp_value);
		mRow_control_control_ch_set_temp_down = (Button)getActivity().findViewById(R.id.row_control_control_ch_set_temp_down);
		mRow_control_control_ch_set_temp_down.setOnClickListener(this);
		mRow_control_control_ch_set_temp_save = (Button)getActivity().findViewById(R.id.row_control_control_ch_set_temp_save);
		mRow_control_control_ch_set_temp_save.setOnClickListener(this);
		
		mRow_control_control_recir_set_temp = (TableRow)getActivity().findViewById(R.id.row_control_control_recir_set_temp);
		mRow_control_control_recir_set_temp1 = (TableRow)getActivity().findViewById(R.id.row_control_control_recir_set_temp1);
		mRow_control_control_recir_set_temp_up = (Button)getActivity().findViewById(R.id.row_control_control_recir_set_temp_up);
		mRow_control_control_recir_set_temp_up.setOnClickListener(this);
		mRow_control_control_recir_set_temp_value = (TextView)getActivity().findViewById(R.id.row_control_control_recir_set_temp_value);
		mRow_control_control_recir_set_temp_down = (Button)getActivity().findViewById(R.id.row_control_control_recir_set_temp_down);
		mRow_control_control_recir_set_temp_down.setOnClickListener(this);
		mRow_control_control_recir_set_temp_save = (Button)getActivity().findViewById(R.id.row_control_control_recir_set_temp_save);
		mRow_control_control_recir_set_temp_save.setOnClickListener(this);

		mButton_control_weekly_enable_on_off = (Button)getActivity().findViewById(R.id.button_control_weekly_enable_on_off);
		mButton_control_weekly_enable_on_off.setOnClickListener(this);

		// The set-temperature up/down buttons also repeat on long press
		mRow_control_control_dhw_set_temp_up.setOnLongClickListener(this);
		mRow_control_control_dhw_set_temp_down.setOnLongClickListener(this);
		mRow_control_control_ch_set_temp_up.setOnLongClickListener(this);
		mRow_control_control_ch_set_temp_down.setOnLongClickListener(this);
		mRow_control_control_recir_set_temp_up.setOnLongClickListener(this);
		mRow_control_control_recir_set_temp_down.setOnLongClickListener(this);

		// The touch listener on the same six buttons stops a repeat on release or drag. onTouch
		// returns false, so the buttons still get their own click and long-click handling.
		mRow_control_control_dhw_set_temp_up.setOnTouchListener(this);
		mRow_control_control_dhw_set_temp_down.setOnTouchListener(this);
		mRow_control_control_ch_set_temp_up.setOnTouchListener(this);
		mRow_control_control_ch_set_temp_down.setOnTouchListener(this);
		mRow_control_control_recir_set_temp_up.setOnTouchListener(this);
		mRow_control_control_recir_set_temp_down.setOnTouchListener(this);

		mline_2_1 = getActivity().findViewById(R.id.line_control_1);
		mline_2_2 = getActivity().findViewById(R.id.line_control_2);
		mline_2_3 = getActivity().findViewById(R.id.line_control_3);
		mline_2_4 = getActivity().findViewById(R.id.line_control_4);
		mline_2_5 = getActivity().findViewById(R.id.line_control_5);
		mline_2_6 = getActivity().findViewById(R.id.line_control_6);

		mline_1_1 = getActivity().findViewById(R.id.line_status_1);
		mline_1_2 = getActivity().findViewById(R.id.line_status_2);
		mline_1_3 = getActivity().findViewById(R.id.line_status_3);
		mline_1_4 = getActivity().findViewById(R.id.line_status_4);
		mline_1_5 = getActivity().findViewById(R.id.line_status_5);
		mline_1_6 = getActivity().findViewById(R.id.line_status_6);
		mline_1_7 = getActivity().findViewById(R.id.line_status_7);
		mline_1_8 = getActivity().findViewById(R.id.line_status_8);
		mline_1_9 = getActivity().findViewById(R.id.line_status_9);
		mline_1_10 = getActivity().findViewById(R.id.line_status_10);
		mline_1_11 = getActivity().findViewById(R.id.line_status_11);
		mline_1_Set_Recir = getActivity().findViewById(R.id.line_status_Set_Recir);
		mline_1_Recir = getActivity().findViewById(R.id.line_status_Recir);
		
		mline_control_Recir1 = getActivity().findViewById(R.id.line_control_recir_1);
		mline_control_Recir2 = getActivity().findViewById(R.id.line_control_recir_2);
		

		mline_1_12 = getActivity().findViewById(R.id.line_status_12);

		mline_weekly = (ImageView)getActivity().findViewById(R.id.linearLayout_weekly_line);

		mButton_control_weekly_setting = (Button)getActivity().findViewById(R.id.button_control_weekly_setting);
		mButton_control_weekly_setting.setOnClickListener(this);

		// The dialog object is created once here and reused by receiveMessage and the request
		// methods.
		mProgressDialog = new KDProgressDialog(getActivity());

		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

		mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Clears the pause flag so the request methods send again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		mIsPause = false;
	}

	/**
	 * Stops any long-press repeat before the fragment pauses, so the handler does not step the
	 * text while the fragment is not in front.
	 */
	@Override
	public void onPause() {
		isLongClickCounter = false;
		super.onPause();

		mIsPause = false;
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * Stops the repeat chain; the handler runs on the main looper and keeps reposting for as long
	 * as the flag stays true.
	 */
	@Override
	public void onDestroyView() {
		isLongClickCounter = false;
		super.onDestroyView();
	}

	/**
	 * Unregisters the receiver registered in onCreate and closes any open dialog, so none stays
	 * attached to the activity after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(appReceiver);
		removeDialog();

		super.onDestroy();
	}


	/**
	 * Handles the WeeklyActivity result started with request code 1. Only RESULT_OK with a
	 * "change" extra equal to "changetrue" triggers a reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					String temp = data.getStringExtra("change");
					if(temp.equals("changetrue")){
						// Both requests go out back to back: the channel list and the current
						// channel's states. The channel reply later starts its own state load as
						// well, unless only useWarmWater changed.
						callChannelInformation();
						callStateInformation(mCurrentChannel);
					}
				}
			}
		}
	}

	/**
	 * Single click entry for every bound button. Any click first ends a long-press repeat. Control
	 * actions are refused with a popup for the "Installer" account; any other account value,
	 * including an empty one, may send commands. The whole switch sits in a try/catch, so an
	 * exception thrown in a branch is caught and the click does nothing further.
	 */
	@Override
	public void onClick(View v) {
		isLongClickCounter = false;
		try{
			switch (v.getId()) {
				// Switching channel only changes mCurrentChannel and reloads that channel's
				// states; the screen is redrawn when the last reply of the load arrives.
				case R.id.button_control_Channel1:
					mCurrentChannel = 1;
					callStateInformation(mCurrentChannel);
					break;
				case R.id.button_control_Channel2:
					mCurrentChannel = 2;
					callStateInformation(mCurrentChannel);
					break;
				case R.id.button_control_Channel3:
					mCurrentChannel = 3;
					callStateInformation(mCurrentChannel);
					break;

				// Toggles the weekly schedule: it sends false when the first device reports ON and
				// true otherwise. The clone copies only the array of references, not the status
				// objects.
				case R.id.button_control_weekly_enable_on_off:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
						KDResponseStatus[] tempStatus = mKDResponseStatusArray.clone();
						if (tempStatus[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
							callDeviceControl(KDEnum.DeviceControl.WEEKLY, false, mCurrentChannel);
						} else {
							callDeviceControl(KDEnum.DeviceControl.WEEKLY, true, mCurrentChannel);
						}
					}else{
						if(mCustomPopup != null){
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
						mCustomPopup.show();
					}
					break;
				}
				// Opens the weekly schedule screen for the current channel. The first device's
				// status is handed over through NaviLinkApplication and its deviceSorting as the
				// CHANNER_INFORMATION extra; the result returns through onActivityResult.
				case R.id.button_control_weekly_setting:{
					NaviLinkApplication.getInstance().setKDResponseStatus(mKDResponseStatusArray[0]);
					KDResponseStatus[] tempStatusArray = mKDResponseStatusArray.clone();
					Intent intent = new Intent(getActivity(), WeeklyActivity.class);
					intent.putExtra("CURRENT_CHANNEL", mCurrentChannel);
					intent.putExtra("CHANNER_INFORMATION", tempStatusArray[0].deviceSorting);
					startActivityForResult(intent, 1);
					break;
				}

				case R.id.button_control_refresh:
					callStateInformation(mCurrentChannel);
					break;
				// Leaves the control screen: closes the TCP link, then starts the device list with
				// MAINSTATE = STATE_BACK. Unlike back(), no CLEAR_TOP flag or loginreturn extra is
				// added.
				case R.id.button_control_manage_users_back:
					Intent intent = new Intent(getActivity(), MainDeviceListActivity.class);
					intent.putExtra("MAINSTATE", "STATE_BACK");
					NaviLinkApplication.getInstance().closeTCP();
					startActivity(intent);
					break;
				// A single tap steps the text once; holding the button repeats the same method
				// through onLongClick and longClickHandler.
				case R.id.row_control_control_ch_set_temp_up:
					setCHTempUp();
					break;
				case R.id.row_control_control_ch_set_temp_down:
					setCHTempDown();
					break;
				// The heating set point save asks for confirmation first. No puts the text back to
				// the device's reported heatSettingTemperature; Yes sends the text as a
				// HEATTING_WATER_TEMPERATURE command.
				case R.id.row_control_control_ch_set_temp_save:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")){
						if(mCustomPopup != null){
							mCustomPopup.dismiss();
						}
						if(mCustomPopupCHSetTemp != null){
							mCustomPopupCHSetTemp.dismiss();
						}

						mCustomPopupCHSetTemp  = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_twobutton,
								getString(R.string.alert_dialog_title_ch_save), getString(R.string.alert_dialog_message_ch_save),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Restores the last reported value, halved for Celsius
										// devices: a raw 90 shows as 45.0.
										if(  mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
											mRow_control_control_ch_set_temp_value.setText(String.valueOf(((float)(mKDResponseStatusArray[0].heatSettingTemperature))/2));
										}else{
											mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[0].heatSettingTemperature))));
										}


										mCustomPopupCHSetTemp.dismiss();
									}
								},
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Celsius values travel doubled: a shown 45.5 becomes 91.
										// The int cast drops any remainder, so 45.3 would become
										// 90; in Fahrenheit 120.0 goes out as 120.
										float chTemp = Float.parseFloat(mRow_control_control_ch_set_temp_value.getText().toString());
										if(  mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
											chTemp = chTemp * 2;
										}

										callDeviceControl(KDEnum.DeviceControl.HEATTING_WATER_TEMPERATURE, (int)chTemp, mCurrentChannel);
										mCustomPopupCHSetTemp.dismiss();
									}
								}, getString(R.string.no), getString(R.string.button_yes));
						mCustomPopupCHSetTemp.show();

					}else{
						if(mCustomPopup != null){
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
						mCustomPopup.show();
					}

					break;
				}

				case R.id.row_control_control_dhw_set_temp_up:
					setDHWTempUP();
					break;

				case R.id.row_control_control_dhw_set_temp_down:
					setDHWTempDown();
					break;

				// Hot water save sends at once, without a confirmation popup, with the same
				// doubling for Celsius: a shown 48.5 becomes 97.
				case R.id.row_control_control_dhw_set_temp_save:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")){
						float setTemp = Float.parseFloat(mRow_control_control_dhw_set_temp_value.getText().toString());
						if(  mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag== KDEnum.TemperatureType.CELSIUS) {
							setTemp = setTemp * 2;
						}

						callDeviceControl(KDEnum.DeviceControl.WATER_TEMPERATURE, (int)setTemp, mCurrentChannel);
					}else{
						if(mCustomPopup != null){
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
						mCustomPopup.show();
					}

					break;
				}

				case R.id.row_control_control_recir_set_temp_up:
					setRecirTempUp();
					break;

				case R.id.row_control_control_recir_set_temp_down:
					setRecirTempDown();
					break;

				// Recirculation save follows the same path, sending RECIRCULATION_TEMPERATURE with
				// the value doubled for Celsius.
				case R.id.row_control_control_recir_set_temp_save:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
						float setTemp = Float.parseFloat(mRow_control_control_recir_set_temp_value.getText().toString());
						if(  mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag== KDEnum.TemperatureType.CELSIUS) {
							setTemp = setTemp * 2;
						}

						callDeviceControl(KDEnum.DeviceControl.RECIRCULATION_TEMPERATURE, (int) setTemp, mCurrentChannel);
					}else{
						if(mCustomPopup != null){
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
						mCustomPopup.show();
					}
					break;
				}

				// Power toggle; nothing happens until a first status has been stored. For NHB,
				// CAS_NHB, NFB, NVW, CAS_NFB and CAS_NVW with the weekly schedule ON, power is
				// refused with a popup. Otherwise the command asks for the opposite of the
				// reported powerStatus.
				case R.id.row_control_control_power_value:
					if(mKDResponseStatusArray != null && mKDResponseStatusArray[0] != null) {
						NaviLinkApplication mApp = NaviLinkApplication.getInstance();
						if (mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
							if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NHB && mKDResponseStatusArray[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_nhb_not_power_control), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NHB && mKDResponseStatusArray[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_nhb_not_power_control), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFB && mKDResponseStatusArray[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_nhb_not_power_control), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NVW && mKDResponseStatusArray[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_nhb_not_power_control), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NFB && mKDResponseStatusArray[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_nhb_not_power_control), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NVW && mKDResponseStatusArray[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_nhb_not_power_control), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else {
								// ON sends false, which callDeviceControl turns into data byte 2;
								// OFF sends true, byte 1. Any other powerStatus value sends
								// nothing.
								if (mKDResponseStatusArray[0].powerStatus == KDEnum.OnOFFFlag.ON) {
									callDeviceControl(KDEnum.DeviceControl.POWER, false, mCurrentChannel);
								} else if (mKDResponseStatusArray[0].powerStatus == KDEnum.OnOFFFlag.OFF) {
									callDeviceControl(KDEnum.DeviceControl.POWER, true, mCurrentChannel);
								}
							}
						}else{
							if(mCustomPopup != null){
								mCustomPopup.dismiss();
							}
							mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
							mCustomPopup.show();
						}
					}
					break;
				// Heating toggle, ignored until a first status exists and refused for the
				// installer account.
				case R.id.row_control_control_heat_value:

					if(mKDResponseStatusArray != null && mKDResponseStatusArray[0] != null) {
						NaviLinkApplication mApp = NaviLinkApplication.getInstance();
						if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {

							// For NCB, NFC and NCB_H the channel's wwsdFlag is checked before the
							// weekly schedule, so a channel with both FAIL and weekly ON shows the
							// WWSD popup, not the weekly one.
							if ((mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFC || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB_H) && mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).wwsdFlag == KDEnum.WWSDFlag.FAIL) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_ncb_not_hot_control), getString(R.string.alert_dialog_message_ncb_not_hot_control), mNcbNotHotControlClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else if ((mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFC || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB_H) && mKDResponseStatusArray[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
								if (mCustomPopup != null) {
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_ncb_not_heat_control), getString(R.string.alert_dialog_message_ncb_not_heat_control), mNcbNotHotControlClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							} else {
								// Same mapping as power: ON sends false (byte 2), OFF sends true
								// (byte 1).
								if (mKDResponseStatusArray[0].heatStatus == KDEnum.OnOFFFlag.ON) {
									callDeviceControl(KDEnum.DeviceControl.HEAT, false, mCurrentChannel);
								} else if (mKDResponseStatusArray[0].heatStatus == KDEnum.OnOFFFlag.OFF) {
									callDeviceControl(KDEnum.DeviceControl.HEAT, true, mCurrentChannel);
								}
							}
						}else{
							if(mCustomPopup != null){
								mCustomPopup.dismiss();
							}
							mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
							mCustomPopup.show();
						}
					}else {
							return;
					}
					break;
				// The hot button only ever turns on-demand ON. While the first device already
				// reports useOnDemand ON the press is ignored with no popup; it is refused for the
				// installer account and, with its own popup, while power is OFF.
				case R.id.row_control_control_hot_button_value:
					if(mKDResponseStatusArray != null && mKDResponseStatusArray[0] != null) {
						if(mKDResponseStatusArray[0].useOnDemand == KDEnum.OnOFFFlag.ON){
							return;
						}else {
							NaviLinkApplication mApp = NaviLinkApplication.getInstance();
							if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
								if(mKDResponseStatusArray[0].powerStatus == KDEnum.OnOFFFlag.OFF){
									if (mCustomPopup != null) {
										mCustomPopup.dismiss();
									}

									mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_hot_button_control), getString(R.string.alert_dialog_message_hot_button_control), mHotButtonControlClickListener, getString(R.string.button_ok));
									mCustomPopup.show();
								}else{
									callDeviceControl(KDEnum.DeviceControl.ON_DEMAND, true, mCurrentChannel);
								}
							}else{
								if(mCustomPopup != null){
									mCustomPopup.dismiss();
								}
								mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
								mCustomPopup.show();
							}
						}
					}else{
						return;
					}
					break;
				default:
					break;
			}
		}catch(Exception e){
			// Exceptions from any branch end here with no popup and no log, so the screen stays as
			// it was.
			;
		}
	}


    /**
     * Requests the channel list. The reply comes back through receiveMessage as
     * CHANNEL_INFOMATION, which labels the channel buttons and starts the state load for the
     * chosen channel.
     */
    public void callChannelInformation() {

        if (mIsPause) {
            mProgressDialog.Dismiss();
            return;
        }

        mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));

        KDRequest info = new KDRequest();
        info.deviceInfoChannels();
        // Sent with isProgress = false, but the loading dialog is already shown on the line above.
        sendKDRequest(info, false);
    }

    /**
     * Closes the loading dialog and both popups where they exist. Each field is null-checked, so a
     * dialog never created is skipped.
     */
    public void removeDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.Dismiss();
        }
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        if (mCustomPopupCHSetTemp != null) {
            mCustomPopupCHSetTemp.dismiss();
        }
    }

    /**
     * Overload that keeps progress = true.
     */
    public void callStateInformation(int channel) {
        callStateInformation(channel, true);
    }

    /**
     * Starts a fresh sequential load of every device on a channel. It discards the earlier array
     * and queue, so a reply still in flight from an older load either lands in the new array (same
     * channel and count) or is dropped. The device count comes from mKDResponseChannelInformation,
     * which must already be set.
     */
    public void callStateInformation(int channel, boolean progress) {
        if (mIsPause) {
            mProgressDialog.Dismiss();
            return;
        }
        mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));

        // Example: a channel with deviceCount 3 queues STATE requests for devices 1, 2 and 3 and
        // sends only the one for device 1 now. A count of zero queues nothing, sends nothing and
        // leaves an empty array.
        int devicecount = mKDResponseChannelInformation.channelInformation.get(channel - 1).deviceCount;
        mKDResponseStatusArray = new KDResponseStatus[devicecount];
        // Clearing the queue abandons any load still running, for this or another channel.
        mSendStatusMessageQueue.clear();

        // One state request per device, device numbers start at 1
        for (int i = 0; i < devicecount; i++) {
            KDRequest info = new KDRequest();
            info.deviceInfo(KDEnum.ControlType.STATE, channel, i + 1);
            mSendStatusMessageQueue.offer(info);
        }
        // The remaining requests are sent from receiveMessage, one per arriving reply.
        if (!mSendStatusMessageQueue.isEmpty()) {
            sendKDRequest(mSendStatusMessageQueue.poll(), progress);
        }
    }

    /**
     * Boolean form for on/off commands: true maps to data 1 and false to data 2, so turning power
     * off sends DeviceControl.POWER with 2.
     */
    public void callDeviceControl(KDEnum.DeviceControl deviceControl, boolean power, int curruntDevice) {
        byte data = 1;
        if (!power) {
            data = 2;
        }
        callDeviceControl(deviceControl, data, curruntDevice);
    }

    /**
     * Builds and sends one deviceControl request for the given channel. data is cast to byte,
     * which keeps only the low 8 bits: a doubled Celsius 65.0, i.e. 130, travels as the bit
     * pattern of -126.
     */
    public void callDeviceControl(KDEnum.DeviceControl deviceControl, int data, int currunt) {
        if (mIsPause) {
            mProgressDialog.Dismiss();
            return;
        }
        mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));

        KDRequest info = new KDRequest();

        info.deviceControl(deviceControl, (byte) data, currunt);
        sendKDRequest(info);
    }

    /**
     * Dispatches one decoded reply. While another tab is shown it only keeps channel information
     * current, closes dialogs and returns, so state and error replies are dropped. On the control
     * tab it handles channel information, per-device state and error codes; other control types
     * fall through unhandled.
     */
    public void receiveMessage(Object object) {

        KDResponse response = (KDResponse) object;
        CustomLog.e("ControlFragment receiveMessage : " + response.controlType.toString());
        // Reads the tab tag through toString(), so the tag must be set before the first reply
        // arrives.
        if (!mTabHost.getTag().toString().equals("tab_control")) {

            // Channel information is stored and shared even off this tab; drawing waits for a
            // later reply while the control tab is shown.
            if (response.controlType == KDEnum.ControlType.CHANNEL_INFOMATION) {
                mKDResponseChannelInformation = (KDResponseChannelInformation) object;
                NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);
            }
            removeDialog();
            return;
        }
        if (response.controlType == KDEnum.ControlType.CHANNEL_INFOMATION) {

            Log.e("ControlFragment", "receiveMessage:  : ,,,  Channel Info");
            KDResponseChannelInformation information = (KDResponseChannelInformation) object;
            // A change limited to useWarmWater is stored without redrawing or reloading, so the
            // screen and the set-point texts keep their current values.
            if (isChangeUseWarmWater(information)) {
                mKDResponseChannelInformation = information;
                NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);
                return;
            }
            // Any other change first closes an open heating save confirmation, then replaces the
            // stored list and relabels the channel buttons.
            if (mCustomPopupCHSetTemp != null) {
                mCustomPopupCHSetTemp.dismiss();
            }
            mKDResponseChannelInformation = information;
            NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);
            displayChannel();
            // Picks the lowest used channel as current, e.g. CHANNEL_2_3_USE selects 2 and
            // CHANNEL_1_3_USE selects 1. This replaces any channel the user had chosen.
            if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_USE) {
                mCurrentChannel = 1;
            } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_3_USE) {
                mCurrentChannel = 1;
            } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_USE) {
                mCurrentChannel = 1;
            } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_3_USE) {
                mCurrentChannel = 1;
            } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_USE) {
                mCurrentChannel = 2;
            } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_3_USE) {
                mCurrentChannel = 2;
            } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_3_USE) {
                mCurrentChannel = 3;
            } else {
                // No recognised channel use: the calling thread waits one second, the host is
                // moved to the setup tab and the not-connected popup appears, whose OK leaves
                // through back(). The cast requires the host activity to be a MainActivity.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
                mProgressDialog.Dismiss();
                ((MainActivity) getActivity()).onTabMoved("tab_setup");
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_no_connected_navilink), getString(R.string.alert_dialog_message_no_connected_navilink), mControlNotConnectedClickListener, getString(R.string.button_ok));
                mCustomPopup.show();
                return;
            }
            Log.e("ControlFragment", "mCurrentChannel 요청 : ,,," + mCurrentChannel);
            // Loads the chosen channel with progress = false; callStateInformation shows the
            // loading dialog itself in either case.
            callStateInformation(mCurrentChannel, false);
        } else if (response.controlType == KDEnum.ControlType.STATE) {

            KDResponseStatus responseStatus = (KDResponseStatus) object;

            Log.e("ControlFragment", "receiveMessage: number : ,,," + responseStatus.deviceNumber);
            Log.e("ControlFragment", "receiveMessage: channel" + responseStatus.currentChannel + ",,,, " + mCurrentChannel);

            // Drops replies for a channel other than the shown one, for example a late reply after
            // switching from channel 1 to channel 2, and closes the dialog.
            if (mCurrentChannel != responseStatus.currentChannel) {
                mProgressDialog.Dismiss();
                return;
            }

            // Updates the progress text with device number and count, e.g. the loading text
            // followed by a line "2 : 3" while the second of three devices is handled.
            mProgressDialog.Show(getString(R.string.alert_dialog_message_loading) + "\n" + responseStatus.deviceNumber + " : " + responseStatus.deviceCount);

            Log.e("ControlFragment", "receiveMessage: device count" + responseStatus.deviceCount + ",,,," + mKDResponseStatusArray.length);
            // When deviceCount differs from the array length, the queue is cleared and neither a
            // further request nor displayStatus follows for this load.
            if (responseStatus.deviceCount == mKDResponseStatusArray.length && mCurrentChannel == responseStatus.currentChannel) {
                // deviceNumber is 1-based, so device 1 fills slot 0, the slot displayStatus uses
                // for layout decisions.
                mKDResponseStatusArray[responseStatus.deviceNumber - 1] = responseStatus;
                if (!mSendStatusMessageQueue.isEmpty()) {
                    sendKDRequest(mSendStatusMessageQueue.poll(), false);
                } else {
                    // Only the last reply triggers the full redraw; earlier replies just send the
                    // next request.
                    displayStatus();
                }
            } else {
                mSendStatusMessageQueue.clear();
            }
        } else if (response.controlType == KDEnum.ControlType.ERROR_CODE) {
            // Error reports carry channel, device sorting and code. A popup appears whatever
            // channel is shown, but only one for the current channel offers a reload.
            KDErrorCode error = (KDErrorCode) object;
            int channel = error.currentChannel;
            int errorCode = error.errorCD;
            String deviceName = error.deviceSorting.toString();

            String message1, message2;

            // Turns enum names into display names: underscores become spaces for the CAS names and
            // a hyphen for NCB_H and NCB_NVW, e.g. CAS_NPE gives "CAS NPE" and NCB_H gives
            // "NCB-H". Any other name is shown as toString() returns it.
            if (deviceName.equals("CAS_NHB")) {
                deviceName = "CAS NHB";
            } else if (deviceName.equals("CAS_NPE")) {
                deviceName = "CAS NPE";
            } else if (deviceName.equals("CAS_NFB")) {
                deviceName = "CAS NFB";
            } else if (deviceName.equals("CAS_NPN")) {
                deviceName = "CAS NPN";
            } else if (deviceName.equals("CAS_NPE2")) {
                deviceName = "CAS NPE2";
            } else if (deviceName.equals("NCB_H")) {
                deviceName = "NCB-H";
            } else if (deviceName.equals("NCB_NVW")) {
                deviceName = "NCB-NVW";
            }

            Resources res = getResources();
            // message1 includes the error code and message2 leaves it out; code 0 uses message2.
            message1 = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo1), channel, deviceName, errorCode);
            message2 = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo2), channel, deviceName);

            Log.e("ControlFragment", "mCustomPopup");
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            if (errorCode == 0) {

                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }

                // The reload handler is attached only when the error concerns the shown channel.
                if (channel == mCurrentChannel) {
                    mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1), message2, mControlErrorStateRefreshClickListener, getString(R.string.button_yes));
                    mCustomPopup.show();
                } else {
                    mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1), message2, mControlErrorStateClickListener, getString(R.string.button_yes));
                    mCustomPopup.show();
                }
            } else {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                if (channel == mCurrentChannel) {
                    mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1), message1, mControlErrorStateRefreshClickListener, getString(R.string.button_yes));
                    mCustomPopup.show();
                } else {
                    mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_tilte_error_message1), message1, mControlErrorStateClickListener, getString(R.string.button_yes));
                    mCustomPopup.show();
                }
            }
        }
    }

    /**
     * Returns true only when the new channel information matches the current one
     * in everything except the useWarmWater flag of at least one channel.
     */
    public boolean isChangeUseWarmWater(KDResponseChannelInformation information) {
        // Without a previous list there is nothing to compare, so the first reply counts as a real
        // change and gets drawn.
        if (mKDResponseChannelInformation == null) {
            return false;
        }

        if (mKDResponseChannelInformation.channelUse != information.channelUse) {
            return false;
        }

        // Channels are compared pairwise by list position, so the same channels in another order
        // count as a real change.
        if (mKDResponseChannelInformation.channelInformation.size() != information.channelInformation.size()) {
            return false;
        }
        // Fields not tested here, such as commercialLock, hotwaterPossibility and the
        // recirculation limits, do not affect the result; a reply changing only those plus
        // useWarmWater still returns true.
        for (int i = 0; i < mKDResponseChannelInformation.channelInformation.size(); i++) {
            if (mKDResponseChannelInformation.channelInformation.get(i).channel != information.channelInformation.get(i).channel) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).deviceSorting != information.channelInformation.get(i).deviceSorting) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).deviceCount != information.channelInformation.get(i).deviceCount) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).deviceTempFlag != information.channelInformation.get(i).deviceTempFlag) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).mininumSettingWaterTemperature != information.channelInformation.get(i).mininumSettingWaterTemperature) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).maxinumSettingWaterTemperature != information.channelInformation.get(i).maxinumSettingWaterTemperature) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).heatingMininumSettingWaterTemperature != information.channelInformation.get(i).heatingMininumSettingWaterTemperature) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).heatingMaxinumSettingWaterTemperature != information.channelInformation.get(i).heatingMaxinumSettingWaterTemperature) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).useOnDemand != information.channelInformation.get(i).useOnDemand) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).heatingControl != information.channelInformation.get(i).heatingControl) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).wwsdFlag != information.channelInformation.get(i).wwsdFlag) {
                return false;
            }
            if (mKDResponseChannelInformation.channelInformation.get(i).highTemperature != information.channelInformation.get(i).highTemperature) {
                return false;
            }
        }


        // Reached only when every tested field matches. It returns true once any channel's
        // useWarmWater differs and false for an identical list.
        for (int i = 0; i < mKDResponseChannelInformation.channelInformation.size(); i++) {
            if (mKDResponseChannelInformation.channelInformation.get(i).useWarmWater != information.channelInformation.get(i).useWarmWater) {
                return true;
            }
        }
        return false;
    }

    /**
     * 1채널1난방 - 채널 버튼이 하나 2채널2난방 - 채널 버튼이 둘 3채널3난방 - 채널 버튼이 셋
     */
    public void displayChannel() {
        // Nothing to label before the first channel reply.
        if (mKDResponseChannelInformation == null) {
            return;
        }
        // Only buttons of used channels keep this fragment as click listener, e.g. CHANNEL_1_3_USE
        // leaves the channel 2 button inert; an unknown value disables all three. The buttons stay
        // visible either way.
        if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_USE) {
            mButton_control_Channel1.setOnClickListener(this);
            mButton_control_Channel2.setOnClickListener(null);
            mButton_control_Channel3.setOnClickListener(null);
        } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_USE) {
            mButton_control_Channel1.setOnClickListener(null);
            mButton_control_Channel2.setOnClickListener(this);
            mButton_control_Channel3.setOnClickListener(null);
        } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_3_USE) {
            mButton_control_Channel1.setOnClickListener(null);
            mButton_control_Channel2.setOnClickListener(null);
            mButton_control_Channel3.setOnClickListener(this);
        } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_USE) {
            mButton_control_Channel1.setOnClickListener(this);
            mButton_control_Channel2.setOnClickListener(this);
            mButton_control_Channel3.setOnClickListener(null);
        } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_3_USE) {
            mButton_control_Channel1.setOnClickListener(this);
            mButton_control_Channel2.setOnClickListener(null);
            mButton_control_Channel3.setOnClickListener(this);
        } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_3_USE) {
            mButton_control_Channel1.setOnClickListener(null);
            mButton_control_Channel2.setOnClickListener(this);
            mButton_control_Channel3.setOnClickListener(this);
        } else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_3_USE) {
            mButton_control_Channel1.setOnClickListener(this);
            mButton_control_Channel2.setOnClickListener(this);
            mButton_control_Channel3.setOnClickListener(this);
        } else {
            mButton_control_Channel1.setOnClickListener(null);
            mButton_control_Channel2.setOnClickListener(null);
            mButton_control_Channel3.setOnClickListener(null);
        }
        // Labels are cleared first, so a channel missing from channelInformation keeps an empty
        // button.
        mButton_control_Channel1.setText("");
        mButton_control_Channel2.setText("");
        mButton_control_Channel3.setText("");


        // Each entry labels its own button by channel number 1 to 3 using deviceSorting.getText();
        // other numbers are ignored.
        for (KDResponseChannelInformation.Channel channel : mKDResponseChannelInformation.channelInformation) {
            if (channel.channel == 1) {
                mButton_control_Channel1.setText(channel.deviceSorting.getText());
            } else if (channel.channel == 2) {
                mButton_control_Channel2.setText(channel.deviceSorting.getText());
            } else if (channel.channel == 3) {
                mButton_control_Channel3.setText(channel.deviceSorting.getText());
            }
        }
        // Records the firmware as major and minor joined by a hyphen, e.g. 2 and 10 give "2-10".
        NaviLinkApplication.getInstance().setFirmwareVersion(mKDResponseChannelInformation.swVersionMajor+"-"+mKDResponseChannelInformation.swVersionMinor);
    }


	public void displayStatus()
	{
		// Works on a local copy of the array that shadows the field for the whole method; the copy
		// holds the same status objects. Slot 0, the first device, decides which rows exist and
		// supplies most values.
		KDResponseStatus[] mKDResponseStatusArray = this.mKDResponseStatusArray.clone();

		mProgressDialog.Dismiss();

		// Draws nothing if the first device has no status yet; the loading dialog is already
		// closed at that point.
		if ( !( mKDResponseStatusArray == null || mKDResponseStatusArray[ 0 ] == null ) )
		{
			Log.e("mCurrentChannel =", ",,," + mCurrentChannel);

			// Gives the selected channel's button text and underline the highlight colour and the
			// others a plain one. Any value other than 2 or 3 highlights channel 1.
			switch ( mCurrentChannel )
			{
				case 2:
					mButton_control_Channel1.setTextColor(Color.parseColor("#000000"));
					mButton_control_Channel2.setTextColor(Color.parseColor("#f5a519"));
					mButton_control_Channel3.setTextColor(Color.parseColor("#000000"));
					mLine_control_Channel1.setBackgroundColor(Color.parseColor("#bebebe"));
					mLine_control_Channel2.setBackgroundColor(Color.parseColor("#f5a519"));
					mLine_control_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
					break;
				case 3:
					mButton_control_Channel1.setTextColor(Color.parseColor("#000000"));
					mButton_control_Channel2.setTextColor(Color.parseColor("#000000"));
					mButton_control_Channel3.setTextColor(Color.parseColor("#f5a519"));
					mLine_control_Channel1.setBackgroundColor(Color.parseColor("#bebebe"));
					mLine_control_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
					mLine_control_Channel3.setBackgroundColor(Color.parseColor("#f5a519"));
					break;
				default:
					mButton_control_Channel1.setTextColor(Color.parseColor("#f5a519"));
					mButton_control_Channel2.setTextColor(Color.parseColor("#000000"));
					mButton_control_Channel3.setTextColor(Color.parseColor("#000000"));
					mLine_control_Channel1.setBackgroundColor(Color.parseColor("#f5a519"));
					mLine_control_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
					mLine_control_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
					break;
			}

			// Reset block: every status and control row and its divider is hidden first, so each
			// model branch below only has to show what applies. The weekly layout, its spacer and
			// its divider are not reset here.
			mRow_control_status_error_info.setVisibility( View.GONE );mline_1_1.setVisibility( View.GONE );
			mRow_control_status_operation_device_count.setVisibility( View.GONE );mline_1_2.setVisibility( View.GONE );
			mRow_control_status_current_gas_usage.setVisibility( View.GONE );mline_1_3.setVisibility( View.GONE );
			mRow_control_status_total_gas_usage.setVisibility( View.GONE );mline_1_4.setVisibility( View.GONE );
			mRow_control_status_dhw_set_temp.setVisibility( View.GONE );mline_1_5.setVisibility( View.GONE );
			mRow_control_status_dhw_temp.setVisibility( View.GONE );mline_1_6.setVisibility( View.GONE );
			mRow_control_status_dhw_flow_rate.setVisibility( View.GONE );mline_1_7.setVisibility( View.GONE );
			mRow_control_status_inlet_temp.setVisibility( View.GONE );mline_1_8.setVisibility( View.GONE );
			mRow_control_status_avg_current_hc.setVisibility( View.GONE );mline_1_9.setVisibility( View.GONE );
			mRow_control_status_ch_set_temp.setVisibility( View.GONE );mline_1_10.setVisibility( View.GONE );
			mRow_control_status_ch_temp.setVisibility( View.GONE );mline_1_11.setVisibility( View.GONE );
			mRow_control_status_return_temp.setVisibility( View.GONE );mline_1_Recir.setVisibility( View.GONE );
			mRow_control_status_row_Recir_temp.setVisibility( View.GONE );mline_1_Set_Recir.setVisibility( View.GONE );
			mRow_control_status_row_Recir_set_temp.setVisibility( View.GONE );mline_1_12.setVisibility( View.GONE );
			mRow_control_status_wwsd.setVisibility( View.GONE );

			// Labels that some branches rename are restored to their defaults on every render.
			mRow_control_status_dhw_temp_text.setText( getString( R.string.control_status_dhw_temp ));
			mRow_control_status_dhw_flow_rate_text.setText( getString( R.string.control_status_dhw_flow_rate ));
			mRow_control_status_avg_current_hc_text.setText( getString( R.string.control_status_avg_current_hc ));

			mRow_control_status_ch_temp_text.setText( getString( R.string.control_status_ch_temp ));
			mRow_control_status_return_temp_text.setText( getString( R.string.control_status_return_temp ));

			mLinearLayout_control_substatus_layout1.setVisibility( View.GONE );
			mLinearLayout_control_substatus_layout2.setVisibility( View.GONE );
			mListView_control_sub_status.setVisibility( View.GONE );

			mRow_control_control_power.setVisibility( View.GONE );mline_2_1.setVisibility( View.GONE );
			mRow_control_control_heat.setVisibility( View.GONE );mline_2_2.setVisibility( View.GONE );
			mRow_control_control_hot_button.setVisibility( View.GONE );mline_2_3.setVisibility( View.GONE );
			mRow_control_control_dhw_set_temp.setVisibility( View.GONE );mline_2_4.setVisibility( View.GONE );
			mRow_control_control_dhw_set_temp1.setVisibility( View.GONE );mline_2_5.setVisibility( View.GONE );
			mRow_control_control_ch_set_temp.setVisibility( View.GONE );mline_2_6.setVisibility( View.GONE );
			mRow_control_control_ch_set_temp1.setVisibility( View.GONE );
			mRow_control_control_recir_set_temp.setVisibility( View.GONE ); mline_control_Recir1.setVisibility( View.GONE );
			mRow_control_control_recir_set_temp1.setVisibility( View.GONE ); mline_control_Recir2.setVisibility( View.GONE );

			// Units for the whole render come from the current channel's deviceTempFlag, not from
			// the status. In Celsius mode temperatures arrive doubled and are halved for display,
			// e.g. raw 91 shows 45.5; in Fahrenheit they are shown as received, through
			// RoundUtil.roundDotoff.
			Boolean b_IsCelsiusChanged = (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) ? true : false;

			// Unit labels follow the same flag, switching flow, gas and every temperature unit
			// together.
			if ( b_IsCelsiusChanged )
			{
				mRow_control_status_dhw_flow_rate_unit.setText( "LPM" );
				mRow_control_status_current_gas_usage_unit.setText( "\u3389" );
				mRow_control_status_total_gas_usage_unit.setText( "㎥" );
				mRow_control_status_dhw_set_temp_unit.setText( "℃" );
				mRow_control_status_dhw_temp_unit.setText( "℃" );
				mRow_control_status_inlet_temp_unit.setText( "℃" );
				mRow_control_status_ch_set_temp_unit.setText( "℃" );
				mRow_control_status_ch_temp_unit.setText( "℃" );
				mRow_control_status_return_temp_unit.setText( "℃" );

				mRow_control_status_row_Recir_temp_unit.setText( "℃" );
				mRow_control_status_row_Recir_set_temp_unit.setText( "℃" );
			}
			else
			{
				mRow_control_status_dhw_flow_rate_unit.setText( "GPM" );
				mRow_control_status_current_gas_usage_unit.setText( "BTU" );
				mRow_control_status_total_gas_usage_unit.setText( " ft³" );
				mRow_control_status_dhw_set_temp_unit.setText( "℉" );
				mRow_control_status_dhw_temp_unit.setText( "℉" );
				mRow_control_status_inlet_temp_unit.setText( "℉" );
				mRow_control_status_ch_set_temp_unit.setText( "℉" );
				mRow_control_status_ch_temp_unit.setText( "℉" );
				mRow_control_status_return_temp_unit.setText( "℉" );
				mRow_control_status_row_Recir_temp_unit.setText( "℉" );
				mRow_control_status_row_Recir_set_temp_unit.setText( "℉" );
			}

			// Saved for setDHWTempUP, which falls back to it when a step would pass the maximum; a
			// raw 96 in Celsius stores 48.0.
			if (b_IsCelsiusChanged) {
				dhw_current_temp = ( ((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f);
			}
			else {
				dhw_current_temp = (float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature;
			}

			// NPE, NPN and NPE2: hot water status rows, the power button and the hot water set
			// point; the heating control rows stay hidden.
			if ( mKDResponseStatusArray[ 0 ].deviceSorting == KDEnum.DeviceSorting.NPE ||
					mKDResponseStatusArray[ 0 ].deviceSorting == KDEnum.DeviceSorting.NPN ||
					mKDResponseStatusArray[ 0 ].deviceSorting == KDEnum.DeviceSorting.NPE2) {
				mRow_control_status_error_info.setVisibility( View.VISIBLE );
				mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
				mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
				mRow_control_status_dhw_set_temp.setVisibility( View.VISIBLE );
				mRow_control_status_dhw_temp.setVisibility( View.VISIBLE );
				mRow_control_status_dhw_set_temp_text.setVisibility( View.VISIBLE );
				mRow_control_status_dhw_flow_rate.setVisibility( View.VISIBLE );
				mRow_control_status_inlet_temp.setVisibility( View.VISIBLE );
				mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
				mRow_control_control_ch_set_temp.setVisibility( View.GONE );
				mRow_control_control_ch_set_temp1.setVisibility( View.GONE );
				mline_1_1.setVisibility( View.VISIBLE );
				mline_1_3.setVisibility( View.VISIBLE );mline_1_4.setVisibility( View.VISIBLE );
				mline_1_5.setVisibility( View.VISIBLE );mline_1_6.setVisibility( View.VISIBLE );
				mline_1_7.setVisibility( View.VISIBLE );mline_1_8.setVisibility( View.VISIBLE );
				mline_1_9.setVisibility( View.VISIBLE );

				mRow_control_control_power.setVisibility( View.VISIBLE );
				mRow_control_control_dhw_set_temp.setVisibility( View.VISIBLE );
				mRow_control_control_dhw_set_temp1.setVisibility( View.VISIBLE );

				mRow_control_status_avg_current_hc_text.setText(getString(R.string.control_status_current_hc));
				mRow_control_status_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
				mRow_control_control_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
				mRow_control_status_dhw_temp_text.setText("Domestic Outlet Temp.");

				mline_2_2.setVisibility( View.GONE );
				mline_2_3.setVisibility( View.GONE );
				mline_2_6.setVisibility( View.GONE );

				// The channel's useOnDemand picks the lower area. ON shows the hot button and
				// hides the weekly area (control table 132 dp); WARMUP shows the weekly area
				// instead (99 dp); any other value hides both (99 dp).
				if (mKDResponseChannelInformation.channelInformation.get(mKDResponseStatusArray[ 0 ].currentChannel - 1).useOnDemand == KDEnum.OnDemandFlag.ON) {
					mRow_control_control_hot_button.setVisibility(View.VISIBLE);
					mLinearLayout_weekly_layout1.setVisibility(View.GONE);
					mLinearLayout_weekly_space.setVisibility(View.GONE);
					mline_weekly.setVisibility(View.GONE);
					mline_2_6.setVisibility(View.VISIBLE);
					{
						// Converts dp to pixels for the current density, e.g. 132 dp is 264 px at
						// density 2.0, and writes it into the existing layout params.
						int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics());
						mLinearLayout_control_control.getLayoutParams().height = ToPx;
					}
				} else if (mKDResponseChannelInformation.channelInformation.get(mKDResponseStatusArray[ 0 ].currentChannel - 1).useOnDemand == KDEnum.OnDemandFlag.WARMUP) {
					mLinearLayout_weekly_layout1.setVisibility(View.VISIBLE);
					mline_weekly.setVisibility(View.VISIBLE);

					mLinearLayout_weekly_space.setVisibility(View.VISIBLE);
					mRow_control_control_hot_button.setVisibility(View.GONE);
					{
						int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
						mLinearLayout_control_control.getLayoutParams().height = ToPx;
					}
				} else {
					mRow_control_control_hot_button.setVisibility(View.GONE);
					mLinearLayout_weekly_layout1.setVisibility(View.GONE);
					mLinearLayout_weekly_space.setVisibility(View.GONE);
					mline_weekly.setVisibility(View.GONE);
					{
						int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
						mLinearLayout_control_control.getLayoutParams().height = ToPx;
					}
				}

				// Celsius: temperatures halved, flow divided by 10 (raw 85 gives 8.5), total gas
				// divided by 10 (raw 1234 gives 123.4). Fahrenheit: flow raw/3.785/10 (raw 100
				// gives about 2.64), instant gas ×3.968, total gas ×35.314667/10, each passed
				// through RoundUtil.roundDotoff. errorCD 0 shows "Normal".
				if ( b_IsCelsiusChanged ) {
					mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
					// (x * 10) / 10.0f gives x back as a float, e.g. 12 shows 12.0.
					mRow_control_status_current_gas_usage_value.setText(String.valueOf((mKDResponseStatusArray[ 0 ].gasInstantUse * 10) / 10.0f));
					mRow_control_status_total_gas_usage_value.setText(String.valueOf(mKDResponseStatusArray[ 0 ].gasAccumulatedUse / 10.0f));
					mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
					mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature) / 2.0f)));
					mRow_control_status_dhw_flow_rate_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterFlowRate) / 10.0f)));
					mRow_control_status_inlet_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterTemperature) / 2.0f)));
					mRow_control_status_avg_current_hc_value.setText(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f)));
				}
				else {
					mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
					mRow_control_status_current_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].gasInstantUse * 3.968))) );
					mRow_control_status_total_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[ 0 ].gasAccumulatedUse * 35.314667) / 10.0))) );
					mRow_control_status_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)) );
					mRow_control_status_dhw_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature)) );
					mRow_control_status_dhw_flow_rate_value.setText( RoundUtil.roundDotoff(String.valueOf(((double) mKDResponseStatusArray[ 0 ].hotWaterFlowRate / 3.785) / 10.0)) );
					mRow_control_status_inlet_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterTemperature)) );
					mRow_control_status_avg_current_hc_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f))));
				}

				// The power button background mirrors the reported powerStatus; its click handler
				// sends the opposite state.
				if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
					mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
				} else {
					mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
				}

				// The hot button shows On or Off from the first device's useOnDemand and is marked
				// selected while ON.
				if ( mKDResponseStatusArray[ 0 ].useOnDemand == KDEnum.OnOFFFlag.ON ) {
					mRow_control_control_hot_button_value.setText( "On" );
					mRow_control_control_hot_button_value.setTextColor( Color.parseColor( "#000000" ) );
					mRow_control_control_hot_button_value.setSelected( true );
				} else {
					mRow_control_control_hot_button_value.setText( "Off" );
					mRow_control_control_hot_button_value.setTextColor( Color.parseColor( "#b4b4b4" ) );
					mRow_control_control_hot_button_value.setSelected( false );
				}

				// The control text is reset to the reported set point on every render, so steps
				// not yet saved are discarded.
				if ( b_IsCelsiusChanged )
					mRow_control_control_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
				else
					mRow_control_control_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)) );

			}
			else {
				// NCB: hot water and heating status, power and heat buttons, both set-point
				// control rows and the weekly area; control table 198 dp.
				if ( mKDResponseStatusArray[ 0 ].deviceSorting == KDEnum.DeviceSorting.NCB) {
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_temp.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_flow_rate.setVisibility( View.VISIBLE );
					mRow_control_status_inlet_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.VISIBLE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );
					mline_weekly.setVisibility(View.VISIBLE);

					mline_1_1.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE );mline_1_4.setVisibility( View.VISIBLE );
					mline_1_5.setVisibility( View.VISIBLE );mline_1_6.setVisibility( View.VISIBLE );
					mline_1_7.setVisibility( View.VISIBLE );mline_1_8.setVisibility( View.VISIBLE );
					mline_1_9.setVisibility( View.VISIBLE );mline_1_10.setVisibility( View.VISIBLE );
					mline_1_11.setVisibility( View.VISIBLE );mline_1_12.setVisibility( View.VISIBLE );

					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_heat.setVisibility( View.VISIBLE );
					mRow_control_control_dhw_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_dhw_set_temp1.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp1.setVisibility( View.VISIBLE );

					mline_2_1.setVisibility( View.VISIBLE ); mline_2_2.setVisibility( View.VISIBLE );
					mline_2_4.setVisibility( View.VISIBLE ); mline_2_5.setVisibility( View.GONE );
					mline_2_6.setVisibility( View.VISIBLE );

					mRow_control_status_avg_current_hc_text.setText( getString( R.string.control_status_current_hc ));
					mRow_control_status_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
					mRow_control_control_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
					mRow_control_status_dhw_temp_text.setText("Domestic Outlet Temp.");

					{
						int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 198, getResources().getDisplayMetrics());
						mLinearLayout_control_control.getLayoutParams().height = ToPx;
					}


					// Same conversions as the NPE branch, plus heating set, supply and return
					// temperatures, each halved in Celsius.
					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
						mRow_control_status_current_gas_usage_value.setText(String.valueOf((mKDResponseStatusArray[ 0 ].gasInstantUse * 10) / 10.0f));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf(mKDResponseStatusArray[ 0 ].gasAccumulatedUse / 10.0f));
						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature) / 2.0f)));
						mRow_control_status_dhw_flow_rate_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterFlowRate) / 10.0f)));
						mRow_control_status_inlet_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterTemperature) / 2.0f)));
						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f)));
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].currentWorkingFluidTemperature) / 2.0f)));
						mRow_control_status_return_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].currentReturnWaterTemperature) / 2.0f)));
						mRow_control_status_avg_current_hc_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].AverageCalorimeter) / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
						mRow_control_status_current_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 3.968) ))) );
						mRow_control_status_total_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasAccumulatedUse * 35.314667) / 10.0))) );
						mRow_control_status_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterSettingTemperature )) );
						mRow_control_status_dhw_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterCurrentTemperature )) );
						mRow_control_status_dhw_flow_rate_value.setText( RoundUtil.roundDotoff(String.valueOf(((double)mKDResponseStatusArray[0].hotWaterFlowRate / 3.785) / 10.0)) );
						mRow_control_status_inlet_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterTemperature )) );
						mRow_control_status_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].heatSettingTemperature )) );
						mRow_control_status_ch_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentWorkingFluidTemperature )) );
						mRow_control_status_return_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentReturnWaterTemperature )) );
						mRow_control_status_avg_current_hc_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[0].AverageCalorimeter / 2.0f ))) );
					}

					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					if ( mKDResponseStatusArray[ 0 ].heatStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_heat_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_heat_value.setBackgroundResource( R.drawable.btn_power_off );

					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_control_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature )) );
						mRow_control_control_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature )) );
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFC ||
						mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB_H) {
					// NFC and NCB_H share NCB's layout. Instant gas is scaled by 10 in both units
					// here: Celsius (x * 100) / 10.0f turns 12 into 120.0, Fahrenheit uses x * 10
					// * 3.968.
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_temp.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_flow_rate.setVisibility( View.VISIBLE );
					mRow_control_status_inlet_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.VISIBLE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );

					mline_1_1.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE );mline_1_4.setVisibility( View.VISIBLE );
					mline_1_5.setVisibility( View.VISIBLE );mline_1_6.setVisibility( View.VISIBLE );
					mline_1_7.setVisibility( View.VISIBLE );mline_1_8.setVisibility( View.VISIBLE );
					mline_1_10.setVisibility( View.VISIBLE );
					mline_1_11.setVisibility( View.VISIBLE );mline_1_12.setVisibility( View.VISIBLE );
					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_heat.setVisibility( View.VISIBLE );
					mRow_control_control_dhw_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_dhw_set_temp1.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp1.setVisibility( View.VISIBLE );

					mline_2_1.setVisibility( View.VISIBLE ); mline_2_2.setVisibility( View.VISIBLE );
					mline_2_4.setVisibility( View.VISIBLE ); mline_2_5.setVisibility( View.GONE );
					mline_2_6.setVisibility( View.VISIBLE );

					mRow_control_status_avg_current_hc_text.setText( getString( R.string.control_status_current_hc ));
					mRow_control_status_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
					mRow_control_control_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
					mRow_control_status_dhw_temp_text.setText("Domestic Outlet Temp.");

					{
						int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 198, getResources().getDisplayMetrics());
						mLinearLayout_control_control.getLayoutParams().height = ToPx;
					}



					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );

						mRow_control_status_current_gas_usage_value.setText(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 100) / 10.0f)));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf(mKDResponseStatusArray[0].gasAccumulatedUse / 10.0f));
						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterCurrentTemperature) / 2.0f)));
						mRow_control_status_dhw_flow_rate_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterFlowRate) / 10.0f)));
						mRow_control_status_inlet_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterTemperature) / 2.0f)));
						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].heatSettingTemperature) / 2.0f)));
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentWorkingFluidTemperature) / 2.0f)));
						mRow_control_status_return_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentReturnWaterTemperature) / 2.0f)));
						mRow_control_status_avg_current_hc_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].AverageCalorimeter) / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
						mRow_control_status_current_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 10) * 3.968) )) );
						mRow_control_status_total_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasAccumulatedUse * 35.314667) / 10.0) )) );
						mRow_control_status_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterSettingTemperature )));
						mRow_control_status_dhw_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterCurrentTemperature )));
						mRow_control_status_dhw_flow_rate_value.setText( RoundUtil.roundDotoff(String.valueOf(((double)mKDResponseStatusArray[0].hotWaterFlowRate / 3.785) / 10.0)) );
						mRow_control_status_inlet_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterTemperature )) );
						mRow_control_status_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].heatSettingTemperature )));
						mRow_control_status_ch_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentWorkingFluidTemperature )));
						mRow_control_status_return_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentReturnWaterTemperature )));
						mRow_control_status_avg_current_hc_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[0].AverageCalorimeter / 2.0f )) ));
					}

					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					if ( mKDResponseStatusArray[ 0 ].heatStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_heat_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_heat_value.setBackgroundResource( R.drawable.btn_power_off );

					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_dhw_set_temp_value.setText( String.valueOf( (((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f ) ) );
						mRow_control_control_ch_set_temp_value.setText( String.valueOf( (((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f ) ) );
					}
					else {
						mRow_control_control_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature )) );
						mRow_control_control_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature )) );
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NHB) {
					// NHB: heating only. The hot water and heat controls stay hidden, power and
					// the heating set point are shown, and the WWSD row reads On when the
					// channel's wwsdFlag is FAIL and Off otherwise; control table 165 dp.
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );

					mRow_control_status_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.VISIBLE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mRow_control_status_wwsd.setVisibility( View.VISIBLE );

					mline_1_1.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE ); mline_1_4.setVisibility( View.VISIBLE );
					mline_1_10.setVisibility( View.VISIBLE ); mline_1_11.setVisibility( View.VISIBLE );
					mline_1_12.setVisibility( View.VISIBLE ); mline_1_9.setVisibility( View.VISIBLE );

					mRow_control_control_dhw_set_temp.setVisibility( View.GONE );
					mRow_control_control_dhw_set_temp1.setVisibility( View.GONE );
					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_heat.setVisibility( View.GONE );
					mRow_control_control_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp1.setVisibility( View.VISIBLE );
					mline_2_1.setVisibility( View.VISIBLE );

					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );
					mline_weekly.setVisibility(View.VISIBLE);

					mRow_control_status_avg_current_hc_text.setText( getString( R.string.control_status_current_hc ));

					{
						int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics());
						mLinearLayout_control_control.getLayoutParams().height = ToPx;
					}


					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
						mRow_control_status_current_gas_usage_value.setText(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 10) / 10.0f)));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf(mKDResponseStatusArray[0].gasAccumulatedUse / 10.0f));
						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].heatSettingTemperature) / 2.0f)));
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentWorkingFluidTemperature) / 2.0f)));
						mRow_control_status_return_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentReturnWaterTemperature) / 2.0f)));
						mRow_control_status_avg_current_hc_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].AverageCalorimeter) / 2.0f)));
					}
					else
					{
						mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
						mRow_control_status_current_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[0].gasInstantUse * 3.968)) ));
						mRow_control_status_total_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasAccumulatedUse * 35.314667) / 10.0)) ));
						mRow_control_status_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].heatSettingTemperature )) );
						mRow_control_status_ch_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentWorkingFluidTemperature )) );
						mRow_control_status_return_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentReturnWaterTemperature )) );
						mRow_control_status_avg_current_hc_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[0].AverageCalorimeter / 2) )) );
					}

					// The WWSD state comes from channel information, not from the device status.
					KDEnum.WWSDFlag wwsdFlag = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).wwsdFlag;
					if ( wwsdFlag == KDEnum.WWSDFlag.FAIL ) {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_on ));
					}
					else {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_off ));
					}

					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					if ( b_IsCelsiusChanged)
						mRow_control_control_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f )) );
					else
						mRow_control_control_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature)) );
				} else if ( mKDResponseStatusArray[ 0 ].deviceSorting == KDEnum.DeviceSorting.CAS_NPE ||
						mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPN ||
						mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE2) {
					// CAS_NPE, CAS_NPN and CAS_NPE2: totals across devices, the operating count
					// and a per-device list of inlet, outlet, flow and error.
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_operation_device_count.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_temp.setVisibility( View.VISIBLE );
					mRow_control_status_dhw_flow_rate.setVisibility( View.VISIBLE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mline_1_1.setVisibility( View.VISIBLE ); mline_1_2.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE ); mline_1_4.setVisibility( View.VISIBLE );
					mline_1_5.setVisibility( View.VISIBLE ); mline_1_6.setVisibility( View.VISIBLE );
					mline_1_7.setVisibility( View.VISIBLE ); mline_1_9.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout1.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout2.setVisibility( View.VISIBLE );

					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_dhw_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_dhw_set_temp1.setVisibility( View.VISIBLE );

					mline_2_1.setVisibility( View.VISIBLE );
					mline_2_4.setVisibility( View.VISIBLE ); mline_2_5.setVisibility( View.VISIBLE );

					mListView_control_sub_status.setVisibility( View.VISIBLE );

					mRow_control_status_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
					mRow_control_control_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
					mRow_control_status_dhw_temp_text.setText( getString( R.string.control_status_avg_dhw_temp ));
					mRow_control_status_dhw_flow_rate_text.setText( getString( R.string.control_status_total_dhw_flow_rate ));

					// The first map is the header row, so the adapter shows it as row one ahead of
					// one row per device.
					ArrayList< HashMap< String,String > > aList = new ArrayList<>();
					HashMap<String, String> map1 = new HashMap<>();
					map1.put("deviceNumber", "No.");
					map1.put("hotWaterTemperature", "IN");
					map1.put("hotWaterCurrentTemperature", "OUT");
					map1.put("hotWaterFlowRate", "FlowRate");
					map1.put("errorCD", "Error");
					aList.add(map1);

					KDCascadeNPEListViewAdapter kdCustomListViewAdapter = null;
					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null )
						{
							HashMap<String,String> rowDayList = new HashMap<>();
							// Device 1 is labelled Main and the others by sub number, e.g. device
							// 3 shows "2".
							if(status.deviceNumber == 1)
								rowDayList.put("deviceNumber","Main");
							else
								rowDayList.put("deviceNumber", String.valueOf(status.deviceNumber - 1));
							// Celsius halves the temperatures and divides flow by 10; Fahrenheit
							// keeps temperatures raw and converts flow as raw/3.785/10.
							if ( b_IsCelsiusChanged ) {
								rowDayList.put("hotWaterTemperature", String.valueOf(((double) status.hotWaterTemperature) / 2.0));
								rowDayList.put("hotWaterCurrentTemperature", String.valueOf(((double) status.hotWaterCurrentTemperature) / 2.0));
								rowDayList.put("hotWaterFlowRate", String.valueOf(((double) status.hotWaterFlowRate) / 10.0));
							}
							else {
								rowDayList.put("hotWaterTemperature", String.valueOf(((double) status.hotWaterTemperature)));
								rowDayList.put("hotWaterCurrentTemperature", String.valueOf(((double) status.hotWaterCurrentTemperature)));
								rowDayList.put("hotWaterFlowRate", RoundUtil.roundDotoff(String.valueOf(((double) status.hotWaterFlowRate) / 3.785 / 10.0)));
							}
							rowDayList.put("errorCD", String.valueOf(status.errorCD));

							aList.add(rowDayList);
						}
					}

					// The key array maps to the five column views in order.
					kdCustomListViewAdapter = new KDCascadeNPEListViewAdapter(getActivity(), aList, R.layout.layout_row_status, new String[] {"deviceNumber", "hotWaterTemperature", "hotWaterCurrentTemperature", "hotWaterFlowRate", "errorCD" }, new int[] {R.id.layout_row_status_column_1, R.id.layout_row_status_column_2, R.id.layout_row_status_column_3, R.id.layout_row_status_column_4, R.id.layout_row_status_column_5 });
					mListView_control_sub_status.setAdapter(kdCustomListViewAdapter);

					// Same choice as the single models, except that the fallback case sets 66 dp
					// and leaves the spacer as it was.
					if (mKDResponseChannelInformation.channelInformation.get(mKDResponseStatusArray[ 0 ].currentChannel - 1).useOnDemand == KDEnum.OnDemandFlag.ON) {
						mLinearLayout_weekly_space.setVisibility(View.GONE);
						mRow_control_control_hot_button.setVisibility(View.VISIBLE);
						mLinearLayout_weekly_layout1.setVisibility(View.GONE);
						mline_weekly.setVisibility(View.GONE);


						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					} else if (mKDResponseChannelInformation.channelInformation.get(mKDResponseStatusArray[ 0 ].currentChannel - 1).useOnDemand == KDEnum.OnDemandFlag.WARMUP) {
						mLinearLayout_weekly_layout1.setVisibility(View.VISIBLE);
						mline_weekly.setVisibility(View.VISIBLE);

						mLinearLayout_weekly_space.setVisibility(View.VISIBLE);
						mRow_control_control_hot_button.setVisibility(View.GONE);
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					} else {
						mRow_control_control_hot_button.setVisibility(View.GONE);
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}


						mLinearLayout_weekly_layout1.setVisibility(View.GONE);
						mline_weekly.setVisibility(View.GONE);
					}



					// Aggregates over all stored devices: error codes and gas values are summed,
					// flow is summed after unit conversion, and hotWaterTemperature is summed into
					// temp_setting for the inlet average.
					int error = 0;
					int gas_use = 0 ;
					int gas_total = 0;
					int temp_current = 0;
					int temp_setting = 0;
					double flowRate = 0;

					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null ) {
							error = error + status.errorCD;
							gas_use = gas_use + status.gasInstantUse;
							gas_total = gas_total + status.gasAccumulatedUse;
							temp_current = status.hotWaterCurrentTemperature;
							if ( b_IsCelsiusChanged )
								flowRate = flowRate + (status.hotWaterFlowRate / 10.0f);
							else
								flowRate = flowRate + ((((double) status.hotWaterFlowRate / 3.785) / 10.0));
							temp_setting = temp_setting + status.hotWaterTemperature;
						}
					}

					if ( b_IsCelsiusChanged ) {
						// Any nonzero sum shows "Error" instead of a code; the per-device codes
						// are in the list.
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						// The operating count comes from the first device's fields, e.g. "2 / 3".
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText(String.valueOf((gas_use * 10) / 10.0f));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf(gas_total / 10.0f));

						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
						// The outlet value is the first device's hotWaterAverageTemperature, not a
						// sum over the list.
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterAverageTemperature) / 2.0f)));
						mRow_control_status_dhw_flow_rate_value.setText( RoundUtil.roundDotoff(String.valueOf(flowRate)) );
						// Inlet average: sum divided by the array length, then halved; raw 60 and
						// 64 on two devices give 124/2/2 = 31.0.
						mRow_control_status_inlet_temp_value.setText(String.format("%.1f", (((double) temp_setting) / ((double) mKDResponseStatusArray.length) / 2.0)));

						mRow_control_status_avg_current_hc_value.setText(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf((gas_use * 3.968))) );
						mRow_control_status_total_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((gas_total * 35.314667) / 10.0))) );
						mRow_control_status_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)) );
						mRow_control_status_dhw_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterAverageTemperature)) );
						mRow_control_status_dhw_flow_rate_value.setText( RoundUtil.roundDotoff(String.valueOf(flowRate)) );
						// The Fahrenheit inlet average skips the halving: 120 and 124 give "122.0"
						// before roundDotoff.
						mRow_control_status_inlet_temp_value.setText( RoundUtil.roundDotoff(String.format("%.1f", (((double) temp_setting) / ((double) mKDResponseStatusArray.length))) ));
						mRow_control_status_avg_current_hc_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f))));
					}

					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					if ( mKDResponseStatusArray[ 0 ].useOnDemand == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_hot_button_value.setText( "On" );
						mRow_control_control_hot_button_value.setTextColor( Color.parseColor( "#000000" ) );
						mRow_control_control_hot_button_value.setSelected( true );
					} else {
						mRow_control_control_hot_button_value.setText( "Off" );
						mRow_control_control_hot_button_value.setTextColor( Color.parseColor( "#b4b4b4" ) );
						mRow_control_control_hot_button_value.setSelected( false );
					}

					if ( b_IsCelsiusChanged )
						mRow_control_control_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
					else
						mRow_control_control_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)) );

				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NHB) {
					// CAS_NHB: supply and return averages from the first device, the WWSD state
					// and a per-device list of return and supply; control table 99 dp.
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_operation_device_count.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.VISIBLE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mRow_control_status_wwsd.setVisibility( View.VISIBLE );
					mline_1_1.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE ); mline_1_4.setVisibility( View.VISIBLE );
					mline_1_10.setVisibility( View.VISIBLE ); mline_1_2.setVisibility( View.VISIBLE );
					mline_1_11.setVisibility( View.VISIBLE ); mline_1_12.setVisibility( View.VISIBLE );
					mline_1_9.setVisibility( View.VISIBLE );
					mListView_control_sub_status.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout1.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout2.setVisibility( View.VISIBLE );

					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp1.setVisibility( View.VISIBLE );

					mline_2_1.setVisibility( View.VISIBLE ); mline_2_6.setVisibility( View.VISIBLE );

					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );
					mline_weekly.setVisibility(View.VISIBLE);

					mRow_control_status_ch_temp_text.setText( getString( R.string.control_status_avg_ch_temp ));
					mRow_control_status_return_temp_text.setText( getString( R.string.control_status_avg_return_temp ));

					ArrayList< HashMap< String,String > > aList = new ArrayList<>();
					HashMap<String, String> map = new HashMap<>();
					map.put("deviceNumber", "No.");
					map.put("currentReturnWaterTemperature", "Return");
					map.put("currentWorkingFluidTemperature", "Supply");
					map.put("errorCD", "Error");
					aList.add(map);

					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null ){
							HashMap<String, String> rowDayList = new HashMap<>();
							if(status.deviceNumber == 1)
								rowDayList.put("deviceNumber","Main");
							else
								rowDayList.put("deviceNumber",String.valueOf(status.deviceNumber - 1));

							if ( b_IsCelsiusChanged ) {
								rowDayList.put("currentReturnWaterTemperature", String.valueOf(((double) status.currentReturnWaterTemperature) / 2.0));
								rowDayList.put("currentWorkingFluidTemperature", String.valueOf(((double) status.currentWorkingFluidTemperature) / 2.0));
							}
							else
							{
								rowDayList.put("currentReturnWaterTemperature", String.valueOf(((double) status.currentReturnWaterTemperature )));
								rowDayList.put("currentWorkingFluidTemperature", String.valueOf(((double) status.currentWorkingFluidTemperature )));
							}

							rowDayList.put("errorCD", String.valueOf(status.errorCD));

							aList.add(rowDayList);
						}
					}

					// The key array maps to the four column views in order; the header row labels
					// them Return and Supply.
					KDCascadeNHBListViewAdapter kdCustomListViewAdapter = new KDCascadeNHBListViewAdapter(getActivity(), aList, R.layout.layout_row_status, new String[] {"deviceNumber", "currentReturnWaterTemperature", "currentWorkingFluidTemperature", "errorCD"}, new int[] {R.id.layout_row_status_column_1, R.id.layout_row_status_column_2, R.id.layout_row_status_column_3, R.id.layout_row_status_column_4});
					mListView_control_sub_status.setAdapter(kdCustomListViewAdapter);

					// The WWSD row reads On when the channel's wwsdFlag is FAIL and Off otherwise.
					if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).wwsdFlag == KDEnum.WWSDFlag.FAIL) {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_on ));
					}
					else {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_off ));
					}

					{
						int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
						mLinearLayout_control_control.getLayoutParams().height = ToPx;
					}


					// Only the error and gas sums from this loop are shown; supply and return come
					// from the first device's average fields.
					int error = 0;
					int gas_use = 0 ;
					int gas_total = 0;
					int temp_current = 0;
					int temp_setting = 0;

					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null ) {
							error = error + status.errorCD;
							gas_use = gas_use + status.gasInstantUse;
							gas_total = gas_total + status.gasAccumulatedUse;
							temp_current = status.currentWorkingFluidTemperature;
							temp_setting = status.currentReturnWaterTemperature;
						}
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText(String.valueOf((gas_use * 10) / 10.0f));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf((gas_total) / 10.0f));
						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f)));
						// Supply and return use supplyAverageTemperature and
						// returnAverageTemperature of the first device.
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].supplyAverageTemperature) / 2.0f)));
						mRow_control_status_return_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].returnAverageTemperature) / 2.0f)));
						mRow_control_status_avg_current_hc_value.setText(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf((gas_use * 3.968))));
						mRow_control_status_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf(((gas_total ) * 35.314667) / 10.0)));
						mRow_control_status_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature)));
						mRow_control_status_ch_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].supplyAverageTemperature)));
						mRow_control_status_return_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].returnAverageTemperature)));
						mRow_control_status_avg_current_hc_value.setText(RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f))));
					}
					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature)));
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFB) {
					// NFB: heating status and set point with WWSD. The channel's
					// hotwaterPossibility decides the hot water rows: OFF or an unknown value
					// hides them (132 dp), ON adds the tank rows and the hot water control (165
					// dp).
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.VISIBLE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mRow_control_status_wwsd.setVisibility( View.VISIBLE );
					mline_1_1.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE ); mline_1_4.setVisibility( View.VISIBLE );
					mline_1_10.setVisibility( View.VISIBLE ); mline_1_11.setVisibility( View.VISIBLE );
					mline_1_12.setVisibility( View.VISIBLE ); mline_1_9.setVisibility( View.VISIBLE );

					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp1.setVisibility( View.VISIBLE );

					mline_2_1.setVisibility( View.VISIBLE ); mline_2_6.setVisibility( View.VISIBLE );

					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );
					mline_weekly.setVisibility(View.VISIBLE);

					mRow_control_status_avg_current_hc_text.setText( getString( R.string.control_status_current_hc ));

					// The height and the hot water dividers change together, so the table and its
					// lines stay consistent for each case.
					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF ) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}

						mline_2_6.setVisibility(View.GONE);
						mline_2_4.setVisibility(View.GONE);
						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);
					} else if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).hotwaterPossibility == KDEnum.NFBWaterFlag.ON) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}

						mline_2_6.setVisibility(View.VISIBLE);
						mline_2_4.setVisibility(View.VISIBLE);
						mline_1_5.setVisibility(View.VISIBLE);
						mline_1_6.setVisibility(View.VISIBLE);
					} else {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}

						mline_2_6.setVisibility(View.GONE);
						mline_2_4.setVisibility(View.GONE);
						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);
					}


					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText(mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf(mKDResponseStatusArray[ 0 ].errorCD));
						mRow_control_status_current_gas_usage_value.setText(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 100) / 10.0f)));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf(mKDResponseStatusArray[0].gasAccumulatedUse / 10.0f));
						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterCurrentTemperature) / 2.0f)));
						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].heatSettingTemperature) / 2.0f)));
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentWorkingFluidTemperature) / 2.0f)));
						mRow_control_status_return_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentReturnWaterTemperature) / 2.0f)));
						mRow_control_status_avg_current_hc_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].AverageCalorimeter) / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText(mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf(mKDResponseStatusArray[ 0 ].errorCD));
						mRow_control_status_current_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 10) * 3.968) )));
						mRow_control_status_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasAccumulatedUse * 35.314667) / 10.0) )));
						mRow_control_status_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterSettingTemperature )));
						mRow_control_status_dhw_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterCurrentTemperature )));
						mRow_control_status_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].heatSettingTemperature )));
						mRow_control_status_ch_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentWorkingFluidTemperature )));
						mRow_control_status_return_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentReturnWaterTemperature )));
						mRow_control_status_avg_current_hc_value.setText(RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[0].AverageCalorimeter / 2.0f ))));
					}

					KDEnum.WWSDFlag wwsdFlag = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).wwsdFlag;
					if(wwsdFlag == KDEnum.WWSDFlag.FAIL){
						mRow_control_status_wwsd_value.setText(getString(R.string.button_on) );
					}
					else {
						mRow_control_status_wwsd_value.setText(getString( R.string.button_off ) );
					}

					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f) ));
					}
					else {
						mRow_control_control_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature)) );
					}

					// Tank labels and the hot water control row appear only for ON; for other
					// values the control row stays hidden from the reset block.
					if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF) {
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);
					} else if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.ON) {
						mRow_control_status_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_status_dhw_temp.setVisibility(View.VISIBLE);
						mRow_control_status_dhw_set_temp_text.setText("Domestic Tank Set Temp.");
						mRow_control_status_dhw_temp_text.setText("Domestic Tank Outlet Temp.");

						mRow_control_control_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp1.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp_text.setText("Domestic Tank Set Temp.");
					} else {
						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)));
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NVW) {
					// NVW: like NFB without the heating set point or return rows. The inlet row
					// shows currentReturnWaterTemperature and the recirculation rows depend on
					// recirculationPossibility.
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_ch_set_temp.setVisibility( View.GONE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_row_Recir_temp.setVisibility( View.VISIBLE );
					mRow_control_status_row_Recir_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.GONE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mRow_control_status_wwsd.setVisibility( View.GONE );
					mRow_control_status_inlet_temp.setVisibility( View.VISIBLE );
					mline_1_1.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE ); mline_1_4.setVisibility( View.VISIBLE );
					mline_1_10.setVisibility( View.GONE ); mline_1_11.setVisibility( View.VISIBLE );
					mline_1_8.setVisibility( View.VISIBLE );
					mline_1_Recir.setVisibility(View.VISIBLE); mline_1_Set_Recir.setVisibility(View.VISIBLE);
					mline_1_12.setVisibility( View.VISIBLE ); mline_1_9.setVisibility( View.GONE );
					mRow_control_control_recir_set_temp.setVisibility(View.VISIBLE);  mline_control_Recir1.setVisibility(View.GONE);
					mRow_control_control_recir_set_temp1.setVisibility(View.VISIBLE);  mline_control_Recir2.setVisibility(View.VISIBLE);

					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp.setVisibility( View.GONE );
					mRow_control_control_ch_set_temp1.setVisibility( View.GONE );

					mline_2_1.setVisibility( View.VISIBLE );
					mline_2_6.setVisibility( View.GONE ); mline_2_5.setVisibility( View.GONE );

					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );
					mline_weekly.setVisibility(View.VISIBLE);

					mRow_control_status_avg_current_hc_text.setText( getString( R.string.control_status_current_hc ));

					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF ) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}

						mline_2_6.setVisibility(View.GONE);
						mline_2_4.setVisibility(View.GONE);
						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);
					} else if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).hotwaterPossibility == KDEnum.NFBWaterFlag.ON) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}

						mline_2_6.setVisibility(View.VISIBLE);
						mline_2_4.setVisibility(View.VISIBLE);
						mline_1_5.setVisibility(View.VISIBLE);
						mline_1_6.setVisibility(View.VISIBLE);
					} else {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}

						mline_2_6.setVisibility(View.GONE);
						mline_2_4.setVisibility(View.GONE);
						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText(mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf(mKDResponseStatusArray[ 0 ].errorCD));
						mRow_control_status_current_gas_usage_value.setText(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 100) / 10.0f)));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf(mKDResponseStatusArray[0].gasAccumulatedUse / 10.0f));
						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].heatSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].hotWaterCurrentTemperature) / 2.0f)));
						mRow_control_status_row_Recir_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].recirculationCurrentTemperature) / 2.0f)));
						mRow_control_status_row_Recir_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].recirculationSettingTemperature) / 2.0f)));
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentWorkingFluidTemperature) / 2.0f)));
						// The inlet row takes currentReturnWaterTemperature and the outlet row
						// (ch_temp) takes currentWorkingFluidTemperature.
						mRow_control_status_inlet_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].currentReturnWaterTemperature) / 2.0f)));
						mRow_control_status_avg_current_hc_value.setText(String.valueOf((((float) mKDResponseStatusArray[0].AverageCalorimeter) / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText(mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf(mKDResponseStatusArray[ 0 ].errorCD));
						mRow_control_status_current_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasInstantUse * 10) * 3.968) )));
						mRow_control_status_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[0].gasAccumulatedUse * 35.314667) / 10.0) )));
						mRow_control_status_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].heatSettingTemperature )));
						mRow_control_status_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterSettingTemperature )));
						mRow_control_status_dhw_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].hotWaterCurrentTemperature )));
						mRow_control_status_ch_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentWorkingFluidTemperature )));
						mRow_control_status_inlet_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].currentReturnWaterTemperature )));
						mRow_control_status_row_Recir_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].recirculationCurrentTemperature )));
						mRow_control_status_row_Recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[0].recirculationSettingTemperature )));
						mRow_control_status_avg_current_hc_value.setText(RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[0].AverageCalorimeter / 2.0f ))));
					}

					if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).wwsdFlag == KDEnum.WWSDFlag.FAIL) {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_on ));
					}
					else {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_off ));
					}

					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					// Recirculation rows and their control are kept only when the channel reports
					// recirculationPossibility ON, overriding the VISIBLE set earlier in this
					// branch.
					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).recirculationPossibility == KDEnum.RecirculationFlag.ON ) {
						mRow_control_status_row_Recir_temp.setVisibility( View.VISIBLE );
						mRow_control_status_row_Recir_set_temp.setVisibility( View.VISIBLE );
						mRow_control_control_recir_set_temp.setVisibility( View.VISIBLE );  mline_control_Recir1.setVisibility(View.GONE);
						mRow_control_control_recir_set_temp1.setVisibility( View.VISIBLE );  mline_control_Recir2.setVisibility(View.VISIBLE);
					} else {
						mRow_control_status_row_Recir_temp.setVisibility( View.GONE );
						mRow_control_status_row_Recir_set_temp.setVisibility( View.GONE );
						mRow_control_control_recir_set_temp.setVisibility( View.GONE );  mline_control_Recir1.setVisibility(View.GONE);
						mRow_control_control_recir_set_temp1.setVisibility( View.GONE );  mline_control_Recir2.setVisibility(View.GONE);
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_recir_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].recirculationSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].recirculationSettingTemperature)));
					}

					// With hotwaterPossibility OFF only the outlet row stays; ON adds the tank set
					// and tank outlet rows plus the hot water control; any other value hides all
					// three.
					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF ) {
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
						mRow_control_status_ch_temp.setVisibility(View.VISIBLE);
						mRow_control_status_ch_temp_text.setText("Outlet Temp.");

						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);

						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);

					} else if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).hotwaterPossibility == KDEnum.NFBWaterFlag.ON) {
						mRow_control_status_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_status_dhw_temp.setVisibility(View.VISIBLE);
						mRow_control_status_ch_temp.setVisibility(View.VISIBLE);

						mRow_control_status_dhw_set_temp_text.setText("Domestic Tank Set Temp.");
						mRow_control_status_ch_temp_text.setText("Outlet Temp.");
						mRow_control_status_dhw_temp_text.setText("Domestic Tank Outlet Temp.");

						mRow_control_control_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp1.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp_text.setText("Domestic Tank Set Temp.");

						mline_1_5.setVisibility(View.VISIBLE);
						mline_1_6.setVisibility(View.VISIBLE);
					} else {
						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
						mRow_control_status_ch_temp.setVisibility(View.GONE);

						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)));
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NFB) {
					// CAS_NFB: cascade form of NFB with the operating count and a per-device
					// return and supply list; height 165 dp when hotwaterPossibility is ON, else
					// 99 dp.
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_operation_device_count.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.VISIBLE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mRow_control_status_wwsd.setVisibility( View.VISIBLE );
					mline_1_1.setVisibility( View.VISIBLE ); mline_1_2.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE ); mline_1_4.setVisibility( View.VISIBLE );
					mline_1_10.setVisibility( View.VISIBLE ); mline_1_11.setVisibility( View.VISIBLE );
					mline_1_12.setVisibility( View.VISIBLE ); mline_1_9.setVisibility( View.VISIBLE );
					mListView_control_sub_status.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout1.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout2.setVisibility( View.VISIBLE );

					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp1.setVisibility( View.VISIBLE );

					mline_2_1.setVisibility( View.VISIBLE ); mline_2_6.setVisibility( View.VISIBLE );

					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );
					mline_weekly.setVisibility(View.VISIBLE);

					mRow_control_status_ch_temp_text.setText( getString( R.string.control_status_avg_ch_temp ));
					mRow_control_status_return_temp_text.setText( getString( R.string.control_status_avg_return_temp ));

					ArrayList< HashMap< String,String > > aList = new ArrayList<>();
					HashMap<String, String> map = new HashMap<>();
					map.put("deviceNumber", "No.");
					map.put("currentReturnWaterTemperature", "Return");
					map.put("currentWorkingFluidTemperature", "Supply");
					map.put("errorCD", "Error");
					aList.add(map);

					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null ){
							HashMap<String, String> rowDayList = new HashMap<>();
							if(status.deviceNumber == 1)
								rowDayList.put("deviceNumber","Main");
							else
								rowDayList.put("deviceNumber",String.valueOf(status.deviceNumber - 1));

							if ( b_IsCelsiusChanged ) {
								rowDayList.put("currentReturnWaterTemperature", String.valueOf(((double) status.currentReturnWaterTemperature) / 2.0));
								rowDayList.put("currentWorkingFluidTemperature", String.valueOf(((double) status.currentWorkingFluidTemperature) / 2.0));
							}
							else
							{
								rowDayList.put("currentReturnWaterTemperature", String.valueOf(((double) status.currentReturnWaterTemperature )));
								rowDayList.put("currentWorkingFluidTemperature", String.valueOf(((double) status.currentWorkingFluidTemperature )));
							}

							rowDayList.put("errorCD", String.valueOf(status.errorCD));

							aList.add(rowDayList);
						}
					}

					KDCascadeNHBListViewAdapter kdCustomListViewAdapter = new KDCascadeNHBListViewAdapter(getActivity(), aList, R.layout.layout_row_status, new String[] {"deviceNumber", "currentReturnWaterTemperature", "currentWorkingFluidTemperature", "errorCD"}, new int[] {R.id.layout_row_status_column_1, R.id.layout_row_status_column_2, R.id.layout_row_status_column_3, R.id.layout_row_status_column_4});
					mListView_control_sub_status.setAdapter(kdCustomListViewAdapter);

					if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).wwsdFlag == KDEnum.WWSDFlag.FAIL) {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_on ));
					}
					else {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_off ));
					}

					// Tank rows follow hotwaterPossibility here too, and only ON shows the hot
					// water control row.
					if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF) {
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);
					} else if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.ON) {
						mRow_control_status_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_status_dhw_temp.setVisibility(View.VISIBLE);
						mRow_control_status_dhw_set_temp_text.setText("Domestic Tank Set Temp.");
						mRow_control_status_dhw_temp_text.setText("Domestic Tank Outlet Temp.");

						mRow_control_control_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp1.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp_text.setText("Domestic Tank Set Temp.");
					} else {
						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
					}

					// Height depends only on hotwaterPossibility: 165 dp for ON, 99 dp otherwise.
					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF ) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					}
					else if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.ON ) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					}
					else {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					}


					int error = 0;
					int gas_use = 0 ;
					int gas_total = 0;
					int temp_current = 0;
					int temp_setting = 0;

					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null ) {
							error = error + status.errorCD;
							gas_use = gas_use + status.gasInstantUse;
							gas_total = gas_total + status.gasAccumulatedUse;
							temp_current = status.currentWorkingFluidTemperature;
							temp_setting = status.currentReturnWaterTemperature;
						}
					}


					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						// Celsius instant gas is ((x * 10) * 10) / 10.0f, so a summed 12 shows
						// 120.0; Fahrenheit uses x * 10 * 3.968.
						mRow_control_status_current_gas_usage_value.setText(String.valueOf(((gas_use * 10) * 10) / 10.0f));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf((gas_total) / 10.0f));

						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature) / 2.0f)));
						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f)));
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].supplyAverageTemperature) / 2.0f)));
						mRow_control_status_return_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].returnAverageTemperature) / 2.0f)));
						mRow_control_status_avg_current_hc_value.setText(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf(((gas_use * 10) * 3.968))));
						mRow_control_status_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf(((gas_total ) * 35.314667) / 10.0)));
						mRow_control_status_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)));
						mRow_control_status_dhw_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature)));
						mRow_control_status_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature)));
						mRow_control_status_ch_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].supplyAverageTemperature)));
						mRow_control_status_return_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].returnAverageTemperature)));
						mRow_control_status_avg_current_hc_value.setText(RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f))));
					}
					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature)));
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)));
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NVW) {
					// CAS_NVW: cascade form of NVW with averaged inlet and outlet, a per-device In
					// and Out list and the recirculation rows.
					mRow_control_status_error_info.setVisibility( View.VISIBLE );
					mRow_control_status_operation_device_count.setVisibility( View.VISIBLE );
					mRow_control_status_current_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_total_gas_usage.setVisibility( View.VISIBLE );
					mRow_control_status_ch_set_temp.setVisibility( View.GONE );
					mRow_control_status_row_Recir_temp.setVisibility( View.VISIBLE );
					mRow_control_status_row_Recir_set_temp.setVisibility( View.VISIBLE );
					mRow_control_status_ch_temp.setVisibility( View.VISIBLE );
					mRow_control_status_return_temp.setVisibility( View.GONE );
					mRow_control_status_avg_current_hc.setVisibility( View.VISIBLE );
					mRow_control_status_wwsd.setVisibility( View.GONE );
					mline_1_1.setVisibility( View.VISIBLE ); mline_1_2.setVisibility( View.VISIBLE );
					mline_1_3.setVisibility( View.VISIBLE ); mline_1_4.setVisibility( View.VISIBLE );
					mline_1_10.setVisibility( View.GONE );
					mline_1_8.setVisibility( View.VISIBLE ); mline_1_11.setVisibility( View.VISIBLE );
					mline_1_Recir.setVisibility(View.VISIBLE); mline_1_Set_Recir.setVisibility(View.VISIBLE);
					mRow_control_status_inlet_temp.setVisibility( View.VISIBLE );
					mRow_control_status_inlet_temp_text.setText("Avg Inlet Temp.");
					mline_1_12.setVisibility( View.VISIBLE );
					mline_1_9.setVisibility( View.GONE );
					mRow_control_control_recir_set_temp.setVisibility(View.VISIBLE);  mline_control_Recir1.setVisibility(View.GONE);
					mRow_control_control_recir_set_temp1.setVisibility(View.VISIBLE);  mline_control_Recir2.setVisibility(View.VISIBLE);
					mListView_control_sub_status.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout1.setVisibility( View.VISIBLE );
					mLinearLayout_control_substatus_layout2.setVisibility( View.VISIBLE );

					mRow_control_control_power.setVisibility( View.VISIBLE );
					mRow_control_control_ch_set_temp.setVisibility( View.GONE );
					mRow_control_control_ch_set_temp1.setVisibility( View.GONE );

					mline_2_1.setVisibility( View.VISIBLE );
					mline_2_6.setVisibility( View.GONE ); mline_2_5.setVisibility( View.GONE );

					mLinearLayout_weekly_layout1.setVisibility( View.VISIBLE );
					mline_weekly.setVisibility(View.VISIBLE);


					ArrayList< HashMap< String,String > > aList = new ArrayList<>();
					HashMap<String, String> map = new HashMap<>();
					map.put("deviceNumber", "No.");
					map.put("currentReturnWaterTemperature", "In");
					map.put("currentWorkingFluidTemperature", "Out");
					map.put("errorCD", "Error");
					aList.add(map);

					KDCascadeNHBListViewAdapter kdCustomListViewAdapter = null;
					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null ){
							HashMap<String, String> rowDayList = new HashMap<>();
							if(status.deviceNumber == 1)
								rowDayList.put("deviceNumber","Main");
							else
								rowDayList.put("deviceNumber",String.valueOf(status.deviceNumber - 1));

							if ( b_IsCelsiusChanged ) {
								rowDayList.put("currentReturnWaterTemperature", String.valueOf(((double) status.currentReturnWaterTemperature) / 2.0));
								rowDayList.put("currentWorkingFluidTemperature", String.valueOf(((double) status.currentWorkingFluidTemperature) / 2.0));
							}
							else
							{
								rowDayList.put("currentReturnWaterTemperature", String.valueOf(((double) status.currentReturnWaterTemperature )));
								rowDayList.put("currentWorkingFluidTemperature", String.valueOf(((double) status.currentWorkingFluidTemperature )));
							}

							rowDayList.put("errorCD", String.valueOf(status.errorCD));

							aList.add(rowDayList);
						}
					}

					kdCustomListViewAdapter = new KDCascadeNHBListViewAdapter(getActivity(), aList, R.layout.layout_row_status, new String[] {"deviceNumber", "currentReturnWaterTemperature", "currentWorkingFluidTemperature", "errorCD"}, new int[] {R.id.layout_row_status_column_1, R.id.layout_row_status_column_2, R.id.layout_row_status_column_3, R.id.layout_row_status_column_4});
					mListView_control_sub_status.setAdapter(kdCustomListViewAdapter);

					if (mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).wwsdFlag == KDEnum.WWSDFlag.FAIL) {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_on ));
					}
					else {
						mRow_control_status_wwsd_value.setText( getString( R.string.button_off ));
					}

					// Hot water rows follow hotwaterPossibility; the outlet row is labelled as an
					// average in every case.
					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF ) {
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
						mRow_control_status_ch_temp.setVisibility(View.VISIBLE);
						mRow_control_status_ch_temp_text.setText("Avg Outlet Temp.");

						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);

						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);

					} else if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).hotwaterPossibility == KDEnum.NFBWaterFlag.ON) {
						mRow_control_status_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_status_dhw_temp.setVisibility(View.VISIBLE);
						mRow_control_status_ch_temp.setVisibility(View.VISIBLE);

						mRow_control_status_dhw_set_temp_text.setText("Domestic Tank Set Temp.");
						mRow_control_status_ch_temp_text.setText("Avg Outlet Temp.");
						mRow_control_status_dhw_temp_text.setText("Domestic Tank Outlet Temp.");

						mRow_control_control_dhw_set_temp.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp1.setVisibility(View.VISIBLE);
						mRow_control_control_dhw_set_temp_text.setText("Domestic Tank Set Temp.");

						mline_1_5.setVisibility(View.VISIBLE);
						mline_1_6.setVisibility(View.VISIBLE);
					} else {
						mRow_control_status_dhw_set_temp.setVisibility(View.GONE);
						mRow_control_status_dhw_temp.setVisibility(View.GONE);
						mRow_control_status_ch_temp.setVisibility(View.GONE);

						mline_1_5.setVisibility(View.GONE);
						mline_1_6.setVisibility(View.GONE);
					}

					// Height depends only on hotwaterPossibility: 165 dp for ON, 99 dp otherwise.
					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.OFF ) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					}
					else if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).hotwaterPossibility == KDEnum.NFBWaterFlag.ON ) {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					}
					else {
						{
							int ToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, getResources().getDisplayMetrics());
							mLinearLayout_control_control.getLayoutParams().height = ToPx;
						}
					}


					int error = 0;
					int gas_use = 0 ;
					int gas_total = 0;
					int temp_current = 0;
					int temp_setting = 0;

					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null ) {
							error = error + status.errorCD;
							gas_use = gas_use + status.gasInstantUse;
							gas_total = gas_total + status.gasAccumulatedUse;
							temp_current = status.currentWorkingFluidTemperature;
							temp_setting = status.currentReturnWaterTemperature;
						}
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText(String.valueOf(((gas_use * 10) * 10) / 10.0f));

						mRow_control_status_total_gas_usage_value.setText(String.valueOf((gas_total) / 10.0f));

						mRow_control_status_row_Recir_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].recirculationCurrentTemperature) / 2.0f)));
						mRow_control_status_row_Recir_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].recirculationSettingTemperature) / 2.0f)));


						CustomLog.e("Inlet : " + mKDResponseStatusArray[ 0 ].returnAverageTemperature + "outlet :" + mKDResponseStatusArray[ 0 ].supplyAverageTemperature);
						// The inlet row uses returnAverageTemperature and the outlet row
						// supplyAverageTemperature of the first device.
						mRow_control_status_inlet_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].returnAverageTemperature) / 2.0f)));
						mRow_control_status_ch_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].supplyAverageTemperature) / 2.0f)));


						mRow_control_status_ch_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].heatSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature) / 2.0f)));


						mRow_control_status_avg_current_hc_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].AverageCalorimeter) / 2.0f)));
					}
					else {
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((gas_use * 10) * 3.968)) ));
						mRow_control_status_total_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((gas_total   ) * 35.314667) / 10.0)) );
						mRow_control_status_row_Recir_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].recirculationCurrentTemperature )) );
						mRow_control_status_row_Recir_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].recirculationSettingTemperature )) );
						mRow_control_status_inlet_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].returnAverageTemperature )) );
						mRow_control_status_ch_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].supplyAverageTemperature )) );
						mRow_control_status_ch_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].heatSettingTemperature )) );
						mRow_control_status_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature )) );
						mRow_control_status_dhw_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature )) );
						mRow_control_status_avg_current_hc_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f ))) );
					}

					if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
					} else {
						mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
					}

					// Here the recirculation flag also toggles mline_2_6 together with the
					// recirculation rows.
					if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).recirculationPossibility == KDEnum.RecirculationFlag.ON ) {
						mRow_control_status_row_Recir_temp.setVisibility( View.VISIBLE );
						mRow_control_status_row_Recir_set_temp.setVisibility( View.VISIBLE );
						mRow_control_control_recir_set_temp.setVisibility( View.VISIBLE );  mline_control_Recir1.setVisibility(View.GONE);
						mRow_control_control_recir_set_temp1.setVisibility( View.VISIBLE );  mline_control_Recir2.setVisibility(View.VISIBLE);
						mline_2_6.setVisibility(View.VISIBLE);
					} else {
						mRow_control_status_row_Recir_temp.setVisibility( View.GONE );
						mRow_control_status_row_Recir_set_temp.setVisibility( View.GONE );
						mRow_control_control_recir_set_temp.setVisibility( View.GONE );  mline_control_Recir1.setVisibility(View.GONE);
						mRow_control_control_recir_set_temp1.setVisibility( View.GONE );  mline_control_Recir2.setVisibility(View.GONE);
						mline_2_6.setVisibility(View.GONE);
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_recir_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].recirculationSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].recirculationSettingTemperature)));
					}

					if ( b_IsCelsiusChanged ) {
						mRow_control_control_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
					}
					else {
						mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)));
					}
				}
			}


			// The weekly toggle reflects the first device's weeklyControl; the OFF branch also
			// re-enables the power and heat buttons.
			if ( mKDResponseStatusArray[ 0 ].weeklyControl == KDEnum.OnOFFFlag.ON ){
				mButton_control_weekly_enable_on_off.setBackgroundResource(R.drawable.btn_stroke_enable);
				mButton_control_weekly_enable_on_off.setText("Enable");
				mButton_control_weekly_enable_on_off.setTextColor(Color.parseColor("#f5a519"));
				mButton_control_weekly_enable_on_off.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			}
			else {
				mButton_control_weekly_enable_on_off.setBackgroundResource(R.drawable.btn_stroke_disable);
				mButton_control_weekly_enable_on_off.setText(R.string.button_disable);
				mButton_control_weekly_enable_on_off.setTextColor(Color.parseColor("#b4b4b4"));
				mButton_control_weekly_enable_on_off.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				mRow_control_control_heat_value.setEnabled(true);
				mRow_control_control_power_value.setEnabled(true);
			}


			// Outdoor-controlled heating shows AUTO in place of a number and disables its save
			// button; setCHTempUp and setCHTempDown refuse to step it with their own popup.
			if ( mKDResponseChannelInformation.channelInformation.get( mCurrentChannel - 1 ).heatingControl == KDEnum.HeatingControl.OUTSIDE_CONTROL)
			{
				mRow_control_control_ch_set_temp_value.setText( "AUTO" );

				mRow_control_control_ch_set_temp_save.setBackgroundResource( R.drawable.btn_save_n_touch );
				mRow_control_control_ch_set_temp_save.setEnabled( false );
			}
			else
			{
				mRow_control_control_ch_set_temp_save.setBackgroundResource( R.drawable.btn_save_n );
				mRow_control_control_ch_set_temp_save.setEnabled( true );

			}

			// Builds the error text. With more than one device every nonzero code gets a line,
			// "Main" for device 1 and "SubID n" for device n+1; a single device gives one line.
			// Zero codes and null slots are skipped.
			String strError = "";
			if ( ! ( mKDResponseStatusArray.equals( "" ) || mKDResponseStatusArray.equals( null ) ) ) {
				if ( mKDResponseStatusArray.length > 1 ) {
					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {
						if ( status == null || status.errorCD == 0 )
							continue;

						if ( status.deviceNumber == 1 )
							strError = strError + String.format( "Main Error : %1$s \n", status.errorCD );
						else
							strError = strError + String.format( "SubID : %1$s , Error : %2$s \n", (status.deviceNumber - 1), status.errorCD );
					}
				} else {
					if ( mKDResponseStatusArray[ 0 ].errorCD != 0 )
						strError = strError + String.format( "Error : %1$s \n", mKDResponseStatusArray[ 0 ].errorCD );
				}
			}

			// Any line raises the error popup. The first device's code is stored through
			// setContrator, so a cascade where only a sub device fails stores "0".
			if ( ! ( strError.equals( null ) || strError.equals( "" ) ) ) {

				NaviLinkApplication naviLinkApplication = NaviLinkApplication.getInstance();
				naviLinkApplication.setContrator( Integer.toString( mKDResponseStatusArray[ 0 ].errorCD ) );
				String installerID = naviLinkApplication.getInstallerID();

				// Skipped when the stored contractor value is null or empty or the installer ID is
				// null.
				if ( !( naviLinkApplication.getContrator() == null || naviLinkApplication.getContrator().equals( "" ) || installerID == null ) ) {

					String content;
					// An empty installer ID selects the message variant filled with the service
					// number from resources; otherwise the installer ID fills the first argument.
					if ( ( installerID.isEmpty() || installerID.equals( "" ) ) ) {
						content = String.format( getString( R.string.alert_dialog_message_occur_error_navien ), getString(R.string.service_tel_number), mKDResponseStatusArray[ 0 ].deviceSorting.getText(), strError );
					}
					else {
						content = String.format( getString( R.string.alert_dialog_message_occur_error ), naviLinkApplication.getInstallerID(), mKDResponseStatusArray[ 0 ].deviceSorting.getText(), strError );
					}

					if ( mCustomPopup != null )
						mCustomPopup.dismiss();


					// Two-button scroll popup: No closes it, Call opens the dialer through
					// mErrorCallClickListener.
					mCustomPopup = new CustomPopupDialog( getActivity(), R.layout.popup_navilink_scroll_twobutton, getString( R.string.alert_dialog_title_occur_error ), content, mErrorCancleClickListener, mErrorCallClickListener, getString( R.string.button_no ), getString( R.string.button_call ) );
					mCustomPopup.show();
				}
			}
		}
	}


	/**
	 * Back navigation goes straight to back() without any check.
	 */
	public void onBackPressed() {
		CustomLog.e("ControlFragment - onBackPressed");
		back(null);
	}

	/**
	 * Closes the TCP connection and returns to MainDeviceListActivity with CLEAR_TOP, which reuses
	 * an instance already in the task and finishes the activities above it.
	 */
	public void back(View v) {
		Intent intent = new Intent(getActivity(), MainDeviceListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.n_SmartTok.loginreturn", true);
		intent.putExtra("MAINSTATE", "STATE_BACK");
		NaviLinkApplication.getInstance().closeTCP();
		startActivity(intent);
	}

	// 온수 온도 컨트롤러 설정
	private void setDHWTempUP() {

		// One up step for the hot water set point text. It is refused for the installer account
		// and for a commercially locked channel, each with a popup that also ends a repeat. The
		// step size depends on model and unit; the result is then checked against a maximum that
		// depends on warm-water use and high-temperature mode, and against the channel minimum.
		float dhwUp; // 온수 온도 설정값 현재 Text 값
		float dhwMaxUp; // 온수 온도 설정의 가능한 최대 값
		float dhwMinDown; // 온수 온도 설정의 가능한 최소 값

		NaviLinkApplication app = NaviLinkApplication.getInstance();
		if (app.getAccountValue().isEmpty() ||
				!app.getAccountValue().equals("Installer")) {
			if (mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).commercialLock == KDEnum.CommercialLockFlag.LOCK) {
				isLongClickCounter = false;

				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(getActivity(),
						R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_title_not_control_temperature),
						getString(R.string.alert_dialog_message_not_control_temperature),
						new View.OnClickListener() {
							public void onClick(View v) {
								mCustomPopup.dismiss();
							}
						}, getString(R.string.button_ok));

				mCustomPopup.show();
				return;
			}

			// 사용자가 설정한 온수 온도 값 텍스트 설정
			dhwUp = Float
					.parseFloat(mRow_control_control_dhw_set_temp_value.getText()
							.toString());

			// Maximum while warm water is in use: NFB, CAS_NFB, NVW and CAS_NVW use the channel's
			// reported maximum, halved in Celsius (raw 130 gives 65); every other model is capped
			// at a fixed 43 °C or 110 °F.
			if (mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).useWarmWater == KDEnum.OnOFFFlag.ON) // 온수
				// 사용
			{
				CustomLog.e(" 온수 사용중!!!!! ");
				if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFB
						|| mKDResponseStatusArray[0].deviceSorting ==
						KDEnum.DeviceSorting.CAS_NFB
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NVW
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NVW) {
					dhwMaxUp = mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).maxinumSettingWaterTemperature
							/ 2
							: mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).maxinumSettingWaterTemperature;
				} else {
					dhwMaxUp = mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? 43
							// (섭씨)
							: 110; // (화씨)
				}
			} else { // 난방
				// Without warm water, high-temperature mode gives the listed models the reported
				// maximum and the rest a fixed 60 °C or 140 °F; outside that mode every model uses
				// the reported maximum.
				if (mKDResponseChannelInformation.channelInformation
						.get(mCurrentChannel - 1).highTemperature == KDEnum.HighTemperature.TEMPERATURE_60) { // 고온
					if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFB
							|| mKDResponseStatusArray[0].deviceSorting ==
							KDEnum.DeviceSorting.CAS_NFB
							|| mKDResponseStatusArray[0].deviceSorting ==
							KDEnum.DeviceSorting.NVW
							|| mKDResponseStatusArray[0].deviceSorting ==
							KDEnum.DeviceSorting.CAS_NVW
							|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB
							|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFC
							|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB_H) {
						dhwMaxUp = mKDResponseChannelInformation.channelInformation
								.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? mKDResponseChannelInformation.channelInformation
								.get(mCurrentChannel - 1).maxinumSettingWaterTemperature
								/ 2
								: mKDResponseChannelInformation.channelInformation
								.get(mCurrentChannel - 1).maxinumSettingWaterTemperature;
					} else {
						dhwMaxUp = mKDResponseChannelInformation.channelInformation
								.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? 60
								//Fix 고온 난방
								: 140; //Fix 고온 난방 F
					}
				} else {
					dhwMaxUp = mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).maxinumSettingWaterTemperature
							/ 2//해당 난방기기의 최대 한계 온도(섭씨)
							: mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).maxinumSettingWaterTemperature;//해당 난방기기의 최대 한계 온도(화씨)
				}
			}

			// The minimum always comes from the channel, halved in Celsius.
			dhwMinDown = mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).mininumSettingWaterTemperature
					/ 2
					: mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).mininumSettingWaterTemperature;


			CustomLog.e("dhwUp : " + dhwUp + "  dhwMinDown : " + dhwMinDown
					+ " dhwMaxUp : " + dhwMaxUp);
			// Model-specific steps apply to whole Celsius values and to every Fahrenheit value; a
			// Celsius value with a half, e.g. 47.5, just gains 0.5 in the else branch below.
			if (dhwUp % 1 == 0
					|| mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).deviceTempFlag != KDEnum.TemperatureType.CELSIUS) {
				// A null deviceSorting leaves the value unchanged.
				if (mKDResponseStatusArray[0].deviceSorting == null) {

				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE) {
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						// NPE and CAS_NPE in Celsius: half steps below 50, then even numbers below
						// 60, then multiples of 5. Traces: 45 to 45.5, 50 to 52, 51 to 52, 58 to
						// 60, 60 to 65, 62 to 65, and 80 to 85, which is then tested against the
						// maximum.
						if (dhwUp < 50) {
							dhwUp += 0.5;
						} else if (dhwUp < 60) {
							if (((int) dhwUp) % 2 != 0) {
								dhwUp = (((int) dhwUp) / 2 + 1) * 2;
							} else {
								dhwUp += 2;
							}
						} else if (dhwUp < 80) {
							if (((int) dhwUp) % 5 != 0) {
								dhwUp = (((int) dhwUp) / 5 + 1) * 5;
							} else {
								dhwUp += 5;
							}
						} else {
							dhwUp += 5;
						}
					} else {
						// Fahrenheit: 1° below 120, multiples of 5 below 140, then multiples of
						// 10. Traces: 119 to 120, 122 to 125, 140 to 150, 143 to 150.
						if (dhwUp < 120) {
							dhwUp += 1;
						} else if (dhwUp < 140) {
							if (((int) dhwUp) % 5 != 0) {
								dhwUp = (((int) dhwUp) / 5 + 1) * 5;
							} else {
								dhwUp += 5;
							}
						} else if (dhwUp < 180) {
							if (((int) dhwUp) % 10 != 0) {
								dhwUp = (((int) dhwUp) / 10 + 1) * 10;
							} else {
								dhwUp += 10;
							}
						} else {
							dhwUp += 10;
						}
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB) {
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						// NCB in Celsius: 1° below 50, then even numbers: 50 to 52 and 51 to 52.
						if (dhwUp < 50) {
							dhwUp += 1;
						} else if (((int) dhwUp) % 2 == 0) {
							dhwUp += 2;
						} else {
							dhwUp = (((int) dhwUp) / 2 + 1) * 2;
						}
					} else {
						// NCB in Fahrenheit: 1° below 120, then multiples of 5; 182 stays as it is
						// and 180 jumps to dhwMaxUp. Traces: 121 to 125, 125 to 130.
						if (dhwUp < 120) {
							dhwUp += 1;
						} else if (dhwUp == 182) {

						} else if (((int) dhwUp) % 5 != 0) {
							dhwUp = (((int) dhwUp) / 5 + 1) * 5;
						} else {
							if (dhwUp == 180) {
								dhwUp = dhwMaxUp;
							} else {
								dhwUp += 5;
							}
						}
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NFB
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFB
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NVW
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NVW) {
					// These four models step by 1° only while below the maximum, so at the maximum
					// the value does not move and the over-maximum path is not taken.
					if (dhwUp < dhwMaxUp) {
						dhwUp += 1;
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPN
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPN) {
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						// NPN and CAS_NPN: 0.5 °C below 60 or 1 °F below 140; at or above those
						// values the text stays as it is.
						if (dhwUp < 60) {
							dhwUp += 0.5;
						}
					} else {
						if (dhwUp < 140) {
							dhwUp += 1;
						}
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE2
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE2) {
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						// NPE2 and CAS_NPE2 step while at or below the maximum, so a value equal
						// to the maximum steps past it and takes the over-maximum path below.
						if (dhwUp <= dhwMaxUp) {
							dhwUp += 0.5;
						}
					} else {
						if (dhwUp <= dhwMaxUp) {
							dhwUp += 1;
						}
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFC
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB_H) {
					// NFC and NCB_H use the same at-or-below test with 1° steps.
					if (dhwUp <= dhwMaxUp) {
						dhwUp += 1;
					}
				} else {
					// Any other model gets a plain 1° step.
					dhwUp += 1;
				}

			} else {
				// Only a Celsius value can reach this branch, since the first test catches every
				// Fahrenheit value.
				if (mKDResponseChannelInformation.channelInformation
						.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
					dhwUp += 0.5;
				}
			}

			// Past the maximum the repeat stops. With warm water in use, a popup explains the
			// limit and the text goes back to dhw_current_temp, the set point from the last
			// status, e.g. 43.0 for a raw 86 in Celsius.
			if (dhwMaxUp < dhwUp) {

				CustomLog.e("제어!!  ㅣ dhwUp : " + dhwUp + " dhwMaxUp : " + dhwMaxUp);
				// Unboxes the static value that displayStatus writes on every render.
				float dhwCurrentTemp = dhw_current_temp;


				isLongClickCounter = false;
				if (mKDResponseChannelInformation.channelInformation
						.get(mCurrentChannel - 1).useWarmWater == KDEnum.OnOFFFlag.ON) {
					if (mCustomPopup != null) {
						mCustomPopup.dismiss();
					}
					mCustomPopup = new CustomPopupDialog(getActivity(),
							R.layout.popup_navilink_onebutton,
							getString(R.string.alert_dialog_title_over_temperature_mode),
							getString(R.string.alert_dialog_message_over_temperature_mode),
							new View.OnClickListener() {
								public void onClick(View v) {
									mCustomPopup.dismiss();
								}
							}, getString(R.string.button_ok));

					mCustomPopup.show();

					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						if (dhwCurrentTemp == 43) {
							mRow_control_control_dhw_set_temp_value.setText(RoundUtil
									.roundDotoff(String.valueOf(dhw_current_temp)));
						} else {
							mRow_control_control_dhw_set_temp_value.setText(RoundUtil
									.roundDotoff(String.valueOf(dhwCurrentTemp)));
						}
					} else {
						if (dhwCurrentTemp == 110) {
							mRow_control_control_dhw_set_temp_value.setText(RoundUtil
									.roundDotoff(String.valueOf(dhw_current_temp)));
						} else {
							mRow_control_control_dhw_set_temp_value.setText(RoundUtil
									.roundDotoff(String.valueOf(dhwCurrentTemp)));
						}
					}
				} else {
					// Without warm water, high-temperature mode gives only the NPE family a popup
					// and a reset to the last set point; other models keep the text unchanged.
					// Outside that mode the text becomes the minimum if the last reported set
					// point is below it, otherwise the maximum.
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).highTemperature ==
							KDEnum.HighTemperature.TEMPERATURE_60) { // 고온
						if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE
								|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE
								|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE2
								|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE2) {
							if (mCustomPopup != null) {
								mCustomPopup.dismiss();
							}
							mCustomPopup = new CustomPopupDialog(getActivity(),
									R.layout.popup_navilink_alarm_onebutton,
									getString(R.string.alert_dialog_title_over_high_temperature_mode),
									getString(R.string.alert_dialog_message_over_high_temperature_mode),
									new View.OnClickListener() {
										public void onClick(View v) {
											mCustomPopup.dismiss();
										}
									}, getString(R.string.button_ok));

							mCustomPopup.show();
							if (mKDResponseChannelInformation.channelInformation
									.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
								mRow_control_control_dhw_set_temp_value.setText(RoundUtil
										.roundDotoff(String.valueOf(dhw_current_temp)));
							} else {
								mRow_control_control_dhw_set_temp_value.setText(RoundUtil
										.roundDotoff(String.valueOf(dhw_current_temp)));
							}
						}
					} else {
						if (dhwMinDown > dhwCurrentTemp) {
							mRow_control_control_dhw_set_temp_value
									.setText(RoundUtil.roundDotoff(String
											.valueOf(dhwMinDown)));
						} else if (dhwMaxUp < dhwCurrentTemp) {
							mRow_control_control_dhw_set_temp_value.setText(RoundUtil
									.roundDotoff(String.valueOf(dhwMaxUp)));
						} else {
							if (mKDResponseChannelInformation.channelInformation
									.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
								mRow_control_control_dhw_set_temp_value.setText(RoundUtil
										.roundDotoff(String.valueOf(dhwMaxUp)));
							} else {
								mRow_control_control_dhw_set_temp_value.setText(RoundUtil
										.roundDotoff(String.valueOf(dhwMaxUp)));
							}
						}
					}
				}
			} else {
				// Within the maximum, a value under the minimum is raised to it; otherwise the
				// stepped value is written.
				if (dhwMinDown > dhwUp) {
					mRow_control_control_dhw_set_temp_value
							.setText(RoundUtil.roundDotoff(String.valueOf(dhwMinDown)));
				} else if (dhwMaxUp < dhwUp) {
					mRow_control_control_dhw_set_temp_value
							.setText(RoundUtil.roundDotoff(String.valueOf(dhwMaxUp)));
				} else {
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						mRow_control_control_dhw_set_temp_value.setText(RoundUtil
								.roundDotoff(String.valueOf(dhwUp)));
					} else {
						mRow_control_control_dhw_set_temp_value.setText(RoundUtil
								.roundDotoff(String.valueOf(dhwUp)));
					}
				}
			}
		} else {
			// Installer account: stop the repeat and show the cannot-control popup.
			isLongClickCounter = false;
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(getActivity(),
					R.layout.popup_navilink_onebutton,
					getString(R.string.alert_dialog_title_nhb_not_power_control),
					getString(R.string.alert_dialog_message_cannot_control_button),
					mControlNotPowerHeatClickListener,
					this.getString(R.string.button_ok));

			mCustomPopup.show();
		}
	}


    /**
     * One down step for the hot water set point. It has the same refusals as setDHWTempUP; the
     * step sizes mirror the up steps, and the result is only clamped to the channel minimum and
     * maximum, with no warm-water or high-temperature cap.
     */
    private void setDHWTempDown()
    {
        NaviLinkApplication naviLinkApplicaion = NaviLinkApplication.getInstance();
        if(!naviLinkApplicaion.getAccountValue().isEmpty() && naviLinkApplicaion.getAccountValue().equals("Installer")) {
            // Installer accounts cannot change the set temperature
            isLongClickCounter = false;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                    getString(R.string.alert_dialog_title_nhb_not_power_control),
                    getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener,
                    getString(R.string.button_ok));

            mCustomPopup.show();
        }
        else {

            // A commercially locked channel refuses the step and ends any repeat.
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).commercialLock == KDEnum.CommercialLockFlag.LOCK) {
                isLongClickCounter = false;
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_title_not_control_temperature),
                        getString(R.string.alert_dialog_message_not_control_temperature), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                    }
                }, getString(R.string.button_ok));

                mCustomPopup.show();
                return;
            }



            // Limits come straight from the channel, halved in Celsius: raw 70 and 120 give 35 and
            // 60.
            float commandValue = Float.parseFloat(mRow_control_control_dhw_set_temp_value.getText().toString());
            float minTemp, maxTemp;
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingWaterTemperature / 2;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingWaterTemperature / 2;
            } else {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingWaterTemperature;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingWaterTemperature;
            }

            // As in setDHWTempUP, model rules apply to whole Celsius values and every Fahrenheit
            // value.
            if ((commandValue % 1) == 0 || mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag != KDEnum.TemperatureType.CELSIUS) {

                if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE) {
                    if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                        // NPE and CAS_NPE in Celsius: above 80 snaps to 80, above 60 to the next
                        // lower multiple of 5, above 50 to the next lower even number, otherwise
                        // 0.5 down. Traces: 85 to 80, 62 to 60, 65 to 60, 53 to 52, 52 to 50, 50
                        // to 49.5.
                        if (80 < commandValue) {
                            commandValue = 80;
                        } else {
                            if (60 < commandValue) {
                                if ((int) commandValue % 5 != 0) {
                                    commandValue = (int) (commandValue / 5) * 5;
                                } else {
                                    commandValue -= 5;
                                }
                            } else {
                                if (50 < commandValue) {
                                    if ((int) commandValue % 2 != 0) {
                                        commandValue = (int) (commandValue / 2) * 2;
                                    } else {
                                        commandValue -= 2;
                                    }
                                } else {
                                    commandValue -= 0.5;
                                }
                            }
                        }
                    } else {
                        // Fahrenheit: above 180 snaps to 180, above 140 to tens, above 120 to
                        // fives, otherwise 1 down. Traces: 150 to 140, 145 to 140, 125 to 120, 123
                        // to 120, 120 to 119.
                        if (180 < commandValue) {
                            commandValue = 180;
                        } else {
                            if (140 < commandValue) {
                                if ((int) commandValue % 10 != 0) {
                                    commandValue = (int) (commandValue / 10) * 10;
                                } else {
                                    commandValue -= 10;
                                }
                            } else {
                                if (120 < commandValue) {
                                    if ((int) commandValue % 5 != 0) {
                                        commandValue = (int) (commandValue / 5) * 5;
                                    } else {
                                        commandValue -= 5;
                                    }
                                } else {
                                    commandValue -= 1;
                                }
                            }
                        }
                    }
                } else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NCB) {
                    // NCB in Celsius: above 50, even values drop by 2 and odd ones to the even
                    // number below; at 50 or less, 1 down. In Fahrenheit: above 120 to fives, else
                    // 1 down. Traces: 54 to 52, 53 to 52, 50 to 49, 122 to 120.
                    if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                        if (50 < commandValue) {
                            if ((int) commandValue % 2 == 0) {
                                commandValue -= 2;
                            } else {
                                commandValue = (int) (commandValue / 2) * 2;
                            }
                        } else {
                            commandValue -= 1;
                        }
                    } else {
                        if (120 < commandValue) {
                            if ((int) commandValue % 5 != 0) {
                                commandValue = (int) (commandValue / 5) * 5;
                            } else {
                                commandValue -= 5;
                            }
                        } else {
                            commandValue -= 1;
                        }
                    }
                } else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPN || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPN || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE2 || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE2) {
                    // NPN, NPE2 and their cascades drop by 0.5 °C or 1 °F.
                    if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                        commandValue -= 0.5;
                    } else {
                        commandValue -= 1;
                    }
                } else {
                    commandValue -= 1;
                }
            } else {
                // A Celsius value with a half drops by 0.5 for every model.
                commandValue -= 0.5;
            }
            // An out-of-range result is replaced by the nearest limit: with a 35 °C minimum, 35
            // steps to 34 and 35 is written.
            if (commandValue < minTemp) {
                mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(minTemp)));
                return;
            } else if (commandValue > maxTemp) {
                mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(maxTemp)));
                return;
            }
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            } else {
                mRow_control_control_dhw_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            }
        }
    }

    /**
     * One up step for the heating set point. It is refused for the installer account, for a
     * commercially locked channel and for outdoor-controlled heating, each with a popup that also
     * stops a repeat. Limits are the channel's heating minimum and maximum, halved in Celsius.
     */
    public void setCHTempUp() {
        NaviLinkApplication naviLinkApplicaion = NaviLinkApplication.getInstance();
        if(!naviLinkApplicaion.getAccountValue().isEmpty() && naviLinkApplicaion.getAccountValue().equals("Installer")) {
            isLongClickCounter = false;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                    getString(R.string.alert_dialog_title_nhb_not_power_control),
                    getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener,
                    getString(R.string.button_ok));

            mCustomPopup.show();
        }
        else {
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).commercialLock == KDEnum.CommercialLockFlag.LOCK) {
               isLongClickCounter = false;
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_title_not_control_temperature),
                        getString(R.string.alert_dialog_message_not_control_temperature), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                    }
                }, getString(R.string.button_ok));

                mCustomPopup.show();
                return;
            }

            // Outdoor control leaves AUTO in the text, which Float.parseFloat below cannot read,
            // so this check has to come first.
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingControl == KDEnum.HeatingControl.OUTSIDE_CONTROL) {
                isLongClickCounter = false;
                if(mCustomPopup != null)
                {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_alarm_onebutton,
                        getString(R.string.alert_dialog_title_out_door_mode),
                        getString(R.string.alert_dialog_message_out_door_mode), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                    }
                }, getString(R.string.button_ok));

                mCustomPopup.show();

                return;
            }
            float commandValue = Float.parseFloat(mRow_control_control_ch_set_temp_value.getText().toString());

            float minTemp, maxTemp;
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMininumSettingWaterTemperature / 2;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMaxinumSettingWaterTemperature / 2;
            } else {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMininumSettingWaterTemperature;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMaxinumSettingWaterTemperature;
            }
            // A value with a half first rounds up to the whole degree, and later steps add 1: 45.5
            // to 46, then 47.
            if ((commandValue % 1) != 0) {
                commandValue += 0.5;
            } else {
                commandValue += 1;
            }

            // At the maximum, e.g. 80 with an 80 maximum, the step gives 81 and 80 is written
            // back.
            if (maxTemp < commandValue) {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(maxTemp)));
                return;
            } else if (minTemp > commandValue) {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(minTemp)));
                return;
            }
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            } else {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            }
        }
    }


    /**
     * Mirror of setCHTempUp: the same refusals, a half value rounds down first (45.5 to 45), whole
     * values drop by 1, and the result is clamped to the heating limits.
     */
    public void setCHTempDown() {
        NaviLinkApplication naviLinkApplicaion = NaviLinkApplication.getInstance();
        if(!naviLinkApplicaion.getAccountValue().isEmpty() && naviLinkApplicaion.getAccountValue().equals("Installer")) {
            isLongClickCounter = false;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                    getString(R.string.alert_dialog_title_nhb_not_power_control),
                    getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener,
                    getString(R.string.button_ok));

            mCustomPopup.show();
        }
        else {
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).commercialLock == KDEnum.CommercialLockFlag.LOCK) {
                isLongClickCounter = false;
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_title_not_control_temperature),
                        getString(R.string.alert_dialog_message_not_control_temperature), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                    }
                }, getString(R.string.button_ok));

                mCustomPopup.show();
                return;
            }

            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingControl == KDEnum.HeatingControl.OUTSIDE_CONTROL) {
                isLongClickCounter = false;
                if(mCustomPopup != null)
                {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_alarm_onebutton,
                        getString(R.string.alert_dialog_title_out_door_mode),
                        getString(R.string.alert_dialog_message_out_door_mode), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                    }
                }, getString(R.string.button_ok));

                mCustomPopup.show();

                return;
            }
            float commandValue = Float.parseFloat(mRow_control_control_ch_set_temp_value.getText().toString());
            float minTemp, maxTemp;
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMininumSettingWaterTemperature / 2;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMaxinumSettingWaterTemperature / 2;
            } else {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMininumSettingWaterTemperature;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMaxinumSettingWaterTemperature;
            }
            if ((commandValue % 1) != 0) {
                commandValue -= 0.5;
            } else {
                commandValue -= 1;
            }

            // Below the heating minimum the minimum is written instead, e.g. 30 with a 30 minimum
            // stays 30.
            if (commandValue < minTemp) {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(minTemp)));
                return;
            } else if (commandValue > maxTemp) {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(maxTemp)));
                return;
            }
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            } else {
                mRow_control_control_ch_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            }
        }
    }

    /**
     * Up step for the recirculation set point. Only the installer account is refused, with no lock
     * or outdoor check. Steps and clamping match setCHTempUp, using the channel's recirculation
     * limits, halved in Celsius.
     */
    public void setRecirTempUp() {
        NaviLinkApplication naviLinkApplicaion = NaviLinkApplication.getInstance();
        if(!naviLinkApplicaion.getAccountValue().isEmpty() && naviLinkApplicaion.getAccountValue().equals("Installer")) {
            isLongClickCounter = false;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                    getString(R.string.alert_dialog_title_nhb_not_power_control),
                    getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener,
                    getString(R.string.button_ok));

            mCustomPopup.show();
        }
        else {
            float commandValue = Float.parseFloat(mRow_control_control_recir_set_temp_value.getText().toString());
            float minTemp, maxTemp;
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingRecirculationTemperature / 2;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingRecirculationTemperature / 2;
            } else {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingRecirculationTemperature;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingRecirculationTemperature;
            }
            if ((commandValue % 1) != 0) {
                commandValue += 0.5;
            } else {
                commandValue += 1;
            }
            if (maxTemp < commandValue) {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(maxTemp)));
                return;
            } else if (minTemp > commandValue) {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(minTemp)));
                return;
            }
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            } else {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            }
        }
    }

    /**
     * Down step for the recirculation set point, with the same single refusal and the same limits
     * as setRecirTempUp.
     */
    public void setRecirTempDown() {
        NaviLinkApplication naviLinkApplicaion = NaviLinkApplication.getInstance();
        if(!naviLinkApplicaion.getAccountValue().isEmpty() && naviLinkApplicaion.getAccountValue().equals("Installer")) {
            isLongClickCounter = false;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                    getString(R.string.alert_dialog_title_nhb_not_power_control),
                    getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener,
                    getString(R.string.button_ok));

            mCustomPopup.show();
        }
        else {
            float commandValue = Float.parseFloat(mRow_control_control_recir_set_temp_value.getText().toString());
            float minTemp, maxTemp;
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingRecirculationTemperature / 2;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingRecirculationTemperature / 2;
            } else {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingRecirculationTemperature;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingRecirculationTemperature;
            }
            if ((commandValue % 1) != 0) {
                commandValue -= 0.5;
            } else {
                commandValue -= 1;
            }


            if (commandValue < minTemp) {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(minTemp)));
                return;
            } else if (commandValue > maxTemp) {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(maxTemp)));
                return;
            }
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            } else {
                mRow_control_control_recir_set_temp_value.setText(RoundUtil.roundDotoff(String.valueOf(commandValue)));
            }
        }
    }

    /**
     * Starts a repeat for one of the six up and down buttons: sets the flag and posts that
     * button's code after 300 ms, after which longClickHandler keeps stepping. Returning true
     * consumes the long press, so releasing does not also fire onClick, which would clear the
     * flag. Other views return false.
     */
    @Override
    public boolean onLongClick(View v) {
        isLongClickCounter = true;
        switch (v.getId()) {
            case R.id.row_control_control_dhw_set_temp_up:
                longClickHandler.sendEmptyMessageDelayed(101, 300);
                return true;
            case R.id.row_control_control_dhw_set_temp_down:
                longClickHandler.sendEmptyMessageDelayed(102, 300);
                return true;
            case R.id.row_control_control_ch_set_temp_up:
                longClickHandler.sendEmptyMessageDelayed(103, 300);
                return true;
            case R.id.row_control_control_ch_set_temp_down:
                longClickHandler.sendEmptyMessageDelayed(104, 300);
                return true;
            case R.id.row_control_control_recir_set_temp_up:
                longClickHandler.sendEmptyMessageDelayed(105, 300);
                return true;
            case R.id.row_control_control_recir_set_temp_down:
                longClickHandler.sendEmptyMessageDelayed(106, 300);
                return true;
        }
        return false;
    }


    /**
     * Watches touches on the six buttons to end a repeat. It returns false, so the button's own
     * click and long-click handling still run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN :
                // Records where the finger went down; mode is reset on ACTION_UP, not here.
                touchPosition.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the repeat and resets the mode for the next gesture.
                isLongClickCounter = false;
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // a move beyond 30 px from the touch-down point cancels the long-click counter
                if(mode == 0 && getDistance(event.getX(),event.getY(),touchPosition.x,touchPosition.y) > 30) mode = 1;
                // Once in drag mode every further move clears the flag, so a hold that slides more
                // than 30 px away stops stepping.
                if(mode == 1) isLongClickCounter = false;
                if(mode == 2){}
                break;
        }
        return false;
    }

    /**
     * Straight-line distance in pixels between two points; offsets of 3 and 4 give 5.
     */
    private double getDistance(float x1, float y1, float x2, float y2) {
        float x = Math.abs(x1-x2);
        float y = Math.abs(y1-y2);
        return Math.sqrt(x*x+y*y);
    }

    /**
     * Entry for replies from the TCP layer. Only resultCode 100 is passed to receiveMessage; other
     * codes are logged and go no further.
     */
    public void onTCPReceive(int resultCode, Object data) {
        CustomLog.e("ControlFragment - onTCPReceive resultCode("+resultCode+")");
        if(resultCode == 100) {
            receiveMessage(data);
        }
    }

}
