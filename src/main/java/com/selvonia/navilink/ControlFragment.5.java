package com.selvonia.navilink;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvonia.navilink.common.RoundUtil;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDCascadeNHBListViewAdapter;
import com.selvonia.navilink.custom.KDCascadeNPEListViewAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This fragment shows the status and control rows for the selected channel. It implements the
 * click, long-click and touch listener interfaces.
 */
public class ControlFragment extends Fragment implements View.OnClickListener , View.OnLongClickListener , View.OnTouchListener {
	/*-----------------------------------------------------------------------------------------*/
	/*		Variable
	/*-----------------------------------------------------------------------------------------*/
	public static Float dhw_current_temp;

	/*-----------------------------------------------------------------------------------------*/
	/*		Layout
	/*-----------------------------------------------------------------------------------------*/

	private KDProgressDialog mProgressDialog;
	private CustomPopupDialog mCustomPopup;

	/**
	 * Per-channel information. The list is indexed by channel number minus one.
	 */
	KDResponseChannelInformation mKDResponseChannelInformation;
	/**
	 * Latest status entries. Entry 0 drives the layout and most values. Later entries are
	 * per-device rows for cascade types and may be null.
	 */
	private KDResponseStatus[] mKDResponseStatusArray;
	private TableLayout mLinearLayout_control_control;

	private TableRow mRow_control_status_error_info;
	private TableRow mRow_control_status_operation_device_count;
	private TableRow mRow_control_status_current_gas_usage;
	private TableRow mRow_control_status_total_gas_usage;
	private TableRow mRow_control_status_dhw_set_temp;
	private TableRow mRow_control_status_dhw_temp;
	private TextView mRow_control_status_dhw_set_temp_text;
	private TableRow mRow_control_status_dhw_flow_rate;
	private TableRow mRow_control_status_inlet_temp;
	private TableRow mRow_control_status_ch_set_temp;
	private TableRow mRow_control_status_ch_temp;
	private TableRow mRow_control_status_return_temp;
	private TableRow mRow_control_status_row_Recir_temp;
	private TableRow mRow_control_status_row_Recir_set_temp;
	private TableRow mRow_control_status_avg_current_hc;
	private TextView mRow_control_status_avg_current_hc_text;
	private TableRow mRow_control_status_wwsd;

	private TextView mRow_control_status_error_info_value;
	private TextView mRow_control_status_operation_device_count_value;
	private TextView mRow_control_status_current_gas_usage_value;
	private TextView mRow_control_status_current_gas_usage_unit;
	private TextView mRow_control_status_total_gas_usage_value;
	private TextView mRow_control_status_total_gas_usage_unit;
	private TextView mRow_control_status_dhw_set_temp_value;
	private TextView mRow_control_status_dhw_set_temp_unit;
	private TextView mRow_control_status_dhw_temp_value;
	private TextView mRow_control_status_dhw_temp_text;
	private TextView mRow_control_status_dhw_temp_unit;
	private TextView mRow_control_status_dhw_flow_rate_value;
	private TextView mRow_control_status_dhw_flow_rate_text;
	private TextView mRow_control_status_dhw_flow_rate_unit;
	private TextView mRow_control_status_inlet_temp_value;
	private TextView mRow_control_status_inlet_temp_text;
	private TextView mRow_control_status_inlet_temp_unit;
	private TextView mRow_control_status_ch_set_temp_value;
	private TextView mRow_control_status_ch_set_temp_unit;
	private TextView mRow_control_status_ch_temp_value;
	private TextView mRow_control_status_ch_temp_text;
	private TextView mRow_control_status_ch_temp_unit;
	private TextView mRow_control_status_return_temp_value;
	private TextView mRow_control_status_return_temp_text;
	private TextView mRow_control_status_return_temp_unit;
	private TextView mRow_control_status_row_Recir_temp_value;
	private TextView mRow_control_status_row_Recir_temp_unit;
	private TextView mRow_control_status_row_Recir_set_temp_value;
	private TextView mRow_control_status_row_Recir_set_temp_unit;
	private TextView mRow_control_status_avg_current_hc_value;
	private TextView mRow_control_status_wwsd_value;

