/*
 * Builds the fixed 53-byte request frame sent to a device. A caller sets the target ID through the
 * constructor or setDeviceID, picks one command with deviceInfo, deviceControl or
 * deviceControlWeekly, and then calls getByteArray to serialize it. The three command methods
 * share one set of payload fields, and each rewrites every one of them, so only the last command
 * call before getByteArray decides the frame's content. Overloads that take int values narrow them
 * to byte, and overloads without a device number pass 1.
 */
package com.selvonia.navilink.communication.Protocal;

import com.selvonia.navilink.communication.Protocal.KDEnum.ControlType;
import com.selvonia.navilink.communication.Protocal.KDEnum.DeviceControl;

import java.util.List;

public class KDRequest {

    /**
     * Frame bytes 0 to 5 are these six constants, so every frame starts with the same header
     * whatever command it carries.
     */
    private static final byte stx = (byte) 7;
    private static final byte did = (byte) (153);
    private static final byte reserve = (byte) 0;
    private static final byte cmd = (byte) (166);
    private static final byte dataLength = (byte) 55;

    private static final byte dSid = (byte) 0;

    /**
     * Eight-byte target ID copied into frame bytes 6 to 13. The caller's array reference is kept,
     * not copied, so changes the caller makes to that array later show up in the next frame. It
     * stays null after the no-argument constructor until setDeviceID is called.
     */
    private byte[] deviceID;

    /**
     * Channel and device number of the last command set, written to bytes 15 and 16; both are 0
     * before any command method runs.
     */
    private byte currentControlChannel;
    private byte deviceNumber;

    /**
     * 1 marks an information query, set by deviceInfo; 2 marks a control command, set by
     * deviceControl and deviceControlWeekly. It goes to byte 17, and info item and control item go
     * to bytes 18 and 19.
     */
    private byte controlSorting;
    private byte infoItem;
    private byte controlItem;
    private byte controlValue;

    /**
     * Weekly area, frame bytes 21 to 52: the day id, the entry count, then ten slots of hour,
     * minute and flag (2 + 10 × 3 = 32 bytes). Only deviceControlWeekly fills it; every other
     * command zeroes it.
     */
    private byte controlValue_WeeklyDay;
    private byte controlValue_WeeklyCount;
    private byte controlValue_WeeklyDay_1_Hour;
    private byte controlValue_WeeklyDay_1_Minute;
    private byte controlValue_WeeklyDay_1_Flag;
    private byte controlValue_WeeklyDay_2_Hour;
    private byte controlValue_WeeklyDay_2_Minute;
    private byte controlValue_WeeklyDay_2_Flag;
    private byte controlValue_WeeklyDay_3_Hour;
    private byte controlValue_WeeklyDay_3_Minute;
    private byte controlValue_WeeklyDay_3_Flag;
    private byte controlValue_WeeklyDay_4_Hour;
    private byte controlValue_WeeklyDay_4_Minute;
    private byte controlValue_WeeklyDay_4_Flag;
    private byte controlValue_WeeklyDay_5_Hour;
    private byte controlValue_WeeklyDay_5_Minute;
    private byte controlValue_WeeklyDay_5_Flag;
    private byte controlValue_WeeklyDay_6_Hour;
    private byte controlValue_WeeklyDay_6_Minute;
    private byte controlValue_WeeklyDay_6_Flag;
    private byte controlValue_WeeklyDay_7_Hour;
    private byte controlValue_WeeklyDay_7_Minute;
    private byte controlValue_WeeklyDay_7_Flag;
    private byte controlValue_WeeklyDay_8_Hour;
    private byte controlValue_WeeklyDay_8_Minute;
    private byte controlValue_WeeklyDay_8_Flag;
    private byte controlValue_WeeklyDay_9_Hour;
    private byte controlValue_WeeklyDay_9_Minute;
    private byte controlValue_WeeklyDay_9_Flag;
    private byte controlValue_WeeklyDay_10_Hour;
    private byte controlValue_WeeklyDay_10_Minute;
    private byte controlValue_WeeklyDay_10_Flag;

    /**
     * Written to byte 14; the shown code never sets it to any value but 1.
     */
    private byte commandCount = 1;

    /**
     * Reports the channel from the last command method called on this instance.
     */
    public byte getCurrentControlChannel()
    {
        return currentControlChannel;
    }

    public byte getDeviceNumber(){
        return deviceNumber;
    }


    public void setDeviceID(byte[] deviceID)
    {
        this.deviceID = deviceID;
    }

