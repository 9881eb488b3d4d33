package com.selvonia.navilink;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvonia.navilink.common.RoundUtil;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;

/**
 * Control screen for one channel of a device; setDHWTempUP raises the set temperature one
 * model-specific step within the device limits.
 */
public class ControlFragment extends Fragment
		implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Static, so the value is shared by every instance of this fragment.
	 */
	public static Float dhw_current_temp;

	boolean isLongClickCounter;

	private TextView mRow_control_control_dhw_set_temp_value;

	KDResponseChannelInformation mKDResponseChannelInformation;

	private CustomPopupDialog mCustomPopup; // 알림창

	private KDResponseStatus[] mKDResponseStatusArray;

	private int mCurrentChannel;

	public View.OnClickListener mControlNotPowerHeatClickListener;

	public void onBackPressed() {
		CustomLog.e("ControlFragment - onBackPressed");
		back(null);
	}

	/**
	 * The TCP link is closed before the device list is started; FLAG_ACTIVITY_CLEAR_TOP drops the
	 * activities above an existing device list.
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

		float dhwUp; // 온수 온도 설정값 현재 Text 값
		float dhwMaxUp; // 온수 온도 설정의 가능한 최대 값
		float dhwMinDown; // 온수 온도 설정의 가능한 최소 값

		NaviLinkApplication app = NaviLinkApplication.getInstance();
		// Only accounts other than "Installer" reach the temperature logic; an "Installer" account
		// gets the cannot-control popup in the else branch.
		if (app.getAccountValue().isEmpty() ||
				!app.getAccountValue().equals("Installer")) {
			// Channels are numbered from 1 and the list from 0, so mCurrentChannel must be at
			// least 1.
			if (mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).commercialLock == KDEnum.CommercialLockFlag.LOCK) {
				// Cleared on every refused step, before the popup is shown.
				isLongClickCounter = false;

				// Any earlier popup is dismissed first so only one is open at a time.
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

			if (mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).useWarmWater == KDEnum.OnOFFFlag.ON) // 온수
				// 사용
			{
				CustomLog.e(" 온수 사용중!!!!! ");
				// The model is always read from the first status entry, whatever channel is
				// selected.
				if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NFB
						|| mKDResponseStatusArray[0].deviceSorting ==
						KDEnum.DeviceSorting.CAS_NFB
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NVW
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NVW) {
					// Celsius limits arrive doubled (half-degree units) and are halved here, e.g.
					// 120 becomes 60; Fahrenheit limits are used as they come.
					dhwMaxUp = mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).maxinumSettingWaterTemperature
							/ 2
							: mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).maxinumSettingWaterTemperature;
				} else {
					// Other models in hot-water mode use fixed caps of 43 °C or 110 °F.
					dhwMaxUp = mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? 43
							// (섭씨)
							: 110; // (화씨)
				}
			} else { // 난방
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
						// Other models in high-temperature heating use fixed caps of 60 °C or 140
						// °F.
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

			// The minimum follows the same rule as the maximum: halved for Celsius, unchanged for
			// Fahrenheit.
			dhwMinDown = mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS ? mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).mininumSettingWaterTemperature
					/ 2
					: mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).mininumSettingWaterTemperature;


			CustomLog.e("dhwUp : " + dhwUp + "  dhwMinDown : " + dhwMinDown
					+ " dhwMaxUp : " + dhwMaxUp);
			// Whole values and every Fahrenheit value go through the per-model step rules below; a
			// Celsius half value such as 40.5 only gains 0.5 to reach the next whole degree, 41.0.
			if (dhwUp % 1 == 0
					|| mKDResponseChannelInformation.channelInformation
					.get(mCurrentChannel - 1).deviceTempFlag != KDEnum.TemperatureType.CELSIUS) {
				// With no model known the value is left unchanged.
				if (mKDResponseStatusArray[0].deviceSorting == null) {

				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE) {
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						// NPE Celsius ladder: below 50 the step is 0.5; from 50 to 60 an odd value
						// snaps up to the next even one (51 to 52) and an even one gains 2; from
						// 60 to 80 it snaps to the next multiple of 5 (62 to 65) or gains 5; from
						// 80 up it always gains 5.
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
						// NPE Fahrenheit ladder: below 120 the step is 1; from 120 to 140 it snaps
						// to multiples of 5 (123 to 125); from 140 to 180 to multiples of 10 (143
						// to 150); from 180 up it gains 10.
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
						if (dhwUp < 50) {
							dhwUp += 1;
						} else if (((int) dhwUp) % 2 == 0) {
							dhwUp += 2;
						} else {
							dhwUp = (((int) dhwUp) / 2 + 1) * 2;
						}
					} else {
						// NCB Fahrenheit: 182 is left as it is, 180 jumps straight to dhwMaxUp,
						// any other value from 120 up snaps to the next multiple of 5 (122 to
						// 125).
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
					// These models only step while below dhwMaxUp, so the value never passes the
					// maximum here.
					if (dhwUp < dhwMaxUp) {
						dhwUp += 1;
					}
				} else if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPN
						|| mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPN) {
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
						// NPN stops at fixed 60 °C / 140 °F, whatever dhwMaxUp says; the
						// over-limit check below still applies.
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
						// With <= a value already at the maximum still steps past it, so the
						// over-limit check below shows its popup.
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
					if (dhwUp <= dhwMaxUp) {
						dhwUp += 1;
					}
				} else {
					dhwUp += 1;
				}

			} else {
				if (mKDResponseChannelInformation.channelInformation
						.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
					dhwUp += 0.5;
				}
			}

			// Over the maximum the step is refused and the field is reset from dhw_current_temp,
			// not from dhwUp.
			if (dhwMaxUp < dhwUp) {

				CustomLog.e("제어!!  ㅣ dhwUp : " + dhwUp + " dhwMaxUp : " + dhwMaxUp);
				// Unboxing throws NullPointerException if dhw_current_temp has never been set.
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
					if (mKDResponseChannelInformation.channelInformation
							.get(mCurrentChannel - 1).highTemperature ==
							KDEnum.HighTemperature.TEMPERATURE_60) { // 고온
						// In high-temperature heating only the NPE and NPE2 models get a popup;
						// for other models the displayed value stays as it was.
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
						// The current temperature is clamped into [dhwMinDown, dhwMaxUp]; when it
						// is already inside, the field shows the maximum.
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
}
