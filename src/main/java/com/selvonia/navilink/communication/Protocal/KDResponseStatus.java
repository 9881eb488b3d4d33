/*
 * Decodes a device status response: version bytes, device identity, error code, gas use, water and
 * heating temperatures, on/off flags, a seven-day weekly schedule and optional trailing averages.
 * setValue lets the base KDResponse validate first, then requires at least 267 bytes, which is
 * where seven 32-byte day blocks starting at byte 43 end. Multi-byte numbers are read
 * little-endian. Each day's entries are sorted by hour and minute through weeklysorting and
 * WeeklyComparator before the day is stored. Bytes 267–272 are read only when present, and any
 * exception is logged and makes setValue return false.
 */
package com.selvonia.navilink.communication.Protocal;

import android.util.Log;

import com.selvonia.navilink.custom.CustomLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KDResponseStatus extends KDResponse {
    /**
     * Two-byte copies of bytes 12–13, and for pannelVersion of bytes 14–15, kept uninterpreted.
     */
    public byte[] controllerVersion;
    public byte[] pannelVersion;
    public KDEnum.DeviceSorting deviceSorting;
    public int deviceCount;
    public int currentChannel;
    public int deviceNumber;
    public int errorCD;
    public int operationDeviceNumber;
    public int AverageCalorimeter;
    public int gasInstantUse;
    public int gasAccumulatedUse;
    public int hotWaterSettingTemperature;
    public int hotWaterCurrentTemperature;//현재 온도
    public int hotWaterTemperature;
    public int hotWaterFlowRate;
    public int heatSettingTemperature;
    public int currentWorkingFluidTemperature;
    public int currentReturnWaterTemperature;

    /**
     * These two start at 0 because they are set only when the packet exceeds 272 bytes; they are
     * never reset, so a reused instance keeps values from an earlier, longer packet.
     */
    public int recirculationSettingTemperature = 0;
    public int recirculationCurrentTemperature = 0;
    public KDEnum.OnOFFFlag powerStatus;
    public KDEnum.OnOFFFlag heatStatus;
    public KDEnum.OnOFFFlag useOnDemand;
    public KDEnum.OnOFFFlag weeklyControl;
    public int totalDaySequence;
    public List<Day> dayList;
    /**
     * These four averages are set only for packets over 270 bytes and otherwise keep their prior
     * values, 0 on a new object.
     */
    public int inletAverageTemperature;
    public int supplyAverageTemperature;
    public int returnAverageTemperature;
    public int hotWaterAverageTemperature;


    @Override
    public boolean setValue(byte[] pData) {
        boolean pValid = super.setValue(pData);
        try {
            // 43 + 7 × 32 = 267, so this length covers the whole weekly schedule; a shorter packet
            // skips decoding and returns false.
            if (pData.length >= 267 && pValid) {
                controllerVersion = Arrays.copyOfRange(pData, 12, 14);
                pannelVersion = Arrays.copyOfRange(pData, 14, 16);
                // Each DeviceSorting id is tried in order, and an unmatched byte yields NO_DEVICE.
                if (pData[16] == KDEnum.DeviceSorting.NPE.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.NPE;
                } else if (pData[16] == KDEnum.DeviceSorting.NCB.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.NCB;
                } else if (pData[16] == KDEnum.DeviceSorting.NHB.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.NHB;
                } else if (pData[16] == KDEnum.DeviceSorting.CAS_NPE.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.CAS_NPE;
                } else if (pData[16] == KDEnum.DeviceSorting.CAS_NHB.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.CAS_NHB;
                } else if (pData[16] == KDEnum.DeviceSorting.NFB.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.NFB;
                } else if (pData[16] == KDEnum.DeviceSorting.CAS_NFB.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.CAS_NFB;
                } else if (pData[16] == KDEnum.DeviceSorting.NFC.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.NFC;
                } else if (pData[16] == KDEnum.DeviceSorting.NPN.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.NPN;
                } else if (pData[16] == KDEnum.DeviceSorting.CAS_NPN.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.CAS_NPN;

                } else if (pData[16] == KDEnum.DeviceSorting.NPE2.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.NPE2;
                } else if (pData[16] == KDEnum.DeviceSorting.CAS_NPE2.getId()) {
                    deviceSorting = KDEnum.DeviceSorting.CAS_NPE2;
        }else if(pData[16]==KDEnum.DeviceSorting.NCB_H.getId()){
                    deviceSorting= KDEnum.DeviceSorting.NCB_H;
        }else if(pData[16]==KDEnum.DeviceSorting.NVW.getId()){
            deviceSorting= KDEnum.DeviceSorting.NVW;
        }else if(pData[16]==KDEnum.DeviceSorting.CAS_NVW.getId()){
            deviceSorting= KDEnum.DeviceSorting.CAS_NVW;
                } else {
                    deviceSorting = KDEnum.DeviceSorting.NO_DEVICE;
                }
                Log.e("deviceSorting!!", "" + pData[16]);
                // The count, channel and device number are raw signed bytes, so values above 127
                // come out negative.
                deviceCount = pData[17];
                currentChannel = pData[18];


                deviceNumber = pData[19];
                // Little-endian 16-bit value: bytes 0x2C and 0x01 give 44 + 1 × 256 = 300.
                errorCD = (pData[20] & 0xFF) + ((pData[21] & 0xFF) * 0x100);
                operationDeviceNumber = pData[22];
                AverageCalorimeter = pData[23] & 0xFF;
                gasInstantUse = (pData[24] & 0xFF) + ((pData[25] & 0xFF) * 0x100);
                // Bytes 26–29 are read as a signed little-endian int, so bytes 0x10, 0x27, 0x00,
                // 0x00 give 0x2710 = 10000.
                gasAccumulatedUse = ByteBuffer.wrap(Arrays.copyOfRange(pData, 26, 30)).order(ByteOrder.LITTLE_ENDIAN).getInt();
                hotWaterSettingTemperature = pData[30] & 0xFF;
                hotWaterCurrentTemperature = pData[31] & 0xFF;
                // Flow rate is 16-bit little-endian in bytes 32–33, which is why
                // hotWaterTemperature comes next at byte 34.
                hotWaterFlowRate = (pData[32] & 0xFF) + ((pData[33] & 0xFF) * 0x100);
                hotWaterTemperature = pData[34] & 0xFF;
                heatSettingTemperature = pData[35] & 0xFF;
                currentWorkingFluidTemperature = pData[36] & 0xFF;
                currentReturnWaterTemperature = pData[37] & 0xFF;

                // Bytes 38–41 each map on their own to OFF, ON or UNKNOWN.
                if (pData[38] == KDEnum.OnOFFFlag.OFF.getId()) {
                    powerStatus = KDEnum.OnOFFFlag.OFF;
                } else if (pData[38] == KDEnum.OnOFFFlag.ON.getId()) {
                    powerStatus = KDEnum.OnOFFFlag.ON;
                } else {
                    powerStatus = KDEnum.OnOFFFlag.UNKNOWN;
                }
                if (pData[39] == KDEnum.OnOFFFlag.OFF.getId()) {
                    heatStatus = KDEnum.OnOFFFlag.OFF;
                } else if (pData[39] == KDEnum.OnOFFFlag.ON.getId()) {
                    heatStatus = KDEnum.OnOFFFlag.ON;
                } else {
                    heatStatus = KDEnum.OnOFFFlag.UNKNOWN;
                }
                if (pData[40] == KDEnum.OnOFFFlag.OFF.getId()) {
                    useOnDemand = KDEnum.OnOFFFlag.OFF;
                } else if (pData[40] == KDEnum.OnOFFFlag.ON.getId()) {
                    useOnDemand = KDEnum.OnOFFFlag.ON;
                } else {
                    useOnDemand = KDEnum.OnOFFFlag.UNKNOWN;
                }
                if (pData[41] == KDEnum.OnOFFFlag.OFF.getId()) {
                    weeklyControl = KDEnum.OnOFFFlag.OFF;
                } else if (pData[41] == KDEnum.OnOFFFlag.ON.getId()) {
                    weeklyControl = KDEnum.OnOFFFlag.ON;
                } else {
                    weeklyControl = KDEnum.OnOFFFlag.UNKNOWN;
                }
                // Stored as sent; the loop below always reads seven day blocks regardless of this
                // value.
                totalDaySequence = pData[42];
                dayList = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    Day pausedDay = new Day();
                    // Day block i starts at 43 + 32 × i and holds a day byte, an entry count, then
                    // 3-byte entries of hour, minute and on/off.
                    int pos = i * 32;
                    if (pData[43 + pos] == KDWeekly.DayOfWeek.SUN.getId()) {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.SUN;
                    } else if (pData[43 + pos] == KDWeekly.DayOfWeek.MON.getId()) {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.MON;
                    } else if (pData[43 + pos] == KDWeekly.DayOfWeek.TUE.getId()) {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.TUE;
                    } else if (pData[43 + pos] == KDWeekly.DayOfWeek.WED.getId()) {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.WED;
                    } else if (pData[43 + pos] == KDWeekly.DayOfWeek.THU.getId()) {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.THU;
                    } else if (pData[43 + pos] == KDWeekly.DayOfWeek.FRI.getId()) {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.FRI;
                    } else if (pData[43 + pos] == KDWeekly.DayOfWeek.SAT.getId()) {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.SAT;
                    } else {
                        pausedDay.daySequence = KDWeekly.DayOfWeek.UN_KNOWN;
                    }
                    // Signed count, so zero or a negative value gives an empty list. Ten entries
                    // fill the 30 bytes after the two header bytes; a larger count reads on into
                    // the next block, and reading past the packet end throws and returns false.
                    pausedDay.weeklyTotalCount = pData[44 + pos];
                    pausedDay.weekly = new ArrayList<>();
                    for (int j = 0; j < pausedDay.weeklyTotalCount; j++) {
                        KDWeekly pausedWeekly = new KDWeekly();
                        int innerPos = j * 3;
                        // Hour and minute are raw signed bytes, and the comparator orders on these
                        // values.
                        pausedWeekly.hour = pData[45 + pos + innerPos];
                        pausedWeekly.minute = pData[46 + pos + innerPos];
                        if (pData[47 + pos + innerPos] == KDEnum.OnOFFFlag.OFF.getId()) {
                            pausedWeekly.isOnOFF = KDEnum.OnOFFFlag.OFF;
                        } else if (pData[47 + pos + innerPos] == KDEnum.OnOFFFlag.ON.getId()) {
                            pausedWeekly.isOnOFF = KDEnum.OnOFFFlag.ON;
                        } else {
                            pausedWeekly.isOnOFF = KDEnum.OnOFFFlag.UNKNOWN;
                        }
                        pausedDay.weekly.add(pausedWeekly);
                    }
                    // Entries are sorted in place by hour, then minute; because Collections.sort
                    // is stable, entries with the same time keep their packet order.
                    pausedDay.weekly = weeklysorting(pausedDay.weekly);
                    dayList.add(pausedDay);

                }
                // Index 270 exists only when the packet is longer than 270 bytes, so with 267–270
                // bytes none of the four averages are read.
                if (pData.length > 270) {
                    hotWaterAverageTemperature = pData[267] & 0xFF;
                    inletAverageTemperature = pData[268] & 0xFF;
                    supplyAverageTemperature = pData[269] & 0xFF;
                    returnAverageTemperature = pData[270] & 0xFF;
                }


                CustomLog.e("pData.length : " + pData.length);
                // Index 272 exists only when the packet is longer than 272 bytes, so a 271- or
                // 272-byte packet leaves both recirculation values as they were.
                if (pData.length > 272) {
                    recirculationSettingTemperature = pData[271] & 0xFF;
                    recirculationCurrentTemperature = pData[272] & 0xFF;
                }
                return true;
            }
        } catch (Exception ex) {
            // Fields assigned before the exception keep their new values, and the method falls
            // through to false.
            CustomLog.e("exeption " + ex.toString());
        }
        return false;

    }

    /**
     * Sorts the given list in place and returns that same list object rather than a copy.
     */
    public List<KDWeekly> weeklysorting(List<KDWeekly> pWeekly) {
        Collections.sort(pWeekly, new WeeklyComparator());
        return pWeekly;
    }

    /**
     * Orders by hour, then by minute, and returns only -1, 0 or 1; being static, it needs no
     * enclosing response.
     */
    public static class WeeklyComparator implements Comparator<KDWeekly> {
        @Override
        public int compare(KDWeekly pFirstKD, KDWeekly pSecondKD) {
            if (pFirstKD.hour > pSecondKD.hour) {
                return 1;
            } else if (pFirstKD.hour < pSecondKD.hour) {
                return -1;
            } else {
                if (pFirstKD.minute > pSecondKD.minute) {
                    return 1;
                } else if (pFirstKD.minute < pSecondKD.minute) {
                    return -1;
                } else {
                    return 0;
                }
            }

        }
    }

    /**
     * One decoded day block; weeklyTotalCount holds the raw count, so a negative count leaves it
     * different from the size of the empty weekly list.
     */
    public class Day {
        public KDWeekly.DayOfWeek daySequence;
        public int weeklyTotalCount;
        public List<KDWeekly> weekly;
    }
}