    /**
     * deviceID stays null here, so getByteArray throws until setDeviceID has supplied an ID.
     */
    public KDRequest()
    {
        this.commandCount = 1;
    }

    public KDRequest(byte[] deviceID)
    {
        this.deviceID = deviceID;
        this.commandCount = 1;
    }


    /**
     * Sets up an information query for the given type. It clears controlItem, controlValue and the
     * whole weekly area so that values left by an earlier control or weekly command on the same
     * instance cannot leak into this frame.
     */
    public void deviceInfo(ControlType infoType, byte currentControlChannel, byte deviceNumber)
    {
        this.currentControlChannel = currentControlChannel;
        this.deviceNumber = deviceNumber;
        controlSorting = 1;
        infoItem = infoType.getId();
        controlItem = 0;
        controlValue = 0;
        controlValue_WeeklyDay = 0;
        controlValue_WeeklyCount = 0;
        controlValue_WeeklyDay_1_Hour = 0;
        controlValue_WeeklyDay_1_Minute = 0;
        controlValue_WeeklyDay_1_Flag = 0;
        controlValue_WeeklyDay_2_Hour = 0;
        controlValue_WeeklyDay_2_Minute = 0;
        controlValue_WeeklyDay_2_Flag = 0;
        controlValue_WeeklyDay_3_Hour = 0;
        controlValue_WeeklyDay_3_Minute = 0;
        controlValue_WeeklyDay_3_Flag = 0;
        controlValue_WeeklyDay_4_Hour = 0;
        controlValue_WeeklyDay_4_Minute = 0;
        controlValue_WeeklyDay_4_Flag = 0;
        controlValue_WeeklyDay_5_Hour = 0;
        controlValue_WeeklyDay_5_Minute = 0;
        controlValue_WeeklyDay_5_Flag = 0;
        controlValue_WeeklyDay_6_Hour = 0;
        controlValue_WeeklyDay_6_Minute = 0;
        controlValue_WeeklyDay_6_Flag = 0;
        controlValue_WeeklyDay_7_Hour = 0;
        controlValue_WeeklyDay_7_Minute = 0;
        controlValue_WeeklyDay_7_Flag = 0;
        controlValue_WeeklyDay_8_Hour = 0;
        controlValue_WeeklyDay_8_Minute = 0;
        controlValue_WeeklyDay_8_Flag = 0;
        controlValue_WeeklyDay_9_Hour = 0;
        controlValue_WeeklyDay_9_Minute = 0;
        controlValue_WeeklyDay_9_Flag = 0;
        controlValue_WeeklyDay_10_Hour = 0;
        controlValue_WeeklyDay_10_Minute = 0;
        controlValue_WeeklyDay_10_Flag = 0;
    }


    /**
     * Queries device number 1 on the given channel.
     */
    public void deviceInfo(ControlType infoType, byte currentControlChannel)
    {
        deviceInfo(infoType, currentControlChannel, (byte)1);
    }

    /**
     * The byte cast keeps only the low 8 bits of the channel: 300 becomes 44, and 200 becomes the
     * byte -56, which still goes out as 0xC8.
     */
    public void deviceInfo(ControlType infoType, int currentControlChannel)
    {
        deviceInfo(infoType, (byte)currentControlChannel, (byte)1);
    }

    /**
     * Both int values are narrowed by a byte cast, with the same wrap as the channel-only
     * overload.
     */
    public void deviceInfo(ControlType infoType, int currentControlChannel, int deviceNumber)
    {
        deviceInfo(infoType, (byte)currentControlChannel, (byte)deviceNumber);
    }

    /**
     * Channel-information query fixed to channel 1, device 1. getByteArray then gives bytes 14 to
     * 20 as 1, 1, 1, 1, the CHANNEL_INFOMATION id, 0, 0.
     */
    public void deviceInfoChannels()
    {
        deviceInfo(ControlType.CHANNEL_INFOMATION, (byte)1, (byte)1);
    }



