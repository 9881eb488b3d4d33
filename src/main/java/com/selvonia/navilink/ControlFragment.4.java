package com.selvonia.navilink;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;
import java.util.Queue;

/**
 * Control tab fragment. It loads the channel layout, reads the state of each device on the
 * selected channel one request at a time, and turns error-code responses into popups.
 */
public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private Button mButton_control_Channel1, mButton_control_Channel2, mButton_control_Channel3;

    /**
     * Channel on screen, numbered from 1 to 3. STATE responses for any other channel are ignored.
     */
    private int mCurrentChannel;
    /**
     * Pending per-device STATE requests. Only one is sent at a time, and the next goes out when
     * the previous response arrives.
     */
    private Queue<KDRequest> mSendStatusMessageQueue;
    /**
     * Indexed by deviceNumber - 1. Its length is the device count the current poll expects.
     */
    private KDResponseStatus[] mKDResponseStatusArray;

    /**
     * While true, every call method dismisses the progress dialog and sends nothing.
     */
    private boolean mIsPause = false;

    private KDProgressDialog mProgressDialog;

    private CustomPopupDialog mCustomPopup;
    private CustomPopupDialog mCustomPopupCHSetTemp;

    KDResponseChannelInformation mKDResponseChannelInformation = null;

    private TabHost mTabHost;

    public View.OnClickListener mControlErrorStateClickListener;
    public View.OnClickListener mControlErrorStateRefreshClickListener;
    public View.OnClickListener mControlNotConnectedClickListener;

    /**
     * The response is handled in receiveMessage as CHANNEL_INFOMATION.
     */
    public void callChannelInformation() {

        if (mIsPause) {
            mProgressDialog.Dismiss();
            return;
        }

        mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));

        KDRequest info = new KDRequest();
        info.deviceInfoChannels();
        sendKDRequest(info, false);
    }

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

    public void callStateInformation(int channel) {
        callStateInformation(channel, true);
    }

    /**
     * Channel information must already be loaded. get(channel - 1) goes by list position, not by
     * the channel field, so the entry for channel n must sit at position n - 1.
     */
    public void callStateInformation(int channel, boolean progress) {
        if (mIsPause) {
            mProgressDialog.Dismiss();
            return;
        }
        mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));

        int devicecount = mKDResponseChannelInformation.channelInformation.get(channel - 1).deviceCount;
        // A new array and an empty queue drop any poll still running for an earlier channel.
        mKDResponseStatusArray = new KDResponseStatus[devicecount];
        mSendStatusMessageQueue.clear();

        // One state request per device, device numbers start at 1
        for (int i = 0; i < devicecount; i++) {
            KDRequest info = new KDRequest();
            info.deviceInfo(KDEnum.ControlType.STATE, channel, i + 1);
            mSendStatusMessageQueue.offer(info);
        }
        // Only the first request is sent here. The rest are sent from receiveMessage as each STATE
        // response arrives. With a device count of 0 nothing is sent.
        if (!mSendStatusMessageQueue.isEmpty()) {
            sendKDRequest(mSendStatusMessageQueue.poll(), progress);
        }
    }

    /**
     * Maps the power flag to the protocol value: true sends 1, false sends 2.
     */
    public void callDeviceControl(KDEnum.DeviceControl deviceControl, boolean power, int curruntDevice) {
        byte data = 1;
        if (!power) {
            data = 2;
        }
        callDeviceControl(deviceControl, data, curruntDevice);
    }

    public void callDeviceControl(KDEnum.DeviceControl deviceControl, int data, int currunt) {
        if (mIsPause) {
            mProgressDialog.Dismiss();
            return;
        }
        mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));

        KDRequest info = new KDRequest();

        // The cast keeps only the low 8 bits, so 200 is sent as -56 (0xC8).
        info.deviceControl(deviceControl, (byte) data, currunt);
        sendKDRequest(info);
    }

    public void receiveMessage(Object object) {

        KDResponse response = (KDResponse) object;
        CustomLog.e("ControlFragment receiveMessage : " + response.controlType.toString());
        // Off the control tab, channel information is still stored app-wide, but nothing is
        // redrawn or polled.
        if (!mTabHost.getTag().toString().equals("tab_control")) {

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
            // If only useWarmWater changed, the stored info is replaced without redrawing the
            // buttons or restarting the state poll.
            if (isChangeUseWarmWater(information)) {
                mKDResponseChannelInformation = information;
                NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);
                return;
            }
            if (mCustomPopupCHSetTemp != null) {
                mCustomPopupCHSetTemp.dismiss();
            }
            mKDResponseChannelInformation = information;
            NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);
            displayChannel();
            // Start on the lowest channel in use, e.g. CHANNEL_2_3_USE selects channel 2.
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
                // No channel is in use. After a one-second pause on the calling thread, this
                // switches to the setup tab and shows the not-connected popup.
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
            callStateInformation(mCurrentChannel, false);
        } else if (response.controlType == KDEnum.ControlType.STATE) {

            KDResponseStatus responseStatus = (KDResponseStatus) object;

            Log.e("ControlFragment", "receiveMessage: number : ,,," + responseStatus.deviceNumber);
            Log.e("ControlFragment", "receiveMessage: channel" + responseStatus.currentChannel + ",,,, " + mCurrentChannel);

            // A reply for another channel ends this round. The dialog closes, but the queue is not
            // cleared here.
            if (mCurrentChannel != responseStatus.currentChannel) {
                mProgressDialog.Dismiss();
                return;
            }

            // Shows which device is being read, e.g. "3 : 5" for device 3 of 5.
            mProgressDialog.Show(getString(R.string.alert_dialog_message_loading) + "\n" + responseStatus.deviceNumber + " : " + responseStatus.deviceCount);

            Log.e("ControlFragment", "receiveMessage: device count" + responseStatus.deviceCount + ",,,," + mKDResponseStatusArray.length);
            // deviceNumber must lie in 1..deviceCount. A count that differs from the array length
            // stops the poll by clearing the queue.
            if (responseStatus.deviceCount == mKDResponseStatusArray.length && mCurrentChannel == responseStatus.currentChannel) {
                mKDResponseStatusArray[responseStatus.deviceNumber - 1] = responseStatus;
                if (!mSendStatusMessageQueue.isEmpty()) {
                    sendKDRequest(mSendStatusMessageQueue.poll(), false);
                } else {
                    // An empty queue means every queued device has answered.
                    displayStatus();
                }
            } else {
                mSendStatusMessageQueue.clear();
            }
        } else if (response.controlType == KDEnum.ControlType.ERROR_CODE) {
            KDErrorCode error = (KDErrorCode) object;
            int channel = error.currentChannel;
            int errorCode = error.errorCD;
            String deviceName = error.deviceSorting.toString();

            String message1, message2;

            // Turns enum names into display names. Names not listed are shown as the enum name.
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
            message1 = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo1), channel, deviceName, errorCode);
            message2 = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo2), channel, deviceName);

            Log.e("ControlFragment", "mCustomPopup");
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            // Error code 0 uses message2, which has no code. Any other code uses message1, which
            // includes it. Either way, a channel equal to mCurrentChannel gets the refresh
            // listener and any other channel gets the plain error listener.
            if (errorCode == 0) {

                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }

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
        // With nothing stored yet, any new info counts as a full change and is displayed.
        if (mKDResponseChannelInformation == null) {
            return false;
        }

        if (mKDResponseChannelInformation.channelUse != information.channelUse) {
            return false;
        }

        // Channels are compared by list position, so the same channels in a different order count
        // as a change.
        if (mKDResponseChannelInformation.channelInformation.size() != information.channelInformation.size()) {
            return false;
        }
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


        // Reached only when every other compared field matches.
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
        if (mKDResponseChannelInformation == null) {
            return;
        }
        // Only buttons of channels in use get this fragment as click listener. The others are
        // cleared, so listeners from an earlier layout do not stay.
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
        // Cleared first, so a channel missing from the list keeps a blank label.
        mButton_control_Channel1.setText("");
        mButton_control_Channel2.setText("");
        mButton_control_Channel3.setText("");


        // Entries whose channel is not 1, 2 or 3 are skipped.
        for (KDResponseChannelInformation.Channel channel : mKDResponseChannelInformation.channelInformation) {
            if (channel.channel == 1) {
                mButton_control_Channel1.setText(channel.deviceSorting.getText());
            } else if (channel.channel == 2) {
                mButton_control_Channel2.setText(channel.deviceSorting.getText());
            } else if (channel.channel == 3) {
                mButton_control_Channel3.setText(channel.deviceSorting.getText());
            }
        }
        // Stored as "major-minor", e.g. major 2 and minor 15 give "2-15".
        NaviLinkApplication.getInstance().setFirmwareVersion(mKDResponseChannelInformation.swVersionMajor+"-"+mKDResponseChannelInformation.swVersionMinor);
    }
}
