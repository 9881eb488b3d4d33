/*
 * Parses a channel-information response packet into a ChannelUse value and a list of three Channel
 * records. setValue lets the base KDResponse validate the packet first. If the packet then has at
 * least 52 bytes, it maps byte 12 to ChannelUse and builds a version number from bytes 10 and 11,
 * which chooses the per-channel block size. Each block is then decoded into a Channel at fixed
 * offsets. Unmatched codes become UNKNOWN, NO_DEVICE or a default value rather than failing, while
 * any exception is swallowed and setValue returns false, possibly leaving channelUse set and the
 * list partly filled.
 */
package com.selvonia.navilink.communication.Protocal;

import android.util.Log;

import com.selvonia.navilink.custom.CustomLog;

import java.util.ArrayList;
import java.util.List;

public class KDResponseChannelInformation extends KDResponse {
    /**
     * Keeps its previous value, null on a new object, when the base check or the length check
     * fails.
     */
    public KDEnum.ChannelUse channelUse;
    public List<Channel> channelInformation;

    @Override
    public boolean setValue(byte[] pData) {
        boolean pValid = super.setValue(pData);
        CustomLog.e("pData.length : " + pData.length);
        try {
            // Both conditions must hold; otherwise no field is assigned and the method returns
            // false.
            if (pData.length >= 52 && pValid) {

                // Byte 12 is compared against each ChannelUse id in turn, and the first match
                // wins; a byte matching none of them gives UNKNOWN.
                if (pData[12] == KDEnum.ChannelUse.CHANNEL_1_USE.getId()) {
                    channelUse = KDEnum.ChannelUse.CHANNEL_1_USE;
                } else if (pData[12] == KDEnum.ChannelUse.CHANNEL_2_USE.getId()) {
                    channelUse = KDEnum.ChannelUse.CHANNEL_2_USE;
                } else if (pData[12] == KDEnum.ChannelUse.CHANNEL_3_USE.getId()) {
                    channelUse = KDEnum.ChannelUse.CHANNEL_3_USE;
                } else if (pData[12] == KDEnum.ChannelUse.CHANNEL_1_2_USE.getId()) {
                    channelUse = KDEnum.ChannelUse.CHANNEL_1_2_USE;
                } else if (pData[12] == KDEnum.ChannelUse.CHANNEL_1_3_USE.getId()) {
                    channelUse = KDEnum.ChannelUse.CHANNEL_1_3_USE;
                } else if (pData[12] == KDEnum.ChannelUse.CHANNEL_2_3_USE.getId()) {
                    channelUse = KDEnum.ChannelUse.CHANNEL_2_3_USE;
                } else if (pData[12] == KDEnum.ChannelUse.CHANNEL_1_2_3_USE.getId()) {
                    channelUse = KDEnum.ChannelUse.CHANNEL_1_2_3_USE;
                } else {
                    channelUse = KDEnum.ChannelUse.UNKNOWN;
                }

                // Signed bytes are combined as first × 100 + second, so bytes 15 and 2 give 1502
                // (15-byte blocks) and bytes 14 and 99 give 1499 (13-byte blocks); a byte of 0x80
                // or more counts as negative.
                int NavilinkFrimVersion = (pData[10] * 100) + pData[11];
                CustomLog.e("NavilinkFirmVersion : " + NavilinkFrimVersion);
                // per-channel block size depends on the firmware version
                int SLEEP_COUNT = NavilinkFrimVersion < 1500 ? 13 : 15;
                // A new list is built on each call, so a caller holding the previous list still
                // sees the old channels.
                channelInformation = new ArrayList<>();
                // Three blocks are decoded whatever ChannelUse says. Block i starts at byte 13 + i
                // × block size, so with 15-byte blocks the third channel starts at byte 43, and
                // with 13-byte blocks at byte 39.
                for (int i = 0; i < 3; i++) {
                    Channel pausedChannel = new Channel();
                    int pos = i * SLEEP_COUNT;
                    // Raw signed byte, so values above 127 come out negative.
                    pausedChannel.channel = pData[13 + pos];
                    // Used only for the log line after the mapping.
                    byte sorting = pData[14 + pos];
                    // Each known DeviceSorting id is tried in order, and an unmatched byte yields
                    // NO_DEVICE instead of an error.
                    if (pData[14 + pos] == KDEnum.DeviceSorting.NPE.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NPE;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NCB.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NCB;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NHB.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NHB;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.CAS_NPE.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.CAS_NPE;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.CAS_NHB.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.CAS_NHB;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NFB.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NFB;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.CAS_NFB.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.CAS_NFB;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NFC.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NFC;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NPN.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NPN;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.CAS_NPN.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.CAS_NPN;

                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NPE2.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NPE2;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.CAS_NPE2.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.CAS_NPE2;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NCB_H.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NCB_H;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.NVW.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NVW;
                    } else if (pData[14 + pos] == KDEnum.DeviceSorting.CAS_NVW.getId()) {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.CAS_NVW;
                    } else {
                        pausedChannel.deviceSorting = KDEnum.DeviceSorting.NO_DEVICE;
                    }
                    Log.e("deviceSorting", "" + sorting);
                    // Also a raw signed byte, unlike the masked temperature limits below.
                    pausedChannel.deviceCount = pData[15 + pos];
                    // Any byte other than the CELSIUS or FAHRENHEIT ids gives UNKNOWN.
                    if (pData[16 + pos] == KDEnum.TemperatureType.CELSIUS.getId()) {
                        pausedChannel.deviceTempFlag = KDEnum.TemperatureType.CELSIUS;
                    } else if (pData[16 + pos] == KDEnum.TemperatureType.FAHRENHEIT.getId()) {
                        pausedChannel.deviceTempFlag = KDEnum.TemperatureType.FAHRENHEIT;
                    } else {
                        pausedChannel.deviceTempFlag = KDEnum.TemperatureType.UNKNOWN;
                    }

                    // Masked with 0xFF so these four limits read as 0–255, where a raw byte above
                    // 127 would be negative.
                    pausedChannel.mininumSettingWaterTemperature = pData[17 + pos] & 0xFF;
                    pausedChannel.maxinumSettingWaterTemperature = pData[18 + pos] & 0xFF;
                    pausedChannel.heatingMininumSettingWaterTemperature = pData[19 + pos] & 0xFF;
                    pausedChannel.heatingMaxinumSettingWaterTemperature = pData[20 + pos] & 0xFF;

                    // The on-demand byte has three valid states, and anything else maps to
                    // UNKNOWN.
                    if (pData[21 + pos] == KDEnum.OnDemandFlag.OFF.getId()) {
                        pausedChannel.useOnDemand = KDEnum.OnDemandFlag.OFF;
                    } else if (pData[21 + pos] == KDEnum.OnDemandFlag.ON.getId()) {
                        pausedChannel.useOnDemand = KDEnum.OnDemandFlag.ON;
                    } else if (pData[21 + pos] == KDEnum.OnDemandFlag.WARMUP.getId()) {
                        pausedChannel.useOnDemand = KDEnum.OnDemandFlag.WARMUP;
                    } else {
                        pausedChannel.useOnDemand = KDEnum.OnDemandFlag.UNKNOWN;
                    }

                    if (pData[22 + pos] == KDEnum.HeatingControl.SUPPLY.getId()) {
                        pausedChannel.heatingControl = KDEnum.HeatingControl.SUPPLY;
                    } else if (pData[22 + pos] == KDEnum.HeatingControl.RETURN.getId()) {
                        pausedChannel.heatingControl = KDEnum.HeatingControl.RETURN;
                    } else if (pData[22 + pos] == KDEnum.HeatingControl.OUTSIDE_CONTROL.getId()) {
                        pausedChannel.heatingControl = KDEnum.HeatingControl.OUTSIDE_CONTROL;
                    } else {
                        pausedChannel.heatingControl = KDEnum.HeatingControl.UNKNOWN;
                    }


                    // status bits, least significant bit last
                    String str = String.format("%8s", Integer.toBinaryString(pData[23 + pos] & 0xFF)).replace(' ', '0');
                    // The rightmost character is bit 0, and 1 means FAIL. Example: byte 0x05 gives
                    // "00000101", so bit 0 = 1 gives FAIL, bit 1 = 0 gives commercial lock OK, bit
                    // 2 = 1 gives hot water ON and bit 3 = 0 gives recirculation OFF.
                    Integer coreCheckFlag = Integer.parseInt(str.substring(7, 8), 2);
                    if (coreCheckFlag == 0) {
                        pausedChannel.wwsdFlag = KDEnum.WWSDFlag.OK;
                    } else {
                        pausedChannel.wwsdFlag = KDEnum.WWSDFlag.FAIL;
                    }
                    Integer flowSensorCheckFlag = Integer.parseInt(str.substring(6, 7), 2);
                    Integer tempSensorFlag = Integer.parseInt(str.substring(5, 6), 2);
                    Integer gasSensorFlag = Integer.parseInt(str.substring(4, 5), 2);
                    // Bit 1 decides the commercial lock, and the next two checks use bits 2 and 3;
                    // bits 4–7 are not read.
                    if (Integer.parseInt(str.substring(6, 7), 2) == 0) {
                        pausedChannel.commercialLock = KDEnum.CommercialLockFlag.OK;
                    } else {
                        pausedChannel.commercialLock = KDEnum.CommercialLockFlag.LOCK;
                    }
                    if (Integer.parseInt(str.substring(5, 6), 2) == 0) {
                        pausedChannel.hotwaterPossibility = KDEnum.NFBWaterFlag.OFF;
                    } else {
                        pausedChannel.hotwaterPossibility = KDEnum.NFBWaterFlag.ON;
                    }
                    if (Integer.parseInt(str.substring(4, 5), 2) == 0) {
                        pausedChannel.recirculationPossibility = KDEnum.RecirculationFlag.OFF;
                    } else {
                        pausedChannel.recirculationPossibility = KDEnum.RecirculationFlag.ON;
                    }
                    // Only an exact TEMPERATURE_83 id selects it; every other byte, including
                    // unrecognised ones, falls back to TEMPERATURE_60 with no unknown case.
                    if (pData[24 + pos] == KDEnum.HighTemperature.TEMPERATURE_83.getId()) {
                        pausedChannel.highTemperature = KDEnum.HighTemperature.TEMPERATURE_83;
                    } else {
                        pausedChannel.highTemperature = KDEnum.HighTemperature.TEMPERATURE_60;
                    }
                    // Byte 25 + pos is the last byte of a 13-byte block; 15-byte blocks carry
                    // bytes 26 and 27 as well.
                    if (pData[25 + pos] == KDEnum.OnOFFFlag.OFF.getId()) {
                        pausedChannel.useWarmWater = KDEnum.OnOFFFlag.OFF;
                    } else if (pData[25 + pos] == KDEnum.OnOFFFlag.ON.getId()) {
                        pausedChannel.useWarmWater = KDEnum.OnOFFFlag.ON;
                    } else {
                        pausedChannel.useWarmWater = KDEnum.OnOFFFlag.UNKNOWN;
                    }

                    // These are read only for 15-byte blocks, when the packet reaches byte 27 of
                    // this block. Otherwise both stay 0, as on a fresh Channel.
                    if (SLEEP_COUNT > 13 && pData.length > 27 + pos) {
                        pausedChannel.mininumSettingRecirculationTemperature = pData[26 + pos] & 0xFF;
                        pausedChannel.maxinumSettingRecirculationTemperature = (pData[27 + pos] & 0xFF);
                    }


                    // Channels are appended in block order, so index 0 in the list is the first
                    // block.
                    channelInformation.add(pausedChannel);
                }


                // Reached only when all three blocks decode without an exception.
                return true;

            }

        } catch (Exception ex) {

        }
        // Returned when the base or length check fails, or after a swallowed exception such as
        // reading past the packet end.
        return false;
    }