    /**
     * Core of a control command: controlSorting 2, infoItem cleared, the control item's id and
     * value set, and the weekly area zeroed as in deviceInfo. It is private, so callers reach it
     * only through the overloads below, and those always address device 1.
     */
    private void deviceControl(DeviceControl controlItem, byte controlValue, byte currentControlChannel, byte deviceNumber){
        this.currentControlChannel = currentControlChannel;
        this.deviceNumber = deviceNumber;
        controlSorting = 2;
        infoItem = 0;
        this.controlItem = controlItem.getId();
        this.controlValue = controlValue;
        controlValue_WeeklyDay = 0;
        controlValue_WeeklyCount = 0;
        controlValue_WeeklyDay_1_Hour = 0;
        controlValue_WeeklyDay_1_Minute = 0;
        controlValue_WeeklyDay_1_Flag = 0;
        controlValue_WeeklyDay_2_Hour = 0;
        controlValue_WeeklyDay_2_Minute = 0;
        controlValue_WeeklyDay_2_Flag = 0;
        controlValue_WeeklyDay_3_Hour = 0;
        controlValue_WeeklyDay_3_Minute = 0;
        controlValue_WeeklyDay_3_Flag = 0;
        controlValue_WeeklyDay_4_Hour = 0;
        controlValue_WeeklyDay_4_Minute = 0;
        controlValue_WeeklyDay_4_Flag = 0;
        controlValue_WeeklyDay_5_Hour = 0;
        controlValue_WeeklyDay_5_Minute = 0;
        controlValue_WeeklyDay_5_Flag = 0;
        controlValue_WeeklyDay_6_Hour = 0;
        controlValue_WeeklyDay_6_Minute = 0;
        controlValue_WeeklyDay_6_Flag = 0;
        controlValue_WeeklyDay_7_Hour = 0;
        controlValue_WeeklyDay_7_Minute = 0;
        controlValue_WeeklyDay_7_Flag = 0;
        controlValue_WeeklyDay_8_Hour = 0;
        controlValue_WeeklyDay_8_Minute = 0;
        controlValue_WeeklyDay_8_Flag = 0;
        controlValue_WeeklyDay_9_Hour = 0;
        controlValue_WeeklyDay_9_Minute = 0;
        controlValue_WeeklyDay_9_Flag = 0;
        controlValue_WeeklyDay_10_Hour = 0;
        controlValue_WeeklyDay_10_Minute = 0;
        controlValue_WeeklyDay_10_Flag = 0;
    }

    public void deviceControl(DeviceControl controlItem, byte controlValue, byte currentControlChannel){
        deviceControl(controlItem, controlValue, currentControlChannel, (byte)1);
    }

    /**
     * The int channel is narrowed to byte the same way as in the deviceInfo overloads.
     */
    public void deviceControl(DeviceControl controlItem, byte controlValue, int currentControlChannel){
        deviceControl(controlItem, controlValue, (byte)currentControlChannel, (byte)1);
    }


