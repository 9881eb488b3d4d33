package com.selvonia.navilink;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvonia.navilink.common.RoundUtil;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.custom.CustomPopupDialog;

/**
 * Fragment for adjusting the hot water, heating and recirculation set temperatures. The step
 * methods below only rewrite the displayed value. Each one re-parses that text as its starting
 * point, so the text view is the working copy of the set point.
 */
public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{


    private TextView mRow_control_control_ch_set_temp_value;
    private TextView mRow_control_control_dhw_set_temp_value;

    private TextView mRow_control_control_recir_set_temp_value;

    /**
     * Only element 0 is read here. Its deviceSorting picks the hot water step rules for every
     * channel.
     */
    private KDResponseStatus[] mKDResponseStatusArray;
    KDResponseChannelInformation mKDResponseChannelInformation;
    /**
     * One-based channel number. Every lookup uses get(mCurrentChannel - 1), so it must be at least
     * 1 and no larger than the channel list size.
     */
    private int mCurrentChannel;

    /**
     * Set by onLongClick while a button is held. Every blocking popup clears it before showing.
     */
    boolean isLongClickCounter = false;
    private CustomPopupDialog mCustomPopup;


    /**
     * Lowers the hot water set point by one device-specific step, then clamps it to the channel's
     * limits. Installer accounts and commercially locked channels get a popup instead, and the
     * value is left unchanged.
     */
    private void setDHWTempDown()
    {
        NaviLinkApplication naviLinkApplicaion = NaviLinkApplication.getInstance();
        if(!naviLinkApplicaion.getAccountValue().isEmpty() && naviLinkApplicaion.getAccountValue().equals("Installer")) {
            // Installer accounts cannot change the set temperature
            isLongClickCounter = false;
            // Close any popup already open before replacing the reference, so a visible dialog is
            // never orphaned.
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

            // The commercial lock is checked after the installer test, so an installer never sees
            // this popup.
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).commercialLock == KDEnum.CommercialLockFlag.LOCK) {
                isLongClickCounter = false;
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
                        getString(R.string.alert_dialog_title_not_control_temperature),
                        getString(R.string.alert_dialog_message_not_control_temperature), new View.OnClickListener() {
                    // This dismisses whatever mCustomPopup holds at click time, not a captured
                    // instance.
                    @Override
                    public void onClick(View v) {
                        mCustomPopup.dismiss();
                    }
                }, getString(R.string.button_ok));

                mCustomPopup.show();
                return;
            }



            // Throws NumberFormatException if the text is not a plain number, so the field must
            // always be written in parseable form.
            float commandValue = Float.parseFloat(mRow_control_control_dhw_set_temp_value.getText().toString());
            float minTemp, maxTemp;
            // Celsius limits are halved before use. For example, a raw 120 gives 60. Fahrenheit
            // limits are used as received.
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingWaterTemperature / 2;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingWaterTemperature / 2;
            } else {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).mininumSettingWaterTemperature;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).maxinumSettingWaterTemperature;
            }

            // Device-specific steps apply only to whole Celsius values or to any Fahrenheit value.
            // A fractional Celsius value such as 45.5 skips to the plain 0.5 step below and lands
            // on 45.
            if ((commandValue % 1) == 0 || mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag != KDEnum.TemperatureType.CELSIUS) {

                // Coarse steps at the top of the range. Above 80 it clamps to 80. From 60 to 80, a
                // value not on a multiple of 5 snaps down to one (73 to 70), and one already on it
                // drops by 5 (70 to 65). From 50 to 60 it uses even numbers (57 to 56, 56 to 54).
                // At 50 and below it steps by 0.5.
                if (mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.NPE || mKDResponseStatusArray[0].deviceSorting == KDEnum.DeviceSorting.CAS_NPE) {
                    if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                        if (80 < commandValue) {
                            commandValue = 80;
                        } else {
                            if (60 < commandValue) {
                                // The (int) cast drops any fraction before the modulo. Whole
                                // Celsius values are the only ones that reach this branch, so
                                // nothing is lost here.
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
                        // Fahrenheit version of the same ladder. Above 180 it clamps to 180. From
                        // 140 to 180 it steps on tens (157 to 150, 150 to 140). From 120 to 140 it
                        // steps on fives (133 to 130, 130 to 125). At 120 and below it steps by 1.
                        // A fractional Fahrenheit value is truncated by the casts.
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
                    // Above 50 °C it moves to the next lower even number (55 to 54, 54 to 52). At
                    // 50 and below it steps by 1.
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
                        // Above 120 °F it steps on multiples of 5 (123 to 120, 125 to 120). At 120
                        // and below it steps by 1.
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
                    if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                        commandValue -= 0.5;
                    } else {
                        commandValue -= 1;
                    }
                } else {
                    commandValue -= 1;
                }
            } else {
                commandValue -= 0.5;
            }
            // If the result is out of range, the limit itself is written instead of the stepped
            // value. A value already above the maximum therefore jumps straight to the maximum.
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
     * Raises the heating set point. Whole values move by 1 and half values move by 0.5 to the next
     * whole number (45.5 to 46, 46 to 47). Blocked for installers, for commercially locked
     * channels, and when heating follows outdoor control.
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

            // Under outdoor-temperature control the heating set point is not manual. This popup
            // uses the alarm layout rather than the plain one.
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
            // Heating limits follow the same rule: halved for Celsius, used as received for
            // Fahrenheit.
            if (mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).deviceTempFlag == KDEnum.TemperatureType.CELSIUS) {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMininumSettingWaterTemperature / 2;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMaxinumSettingWaterTemperature / 2;
            } else {
                minTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMininumSettingWaterTemperature;
                maxTemp = mKDResponseChannelInformation.channelInformation.get(mCurrentChannel - 1).heatingMaxinumSettingWaterTemperature;
            }
            if ((commandValue % 1) != 0) {
                commandValue += 0.5;
            } else {
                commandValue += 1;
            }

            // The maximum is tested first because an increase can only overshoot upward. A value
            // already below the minimum is lifted to the minimum.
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
     * Lowers the heating set point with the same 0.5 or 1 step and the same blocking checks as
     * setCHTempUp. For example, 46 goes to 45 and 45.5 goes to 45.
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

            // Below the minimum, the minimum is written in place of the stepped value.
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
     * Raises the recirculation set point by 0.5 from a half value, or by 1 from a whole value.
     * Only installer accounts are blocked; no commercial lock or outdoor control check applies
     * here.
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
            // Recirculation limits are halved for Celsius, the same way as the other two.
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
     * Lowers the recirculation set point with the same steps and the same installer-only check as
     * setRecirTempUp.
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
     * Must be assigned before any long press, because onLongClick posts to it without a null
     * check.
     */
    Handler longClickHandler;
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
        // Unknown views are not consumed, and no message is posted for them.
        return false;
    }

    /**
     * OK handler for the installer popup. It is handed to CustomPopupDialog as is, so it should be
     * assigned before any step method can run.
     */
    public View.OnClickListener mControlNotPowerHeatClickListener;
}
