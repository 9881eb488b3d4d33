package com.selvonia.navilink;

import android.os.Bundle;
import android.view.View;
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
import com.selvonia.navilink.custom.KDProgressDialog;

/**
 * Acts as the one click, long-click and touch listener for every button bound below, so each
 * handler has to tell the buttons apart by the view it receives.
 */
public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
	private Button mButton_control_Channel1;
	private Button mButton_control_Channel2;
	private Button mButton_control_Channel3;
	private Button mButton_control_back;
	private Button mButton_control_refresh;
	private Button mButton_control_weekly_enable_on_off;
	private Button mButton_control_weekly_setting;

	private ImageView mLine_control_Channel1;
	private ImageView mLine_control_Channel2;
	private ImageView mLine_control_Channel3;

	private TableRow mRow_control_status_error_info;
	private TextView mRow_control_status_error_info_value;

	private TableRow mRow_control_status_operation_device_count;
	private TextView mRow_control_status_operation_device_count_value;

	private TableRow mRow_control_status_current_gas_usage;
	private TextView mRow_control_status_current_gas_usage_value;
	private TextView mRow_control_status_current_gas_usage_unit;

	private TableRow mRow_control_status_dhw_set_temp;
	private TextView mRow_control_status_dhw_set_temp_value;
	private TextView mRow_control_status_dhw_set_temp_unit;
	private TextView mRow_control_status_dhw_set_temp_text;

	private TableRow mRow_control_status_dhw_temp;
	private TextView mRow_control_status_dhw_temp_text;
	private TextView mRow_control_status_dhw_temp_value;
	private TextView mRow_control_status_dhw_temp_unit;

	private TableRow mRow_control_status_dhw_flow_rate;
	private TextView mRow_control_status_dhw_flow_rate_text;
	private TextView mRow_control_status_dhw_flow_rate_value;
	private TextView mRow_control_status_dhw_flow_rate_unit;

	private TableRow mRow_control_status_inlet_temp;
	private TextView mRow_control_status_inlet_temp_text;
	private TextView mRow_control_status_inlet_temp_value;
	private TextView mRow_control_status_inlet_temp_unit;

	private TableRow mRow_control_status_avg_current_hc;
	private TextView mRow_control_status_avg_current_hc_text;
	private TextView mRow_control_status_avg_current_hc_value;
	private TextView mRow_control_status_avg_current_hc_unit;

	private TableRow mRow_control_status_ch_set_temp;
	private TextView mRow_control_status_ch_set_temp_value;
	private TextView mRow_control_status_ch_set_temp_unit;

	private TableRow mRow_control_status_ch_temp;
	private TextView mRow_control_status_ch_temp_text;
	private TextView mRow_control_status_ch_temp_value;
	private TextView mRow_control_status_ch_temp_unit;

	private TableRow mRow_control_status_return_temp;
	private TextView mRow_control_status_return_temp_text;
	private TextView mRow_control_status_return_temp_value;
	private TextView mRow_control_status_return_temp_unit;
	
	private TableRow mRow_control_status_row_Recir_temp;
	private TextView mRow_control_status_row_Recir_temp_text;
	private TextView mRow_control_status_row_Recir_temp_unit;
	
	
	private TableRow mRow_control_status_row_Recir_set_temp;
	private TextView mRow_control_status_row_Recir_set_temp_text;
	private TextView mRow_control_status_row_Recir_set_temp_value;
	private TextView mRow_control_status_row_Recir_set_temp_unit;
	
	private LinearLayout mLinearLayout_control_substatus_layout1;
	private LinearLayout mLinearLayout_control_substatus_layout2;

	private RelativeLayout mLinearLayout_weekly_layout1;
	private LinearLayout mLinearLayout_weekly_space;

	private ListView mListView_control_sub_status;

	private TableLayout mLinearLayout_control_control;
	private TableRow mRow_control_control_power;
	private Button mRow_control_control_power_value;
	private TableRow mRow_control_control_heat;
	private Button mRow_control_control_heat_value;
	private TableRow mRow_control_control_hot_button;
	private Button mRow_control_control_hot_button_value;

	private TableRow mRow_control_control_dhw_set_temp;
	private TableRow mRow_control_control_dhw_set_temp1;
	private Button mRow_control_control_dhw_set_temp_up;
	private TextView mRow_control_control_dhw_set_temp_value;
	private Button mRow_control_control_dhw_set_temp_down;
	private Button mRow_control_control_dhw_set_temp_save;
	private TextView mRow_control_control_dhw_set_temp_text;

	private TableRow mRow_control_control_ch_set_temp;
	private TableRow mRow_control_control_ch_set_temp1;
	private Button mRow_control_control_ch_set_temp_up;
	private TextView mRow_control_control_ch_set_temp_value;
	private Button mRow_control_control_ch_set_temp_down;
	private Button mRow_control_control_ch_set_temp_save;
	
	private TableRow mRow_control_control_recir_set_temp;
	private TableRow mRow_control_control_recir_set_temp1;
	private Button mRow_control_control_recir_set_temp_up;
	private TextView mRow_control_control_recir_set_temp_value;
	private Button mRow_control_control_recir_set_temp_down;
	private Button mRow_control_control_recir_set_temp_save;

	private KDProgressDialog mProgressDialog;

	private TabHost mTabHost;

	private LocalConfig mLocalConfig;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Uses the framework id android.R.id.tabhost, so the host activity's layout must declare
		// its TabHost under that id or this lookup returns null.
		mTabHost = (TabHost)getActivity().findViewById(android.R.id.tabhost);

		// All lookups go through the activity rather than this fragment's own view, so they search
		// the whole activity hierarchy and return the first view with a matching id. Every id that
		// gets a listener must be present in that hierarchy by now, or the setOnClickListener call
		// that follows throws a NullPointerException.
		mButton_control_Channel1 = (Button)getActivity().findViewById(R.id.button_control_Channel1);
		mButton_control_Channel1.setOnClickListener(this);

		mButton_control_Channel2 = (Button)getActivity().findViewById(R.id.button_control_Channel2);
		mButton_control_Channel2.setOnClickListener(this);

		mButton_control_Channel3 = (Button)getActivity().findViewById(R.id.button_control_Channel3);
		mButton_control_Channel3.setOnClickListener(this);

		mButton_control_refresh = (Button)getActivity().findViewById(R.id.button_control_refresh);
		mButton_control_refresh.setOnClickListener(this);

		// The back button is bound to the layout id button_control_manage_users_back. Renaming
		// that id in the layout breaks this lookup even though the field name says nothing about
		// it.
		mButton_control_back = (Button)getActivity().findViewById(R.id.button_control_manage_users_back);
		mButton_control_back.setOnClickListener(this);

		// The channel lines get no listener here, so a missing id does not fail at this point; it
		// fails only where they are first used.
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
		// This id ends in "_Text" with a capital T, unlike the other rows. Resource ids are
		// case-sensitive, so the layout has to keep that exact spelling.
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
		// The inlet label id is row_control_status_inlet_text and has no "_temp" segment, unlike
		// its sibling ids.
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

		// The recirculation rows use ids without the row_control_status_ prefix that the other
		// status rows share.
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

		// Each control block pairs a container row with the button or text views inside it. The
		// rows receive no listeners; only the buttons do.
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

		// The same six up/down buttons that take long clicks also get the touch listener, so long
		// presses and raw touch events reach this fragment together. Keep both lists identical
		// when adding or removing a button.
		mRow_control_control_dhw_set_temp_up.setOnTouchListener(this);
		mRow_control_control_dhw_set_temp_down.setOnTouchListener(this);
		mRow_control_control_ch_set_temp_up.setOnTouchListener(this);
		mRow_control_control_ch_set_temp_down.setOnTouchListener(this);
		mRow_control_control_recir_set_temp_up.setOnTouchListener(this);
		mRow_control_control_recir_set_temp_down.setOnTouchListener(this);

		// These separators are looked up as plain Views with no cast, so the layout may use any
		// view type for them.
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

		// Unlike the other separator lines, this one is cast to ImageView. A different element
		// type in the layout throws a ClassCastException here.
		mline_weekly = (ImageView)getActivity().findViewById(R.id.linearLayout_weekly_line);

		mButton_control_weekly_setting = (Button)getActivity().findViewById(R.id.button_control_weekly_setting);
		mButton_control_weekly_setting.setOnClickListener(this);

		// Built with the host activity, which is attached at this point in onActivityCreated.
		mProgressDialog = new KDProgressDialog(getActivity());

		// Reads the shared configuration held by the application instance rather than creating one
		// for this fragment.
		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

		// Shown only after every view is bound and every listener is set, so it comes last.
		// Because it runs on each onActivityCreated, recreating the activity shows the loading
		// dialog again. onDestroy calls removeDialog.
		mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Marks the fragment as running again once it returns to the foreground.
		mIsPause = false;
	}

	@Override
	public void onPause() {
		// The long-press flag is cleared before super.onPause, so it is already down when the
		// pause propagates. A press still held when the fragment leaves the screen therefore does
		// not keep the flag raised.
		isLongClickCounter = false;
		super.onPause();

		mIsPause = false;
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Also cleared when the view hierarchy is torn down. This covers the case where the views
		// go away without a prior pause having reset the flag.
		isLongClickCounter = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when appReceiver is not currently
		// registered with this activity. It also runs before super.onDestroy, while getActivity
		// still returns the host.
		getActivity().unregisterReceiver(appReceiver);
		// Removes the dialog before the fragment is destroyed, so it does not outlive the
		// fragment's lifecycle.
		removeDialog();

		super.onDestroy();
	}
}