    /**
     * Weekly schedule command: control item WEEKLY, control value 1, the day's id, then the list
     * copied slot by slot into the weekly area. A null list throws at size(); an empty list gives
     * count 0 and ten zeroed slots.
     */
    public void deviceControlWeekly(List<KDWeekly> weeklyDatas, KDWeekly.DayOfWeek dayOfTheWeek, byte currentControlChannel, byte deviceNumber){
        this.currentControlChannel = currentControlChannel;
        this.deviceNumber = deviceNumber;
        controlSorting = 2;
        infoItem = 0;
        controlItem = DeviceControl.WEEKLY.getId();
        this.controlValue = 1;
        this.controlValue_WeeklyDay = dayOfTheWeek.getId();
        // The count byte is the list size as given. Only the first ten entries have slots, and a
        // size above 127 wraps negative in the cast.
        this.controlValue_WeeklyCount = (byte)weeklyDatas.size();

        // Slot n takes entry n-1 when the list has one, and is zeroed otherwise, so a shorter list
        // clears what a longer earlier schedule left behind. With three entries, slots 1 to 3 are
        // filled and slots 4 to 10 become 0.
        if(weeklyDatas.size() > 0){
            // Hour and minute are narrowed to byte with no range check; the flag takes the id of
            // the entry's on/off value.
            this.controlValue_WeeklyDay_1_Hour = (byte)weeklyDatas.get(0).hour;
            this.controlValue_WeeklyDay_1_Minute = (byte)weeklyDatas.get(0).minute;
            this.controlValue_WeeklyDay_1_Flag = weeklyDatas.get(0).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_1_Hour = 0;
            this.controlValue_WeeklyDay_1_Minute = 0;
            this.controlValue_WeeklyDay_1_Flag = 0;
        }

        if(weeklyDatas.size() > 1){
            this.controlValue_WeeklyDay_2_Hour = (byte)weeklyDatas.get(1).hour;
            this.controlValue_WeeklyDay_2_Minute = (byte)weeklyDatas.get(1).minute;
            this.controlValue_WeeklyDay_2_Flag = weeklyDatas.get(1).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_2_Hour = 0;
            this.controlValue_WeeklyDay_2_Minute = 0;
            this.controlValue_WeeklyDay_2_Flag = 0;
        }

        if(weeklyDatas.size() > 2){
            this.controlValue_WeeklyDay_3_Hour = (byte)weeklyDatas.get(2).hour;
            this.controlValue_WeeklyDay_3_Minute = (byte)weeklyDatas.get(2).minute;
            this.controlValue_WeeklyDay_3_Flag = weeklyDatas.get(2).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_3_Hour = 0;
            this.controlValue_WeeklyDay_3_Minute = 0;
            this.controlValue_WeeklyDay_3_Flag = 0;
        }

        if(weeklyDatas.size() > 3){
            this.controlValue_WeeklyDay_4_Hour = (byte)weeklyDatas.get(3).hour;
            this.controlValue_WeeklyDay_4_Minute = (byte)weeklyDatas.get(3).minute;
            this.controlValue_WeeklyDay_4_Flag = weeklyDatas.get(3).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_4_Hour = 0;
            this.controlValue_WeeklyDay_4_Minute = 0;
            this.controlValue_WeeklyDay_4_Flag = 0;
        }

        if(weeklyDatas.size() > 4){
            this.controlValue_WeeklyDay_5_Hour = (byte)weeklyDatas.get(4).hour;
            this.controlValue_WeeklyDay_5_Minute = (byte)weeklyDatas.get(4).minute;
            this.controlValue_WeeklyDay_5_Flag = weeklyDatas.get(4).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_5_Hour = 0;
            this.controlValue_WeeklyDay_5_Minute = 0;
            this.controlValue_WeeklyDay_5_Flag = 0;
        }


        if(weeklyDatas.size() > 5){
            this.controlValue_WeeklyDay_6_Hour = (byte)weeklyDatas.get(5).hour;
            this.controlValue_WeeklyDay_6_Minute = (byte)weeklyDatas.get(5).minute;
            this.controlValue_WeeklyDay_6_Flag = weeklyDatas.get(5).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_6_Hour = 0;
            this.controlValue_WeeklyDay_6_Minute = 0;
            this.controlValue_WeeklyDay_6_Flag = 0;
        }

        if(weeklyDatas.size() > 6){
            this.controlValue_WeeklyDay_7_Hour = (byte)weeklyDatas.get(6).hour;
            this.controlValue_WeeklyDay_7_Minute = (byte)weeklyDatas.get(6).minute;
            this.controlValue_WeeklyDay_7_Flag = weeklyDatas.get(6).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_7_Hour = 0;
            this.controlValue_WeeklyDay_7_Minute = 0;
            this.controlValue_WeeklyDay_7_Flag = 0;
        }

        if(weeklyDatas.size() > 7){
            this.controlValue_WeeklyDay_8_Hour = (byte)weeklyDatas.get(7).hour;
            this.controlValue_WeeklyDay_8_Minute = (byte)weeklyDatas.get(7).minute;
            this.controlValue_WeeklyDay_8_Flag = weeklyDatas.get(7).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_8_Hour = 0;
            this.controlValue_WeeklyDay_8_Minute = 0;
            this.controlValue_WeeklyDay_8_Flag = 0;
        }

        if(weeklyDatas.size() > 8){
            this.controlValue_WeeklyDay_9_Hour = (byte)weeklyDatas.get(8).hour;
            this.controlValue_WeeklyDay_9_Minute = (byte)weeklyDatas.get(8).minute;
            this.controlValue_WeeklyDay_9_Flag = weeklyDatas.get(8).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_9_Hour = 0;
            this.controlValue_WeeklyDay_9_Minute = 0;
            this.controlValue_WeeklyDay_9_Flag = 0;
        }

        if(weeklyDatas.size() > 9){
            this.controlValue_WeeklyDay_10_Hour = (byte)weeklyDatas.get(9).hour;
            this.controlValue_WeeklyDay_10_Minute = (byte)weeklyDatas.get(9).minute;
            this.controlValue_WeeklyDay_10_Flag = weeklyDatas.get(9).isOnOFF.getId();
        }
        else{
            this.controlValue_WeeklyDay_10_Hour = 0;
            this.controlValue_WeeklyDay_10_Minute = 0;
            this.controlValue_WeeklyDay_10_Flag = 0;
        }

    }

