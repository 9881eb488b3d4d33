/*
 * Parses a device reply into public fields: setValue reads a fixed 12-byte prefix and reports
 * whether the data was long enough.
 */
package com.selvonia.navilink.communication.Protocal;

import com.selvonia.navilink.communication.Protocal.KDEnum.ControlType;

import java.util.Arrays;

// Layout: device ID[8], country code, control type, SW version major, SW version minor
public class KDResponse {
    public byte[] deviceID;
    public byte countryCD;
    public ControlType controlType;
    public int swVersionMajor;
    public int swVersionMinor;

    /**
     * Returns false and leaves every field unchanged when fewer than 12 bytes arrive; bytes past
     * index 11 are ignored.
     */
    public boolean setValue(byte[] data){
        if(data.length < 12)
            return  false;

        deviceID = Arrays.copyOfRange(data, 0, 8);
        countryCD = data[8];

        // Byte 9 is compared with each known control type id in turn; any other value maps to
        // UNKNOWN.
        if(data[9] == ControlType.CHANNEL_INFOMATION.getId())
            controlType = ControlType.CHANNEL_INFOMATION;
        else if(data[9] == ControlType.STATE.getId())
            controlType = ControlType.STATE;
        else if(data[9] == ControlType.TREND_SAMPLE.getId())
            controlType = ControlType.TREND_SAMPLE;
        else if(data[9] == ControlType.TREND_MONTH.getId())
            controlType = ControlType.TREND_MONTH;
        else if(data[9] == ControlType.TREND_YEAR.getId())
            controlType = ControlType.TREND_YEAR;
        else if(data[9] == ControlType.ERROR_CODE.getId())
            controlType = ControlType.ERROR_CODE;
        else
            controlType = ControlType.UNKNOWN;

        // Masking reads the versions as unsigned: byte 0xC8 gives 200, not -56.
        swVersionMajor = data[10] & 0xFF;
        swVersionMinor = data[11] & 0xFF;

        return  true;
    }
}