    /**
     * Plain holder for one decoded block; it is a non-static inner class, so each instance keeps a
     * reference to its enclosing response.
     */
    public class Channel {


        public int channel;
        public KDEnum.DeviceSorting deviceSorting;
        public int deviceCount;
        public KDEnum.TemperatureType deviceTempFlag;
        /**
         * The water and heating limits here are unsigned 0–255 values.
         */
        public int mininumSettingWaterTemperature;
        public int maxinumSettingWaterTemperature;
        public int heatingMininumSettingWaterTemperature;
        public int heatingMaxinumSettingWaterTemperature;
        public KDEnum.OnDemandFlag useOnDemand;
        public KDEnum.HeatingControl heatingControl;
        public KDEnum.WWSDFlag wwsdFlag;
        public KDEnum.CommercialLockFlag commercialLock;
        public KDEnum.RecirculationFlag recirculationPossibility;
        public KDEnum.NFBWaterFlag hotwaterPossibility;
        public KDEnum.HighTemperature highTemperature;
        public KDEnum.OnOFFFlag useWarmWater;
        /**
         * This field and the next stay 0 for 13-byte blocks or when the packet is too short for
         * bytes 26–27.
         */
        public int mininumSettingRecirculationTemperature;

        public int maxinumSettingRecirculationTemperature;
    }
}