    /**
     * Weekly schedule addressed to device 1.
     */
    public void deviceControlWeekly(List<KDWeekly> weeklyDatas, KDWeekly.DayOfWeek dayOfTheWeek, byte currentControlChannel){
        deviceControlWeekly(weeklyDatas, dayOfTheWeek, currentControlChannel, (byte)1);
    }

    /**
     * The int channel is narrowed to byte before delegating, and the device number is 1.
     */
    public void deviceControlWeekly(List<KDWeekly> weeklyDatas, KDWeekly.DayOfWeek dayOfTheWeek, int currentControlChannel){
        deviceControlWeekly(weeklyDatas, dayOfTheWeek, (byte)currentControlChannel, (byte)1);
    }

    // Frame header, 8-byte device ID, then the command payload
    public byte[] getByteArray() {
        // 6 header bytes + 8 ID bytes + 7 command bytes + 32 weekly bytes = 53.
        byte[] resultBytes = new byte[53];

        resultBytes[0] = stx;
        resultBytes[1] = did;
        resultBytes[2] = reserve;
        resultBytes[3] = cmd;
        resultBytes[4] = dataLength;
        resultBytes[5] = dSid;

        // deviceID must have at least eight elements. A null or shorter array makes these reads
        // throw, and any elements past the eighth are ignored.
        resultBytes[6] = deviceID[0];
        resultBytes[7] = deviceID[1];
        resultBytes[8] = deviceID[2];
        resultBytes[9] = deviceID[3];
        resultBytes[10] = deviceID[4];
        resultBytes[11] = deviceID[5];
        resultBytes[12] = deviceID[6];
        resultBytes[13] = deviceID[7];

        // Command section, bytes 14 to 20, in this order: command count, channel, device number,
        // sorting, info item, control item, control value.
        resultBytes[14] = commandCount;
        resultBytes[15] = currentControlChannel;
        resultBytes[16] = deviceNumber;
        resultBytes[17] = controlSorting;
        resultBytes[18] = infoItem;
        resultBytes[19] = controlItem;
        resultBytes[20] = controlValue;


        // The weekly area is written in slot order, each slot as hour, minute, flag; after
        // deviceInfo or deviceControl all 32 bytes are 0.
        resultBytes[21] = controlValue_WeeklyDay;
        resultBytes[22] = controlValue_WeeklyCount;
        resultBytes[23] = controlValue_WeeklyDay_1_Hour;
        resultBytes[24] = controlValue_WeeklyDay_1_Minute;
        resultBytes[25] = controlValue_WeeklyDay_1_Flag;
        resultBytes[26] = controlValue_WeeklyDay_2_Hour;
        resultBytes[27] = controlValue_WeeklyDay_2_Minute;
        resultBytes[28] = controlValue_WeeklyDay_2_Flag;
        resultBytes[29] = controlValue_WeeklyDay_3_Hour;
        resultBytes[30] = controlValue_WeeklyDay_3_Minute;
        resultBytes[31] = controlValue_WeeklyDay_3_Flag;
        resultBytes[32] = controlValue_WeeklyDay_4_Hour;
        resultBytes[33] = controlValue_WeeklyDay_4_Minute;
        resultBytes[34] = controlValue_WeeklyDay_4_Flag;
        resultBytes[35] = controlValue_WeeklyDay_5_Hour;
        resultBytes[36] = controlValue_WeeklyDay_5_Minute;
        resultBytes[37] = controlValue_WeeklyDay_5_Flag;
        resultBytes[38] = controlValue_WeeklyDay_6_Hour;
        resultBytes[39] = controlValue_WeeklyDay_6_Minute;
        resultBytes[40] = controlValue_WeeklyDay_6_Flag;
        resultBytes[41] = controlValue_WeeklyDay_7_Hour;
        resultBytes[42] = controlValue_WeeklyDay_7_Minute;
        resultBytes[43] = controlValue_WeeklyDay_7_Flag;
        resultBytes[44] = controlValue_WeeklyDay_8_Hour;
        resultBytes[45] = controlValue_WeeklyDay_8_Minute;
        resultBytes[46] = controlValue_WeeklyDay_8_Flag;
        resultBytes[47] = controlValue_WeeklyDay_9_Hour;
        resultBytes[48] = controlValue_WeeklyDay_9_Minute;
        resultBytes[49] = controlValue_WeeklyDay_9_Flag;
        resultBytes[50] = controlValue_WeeklyDay_10_Hour;
        resultBytes[51] = controlValue_WeeklyDay_10_Minute;
        resultBytes[52] = controlValue_WeeklyDay_10_Flag;

        return resultBytes;
    }
}
