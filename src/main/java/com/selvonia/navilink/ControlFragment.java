package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;
import java.util.LinkedList;
import java.util.Queue;

public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	private Button mButton_control_back;
	private Button mButton_control_Channel1;
	private Button mButton_control_Channel2;
	private Button mButton_control_Channel3;
	private Button mButton_control_refresh;
	private ImageView mline_weekly;
	
	private Button mButton_control_weekly_setting;
	
	private Button mButton_control_weekly_enable_on;
	private Button mButton_control_weekly_disable_on;
	
	private Button mButton_control_weekly_enable_on_off;
	
	private ImageView mLine_control_Channel1;
	private ImageView mLine_control_Channel2;
	private ImageView mLine_control_Channel3;
	
	private RelativeLayout mLinearLayout_weekly_layout1;
	private LinearLayout mLinearLayout_weekly_layout2;
	private LinearLayout mLinearLayout_weekly_layout3;
	private LinearLayout mLinearLayout_weekly_space;
	
	
	private LinearLayout mLinearLayout_control_substatus_layout1;
	private LinearLayout mLinearLayout_control_substatus_layout2;
	private LinearLayout mLinearLayout_control_substatus_layout3;
	private ListView mListView_control_sub_status;
	
	//status temperature
	private TableRow mRow_control_status_return_temp;
	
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
	
	private TextView mRow_control_control_dhw_set_temp_text;	
	private TextView mRow_control_control_dhw_set_temp_value;	 //control dhw set temp
	private TextView mRow_control_control_ch_set_temp_value;	 //control CH set temp
	private TextView mRow_control_control_recir_set_temp_value; //control Re. set temp 
	
	private TextView mRow_control_status_wwsd_value;
	private TextView mRow_control_status_operation_device_count_value;
	
	private TextView mRow_control_status_current_gas_usage_value;
	private TextView mRow_control_status_total_gas_usage_value;
	private TextView mRow_control_status_avg_current_hc_value;
	
	
	private TabHost mTabHost;
	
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
	 
	private View mline_1_Recir;
	private View mline_1_Set_Recir;
	private View mline_control_Recir1;
	private View mline_control_Recir2;
	 
	private final int CODE_ACTIVITYRESULT = 1;
		
	
	
	/**
	 * Static, so one value is shared by every instance of this fragment and outlives view
	 * recreation. It is null until first assigned, and unboxing it before then throws.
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
	 * Index of the selected channel. Refresh and retry requests are sent for this channel.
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
	 * A FIFO queue, so requests leave in the order they were added.
	 */
	private Queue<KDRequest> mSendStatusMessageQueue = new LinkedList<KDRequest>();
	KDResponseChannelInformation mKDResponseChannelInformation;
	private KDResponseStatus[] mKDResponseStatusArray;
	
	private KDProgressDialog mProgressDialog;
	
	/**
	 * Returns the held reference itself, so changes made by a caller show up here too.
	 */
	public KDResponseChannelInformation getmKDResponseChannelInformation() {
		return mKDResponseChannelInformation;
	}
	
	//-----------------------------------------------------------------
		
	    public View.OnClickListener mHotButtonControlClickListener = new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		mCustomPopup.dismiss();
			}
		};
		
	    public View.OnClickListener mControlNotPowerHeatClickListener = new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		mCustomPopup.dismiss();
			}
		};
		
	    public View.OnClickListener mNcbNotHotControlClickListener = new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		mCustomPopup.dismiss();
			}
		};
		
		public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
	    	public void onClick(View v) {
	    	
	    		if (mCustomPopup != null) {
	    			mCustomPopup.dismiss();
	    		}
	    			    		
			}
	    };
	    
	  	public View.OnClickListener mControlErrorStateRefreshClickListener = new View.OnClickListener() {
	      	public void onClick(View v) {
	      	
	      		if (mCustomPopup != null) {
	      			mCustomPopup.dismiss();
	      		}
	      		
	      		
	      		// ask state information again.		
	    		callStateInformation(mCurrentChannel);

	      		
	      		
	  		}
	      };
	      
	      public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {
		      	public void onClick(View v) {
		      	
		      		if (mCustomPopup != null) {
		      			mCustomPopup.dismiss();
		      		}
		      		back( null );
		  		}
		  };
	    
	    public View.OnClickListener mErrorCancleClickListener = new View.OnClickListener() {
	          public void onClick(View v) {
	            	
	            if (mCustomPopup != null) {
	                mCustomPopup.dismiss();
	            }
	              
	        }
	    };
	    
	    public View.OnClickListener mErrorCallClickListener = new View.OnClickListener() {
	          public void onClick(View v) {
	        	
	        	  mCustomPopup.dismiss();

	        		NaviLinkApplication app = NaviLinkApplication.getInstance();
	        		
	        		String tel = "";
	        		String install_phone_number = app.getInstallerID();
	        		// An installer ID that is empty or a single space counts as missing, and the
	        		// service number is dialed instead.
	        		if ( install_phone_number.isEmpty() || 
	        		   install_phone_number.equals(" ") || 
	        		   install_phone_number == "" || 
	        		   install_phone_number == " " ){
	        			tel = getString( R.string.service_tel_number );
	        		} else {
	        			tel = app.getInstallerID();
	        		}
	        		
					// ACTION_DIAL only opens the dialer with the number filled in and never places
					// the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL,
											   Uri.parse(String.format("tel:%1$s",tel)));
					startActivity(intent);
	              
	        }
	    };
		
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is used inside registerReceiver, so this must run while the fragment is
		// attached, as it is in onCreate.
		registerReceiver();
		
		
	}

    
    /**
     * Same as the two-argument form with isProgress set to true.
     */
    public void sendKDRequest( KDRequest req ){
		sendKDRequest( req , true );
	
	}

	public void sendKDRequest( KDRequest req , boolean isProgress){
		
		Log.e("Controlfragment", "sendTCPFragment!!!!!!!!!!!!!@@@@@@@@@@@@@@@@");
		
    	NaviLinkApplication app = NaviLinkApplication.getInstance(); 
    	app.sendTCPFragment( (KDRequest)req );
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself. Attaching here would add it twice.
		return inflater.inflate(R.layout.fragment_control, container, false);
	}
	
	
    /**
     * Milliseconds between repeated steps while a button is held.
     */
    public final int LONG_CLICK_DELAY = 300;
    /**
     * These codes travel as Message.what and pick the step in handleMessage, so each value must
     * stay distinct.
     */
    public final int LONG_CLICK_DHW_UP_COUNT = 101;
    public final int LONG_CLICK_DHW_DOWN_COUNT = 102;
    public final int LONG_CLICK_CH_UP_COUNT = 103;
    public final int LONG_CLICK_CH_DOWN_COUNT = 104;
    public final int LONG_CLICK_RECIR_UP_COUNT = 105;
    public final int LONG_CLICK_RECIR_DOWN_COUNT = 106;
	
    /**
     * One flag covers all six repeat codes. Clearing it stops whichever temperature repeat is
     * running.
     */
    boolean isLongClickCounter = false;

	// repeats the temperature step every LONG_CLICK_DELAY ms while the counter is active
	Handler longClickHandler = new Handler(Looper.getMainLooper()) {
	    @Override
	    public void handleMessage(Message msg) {
	    	
	    	// Checked before any step is taken. Clearing the flag ends the chain at the next tick,
	    	// because an early return never re-posts. One already queued message may still arrive,
	    	// but it does nothing.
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
			
			// Posts the same code again after LONG_CLICK_DELAY, so one long press keeps stepping
			// until isLongClickCounter is cleared. At 300 ms that is about 3.3 steps per second.
			longClickHandler.sendEmptyMessageDelayed( msg.what, LONG_CLICK_DELAY );
	        
	    }   
	};
	
	PointF touchPosition = new PointF();
	
	// drag Check
	final int NONE = 0;
    /**
     * States for the touch mode field. Every gesture begins at NONE.
     */
    final int DRAG = 1;
    final int LONG_PRESS = 2;
    
    int mode = NONE;
    /**
     * Movement limit for a long press, measured from touchPosition, in the same units as the touch
     * coordinates.
     */
    public final double LONG_CLICK_DRAG_DISTANCE = 30.0;
	
	 
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
 
            String action = intent.getAction();
            
            // The filter only admits intents that carry one of its actions, so action is non-null
            // here.
            if (action.equals("com.n_SmartTok.appfinish")) {
            	
            	
			}else if (action.equals("com.n_SmartTok.appmainreturn")) {
				
			}else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
				
			}else if (action.equals("com.n_SmartTok.apptimeout")) {
			}
            
            
        }
	};
	
	
	public void registerReceiver(){
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.n_SmartTok.appfinish");
	    filter.addAction("com.n_SmartTok.appmainreturn");
	    filter.addAction("com.n_SmartTok.appgatewayreturn");
	    filter.addAction("com.n_SmartTok.appdialogclose");
	    // The receiver lives on the activity's context and gets only the actions added above.
	    getActivity().registerReceiver(appReceiver, new IntentFilter(filter));
	}
	
	
	private CustomPopupDialog mCustomPopup;
	private CustomPopupDialog mCustomPopupCHSetTemp;
	
	private boolean mIsPause = false;


}
