/*
 * Shows usage statistics and bar charts for one of up to three channels of a connected device.
 * Every screen change starts from a response passed to receiveMessage. A channel-information
 * response enables the usable channel buttons, picks the active channel and requests a trend
 * sample. The sample fills the summary rows and triggers a request for the monthly or yearly
 * trend, which displayChart draws as bars. Clicks only change the selected channel, unit, chart
 * term or chart type, then restart that same request chain at the matching step. The cached
 * responses and the mCurrent* fields are the state every step reads, so channel information must
 * be cached before a sample or chart can be shown.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidplot.ui.TextOrientationType;
import com.androidplot.xy.AxisValueLabelFormatter;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.selvonia.navilink.common.RoundUtil;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDEnum.ChannelUse;
import com.selvonia.navilink.communication.Protocal.KDEnum.ControlType;
import com.selvonia.navilink.communication.Protocal.KDEnum.DeviceSorting;
import com.selvonia.navilink.communication.Protocal.KDEnum.TemperatureType;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation.Channel;
import com.selvonia.navilink.communication.Protocal.KDTrendMonth;
import com.selvonia.navilink.communication.Protocal.KDTrendMonth.TrendData;
import com.selvonia.navilink.communication.Protocal.KDTrendSample;
import com.selvonia.navilink.communication.Protocal.KDTrendYear;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;
import com.selvonia.navilink.custom.PopupEmsCascadeSelectDialog;
import com.selvonia.navilink.custom.PopupEmsChartSelectDialog;
import com.selvonia.navilink.custom.PopupWeeklyAddDialog;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The fragment is the click listener for its own buttons, so a button is enabled by setting this
 * as its listener and disabled by clearing the listener.
 */
public class EmsFragment extends Fragment implements OnClickListener {

	private static final String TAG = "EmsFragment";
	private static final boolean D = true;

	/**
	 * Used only to read the host's tag in receiveMessage, so that responses arriving while another
	 * tab is showing close dialogs instead of updating these views.
	 */
	private TabHost mTabHost;

	// control bar buttons

	private Button mButton_control_back;

	// Ems View

	private Button mButton_ems_Channel1;
	private Button mButton_ems_Channel2;
	private Button mButton_ems_Channel3;
	/**
	 * Opens the unit picker; it gets a listener only from displaySimpleTrend, and only when the
	 * channel has more than one device.
	 */
	private Button mButton_ems_cascade;
	private Button mButton_ems_chart_type;
	private Button mButton_ems_chart_monthly;
	private Button mButton_ems_chart_yearly;
	private Button mButton_ems_refresh;
	private TextView mTxtXTitle;
	private TextView mTxtYTitle;

	/**
	 * Underline views below the three channel buttons; displaySimpleTrend colors the selected
	 * channel's line orange and the other two gray.
	 */
	private ImageView mLine_ems_Channel1;
	private ImageView mLine_ems_Channel2;
	private ImageView mLine_ems_Channel3;

	//Chart display items
	private TextView mRow_ems_information_zipcode_value;
	private TextView mRow_ems_information_model_info_value;
	/**
	 * Optional summary rows: displaySimpleTrend hides all of them first and then shows only the
	 * ones the current device type fills.
	 */
	private TableRow mRow_ems_information_total_operation_time;
	private TextView mRow_ems_information_total_operation_time_value;
	private TableRow mRow_ems_information_total_gas_usage;
	private TextView mRow_ems_information_total_gas_usage_value;
	private TextView mRow_ems_information_total_gas_usage_unit;
	private TableRow mRow_ems_information_flow_rate;
	private TextView mRow_ems_information_flow_rate_value;
	private TextView mRow_ems_information_flow_rate_unit;
	private TableRow mRow_ems_information_total_ch_usage_time;
	private TextView mRow_ems_information_total_ch_usage_title;
	private TextView mRow_ems_information_total_ch_usage_time_value;
	/**
	 * Separator views; displaySimpleTrend shows or hides mline_1_4 and mline_1_5 together with the
	 * gas-usage and flow or CH rows.
	 */
	private View mline_1_1;
	private View mline_1_2;
	private View mline_1_3;
	private View mline_1_4;
	private View mline_1_5;
	private View mline_1_6;

	//Popup
	private PopupEmsCascadeSelectDialog mPopupEmsCascadeSelectDialog;
	/**
	 * Chart-type picker; its entries are reset from each sample's device type, and its 0-based
	 * position is the index displayChart switches on.
	 */
	private PopupEmsChartSelectDialog mPopupEmsChartSelectDialog;
	private PopupWeeklyAddDialog mPopupWeeklyAddDialog;

	/**
	 * One loading dialog shared by every request; it is shown by the call methods and closed at
	 * the end of displayChart or by the branches that stop the chain early.
	 */
	private KDProgressDialog mProgressDialog;
	private CustomPopupDialog mCustomPopup;
	private LocalConfig mLocalConfig;

	/**
	 * Latest accepted responses. The display methods read these fields rather than the incoming
	 * message, so each one must hold a matching response before its display method runs. The
	 * channel information is also stored in the application so that onResume can replay it.
	 */
	private KDResponseChannelInformation mKDResponseChannelInformation;
	private KDTrendSample mKDTrendSample;
	private KDTrendMonth mKDTrendMonth;
	private KDTrendYear mKDTrendYear;

	/**
	 * Which trend the chart shows. It is set when a month or year response is accepted, and it is
	 * reused after each sample and each unit change.
	 */
	private KDEnum.ControlType mCurrentChartTerm = KDEnum.ControlType.TREND_MONTH;
	/**
	 * Position in the chart-type dialog, starting at 0. It chooses both the TrendData field
	 * plotted for each bar and the range label, and it is reset to 0 whenever a sample is
	 * displayed.
	 */
	private int mCurrentChartTypeIndex = 0;
	/**
	 * Unit number sent with each trend request, starting at 1; dialog position 0 maps to unit 1.
	 */
	private int mCurrentCascadeIndex = 1;
	/**
	 * Selected channel, 1 to 3 once chosen; 0 means none yet and is replaced when channel
	 * information arrives. Subtracting 1 gives the channelInformation index, and trend responses
	 * for any other channel are dropped.
	 */
	private int mCurrentChannel = 0;