	private LinearLayout mLinearLayout_control_substatus_layout1;
	private LinearLayout mLinearLayout_control_substatus_layout2;
	private ListView mListView_control_sub_status;


	private TableRow mRow_control_control_power;
	private TableRow mRow_control_control_heat;
	private TableRow mRow_control_control_dhw_set_temp;
	private TableRow mRow_control_control_dhw_set_temp1;
	private TextView mRow_control_control_dhw_set_temp_text;
	private TableRow mRow_control_control_ch_set_temp;
	private TableRow mRow_control_control_ch_set_temp1;
	private TableRow mRow_control_control_recir_set_temp;
	private TableRow mRow_control_control_recir_set_temp1;
	private TextView mRow_control_control_recir_set_temp_value;

	private TextView mRow_control_control_ch_set_temp_value;

	private TableRow mRow_control_control_hot_button;
	private Button mRow_control_control_hot_button_value;
	private TextView mRow_control_control_dhw_set_temp_value;
	private Button mRow_control_control_power_value;
	private Button mRow_control_control_heat_value;
	private Button mRow_control_control_ch_set_temp_save;

	private Button mButton_control_weekly_enable_on_off;

	private Button mButton_control_Channel1;
	private Button mButton_control_Channel2;
	private Button mButton_control_Channel3;
	private ImageView mLine_control_Channel1;
	private ImageView mLine_control_Channel2;
	private ImageView mLine_control_Channel3;
	private View mline_1_1;
	private View mline_1_2;
	private View mline_1_3;
	private View mline_1_4;
	private View mline_1_5;
	private View mline_1_6;
	private View mline_1_7;
	private View mline_1_8;
	private View mline_1_10;
	private View mline_1_11;
	private View mline_1_12;
	private RelativeLayout mLinearLayout_weekly_layout1;
	private LinearLayout mLinearLayout_weekly_space;

