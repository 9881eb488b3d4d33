package com.selvonia.navilink;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvonia.navilink.common.RoundUtil;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.custom.CustomPopupDialog;

/**
 * This fragment controls one device channel. Each control reads the last reported status, refuses
 * the action with a popup where the account or device state forbids it, and otherwise sends a
 * device-control command for mCurrentChannel.
 */
public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{



	/**
	 * This holds 1, 2 or 3, set by the channel buttons. channelInformation is indexed with
	 * mCurrentChannel - 1, so a value of 0 fails there.
	 */
	private int mCurrentChannel;

	private CustomPopupDialog mCustomPopupCHSetTemp;

	private TextView  mRow_control_control_ch_set_temp_value;
	private TextView  mRow_control_control_dhw_set_temp_value ;
	private TextView mRow_control_control_recir_set_temp_value ;
	private CustomPopupDialog mCustomPopup;

	/**
	 * Only element 0 is ever read in this class.
	 */
	private KDResponseStatus[] mKDResponseStatusArray;
	KDResponseChannelInformation mKDResponseChannelInformation;
	boolean isLongClickCounter = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the WeeklyActivity launch. Only the result "changetrue" triggers a
		// reload of the channel list and then the current channel's state.
		if(requestCode == 1){
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					String temp = data.getStringExtra("change");
					if(temp.equals("changetrue")){
						callChannelInformation();
						callStateInformation(mCurrentChannel);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every normal click clears the long-click flag.
		isLongClickCounter = false;
		// Any exception in a click, such as a NumberFormatException from parseFloat or a missing
		// status array or channel entry, ends that click without a message.
		try{
			switch (v.getId()) {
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

				case R.id.button_control_weekly_enable_on_off:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					// Every account value other than "Installer" may send controls. An Installer
					// account only gets the cannot-control popup.
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
						// clone() copies only the array. Its elements are the same status objects.
						KDResponseStatus[] tempStatus = mKDResponseStatusArray.clone();
						if (tempStatus[0].weeklyControl == KDEnum.OnOFFFlag.ON) {
							callDeviceControl(KDEnum.DeviceControl.WEEKLY, false, mCurrentChannel);
						} else {
							callDeviceControl(KDEnum.DeviceControl.WEEKLY, true, mCurrentChannel);
						}
					}else{
						// The previous popup is dismissed before a new one is created, so only one
						// is on screen at a time.
						if(mCustomPopup != null){
							mCustomPopup.dismiss();
						}
						mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton, getString(R.string.alert_dialog_title_nhb_not_power_control), getString(R.string.alert_dialog_message_cannot_control_button), mControlNotPowerHeatClickListener, getString(R.string.button_ok));
						mCustomPopup.show();
					}
					break;
				}
				case R.id.button_control_weekly_setting:{
					// The status is stored in the application before the launch so that
					// WeeklyActivity can read it. Request code 1 is matched in onActivityResult.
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
				case R.id.button_control_manage_users_back:
					Intent intent = new Intent(getActivity(), MainDeviceListActivity.class);
					intent.putExtra("MAINSTATE", "STATE_BACK");
					// The TCP connection is closed before returning to the device list, and
					// STATE_BACK is passed so the list knows it was reached by going back.
					NaviLinkApplication.getInstance().closeTCP();
					startActivity(intent);
					break;
				case R.id.row_control_control_ch_set_temp_up:
					setCHTempUp();
					break;
				case R.id.row_control_control_ch_set_temp_down:
					setCHTempDown();
					break;
				case R.id.row_control_control_ch_set_temp_save:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")){
						if(mCustomPopup != null){
							mCustomPopup.dismiss();
						}
						if(mCustomPopupCHSetTemp != null){
							mCustomPopupCHSetTemp.dismiss();
						}

						// Only the central-heating save asks for confirmation. The first listener
						// puts the last reported setting back into the field, dropping unsaved
						// up/down edits. The second sends the shown value.
						mCustomPopupCHSetTemp  = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_twobutton,
								getString(R.string.alert_dialog_title_ch_save), getString(R.string.alert_dialog_message_ch_save),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Celsius settings arrive doubled, so halving gives
										// half-degree steps: a reported 91 is shown as "45.5".
										// Other units go through RoundUtil.roundDotoff unchanged
										// in scale.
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
										// This runs when the dialog button is pressed, outside the
										// try in onClick, so exceptions raised here are not caught
										// by it.
										float chTemp = Float.parseFloat(mRow_control_control_ch_set_temp_value.getText().toString());
										if(  mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
											// Celsius is sent doubled so half degrees survive the
											// int cast: 45.5 becomes 91. The cast truncates, so
											// 45.3 becomes 90.6 and then 90.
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

				case R.id.row_control_control_dhw_set_temp_save:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")){
						// The domestic hot water value is sent straight away with no confirmation
						// dialog. Celsius is doubled the same way as the heating value.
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

				case R.id.row_control_control_recir_set_temp_save:{
					NaviLinkApplication mApp = NaviLinkApplication.getInstance();
					if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
						// The recirculation value follows the same doubling and truncation rule as
						// hot water, and is also sent without confirmation.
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

				case R.id.row_control_control_power_value:
					if(mKDResponseStatusArray != null && mKDResponseStatusArray[0] != null) {
						NaviLinkApplication mApp = NaviLinkApplication.getInstance();
						if (mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
							// While weekly control is ON for any of these device types, the power
							// toggle is refused and a popup explains why.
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
								// The command sends the opposite of the reported power state. A
								// state that is neither ON nor OFF sends nothing.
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
				case R.id.row_control_control_heat_value:

					if(mKDResponseStatusArray != null && mKDResponseStatusArray[0] != null) {
						NaviLinkApplication mApp = NaviLinkApplication.getInstance();
						if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {

							// The WWSD failure check comes first, so for NCB, NFC and NCB_H it
							// takes precedence over the weekly-control message.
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
				case R.id.row_control_control_hot_button_value:
					if(mKDResponseStatusArray != null && mKDResponseStatusArray[0] != null) {
						// When on-demand is already in use, the press is ignored without any
						// message.
						if(mKDResponseStatusArray[0].useOnDemand == KDEnum.OnOFFFlag.ON){
							return;
						}else {
							NaviLinkApplication mApp = NaviLinkApplication.getInstance();
							if(mApp.getAccountValue().isEmpty() || !mApp.getAccountValue().equals("Installer")) {
								// On-demand is only requested while power is not OFF. Otherwise a
								// popup is shown instead.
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
			// The exception is discarded, so a failed click leaves the screen as it was.
			;
		}
	}
	
	/**
	 * These listeners are public and are never assigned in this class. The popups pass whatever
	 * value they hold when the dialog is built.
	 */
	public View.OnClickListener mControlNotPowerHeatClickListener;

	public View.OnClickListener mHotButtonControlClickListener;

	public View.OnClickListener mNcbNotHotControlClickListener;

}