	/**
	 * Send request
	 * @param kdrequest
	 */
	public void sendKDRequest(KDRequest kdrequest) {
		// Shorthand for the two-argument form with bShow set to true.
		sendKDRequest(kdrequest, true);
	}
	public void sendKDRequest(KDRequest kdrequest, boolean bShow) {
		NaviLinkApplication app;
		app = NaviLinkApplication.getInstance();
		// Hands the request to the application's TCP sender. Nothing is returned here; the screen
		// changes only when a matching response reaches receiveMessage.
		app.sendTCPFragment(kdrequest);
	}
	public void registerReceiver() 
	{
		// Listens for four app-wide actions. The receiver stays registered from onCreate until
		// onDestroy, so the register and unregister calls must stay paired on the same activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.n_SmartTok.appfinish");
		filter.addAction("com.n_SmartTok.appmainreturn");
		filter.addAction("com.n_SmartTok.appgatewayreturn");
		filter.addAction("com.n_SmartTok.appdialogclose");

		getActivity().registerReceiver(appReceiver, new IntentFilter(filter) );
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered here, before any view exists, so it can fire before
		// onActivityCreated has looked up the views.
		super.onCreate(savedInstanceState);

		//BroadcastReceiver All
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout. The views are found through the activity in onActivityCreated,
		// so this layout must be attached to the activity by then.
		View rootView = inflater.inflate(R.layout.fragment_ems, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Every lookup below goes through the activity instead of rootView, which works only while
		// this fragment's layout is part of the activity's view tree.
		mTabHost = (TabHost)getActivity().findViewById(android.R.id.tabhost);

		// All three channel buttons start with this fragment as listener; displayChannel later
		// clears the buttons for channels the device does not use.
		mButton_ems_Channel1 = (Button)getActivity().findViewById(R.id.button_ems_Channel1);
		mButton_ems_Channel1.setOnClickListener(this);
		mButton_ems_Channel2 = (Button)getActivity().findViewById(R.id.button_ems_Channel2);
		mButton_ems_Channel2.setOnClickListener(this);
		mButton_ems_Channel3 = (Button)getActivity().findViewById(R.id.button_ems_Channel3);
		mButton_ems_Channel3.setOnClickListener(this);

		mButton_ems_refresh = (Button)getActivity().findViewById(R.id.button_ems_refresh);
		mButton_ems_refresh.setOnClickListener(this);

		mButton_control_back = (Button)getActivity().findViewById(R.id.button_ems_manage_users_back);
		mButton_control_back.setOnClickListener(this);

		mLine_ems_Channel1 = (ImageView)getActivity().findViewById(R.id.button_ems_line1);
		mLine_ems_Channel2 = (ImageView)getActivity().findViewById(R.id.button_ems_line2);
		mLine_ems_Channel3 = (ImageView)getActivity().findViewById(R.id.button_ems_line3);

		mRow_ems_information_zipcode_value = (TextView)getActivity().findViewById(R.id.row_ems_information_zipcode_value);
		mRow_ems_information_model_info_value = (TextView)getActivity().findViewById(R.id.row_ems_information_model_info_value);
		mRow_ems_information_total_operation_time = (TableRow)getActivity().findViewById(R.id.row_ems_information_total_operation_time);
		mRow_ems_information_total_operation_time_value = (TextView)getActivity().findViewById(R.id.row_ems_information_total_operation_time_value);
		mRow_ems_information_total_gas_usage = (TableRow)getActivity().findViewById(R.id.row_ems_information_total_gas_usage);
		mRow_ems_information_total_gas_usage_value = (TextView)getActivity().findViewById(R.id.row_ems_information_total_gas_usage_value);
		mRow_ems_information_total_gas_usage_unit = (TextView)getActivity().findViewById(R.id.row_ems_information_total_gas_usage_unit);
		mRow_ems_information_flow_rate = (TableRow)getActivity().findViewById(R.id.row_ems_information_flow_rate);
		mRow_ems_information_flow_rate_value = (TextView)getActivity().findViewById(R.id.row_ems_information_flow_rate_value);
		mRow_ems_information_flow_rate_unit = (TextView)getActivity().findViewById(R.id.row_ems_information_flow_rate_unit);
		mRow_ems_information_total_ch_usage_time = (TableRow)getActivity().findViewById(R.id.row_ems_information_total_ch_usage_time);
		mRow_ems_information_total_ch_usage_title = (TextView)getActivity().findViewById(R.id.row_ems_information_total_ch_usage_time_title);
		mRow_ems_information_total_ch_usage_time_value = (TextView)getActivity().findViewById(R.id.row_ems_information_total_ch_usage_time_value);

		mline_1_1 = (View)getActivity().findViewById(R.id.line_ems_1);
		mline_1_2 = (View)getActivity().findViewById(R.id.line_ems_2);
		mline_1_3 = (View)getActivity().findViewById(R.id.line_ems_3);
		mline_1_4 = (View)getActivity().findViewById(R.id.line_ems_4);
		mline_1_5 = (View)getActivity().findViewById(R.id.line_ems_5);

		// The cascade button gets no listener here. displaySimpleTrend attaches one only when the
		// channel has more than one unit.
		mButton_ems_cascade = (Button)getActivity().findViewById(R.id.button_ems_cascade);
		mButton_ems_chart_type = (Button)getActivity().findViewById(R.id.button_ems_chart_type);
		mButton_ems_chart_type.setOnClickListener(this);
		mButton_ems_chart_monthly = (Button)getActivity().findViewById(R.id.button_ems_chart_monthly);
		mButton_ems_chart_monthly.setOnClickListener(this);
		mButton_ems_chart_yearly = (Button)getActivity().findViewById(R.id.button_ems_chart_yearly);
		mButton_ems_chart_yearly.setOnClickListener(this);

		mPopupEmsCascadeSelectDialog = new PopupEmsCascadeSelectDialog(getActivity());
		// On OK, the 0-based dialog position becomes the 1-based cascade index (position 2 gives
		// unit 3). The button shows the picked item, and the current chart term is requested again
		// for that unit.
		mPopupEmsCascadeSelectDialog.setOkOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentCascadeIndex = mPopupEmsCascadeSelectDialog.getItemPosition()+1;
				mButton_ems_cascade.setText(mPopupEmsCascadeSelectDialog.getItem().toString());
				callTrendInformation(mCurrentChartTerm, mCurrentChannel, mCurrentCascadeIndex);
				mPopupEmsCascadeSelectDialog.dismiss();
			}
		});
		// Starts with the NPE entries so the dialog has items before the first sample arrives;
		// displaySimpleTrend replaces them with entries for the sample's device type.
		mPopupEmsChartSelectDialog = new PopupEmsChartSelectDialog(getActivity());
		mPopupEmsChartSelectDialog.setEntries(DeviceSorting.NPE);
		// Changing the chart type sends no request: displayChart redraws from the cached month or
		// year response using the new index.
		mPopupEmsChartSelectDialog.setOkOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentChartTypeIndex = mPopupEmsChartSelectDialog.getItemPosition();
				mButton_ems_chart_type.setText(mPopupEmsChartSelectDialog.getItem().toString());
				displayChart();
				mPopupEmsChartSelectDialog.dismiss();
			}
		});

		mProgressDialog = new KDProgressDialog(getActivity());

		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays the channel information kept by the application. This rebuilds the buttons and
		// requests a fresh sample without asking the device for its channels again.
		setChannelInformation();
	}

	public void setChannelInformation()
	{
		KDResponseChannelInformation kd;
		kd = NaviLinkApplication.getInstance().getKdResponseChannelInformation();
		receiveMessage(kd, true);
	}

	public void removeDialog()
	{
		// Each dialog is checked for null because not all of them exist before first use.
		if(mProgressDialog != null) {
			mProgressDialog.Dismiss();
		}
		if(mCustomPopup != null) {
			mCustomPopup.dismiss();
		}
		if(mPopupWeeklyAddDialog != null) {
			mPopupWeeklyAddDialog.dismiss();
		}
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
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Dialogs are closed and the receiver is unregistered before super.onDestroy, while
		// getActivity still returns the host activity.
		removeDialog();
		getActivity().unregisterReceiver(appReceiver);

		super.onDestroy();
	}

	/**
	 * 버튼 클릭 이벤트 처리
	 */
	@Override
	public void onClick(View view)	
	{
		// Any exception thrown in a branch below is caught and ignored, so it never propagates
		// from a click into the view.
		try {
			Intent intent;

			switch(view.getId()) 
			{
			// Control Bar Buttons
			case R.id.button_ems_manage_users_back:
				// The TCP connection is closed before going back. The intent carries
				// MAINSTATE=STATE_BACK for the device list screen.
				intent = new Intent(getActivity(), MainDeviceListActivity.class); 
				intent.putExtra("MAINSTATE", "STATE_BACK"); 
				NaviLinkApplication.getInstance().closeTCP();	
				startActivity(intent);	
				break;
			case R.id.button_ems_Channel1:
				// Channel buttons request a sample first; the chart follows from the sample
				// response. Units belong to a channel, so a new channel starts at its main unit.
				mCurrentChannel = 1;
				mCurrentCascadeIndex = 1;
				callTrendInformation(ControlType.TREND_SAMPLE, mCurrentChannel, mCurrentCascadeIndex);
				break;
			case R.id.button_ems_Channel2:
				mCurrentChannel = 2;
				mCurrentCascadeIndex = 1;
				callTrendInformation(ControlType.TREND_SAMPLE, mCurrentChannel, mCurrentCascadeIndex);
				break;
			case R.id.button_ems_Channel3:
				mCurrentChannel = 3;
				mCurrentCascadeIndex = 1;
				callTrendInformation(ControlType.TREND_SAMPLE, mCurrentChannel, mCurrentCascadeIndex);
				break;
			// Refresh restarts the chain at the sample step with the current channel and unit; the
			// sample response then requests the current chart term again.
			case R.id.button_ems_refresh:
				callTrendInformation(ControlType.TREND_SAMPLE, mCurrentChannel, mCurrentCascadeIndex);
				break;
			case R.id.button_ems_cascade:
				// The dialog is shown before the selection is set. The dialog position is the
				// cascade index minus 1.
				mPopupEmsCascadeSelectDialog.show();
				mPopupEmsCascadeSelectDialog.setSelection(mCurrentCascadeIndex-1);
				break;
			case R.id.button_ems_chart_monthly:
				// Button styles change at once, and displayChart applies the same styles again
				// when data arrives. mCurrentChartTerm itself changes only when the matching
				// response is accepted, so if the response never arrives, the term stays as it
				// was.
				mButton_ems_chart_monthly.setTextColor(Color.parseColor("#ffffff"));
				mButton_ems_chart_monthly.setBackgroundResource(R.drawable.btn_monthly);
				mButton_ems_chart_yearly.setTextColor(Color.parseColor("#bebebe"));
				mButton_ems_chart_yearly.setBackgroundResource(R.drawable.btn_stroke_monthly);
				// Keeps the current channel and unit; only the term of the trend changes.
				callTrendInformation(ControlType.TREND_MONTH, mCurrentChannel, mCurrentCascadeIndex);
				break;
			case R.id.button_ems_chart_yearly:
				mButton_ems_chart_monthly.setTextColor(Color.parseColor("#bebebe"));
				mButton_ems_chart_monthly.setBackgroundResource(R.drawable.btn_stroke_monthly);
				mButton_ems_chart_yearly.setTextColor(Color.parseColor("#ffffff"));
				mButton_ems_chart_yearly.setBackgroundResource(R.drawable.btn_monthly);
				callTrendInformation(ControlType.TREND_YEAR, mCurrentChannel, mCurrentCascadeIndex);
				break;
			case R.id.button_ems_chart_type:
				// Shown before the current chart type is selected, so the dialog opens on the
				// chart that is on screen.
				mPopupEmsChartSelectDialog.show();
				mPopupEmsChartSelectDialog.setSelection(mCurrentChartTypeIndex);
				break;
			default:
				break;
			}
		} catch(Exception e) {

		}
	}

	public void callChannelInformation()
	{
		// While mIsPause is true, no request goes out and the loading dialog is closed so that it
		// is not left open.
		if (mIsPause)
		{
			mProgressDialog.Dismiss();
			return;
		}

		// Loading starts before sending and lasts until a later step dismisses the dialog.
		mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
		KDRequest kd = new KDRequest();
		kd.deviceInfoChannels();
		sendKDRequest(kd);
	}

	public void callTrendInformation(ControlType controltype, int channel, int cascadeIndex)
	{
		callTrendInformation(controltype, channel, cascadeIndex, true);
	}
	/**
	 * bShow is passed to sendKDRequest. The chart request that follows a sample passes false.
	 */
	public void callTrendInformation(ControlType controltype, int channel, int cascadeIndex, boolean bShow)
	{
		if (mIsPause)
		{
			mProgressDialog.Dismiss();
			return;
		}

		mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
		KDRequest kd = new KDRequest();
		kd.deviceInfo(controltype, channel, cascadeIndex);
		sendKDRequest(kd, bShow);
	}

	/**
	 * Handles a device response
	 */
	public void receiveMessage(Object msg) {
		receiveMessage(msg, true);
	}
	public void receiveMessage(Object msg, boolean bShow) {

		// Every response is first treated as a KDResponse so that controlType can choose the
		// branch. Each branch then casts to its concrete type, so the controlType must match the
		// object's actual class.
		KDResponse kd = (KDResponse)msg;
		try {
			// Responses that arrive while another tab is showing close this fragment's dialogs and
			// are otherwise ignored. A missing tab host or tag throws a NullPointerException,
			// which is caught, and the response is then processed normally.
			if(!mTabHost.getTag().toString().equals("tab_ems")) {
				removeDialog();
				return;
			}
		} catch (NullPointerException e) {
		}

		if (kd.controlType == ControlType.CHANNEL_INFOMATION)
		{
			KDResponseChannelInformation switchInfo = (KDResponseChannelInformation)msg;

			// If the only difference is a warm-water flag, the new information is cached for later
			// replay, but the buttons, the channel and the trend requests are left alone.
			if(isChangeUseWarmWater(switchInfo)) {
				mKDResponseChannelInformation = (KDResponseChannelInformation) msg;
				NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);
				return;
			}

			// Stored both here and in the application; setChannelInformation reads the application
			// copy back in onResume.
			mKDResponseChannelInformation = (KDResponseChannelInformation) msg;
			NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);

			displayChannel();

			// Picks a channel the device uses and keeps the current one where allowed. With
			// CHANNEL_1_3_USE, a current 2 becomes 1 and 3 is kept. With CHANNEL_2_USE or
			// CHANNEL_2_3_USE, a current 0 or 1 becomes 2 and 3 is kept. With CHANNEL_1_USE or
			// CHANNEL_1_2_3_USE, only 0 becomes 1.
			if (mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_USE ||
					mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_2_3_USE) {

				if(mCurrentChannel <= 1) {
					mCurrentChannel = 1;
				}
			} else if (mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_2_USE) {
				if(mCurrentChannel == 2 || mCurrentChannel == 1) {

				} else {
					mCurrentChannel = 1;
				}				
			} else if (mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_3_USE) {
				if(mCurrentChannel == 3 || mCurrentChannel == 1) {

				} else {
					mCurrentChannel = 1;
				}
			} else if (mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_2_USE ||
					mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_2_3_USE) {

				if (mCurrentChannel <= 2) {
					mCurrentChannel = 2;
				}
			} else if (mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_3_USE) {
				mCurrentChannel = 3;
			} else {
				// With no recognized channel use, the code waits one second, closes the loading
				// and picker dialogs, and requests no trend.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				mProgressDialog.Dismiss();
				mPopupEmsChartSelectDialog.dismiss();
				mPopupEmsCascadeSelectDialog.dismiss();
				return;
			}
			// Each accepted channel-information response restarts the chain at the sample step for
			// the chosen channel and unit.
			callTrendInformation(ControlType.TREND_SAMPLE, mCurrentChannel, mCurrentCascadeIndex, bShow);
		}
		else if (kd.controlType == ControlType.STATE) 
		{

		} else if (kd.controlType == ControlType.TREND_SAMPLE) {
			KDTrendSample trendInfo = (KDTrendSample)msg;

			// A trend response is dropped unless it belongs to the selected channel, so a late
			// reply for a channel the user has left cannot overwrite the display.
			if(mCurrentChannel != trendInfo.currentChannel) return;

			mKDTrendSample = trendInfo;

			displaySimpleTrend();
			// The sample fills only the summary rows. The chart still needs month or year data for
			// mCurrentChartTerm, which is requested here with bShow set to false.
			callTrendInformation(mCurrentChartTerm, mCurrentChannel, mCurrentCascadeIndex, false);
		} else if (kd.controlType == ControlType.TREND_MONTH) {
			KDTrendMonth trendInfo = (KDTrendMonth)msg;

			if(mCurrentChannel != trendInfo.currentChannel) return;

			mKDTrendMonth = trendInfo;
			// The term is taken from the response rather than from the button, so displayChart
			// reads the cached response that just arrived.
			mCurrentChartTerm = ControlType.TREND_MONTH;
			displayChart();
		} else if (kd.controlType == ControlType.TREND_YEAR) {
			KDTrendYear trendInfo = (KDTrendYear)msg;

			if(mCurrentChannel != trendInfo.currentChannel) return;

			// Same flow as the month branch: cache the response, record the term, then redraw.
			mKDTrendYear = trendInfo;
			mCurrentChartTerm = ControlType.TREND_YEAR;
			displayChart();
		} else if (kd.controlType == ControlType.ERROR_CODE) {
			KDErrorCode errorInfo = (KDErrorCode)msg;

			int channel = errorInfo.currentChannel;
			int errCode = errorInfo.errorCD;
			String deviceType = errorInfo.deviceSorting.toString();

			// Device names written with an underscore are rewritten with a space for the message;
			// for example, CAS_NHB becomes CAS NHB. Any other device shows its enum text
			// unchanged.
			if(deviceType.equals("CAS_NHB")) {
				deviceType = "CAS NHB";
			} else if(deviceType.equals("CAS_NPE")) {
				deviceType = "CAS NPE";				
			} else if(deviceType.equals("CAS_NFB")) {
				deviceType = "CAS NFB";
			} else if(deviceType.equals("CAS_NFN")) {
				deviceType = "CAS NFN";
			} else if(deviceType.equals("CAS_NVW")) {
				deviceType = "CAS NVW";
			}

			Resources res = getResources();
			// Both messages are formatted up front. A nonzero error code uses the first message,
			// which also includes the code; a code of 0 uses the second.
			String message1 = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo1), channel, deviceType, errCode);
			String message2 = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo2), channel, deviceType);

			if(errCode != 0) {
				// Any earlier popup is dismissed before it is replaced, so mCustomPopup always
				// refers to the popup on screen.
				if(mCustomPopup != null) mCustomPopup.dismiss();
				mCustomPopup = new CustomPopupDialog(getActivity(),
						R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1),
						message1,
						mControlErrorStateClickListener,
						getString(R.string.button_yes));

				mCustomPopup.show();
			} else {
				if(mCustomPopup != null) mCustomPopup.dismiss();
				mCustomPopup = new CustomPopupDialog(getActivity(),
						R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1),
						message2,
						mControlErrorStateRefreshClickListener,
						getString(R.string.button_yes));

				mCustomPopup.show();
			}
		}
	}

	/**
	 * MSG Handler
	 */
	private Handler responseHandler = new Handler() {
		public void handleMessage(Message msg)
		{
			// Every message is logged, but only code 530 is passed on to receiveMessage; other
			// codes are ignored.
			Log.e(TAG, "response MSG: " + msg.what);
			switch(msg.what)
			{
			case 530:
				receiveMessage(msg.obj);
				break;
			}
		}
	};

	/**
	 * TCP 수신 데이터 처리
	 */
	public void onTCPReceive(int MSG, Object obj)
	{
		// Only code 100 is passed on. Its object must be a KDResponse subtype because
		// receiveMessage casts it.
		switch(MSG)
		{
		case 100:
			receiveMessage(obj);
			break;
		}
	}

	/**
	 * App broadcast receiver
	 */
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("com.n_SmartTok.appfinish")) {
			} else if (action.equals("com.n_SmartTok.appmainreturn")) {
			} else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
			} else if (action.equals("com.n_SmartTok.apptimeout")) {
			}
		}
	};

	/**
	 * Checked by every call method before sending; while it is true, requests are skipped.
	 */
	private boolean mIsPause = false;

	/**
	 * Both error popups get a listener that only dismisses the popup.
	 */
	public OnClickListener mControlErrorStateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mCustomPopup != null) mCustomPopup.dismiss();

		}
	};

	public OnClickListener mControlErrorStateRefreshClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(mCustomPopup != null) mCustomPopup.dismiss();

		}
	};

	public OnClickListener mEmsNotConnectedClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mCustomPopup.dismiss();
		}
	};

	/**
	 * Returns true only when cached information exists, the new information has the same channel
	 * use and list length, every compared field matches position by position, and at least one
	 * useWarmWater flag differs. In every other case it returns false, and the caller does a full
	 * redisplay. Lists are compared by index, so the same channels in a different order count as a
	 * change.
	 */
	public boolean isChangeUseWarmWater(KDResponseChannelInformation mKDSwitchControl) {
		if(mKDResponseChannelInformation == null) return false;

		if(mKDResponseChannelInformation.channelUse != mKDSwitchControl.channelUse) return false;

		if(mKDResponseChannelInformation.channelInformation.size() != mKDSwitchControl.channelInformation.size()) return false;

		for(int i=0; i<mKDResponseChannelInformation.channelInformation.size(); i++) {
			if(mKDResponseChannelInformation.channelInformation.get(i).channel != mKDSwitchControl.channelInformation.get(i).channel) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).deviceSorting != mKDSwitchControl.channelInformation.get(i).deviceSorting) return false;			
			if(mKDResponseChannelInformation.channelInformation.get(i).deviceCount != mKDSwitchControl.channelInformation.get(i).deviceCount) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).deviceTempFlag != mKDSwitchControl.channelInformation.get(i).deviceTempFlag) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).mininumSettingWaterTemperature != mKDSwitchControl.channelInformation.get(i).mininumSettingWaterTemperature) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).maxinumSettingWaterTemperature != mKDSwitchControl.channelInformation.get(i).maxinumSettingWaterTemperature) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).heatingMininumSettingWaterTemperature != mKDSwitchControl.channelInformation.get(i).heatingMininumSettingWaterTemperature) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).heatingMaxinumSettingWaterTemperature != mKDSwitchControl.channelInformation.get(i).heatingMaxinumSettingWaterTemperature) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).useOnDemand != mKDSwitchControl.channelInformation.get(i).useOnDemand) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).heatingControl != mKDSwitchControl.channelInformation.get(i).heatingControl) return false;			
			if(mKDResponseChannelInformation.channelInformation.get(i).wwsdFlag != mKDSwitchControl.channelInformation.get(i).wwsdFlag) return false;
			if(mKDResponseChannelInformation.channelInformation.get(i).highTemperature != mKDSwitchControl.channelInformation.get(i).highTemperature) return false;
		}

		// This loop runs only after every other field has matched, so a true result means the
		// warm-water flags are the only difference.
		for(int i=0; i<mKDResponseChannelInformation.channelInformation.size(); i++) {
			if(mKDResponseChannelInformation.channelInformation.get(i).useWarmWater != mKDSwitchControl.channelInformation.get(i).useWarmWater) return true;
		}

		return false;
	}

	/**
	 * Enables exactly the channel buttons named by channelUse, by setting or clearing this
	 * fragment as their listener. An unrecognized value disables all three. With no cached
	 * information, nothing changes.
	 */
	public void displayChannel() {
		if(mKDResponseChannelInformation == null) return;

		if(mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_USE) {
			mButton_ems_Channel1.setOnClickListener(this);
			mButton_ems_Channel2.setOnClickListener(null);
			mButton_ems_Channel3.setOnClickListener(null);
		} else if(mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_2_USE) {
			mButton_ems_Channel1.setOnClickListener(null);
			mButton_ems_Channel2.setOnClickListener(this);
			mButton_ems_Channel3.setOnClickListener(null);
		} else if(mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_3_USE) {
			mButton_ems_Channel1.setOnClickListener(null);
			mButton_ems_Channel2.setOnClickListener(null);
			mButton_ems_Channel3.setOnClickListener(this);
		} else if(mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_2_USE) {
			mButton_ems_Channel1.setOnClickListener(this);
			mButton_ems_Channel2.setOnClickListener(this);
			mButton_ems_Channel3.setOnClickListener(null);
		} else if(mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_3_USE) {
			mButton_ems_Channel1.setOnClickListener(this);
			mButton_ems_Channel2.setOnClickListener(null);
			mButton_ems_Channel3.setOnClickListener(this);
		} else if(mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_2_3_USE) {
			mButton_ems_Channel1.setOnClickListener(null);
			mButton_ems_Channel2.setOnClickListener(this);
			mButton_ems_Channel3.setOnClickListener(this);
		} else if(mKDResponseChannelInformation.channelUse == ChannelUse.CHANNEL_1_2_3_USE) {
			mButton_ems_Channel1.setOnClickListener(this);
			mButton_ems_Channel2.setOnClickListener(this);
			mButton_ems_Channel3.setOnClickListener(this);
		} else {
			mButton_ems_Channel1.setOnClickListener(null);
			mButton_ems_Channel2.setOnClickListener(null);
			mButton_ems_Channel3.setOnClickListener(null);
		}
		// Labels are cleared first, so a channel missing from the list shows a blank button.
		// Entries whose channel number is outside 1 to 3 change no label.
		mButton_ems_Channel1.setText("");
		mButton_ems_Channel2.setText("");
		mButton_ems_Channel3.setText("");
		for(Channel kdc : mKDResponseChannelInformation.channelInformation) {
			if(kdc.channel == 1) {
				mButton_ems_Channel1.setText(kdc.deviceSorting.getText());
			} else if(kdc.channel == 2) {
				mButton_ems_Channel2.setText(kdc.deviceSorting.getText());
			} else if(kdc.channel == 3) {
				mButton_ems_Channel3.setText(kdc.deviceSorting.getText());
			}
		}
	}

	public void displaySimpleTrend() {
		if(mKDTrendSample == null) return;

		//selector
		switch (mCurrentChannel) {
		case 1:
			mButton_ems_Channel1.setTextColor(Color.parseColor("#f5a519"));
			mButton_ems_Channel2.setTextColor(Color.BLACK);
			mButton_ems_Channel3.setTextColor(Color.BLACK);
			mLine_ems_Channel1.setBackgroundColor(Color.parseColor("#f5a519"));
			mLine_ems_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
			mLine_ems_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
			break;
		case 2:
			mButton_ems_Channel1.setTextColor(Color.BLACK);
			mButton_ems_Channel2.setTextColor(Color.parseColor("#f5a519"));
			mButton_ems_Channel3.setTextColor(Color.BLACK);
			mLine_ems_Channel1.setBackgroundColor(Color.parseColor("#bebebe"));
			mLine_ems_Channel2.setBackgroundColor(Color.parseColor("#f5a519"));
			mLine_ems_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
			break;
		case 3:
			mButton_ems_Channel1.setTextColor(Color.BLACK);
			mButton_ems_Channel2.setTextColor(Color.BLACK);
			mButton_ems_Channel3.setTextColor(Color.parseColor("#f5a519"));
			mLine_ems_Channel1.setBackgroundColor(Color.parseColor("#bebebe"));
			mLine_ems_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
			mLine_ems_Channel3.setBackgroundColor(Color.parseColor("#f5a519"));
			break;
		default:
			mButton_ems_Channel1.setTextColor(Color.parseColor("#f5a519"));
			mButton_ems_Channel2.setTextColor(Color.BLACK);
			mButton_ems_Channel3.setTextColor(Color.BLACK);
			mLine_ems_Channel1.setBackgroundColor(Color.parseColor("#f5a519"));
			mLine_ems_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
			mLine_ems_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
			break;
		}

		// All optional rows and separators are hidden first, and the CH row title is reset. Each
		// device branch below shows only what it fills.
		mRow_ems_information_total_operation_time.setVisibility(View.GONE);
		mRow_ems_information_total_gas_usage.setVisibility(View.GONE);
		mRow_ems_information_flow_rate.setVisibility(View.GONE);
		mRow_ems_information_total_ch_usage_time.setVisibility(View.GONE);
		mRow_ems_information_total_ch_usage_title.setText(R.string.ems_information_total_ch_usage_time);
		mline_1_4.setVisibility(View.GONE);
		mline_1_5.setVisibility(View.GONE);

		// Indexes channelInformation by channel number minus 1, so the list must hold the channels
		// in order starting at channel 1, and mCurrentChannel must be between 1 and 3. The Celsius
		// flag selects the metric unit labels; otherwise the values shown below are rescaled.
		boolean bCF = (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel-1).deviceTempFlag == TemperatureType.CELSIUS);

		if(bCF) {
			mRow_ems_information_flow_rate_unit.setText("Litters");
			mRow_ems_information_total_gas_usage_unit.setText("㎥");
		} else {
			mRow_ems_information_flow_rate_unit.setText("Gallons");
			mRow_ems_information_total_gas_usage_unit.setText(" ft³");
		}

		// The chart-type entries depend on the device type, so they are replaced before the button
		// text is read back from the dialog.
		mPopupEmsChartSelectDialog.setEntries(mKDTrendSample.deviceSorting);
		mButton_ems_chart_type.setText(mPopupEmsChartSelectDialog.getItem().toString());
		// The non-CAS groups show only the total operating time. The CAS groups show gas usage
		// plus either flow rate or a CH or domestic usage time.
		if(mKDTrendSample.deviceSorting == DeviceSorting.NPE ||
				mKDTrendSample.deviceSorting == DeviceSorting.NPN ||
				mKDTrendSample.deviceSorting == DeviceSorting.NPE2) {

			mRow_ems_information_total_operation_time.setVisibility(View.VISIBLE);
			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText());
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			mRow_ems_information_total_operation_time_value.setText(String.valueOf(mKDTrendSample.totalOperatedTime));

		} else if(mKDTrendSample.deviceSorting == DeviceSorting.NCB ||
				mKDTrendSample.deviceSorting == DeviceSorting.NFC ||
				mKDTrendSample.deviceSorting == DeviceSorting.NCB_H) {

			mRow_ems_information_total_operation_time.setVisibility(View.VISIBLE);
			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText());
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			mRow_ems_information_total_operation_time_value.setText(String.valueOf(mKDTrendSample.totalOperatedTime));
			
		} else if(mKDTrendSample.deviceSorting == DeviceSorting.NHB) {

			mRow_ems_information_total_operation_time.setVisibility(View.VISIBLE);
			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText());
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			mRow_ems_information_total_operation_time_value.setText(String.valueOf(mKDTrendSample.totalOperatedTime));

		} else if(mKDTrendSample.deviceSorting == DeviceSorting.CAS_NPE ||
				mKDTrendSample.deviceSorting == DeviceSorting.CAS_NPN ||
				mKDTrendSample.deviceSorting == DeviceSorting.CAS_NPE2) {

			// This group is the only one that shows the flow-rate row.
			mRow_ems_information_total_gas_usage.setVisibility(View.VISIBLE);
			mRow_ems_information_flow_rate.setVisibility(View.VISIBLE);
			mline_1_4.setVisibility(View.VISIBLE);
			mline_1_5.setVisibility(View.VISIBLE);
			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText().replace("CAS", "CAS"));
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			if(bCF) {
				// Raw totals are in tenths: a totalGasAccumulateSum of 123 shows as 12.3 in the
				// Celsius branch. Otherwise the total is multiplied by 35.314667 before the same
				// division, giving 434.3704041, and RoundUtil.roundDotoff formats that string for
				// the ft³ label.
				mRow_ems_information_total_gas_usage_value.setText(String.valueOf((float)mKDTrendSample.totalGasAccumulateSum/10));
				mRow_ems_information_flow_rate_value.setText(String.valueOf((float)mKDTrendSample.totalHotWaterAccumulateSum/10));
			} else {
				mRow_ems_information_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf((((double)mKDTrendSample.totalGasAccumulateSum*35.314667)/10))));
				// The hot-water total is divided by 3.785 and then by 10 for the Gallons label;
				// for example, 3785 gives 100.0 before RoundUtil.roundDotoff formats it.
				mRow_ems_information_flow_rate_value.setText(RoundUtil.roundDotoff(String.valueOf((((double)mKDTrendSample.totalHotWaterAccumulateSum/3.785)/10))));
			}
		} else if(mKDTrendSample.deviceSorting == DeviceSorting.CAS_NHB) {			
			
			mRow_ems_information_total_gas_usage.setVisibility(View.VISIBLE);
			mRow_ems_information_total_ch_usage_time.setVisibility(View.VISIBLE);
			mline_1_4.setVisibility(View.VISIBLE);
			mline_1_5.setVisibility(View.VISIBLE);

			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText().replace("CAS", "CAS"));
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			if(bCF) {
				mRow_ems_information_total_gas_usage_value.setText(String.valueOf((float)mKDTrendSample.totalGasAccumulateSum/10));
			} else {
				mRow_ems_information_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf((((double)mKDTrendSample.totalGasAccumulateSum*35.314667)/10))));
			}

			// The CH row shows the raw totalCHOperatedTime with no scaling.
			mRow_ems_information_total_ch_usage_time_value.setText(String.valueOf(mKDTrendSample.totalCHOperatedTime));

		} else if(mKDTrendSample.deviceSorting == DeviceSorting.NFB ) {
			
			mRow_ems_information_total_operation_time.setVisibility(View.VISIBLE);
			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText());
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			mRow_ems_information_total_operation_time_value.setText(String.valueOf(mKDTrendSample.totalOperatedTime));

		} else if(mKDTrendSample.deviceSorting == DeviceSorting.CAS_NFB) {
			
			mRow_ems_information_total_gas_usage.setVisibility(View.VISIBLE);
			mRow_ems_information_total_ch_usage_time.setVisibility(View.VISIBLE);
			mline_1_4.setVisibility(View.VISIBLE);
			mline_1_5.setVisibility(View.VISIBLE);

			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText().replace("CAS", "CAS"));
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			if(bCF) {
				mRow_ems_information_total_gas_usage_value.setText(String.valueOf((float)mKDTrendSample.totalGasAccumulateSum/10));
			} else {
				mRow_ems_information_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf((((double)mKDTrendSample.totalGasAccumulateSum*35.314667)/10))));
			}

			mRow_ems_information_total_ch_usage_time_value.setText(String.valueOf(mKDTrendSample.totalCHOperatedTime));
			
		} else if(mKDTrendSample.deviceSorting == DeviceSorting.NVW) {
			mRow_ems_information_total_operation_time.setVisibility(View.VISIBLE);
			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText());
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			mRow_ems_information_total_operation_time_value.setText(String.valueOf(mKDTrendSample.totalOperatedTime));
			
		} else if(mKDTrendSample.deviceSorting == DeviceSorting.CAS_NVW) {
			
			mRow_ems_information_total_gas_usage.setVisibility(View.VISIBLE);
			mRow_ems_information_total_ch_usage_time.setVisibility(View.VISIBLE);
			mline_1_4.setVisibility(View.VISIBLE);
			mline_1_5.setVisibility(View.VISIBLE);

			mRow_ems_information_model_info_value.setText(mKDTrendSample.deviceSorting.getText().replace("CAS", "CAS"));
			mRow_ems_information_zipcode_value.setText(NaviLinkApplication.getInstance().getZipCode());

			// CAS_NVW reuses the CH row for domestic usage time. The title is replaced here and is
			// reset to the CH title at the top of the next call.
			mRow_ems_information_total_ch_usage_title.setText("Total Domestic Usage Time");
			
			if(bCF) {
				mRow_ems_information_total_gas_usage_value.setText(String.valueOf((float)mKDTrendSample.totalGasAccumulateSum/10));
			} else {
				mRow_ems_information_total_gas_usage_value.setText(RoundUtil.roundDotoff(String.valueOf((((double)mKDTrendSample.totalGasAccumulateSum*35.314667)/10))));
			}

			mRow_ems_information_total_ch_usage_time_value.setText(String.valueOf(mKDTrendSample.totalDHWUsageTime));
		}

		// With more than one device on the channel, the user can pick the unit. The cascade index
		// is kept 1-based, one more than the dialog position, and the picked unit stays selected.
		// With a single device the index is fixed at 1 and the click listener is removed. Both
		// paths reset the chart type to the first entry.
		if(mKDResponseChannelInformation.channelInformation.get(mCurrentChannel-1).deviceCount > 1) {
			mPopupEmsCascadeSelectDialog.setEntries(mKDResponseChannelInformation.channelInformation.get(mCurrentChannel-1).deviceCount);
			mPopupEmsCascadeSelectDialog.setSelection(mCurrentCascadeIndex-1);
			mCurrentCascadeIndex = mPopupEmsCascadeSelectDialog.getItemPosition()+1;
			mCurrentChartTypeIndex = 0;
			mButton_ems_cascade.setText(mPopupEmsCascadeSelectDialog.getItem().toString());
			mButton_ems_cascade.setOnClickListener(this);
			mButton_ems_cascade.setBackgroundResource(R.drawable.img_selector_fragment);
		} else {
			mCurrentCascadeIndex = 1;
			mCurrentChartTypeIndex = 0;
			mButton_ems_cascade.setText("Main");
			mButton_ems_cascade.setOnClickListener(null);
			mButton_ems_cascade.setBackgroundResource(R.drawable.btn_ems_main_m);
		}
	}

	public void displayChart() {
		// value holds one bar per TrendData entry for the selected chart type. Intvalue is a
		// rounded-up copy that is logged.
		List<Float> value = new ArrayList<Float>();
		List<Integer> Intvalue = new ArrayList<Integer>();

		DeviceSorting deviceSorting;
		List<TrendData> trendData;

		// Only the month and year terms draw; any other term returns before the chart is touched.
		// The cached response for the chosen term must not be null.
		if(mCurrentChartTerm == ControlType.TREND_MONTH) {
			deviceSorting = mKDTrendMonth.deviceSorting;
			trendData = mKDTrendMonth.trendDataList;

			//selector
			mButton_ems_chart_monthly.setTextColor(Color.parseColor("#ffffff"));
			mButton_ems_chart_monthly.setBackgroundResource(R.drawable.btn_monthly);
			mButton_ems_chart_yearly.setTextColor(Color.parseColor("#bebebe"));
			mButton_ems_chart_yearly.setBackgroundResource(R.drawable.btn_stroke_monthly);
		} else if(mCurrentChartTerm == ControlType.TREND_YEAR) {
			deviceSorting = mKDTrendYear.deviceSorting;
			trendData = mKDTrendYear.trendDataList;

			//selector
			mButton_ems_chart_monthly.setTextColor(Color.parseColor("#bebebe"));
			mButton_ems_chart_monthly.setBackgroundResource(R.drawable.btn_stroke_monthly);
			mButton_ems_chart_yearly.setTextColor(Color.parseColor("#ffffff"));
			mButton_ems_chart_yearly.setBackgroundResource(R.drawable.btn_monthly);
		}
		else {
			return;
		}

		// Same channel-index rule as in displaySimpleTrend; the flag decides both the value
		// scaling and the gas range label.
		boolean bCF = (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel-1).deviceTempFlag == TemperatureType.CELSIUS);

		//Chart Data Processing
		for(TrendData tData : trendData) {
			// The chart-type index selects a different field in each device group. For example,
			// index 3 is the on-demand count for NPE devices but heat usage for NCB devices. An
			// index a group does not handle adds no bar for that entry.
			if(deviceSorting == DeviceSorting.NPE ||
					deviceSorting == DeviceSorting.NPN ||
					deviceSorting == DeviceSorting.NPE2) {
				switch (mCurrentChartTypeIndex) {
				case 0:
					if(bCF) {
						// Gas use is stored in tenths, as in the summary rows, so 45 becomes 4.5.
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						// Non-Celsius gas: 45 × 35.314667 / 10 ≈ 158.916. The result goes through
						// RoundUtil.roundDotoff as a string and is parsed back to a Float.
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}					
					break;
				case 1:
					value.add(new Float((float)tData.dHWAccumulatedUse));
					break;
				case 2:				
					// Operation counts are multiplied by 10, so 3 operations plot as a bar of 30.
					value.add(new Float((float)tData.hotWaterOperatedCount*10));
					break;
				case 3:
					value.add(new Float((float)tData.onDemandUseCount*10));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.NCB ||
					deviceSorting == DeviceSorting.NFC ||
					deviceSorting == DeviceSorting.NCB_H) {
				switch (mCurrentChartTypeIndex) {
				case 0:				
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 1:				
					value.add(new Float((float)tData.dHWAccumulatedUse));
					break;
				case 2:
					value.add(new Float((float)tData.hotWaterOperatedCount*10));
					break;
				case 3:				
					value.add(new Float((float)tData.heatAccumulatedUse));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.NHB) {
				switch (mCurrentChartTypeIndex) {
				case 0:
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}
					break;
				case 1:
					value.add(new Float((float)tData.dHWAccumulatedUse));
					break;
				case 2:
					value.add(new Float((float)tData.heatAccumulatedUse));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.CAS_NPE ||
					deviceSorting == DeviceSorting.CAS_NPN ||
					deviceSorting == DeviceSorting.CAS_NPE2) {
				switch (mCurrentChartTypeIndex) {
				case 0:				
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 1:				
					if(bCF) {
						value.add(new Float((float)tData.hotWaterAccumulatedUse/10));
					} else {
						// Non-Celsius hot water is divided by 3.785 and then by 10, so 757 gives
						// 20.0 before rounding.
						double temp = (tData.hotWaterAccumulatedUse/3.785)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 2:
					value.add(new Float((float)tData.hotWaterOperatedCount*10));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.CAS_NHB) {
				switch (mCurrentChartTypeIndex) {
				case 0:				
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 1:				
					// CAS_NHB uses heat usage at index 1, where the non-CAS groups use DHW usage.
					value.add(new Float((float)tData.heatAccumulatedUse));
					break;
				case 2:
					value.add(new Float((float)tData.hotWaterOperatedCount*10));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.NFB) {
				switch (mCurrentChartTypeIndex) {
				case 0:				
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 1:				
					value.add(new Float((float)tData.dHWAccumulatedUse));
					break;
				case 2:				
					value.add(new Float((float)tData.heatAccumulatedUse));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.CAS_NFB) {
				switch (mCurrentChartTypeIndex) {
				case 0:				
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 1:				
					value.add(new Float((float)tData.heatAccumulatedUse));
					break;
				case 2:
					value.add(new Float((float)tData.hotWaterOperatedCount*10));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.NVW) {
				switch (mCurrentChartTypeIndex) {
				case 0:				
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 1:				
					value.add(new Float((float)tData.dHWAccumulatedUse));
					break;
				case 2:				
					value.add(new Float((float)tData.heatAccumulatedUse));
					break;
				default:
					break;
				}
			} else if(deviceSorting == DeviceSorting.CAS_NVW) {
				switch (mCurrentChartTypeIndex) {
				case 0:				
					if(bCF) {
						value.add(new Float((float)tData.gasAccumulatedUse/10));
					} else {
						double temp = (tData.gasAccumulatedUse*35.314667)/10;
						String dat = RoundUtil.roundDotoff(String.valueOf(temp));
						value.add(new Float(dat));
					}		
					break;
				case 1:				
					value.add(new Float((float)tData.heatAccumulatedUse));
					break;
				case 2:
					value.add(new Float((float)tData.hotWaterOperatedCount*10));
					break;
				default:
					break;
				}
			}
		}
		// A zero bar is added at each end, so the data starts at x = 1 and the chart has empty
		// margins. Because of this, Collections.max below always sees at least two values and
		// maxYvalue is never below 0. For example, [2.5, 0.4, 1.0] becomes [0, 2.5, 0.4, 1.0, 0].
		value.add(0, new Float(0));
		value.add(new Float(0));
		Log.e("value : ", "" + value);

		// Rounds each value up; the example gives [0, 3, 1, 1, 0], and two more zeros are then
		// added to this copy.
		for(int i = 0; i<value.size(); i++)	{
			Intvalue.add((int)Math.ceil(value.get(i)));
		}

		Log.e("Intvalue : ", "" + Intvalue);

		Intvalue.add(0, new Integer(0));
		Intvalue.add(new Integer(0));

		// The highest bar, rounded up, sets the y scale; in the example, 2.5 gives 3.
		int maxYvalue = (int)Math.ceil(Collections.max(value));
		Log.e("maxYvalue : ", "" + maxYvalue);
		
		XYPlot plot = (XYPlot) getActivity().findViewById(R.id.plot_ems_chart);
		// Clears the previous series before this term's bars are added, so switching terms or
		// chart types replaces the chart instead of stacking series.
		plot.clear();
		plot.getLegendWidget().setVisible(false);
		plot.setUserRangeOrigin(0);
		plot.getGraphWidget().setDomainValueFormat(new DecimalFormat("0"));
		// Domain ticks fall every 3 x units, with a label on every second tick. The y axis starts
		// at 0 with whole-number labels.
		plot.setDomainStepMode(XYStepMode.INCREMENT_BY_VAL);
		plot.setDomainStepValue(3);
		plot.setTicksPerDomainLabel(2);
		plot.setRangeStep(XYStepMode.SUBDIVIDE, 11);
		plot.setTicksPerRangeLabel(2);
		// For maxima up to 4, the minimum top is fixed at 1, 2, 3 or 4, and the subdivision count
		// is 2 × top + 1, giving 3, 5, 7 or 9. A maximum of 0 takes the first branch. In the
		// example, maxYvalue 3 gives top 3 and 7 subdivisions. Larger maxima use maxYvalue itself
		// as the minimum top, with 11 subdivisions.
		if(maxYvalue <= 1) {
			plot.setRangeValueFormat(new DecimalFormat("0"));
			plot.setRangeTopMin(1);
			plot.setRangeStep(XYStepMode.SUBDIVIDE, 3);
		} else if (maxYvalue <= 2 && maxYvalue > 1) {
			plot.setRangeValueFormat(new DecimalFormat("0"));
			plot.setRangeTopMin(2);
			plot.setRangeStep(XYStepMode.SUBDIVIDE, 5);
		} else if (maxYvalue <= 3 && maxYvalue > 2) {
			plot.setRangeValueFormat(new DecimalFormat("0"));
			plot.setRangeTopMin(3);
			plot.setRangeStep(XYStepMode.SUBDIVIDE, 7);
		} else if (maxYvalue <= 4 && maxYvalue > 3) {
			plot.setRangeValueFormat(new DecimalFormat("0"));
			plot.setRangeTopMin(4);
			plot.setRangeStep(XYStepMode.SUBDIVIDE, 9);			
		} 
		else {
			plot.setRangeValueFormat(new DecimalFormat("0"));
			plot.setRangeTopMin(maxYvalue);
			plot.setRangeStep(XYStepMode.SUBDIVIDE, 11);
		}

		//Change dash lines
		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainSubGridLinePaint().setColor(Color.GRAY);
		plot.getGraphWidget().getDomainSubGridLinePaint().setPathEffect(new DashPathEffect(new float[]{3, 3}, 1));
		plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeSubGridLinePaint().setColor(Color.GRAY);
		plot.getGraphWidget().getRangeSubGridLinePaint().setPathEffect(new DashPathEffect(new float[]{3, 3}, 1));
		plot.getGraphWidget().getRangeGridLinePaint().setColor(Color.BLACK);

		int endColor = Color.parseColor("#F68B1F");

		// Bars are filled and outlined in the same orange. The series uses value as y values only,
		// so each bar's x position is its list index.
		BarFormatter formatter1 = new BarFormatter(Color.parseColor("#f68b1f"), endColor);
		plot.addSeries(new SimpleXYSeries(value, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, ""), formatter1);			

		Calendar calendar = Calendar.getInstance();

		Date nowDate = new Date();
		SimpleDateFormat sdfmonthly = new SimpleDateFormat("MM.yyyy");

		// The month view's title is the current month in MM.yyyy form.
		if(mCurrentChartTerm == ControlType.TREND_MONTH) {
			Log.e("현재", sdfmonthly.format(nowDate));
			plot.setTitle(sdfmonthly.format(nowDate)); 

		} else {
			long realMillis = calendar.getTimeInMillis();
			// Holds one label per x position from 0 to 24: x = 0 is the leading zero bar and gets
			// the month 24 months back, and x = 24 gets the current month. The formatter below
			// indexes this array directly with the rounded x value, so plotted positions must stay
			// between 0 and 24.
			final String[] dlabels = new String[25];

			// labels for the last 25 months, oldest first
			for(int i=24; i>=0; i--) {
				dlabels[24-i]= sdfmonthly.format(addMonth(nowDate, -i)).toString();				 
			}

			plot.getGraphWidget().setDomainValueFormat(new Format() {

				@Override
				public StringBuffer format(Object object,
						StringBuffer buffer, FieldPosition field) {
					Number num = (Number) object;
					// Domain values are rounded to the nearest index; 23.0 maps to the label for
					// one month back.
					int j = Math.round(num.floatValue());

					Log.e("j data :",""+j);

					buffer.append(dlabels[j]);
					return buffer;
				}

				@Override
				public Object parseObject(String string, ParsePosition position) {				
					return null;
				}

			});
			// The title runs from index 1, the first position after the leading zero bar, to index
			// 24, the current month.
			plot.setTitle(dlabels[1] + " ~ " + dlabels[24]);  

		}

		plot.getGraphWidget().addDomainAxisValueLabelRegion(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, new AxisValueLabelFormatter(Color.BLACK));
		// Both axis label sizes are given as 10 dp and converted to pixels for the screen's
		// density.
		plot.getGraphWidget().getDomainLabelPaint().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())); 
		plot.getGraphWidget().getRangeLabelPaint().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())); 

	    // Bars are drawn overlaid, with widths that vary to fill the space and a gap of 5 between
	    // them.
	    BarRenderer<?> renderer = (BarRenderer<?>) plot.getRenderer(BarRenderer.class);
        renderer.setBarRenderStyle(BarRenderer.BarRenderStyle.OVERLAID);
        renderer.setBarWidthStyle(BarRenderer.BarWidthStyle.VARIABLE_WIDTH);
        renderer.setBarGap(5);

        // The domain label follows the term: Day for the month view, Month for the year view.
        if(mCurrentChartTerm == ControlType.TREND_MONTH) {
        	plot.setDomainLabel("Day");
        } else {
        	plot.setDomainLabel("Month");
        }
        plot.getRangeLabelWidget().setOrientation(TextOrientationType.HORIZONTAL);
	    // The range label depends only on the chart-type index, not the device group: index 0
	    // shows the gas unit, 1 and 3 show hour, and 2 shows Cnt.
	    switch (mCurrentChartTypeIndex) {

		case 0:
			if(bCF) {
				plot.setRangeLabel("㎥");
			} else {
				plot.setRangeLabel("ft³");
			}	
			break;
		case 1:
			plot.setRangeLabel("hour");
			break;

		case 2:				
			plot.setRangeLabel("Cnt");
			break;

		case 3:
			plot.setRangeLabel("hour");
			break;
		default:
			break;
		}

		CustomLog.e("mCurrentChartTypeIndex@ ::" + mCurrentChartTypeIndex);

	    plot.setBorderPaint(null);
	    
	    // All settings above take effect only on this redraw.
	    plot.redraw();

	    // Closes the loading dialog opened by the request that led here, which ends the request
	    // chain.
	    mProgressDialog.Dismiss();

	}

	/**
	 * Adds i months, going back when i is negative, using a Calendar in the default time zone. The
	 * year rolls over as needed, and a day that does not exist in the target month is clamped to
	 * that month's last day; for example, day 31 moved into a 30-day month becomes day 30.
	 */
	public static Date addMonth(Date date, int i) {                  
		Calendar cal = Calendar.getInstance();                  
		cal. setTime(date);                  
		cal. add(Calendar. MONTH , i);                  
		return cal.getTime();              
	} 
}