	/**
	 * Rebuilds the whole screen from the latest status array and channel information: tab colours,
	 * units, row visibility, values, the sub-status list, the control block height and the error
	 * popup. It must run on the UI thread while the fragment is attached, because it updates views
	 * and calls getString and getResources. If entry 0 is null, it only dismisses the progress
	 * dialog.
	 */
	public void displayStatus()
	{
		// The array is cloned so that writes into the field's array after this point do not change
		// which entries this method reads. Array clone is shallow, so the KDResponseStatus objects
		// are still shared with the field.
		KDResponseStatus[] mKDResponseStatusArray = this.mKDResponseStatusArray.clone();

		// The progress dialog is dismissed before the null check, so it closes even when there is
		// nothing to draw.
		mProgressDialog.Dismiss();

		// Nothing below runs unless entry 0 exists. Entry 0 supplies the device type, the set
		// points and the per-unit readings for single units. Later entries, which may be null, are
		// only read as per-device rows for the cascade types.
		if ( !( mKDResponseStatusArray == null || mKDResponseStatusArray[ 0 ] == null ) )
		{
			Log.e("mCurrentChannel =", ",,," + mCurrentChannel);

			// The selected channel's tab gets orange text and an orange underline. The other tabs
			// get black text and a grey line.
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
				// Channel 1 and any value other than 2 or 3 highlight the first tab.
				default:
					mButton_control_Channel1.setTextColor(Color.parseColor("#f5a519"));
					mButton_control_Channel2.setTextColor(Color.parseColor("#000000"));
					mButton_control_Channel3.setTextColor(Color.parseColor("#000000"));
					mLine_control_Channel1.setBackgroundColor(Color.parseColor("#f5a519"));
					mLine_control_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
					mLine_control_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
					break;
			}

			// Every status row, control row, divider and the sub-status list is hidden first. Each
			// device branch below then shows only its own set, so rows left over from an earlier
			// device type or channel never stay on screen.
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

			// These labels are reset to their defaults on every call because several device
			// branches overwrite them. Without the reset, a label such as "Domestic Tank Outlet
			// Temp." would carry over after switching to a device type that does not set it.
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

			// The display unit is taken from the current channel's information, not from the
			// status. Channels are numbered from 1 and channelInformation is indexed from 0, so
			// channel 1 reads index 0. Every value and unit label below switches on this one flag.
			Boolean b_IsCelsiusChanged = (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) ? true : false;

			if ( b_IsCelsiusChanged )
			{
				// Celsius mode uses metric flow and gas units. Fahrenheit mode uses GPM, BTU and
				// ft³. Every temperature unit label follows the same flag.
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

			// The static dhw_current_temp holds the hot water set point in the display unit. In
			// Celsius the raw value counts half degrees, so raw 90 gives 45.0. In Fahrenheit the
			// raw value is used as is, so raw 120 gives 120.0.
			if (b_IsCelsiusChanged) {
				dhw_current_temp = ( ((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f);
			}
			else {
				dhw_current_temp = (float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature;
			}

			// Single water heaters show domestic water rows and no CH set-point controls.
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

				// This branch replaces the default label set above with the current heat-capacity
				// string and the "Domestic Outlet" wording.
				mRow_control_status_avg_current_hc_text.setText(getString(R.string.control_status_current_hc));
				mRow_control_status_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
				mRow_control_control_dhw_set_temp_text.setText("Domestic Outlet Set Temp.");
				mRow_control_status_dhw_temp_text.setText("Domestic Outlet Temp.");

				mline_2_2.setVisibility( View.GONE );
				mline_2_3.setVisibility( View.GONE );
				mline_2_6.setVisibility( View.GONE );

				// The hot button row and the weekly block depend on the channel's OnDemandFlag.
				// Here the channel is looked up by entry 0's currentChannel, not by
				// mCurrentChannel. ON shows the hot button and gives a height of 132 dp. WARMUP
				// shows the weekly block and gives 99 dp. Any other value hides both and also
				// gives 99 dp.
				if (mKDResponseChannelInformation.channelInformation.get(mKDResponseStatusArray[ 0 ].currentChannel - 1).useOnDemand == KDEnum.OnDemandFlag.ON) {
					mRow_control_control_hot_button.setVisibility(View.VISIBLE);
					mLinearLayout_weekly_layout1.setVisibility(View.GONE);
					mLinearLayout_weekly_space.setVisibility(View.GONE);
					mline_weekly.setVisibility(View.GONE);
					mline_2_6.setVisibility(View.VISIBLE);
					{
						// The height is given in dp and converted to pixels for the current
						// screen, so the block has the same physical size on any density. For
						// example, 132 dp on a density of 2.0 gives 264 px. The cast to int
						// truncates any fraction.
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

				// In Celsius, temperatures are raw half degrees divided by 2.0, so raw 85 gives
				// 42.5. Flow rate is raw tenths divided by 10.0, so raw 125 gives 12.5 LPM. Total
				// gas is raw tenths, so raw 1234 gives 123.4.
				if ( b_IsCelsiusChanged ) {
					mRow_control_status_error_info_value.setText( mKDResponseStatusArray[ 0 ].errorCD == 0 ? "Normal" : String.valueOf( mKDResponseStatusArray[ 0 ].errorCD ) );
					// Multiplying by 10 and dividing by 10.0f leaves the raw value, only as a
					// float. For example, raw 25 shows as 25.0.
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
					// In Fahrenheit, instant gas is the raw value times 3.968 for the BTU unit, so
					// raw 100 gives 396.8 before RoundUtil.roundDotoff formats it. Temperatures
					// are shown as their raw values.
					mRow_control_status_current_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].gasInstantUse * 3.968))) );
					// Raw tenths are scaled by 35.314667 and divided by 10 for the ft³ unit. For
					// example, raw 100 gives 353.14667 before rounding.
					mRow_control_status_total_gas_usage_value.setText( RoundUtil.roundDotoff(String.valueOf(((mKDResponseStatusArray[ 0 ].gasAccumulatedUse * 35.314667) / 10.0))) );
					mRow_control_status_dhw_set_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature)) );
					mRow_control_status_dhw_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterCurrentTemperature)) );
					// Raw tenths of a litre per minute are divided by 3.785 and by 10 for GPM. For
					// example, raw 125 gives about 3.30 before rounding.
					mRow_control_status_dhw_flow_rate_value.setText( RoundUtil.roundDotoff(String.valueOf(((double) mKDResponseStatusArray[ 0 ].hotWaterFlowRate / 3.785) / 10.0)) );
					mRow_control_status_inlet_temp_value.setText( RoundUtil.roundDotoff(String.valueOf(mKDResponseStatusArray[ 0 ].hotWaterTemperature)) );
					mRow_control_status_avg_current_hc_value.setText( RoundUtil.roundDotoff(String.valueOf((mKDResponseStatusArray[ 0 ].AverageCalorimeter / 2.0f))));
				}

				// Power shows the on drawable only for ON. Any other value shows the off drawable.
				if ( mKDResponseStatusArray[ 0 ].powerStatus == KDEnum.OnOFFFlag.ON ) {
					mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_on );
				} else {
					mRow_control_control_power_value.setBackgroundResource( R.drawable.btn_power_off );
				}

				// The button state comes from the status's own useOnDemand (an OnOFFFlag). Whether
				// the row is visible at all was decided above from the channel information. On
				// shows black text and the selected state. Off shows grey text and clears the
				// selected state.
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

			}
			else {
				// A single combi unit shows both domestic and heating rows, the heat toggle and
				// both set-point controls, with a 198 dp control block.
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
					// NFC and NCB_H share the NCB layout and the 198 dp height, but use the
					// tenfold instant gas value.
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

						// In this branch the Celsius instant gas is the raw value times 100,
						// divided by 10.0f, which is ten times raw. For example, raw 25 shows as
						// 250.0. The Fahrenheit line below likewise multiplies by 10 before
						// applying 3.968.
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
					// A single boiler shows heating rows and WWSD, hides the domestic set-point
					// control, and uses a 165 dp control block.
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

					// A WWSD flag of FAIL shows the "on" string. Any other value, including null,
					// shows "off".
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
					// Cascaded water heaters add the operating device count and the per-device
					// list. The temperature and flow labels switch to their average and total
					// forms.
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

					// The first map is the header row. It uses the same keys as the data rows, so
					// the adapter draws the column titles as row 0.
					ArrayList< HashMap< String,String > > aList = new ArrayList<>();
					HashMap<String, String> map1 = new HashMap<>();
					map1.put("deviceNumber", "No.");
					map1.put("hotWaterTemperature", "IN");
					map1.put("hotWaterCurrentTemperature", "OUT");
					map1.put("hotWaterFlowRate", "FlowRate");
					map1.put("errorCD", "Error");
					aList.add(map1);

					KDCascadeNPEListViewAdapter kdCustomListViewAdapter = null;
					// Null entries are skipped, so the list gets one row per device that reported
					// a status, plus the header.
					for (KDResponseStatus status : mKDResponseStatusArray.clone()) {

						if ( status != null )
						{
							HashMap<String,String> rowDayList = new HashMap<>();
							// The device with deviceNumber 1 is listed as "Main". The others are
							// shown one lower, so deviceNumber 3 appears as "2". The error text at
							// the end of the method numbers sub-devices the same way.
							if(status.deviceNumber == 1)
								rowDayList.put("deviceNumber","Main");
							else
								rowDayList.put("deviceNumber", String.valueOf(status.deviceNumber - 1));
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

					// The key array and the column id array are matched by position. Adding a
					// column means adding a key here and a matching id, and filling that key in
					// both the header map and each row map.
					kdCustomListViewAdapter = new KDCascadeNPEListViewAdapter(getActivity(), aList, R.layout.layout_row_status, new String[] {"deviceNumber", "hotWaterTemperature", "hotWaterCurrentTemperature", "hotWaterFlowRate", "errorCD" }, new int[] {R.id.layout_row_status_column_1, R.id.layout_row_status_column_2, R.id.layout_row_status_column_3, R.id.layout_row_status_column_4, R.id.layout_row_status_column_5 });
					mListView_control_sub_status.setAdapter(kdCustomListViewAdapter);

					// The on-demand check here works as in the single-unit branch, except that any
					// other value gives 66 dp and hides the weekly block.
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
						// A cascade shows only "Normal" or "Error", not a code. The sum of all
						// error codes is nonzero as soon as any device reports a nonzero code.
						mRow_control_status_error_info_value.setText(error == 0 ? "Normal" : "Error");
						// The count is shown as operating devices over total devices, both taken
						// from entry 0. For example, "2 / 3".
						mRow_control_status_operation_device_count_value.setText( mKDResponseStatusArray[ 0 ].operationDeviceNumber + " / " + mKDResponseStatusArray[ 0 ].deviceCount );
						mRow_control_status_current_gas_usage_value.setText(String.valueOf((gas_use * 10) / 10.0f));
						mRow_control_status_total_gas_usage_value.setText(String.valueOf(gas_total / 10.0f));

						mRow_control_status_dhw_set_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterSettingTemperature) / 2.0f)));
						mRow_control_status_dhw_temp_value.setText(String.valueOf((((float) mKDResponseStatusArray[ 0 ].hotWaterAverageTemperature) / 2.0f)));
						mRow_control_status_dhw_flow_rate_value.setText( RoundUtil.roundDotoff(String.valueOf(flowRate)) );
						// The inlet figure is the sum of hotWaterTemperature over non-null
						// entries, divided by the array length and then by 2.0 for half degrees.
						// For example, two entries of 80 and 84 give 164 / 2 / 2.0 = "41.0",
						// formatted to one decimal.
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
						// In Fahrenheit the same sum is divided by the array length only. For
						// example, 120 and 124 give "122.0", which is then passed through
						// RoundUtil.roundDotoff.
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
					// Cascaded boilers add the per-device list with return and supply columns, and
					// relabel the CH and return rows as averages.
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

					// The list uses four columns; the key order matches the header map above.
					KDCascadeNHBListViewAdapter kdCustomListViewAdapter = new KDCascadeNHBListViewAdapter(getActivity(), aList, R.layout.layout_row_status, new String[] {"deviceNumber", "currentReturnWaterTemperature", "currentWorkingFluidTemperature", "errorCD"}, new int[] {R.id.layout_row_status_column_1, R.id.layout_row_status_column_2, R.id.layout_row_status_column_3, R.id.layout_row_status_column_4});
					mListView_control_sub_status.setAdapter(kdCustomListViewAdapter);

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
						// Supply and return temperatures for cascade heating come from entry 0's
						// supplyAverageTemperature and returnAverageTemperature fields. The
						// per-device loop above only contributes the error and gas totals.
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
					// A single NFB shows heating rows and WWSD. Its domestic hot water rows depend
					// on hotwaterPossibility further down.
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

					// The control block height and the hot-water dividers depend on
					// hotwaterPossibility. ON gives 165 dp and shows the dividers. OFF and any
					// other value give 132 dp and hide them. The heights 99, 132, 165 and 198 dp
					// used across this method step by 33 dp.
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

					// NFB rows for domestic hot water are not shown at the top of this branch.
					// This check alone decides them. ON also shows the domestic set-point control
					// rows and relabels them as tank values. OFF and any other value keep the
					// status rows hidden.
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
					// A single NVW hides the CH set point and return rows and shows inlet and
					// recirculation rows. Its domestic and recirculation rows are refined by the
					// channel checks below.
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
						// For NVW, the inlet row shows currentReturnWaterTemperature, and the CH
						// temperature row is relabelled "Outlet Temp." further down.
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

					// The recirculation rows and dividers are shown only when the channel reports
					// recirculation as possible. This check overrides the VISIBLE set at the top
					// of the branch, so on other values the rows end up hidden.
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

					// NVW keeps the CH temperature row, labelled "Outlet Temp.", when hot water is
					// OFF. When hot water is ON it adds the tank rows. Any other value hides all
					// three rows and their dividers.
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
					// Cascaded NFB combines the cascade list and averages with the NFB hot-water
					// rules.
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

					// Cascaded NFB uses 165 dp only when hot water is ON, and 99 dp otherwise.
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
						// Here ((gas_use * 10) * 10) / 10.0f equals ten times the summed raw
						// value. For example, a total of 12 shows as 120.0. The Fahrenheit path
						// multiplies the sum by 10 and then by 3.968.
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
					// Cascaded NVW combines the cascade list and averages with the NVW
					// recirculation and hot-water rules.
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


					// Here the column titles "In" and "Out" head the return and working-fluid
					// temperature keys.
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
						// For CAS_NVW, the inlet row shows entry 0's returnAverageTemperature and
						// the CH temperature row shows supplyAverageTemperature. These are
						// averages supplied in the status, not values computed from the per-device
						// loop.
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

					// For CAS_NVW, recirculation also drives mline_2_6. That divider is hidden at
					// the top of the branch and shown here only when recirculation is ON.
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


			// Enabling the heat and power buttons happens only when weekly control is off. The ON
			// branch leaves their enabled state as it was before this call.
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


			// With outside heating control, the CH set point shows "AUTO" and its save button is
			// disabled. In any other mode the save button is re-enabled, so the state never stays
			// stuck from an earlier channel.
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

			// The error text lists only entries with a nonzero code. With more than one entry,
			// each device gets its own line, labelled "Main" or by SubID. With a single entry,
			// there is one plain "Error" line.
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

			// The popup appears only when at least one nonzero error code was found. It also needs
			// a non-empty contractor value and a non-null installer ID.
			if ( ! ( strError.equals( null ) || strError.equals( "" ) ) ) {

				NaviLinkApplication naviLinkApplication = NaviLinkApplication.getInstance();
				// The contractor value is set from entry 0's error code before it is checked
				// below, so the check sees that code as a string.
				naviLinkApplication.setContrator( Integer.toString( mKDResponseStatusArray[ 0 ].errorCD ) );
				String installerID = naviLinkApplication.getInstallerID();

				if ( !( naviLinkApplication.getContrator() == null || naviLinkApplication.getContrator().equals( "" ) || installerID == null ) ) {

					String content;
					// An empty installer ID selects the message template with the service phone
					// number. Otherwise the installer ID is placed in the message. Both templates
					// also take the device type text and the error list.
					if ( ( installerID.isEmpty() || installerID.equals( "" ) ) ) {
						content = String.format( getString( R.string.alert_dialog_message_occur_error_navien ), getString(R.string.service_tel_number), mKDResponseStatusArray[ 0 ].deviceSorting.getText(), strError );
					}
					else {
						content = String.format( getString( R.string.alert_dialog_message_occur_error ), naviLinkApplication.getInstallerID(), mKDResponseStatusArray[ 0 ].deviceSorting.getText(), strError );
					}

					// Any previous error popup is dismissed before a new one is created, so
					// repeated status updates never stack dialogs.
					if ( mCustomPopup != null )
						mCustomPopup.dismiss();


					mCustomPopup = new CustomPopupDialog( getActivity(), R.layout.popup_navilink_scroll_twobutton, getString( R.string.alert_dialog_title_occur_error ), content, mErrorCancleClickListener, mErrorCallClickListener, getString( R.string.button_no ), getString( R.string.button_call ) );
					mCustomPopup.show();
				}
			}
		}
	}

}
