/*
 * Checks the byte layouts of the TCP control protocol directly on the request and reply classes,
 * with no server involved. Requests are built with KDRequest and compared byte by byte; replies
 * are hand-filled 1024-byte buffers passed to setValue, and the parsed fields are then asserted.
 * The reply helper fixes the header every reply shares, including the firmware major number, which
 * decides how large each channel block is.
 */
package com.selvonia.navilink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.communication.Protocal.KDWeekly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The TCP frames the control screen sends and the replies it parses (STAND-INS.md section 2). */
@RunWith(RobolectricTestRunner.class)
public class ControlProtocolTest {

    /**
     * One weekly schedule entry: hour, minute and the ON/OFF action.
     */
    private static KDWeekly entry(int hour, int minute, KDEnum.OnOFFFlag flag) {
        KDWeekly w = new KDWeekly();
        w.hour = hour;
        w.minute = minute;
        w.isOnOFF = flag;
        return w;
    }

    /** A reply of the given type with device ID 1..8 and firmware 15.0, in the app's 1024-byte receive buffer. */
    private static byte[] reply(int type) {
        // Offsets used: 0..7 device ID, 9 reply type, 10 firmware major number; every other byte
        // starts at zero, so fields a test leaves unset parse as zero.
        byte[] f = new byte[1024];
        for (int i = 0; i < 8; i++) f[i] = (byte) (i + 1);
        f[9] = (byte) type;
        f[10] = 15;
        return f;
    }

    @Test
    public void requestFramesFollowTheWireLayout() {
        byte[] id = {1, 2, 3, 4, 5, 6, 7, 8};
        KDRequest weekly = new KDRequest();
        // Two entries on Tuesday for channel 2; setting the ID afterwards still puts it at bytes
        // 6..13 of the frame.
        weekly.deviceControlWeekly(Arrays.asList(entry(6, 30, KDEnum.OnOFFFlag.ON), entry(22, 5, KDEnum.OnOFFFlag.OFF)),
                KDWeekly.DayOfWeek.TUE, 2);
        weekly.setDeviceID(id);
        byte[] f = weekly.getByteArray();
        // The entries appear as hour, minute, action triples 6,30,1 and 22,5,2, so ON is sent as 1
        // and OFF as 2; the bytes after them stay zero, as the checks of bytes 29..31 and 52 show.
        assertEquals(53, f.length);
        assertArrayEquals(new byte[]{7, (byte) 0x99, 0, (byte) 0xA6, 0x37, 0, 1, 2, 3, 4, 5, 6, 7, 8,
                1, 2, 1, 2, 0, 6, 1, 3, 2, 6, 30, 1, 22, 5, 2, 0, 0, 0}, Arrays.copyOf(f, 32));
        assertEquals(0, f[52]);

        // The constructor taking an ID is the other way to set the device ID; only bytes 14..22,
        // the command body, are compared.
        KDRequest info = new KDRequest(id);
        info.deviceInfo(KDEnum.ControlType.STATE, 3, 2);
        assertArrayEquals(new byte[]{1, 3, 2, 1, 2, 0, 0, 0, 0}, Arrays.copyOfRange(info.getByteArray(), 14, 23));

        KDRequest control = new KDRequest(id);
        // The value 200 is cast to a byte and must come out as 0xC8 in the body, so values above
        // 127 travel as unsigned bytes.
        control.deviceControl(KDEnum.DeviceControl.WATER_TEMPERATURE, (byte) 200, 1);
        assertArrayEquals(new byte[]{1, 1, 1, 2, 0, 3, (byte) 200, 0, 0}, Arrays.copyOfRange(control.getByteArray(), 14, 23));
    }

    @Test
    public void channelInformationBlocksFollowTheFirmware() {
        byte[] f = reply(1);
        // Byte 12 is a channel bitmask: 5 is binary 101, the bits for channels 1 and 3.
        f[12] = 5; // channels 1 and 3
        byte[] ch1 = {1, 2, 1, 1, 70, 120, 80, (byte) 160, 1, 3, 0b1010, 1, 2, 70, 110};
        byte[] ch3 = {3, 15, 4, 2, 95, (byte) 140, 100, (byte) 180, 3, 1, 0b0101, 0, 1, 100, (byte) 130};
        // From firmware 15.0 each channel block is 15 bytes starting at 13, so channel n starts at
        // 13 + (n - 1) * 15: channel 1 at 13, channel 3 at 43.
        System.arraycopy(ch1, 0, f, 13, 15);
        System.arraycopy(ch3, 0, f, 43, 15);
        KDResponseChannelInformation info = new KDResponseChannelInformation();
        info.setValue(f);
        assertEquals(KDEnum.ChannelUse.CHANNEL_1_3_USE, info.channelUse);
        // Three entries: unused channel 2 still gets one, parsed from zero bytes as NO_DEVICE.
        assertEquals(3, info.channelInformation.size());
        KDResponseChannelInformation.Channel c1 = info.channelInformation.get(0);
        assertEquals(1, c1.channel);
        assertEquals(KDEnum.DeviceSorting.NCB, c1.deviceSorting);
        assertEquals(KDEnum.TemperatureType.CELSIUS, c1.deviceTempFlag);
        // 160 was stored as a negative byte; the parser reads it back unsigned.
        assertEquals(160, c1.heatingMaxinumSettingWaterTemperature);
        assertEquals(KDEnum.HeatingControl.OUTSIDE_CONTROL, c1.heatingControl);
        // The flag byte 0b1010 yields commercial lock and recirculation possible with hot water
        // off and WWSD OK; channel 3's 0b0101 yields WWSD FAIL and hot water ON.
        assertEquals(KDEnum.WWSDFlag.OK, c1.wwsdFlag);
        assertEquals(KDEnum.CommercialLockFlag.LOCK, c1.commercialLock);
        assertEquals(KDEnum.NFBWaterFlag.OFF, c1.hotwaterPossibility);
        assertEquals(KDEnum.RecirculationFlag.ON, c1.recirculationPossibility);
        assertEquals(KDEnum.HighTemperature.TEMPERATURE_83, c1.highTemperature);
        assertEquals(110, c1.maxinumSettingRecirculationTemperature);
        assertEquals(KDEnum.DeviceSorting.NO_DEVICE, info.channelInformation.get(1).deviceSorting);
        KDResponseChannelInformation.Channel c3 = info.channelInformation.get(2);
        assertEquals(KDEnum.DeviceSorting.CAS_NVW, c3.deviceSorting);
        assertEquals(4, c3.deviceCount);
        assertEquals(KDEnum.TemperatureType.FAHRENHEIT, c3.deviceTempFlag);
        assertEquals(140, c3.maxinumSettingWaterTemperature);
        assertEquals(KDEnum.OnDemandFlag.WARMUP, c3.useOnDemand);
        assertEquals(KDEnum.WWSDFlag.FAIL, c3.wwsdFlag);
        assertEquals(KDEnum.NFBWaterFlag.ON, c3.hotwaterPossibility);
        assertEquals(KDEnum.OnOFFFlag.ON, c3.useWarmWater);
        assertEquals(130, c3.maxinumSettingRecirculationTemperature);

        // Before firmware 15.0 the blocks are 13 bytes: channel 2 starts at 26.
        byte[] old = reply(1);
        // Firmware 14.99 in bytes 10 and 11 is below 15.0, so blocks are 13 bytes and channel 2,
        // bitmask 2, starts at 13 + 13 = 26.
        old[10] = 14;
        old[11] = 99;
        old[12] = 2;
        old[26] = 2;
        old[27] = 3;
        old[28] = 1;
        info.setValue(old);
        assertEquals(KDEnum.ChannelUse.CHANNEL_2_USE, info.channelUse);
        assertEquals(KDEnum.DeviceSorting.NHB, info.channelInformation.get(1).deviceSorting);
        assertEquals(1, info.channelInformation.get(1).deviceCount);
        assertEquals(0, info.channelInformation.get(0).maxinumSettingRecirculationTemperature); // not channel 2's bytes
    }

    @Test
    public void stateReadsValuesAndWeeklyDays() {
        // A STATE reply, type 2; the test sets error code (20-21) and gas use (26-27) as
        // little-endian pairs, then DHW set temperature 30, power 38, weekly control 41 and
        // recirculation set temperature 271.
        byte[] f = reply(2);
        f[16] = 4; // CAS_NPE
        f[17] = 2;
        f[18] = 1;
        f[19] = 2;
        f[20] = 0x2C; // error 300, little-endian
        f[21] = 0x01;
        f[26] = 0x39; // accumulated gas 12345
        f[27] = 0x30;
        f[30] = (byte) 0xC8; // DHW set 200 (unsigned)
        // Power 2 parses as OFF and weekly 1 as ON.
        f[38] = 2;
        f[41] = 1;
        // Seven day blocks of 32 bytes start at 43, so Saturday, the seventh, begins at 43 + 6 *
        // 32 = 235.
        int sun = 43, sat = 43 + 6 * 32;
        // Sunday block: day id 1, count 3, then hour, minute, action triples 18:00 ON, 6:30 OFF,
        // 6:15 ON, deliberately out of time order.
        byte[] day = {1, 3, 18, 0, 1, 6, 30, 2, 6, 15, 1};
        System.arraycopy(day, 0, f, sun, day.length);
        // Saturday gets only its id 7, so its count is 0 and its entry list empty.
        f[sat] = 7;
        f[43 + 32] = 9; // an unknown day id
        f[271] = 100;
        KDResponseStatus st = new KDResponseStatus();
        st.setValue(f);
        assertEquals(KDEnum.ControlType.STATE, st.controlType);
        assertEquals(KDEnum.DeviceSorting.CAS_NPE, st.deviceSorting);
        assertEquals(2, st.deviceNumber);
        assertEquals(300, st.errorCD);
        assertEquals(12345, st.gasAccumulatedUse);
        assertEquals(200, st.hotWaterSettingTemperature);
        assertEquals(KDEnum.OnOFFFlag.OFF, st.powerStatus);
        assertEquals(KDEnum.OnOFFFlag.ON, st.weeklyControl);
        assertEquals(100, st.recirculationSettingTemperature);
        assertEquals(7, st.dayList.size());
        KDResponseStatus.Day sunday = st.dayList.get(0);
        assertEquals(KDWeekly.DayOfWeek.SUN, sunday.daySequence);
        List<KDWeekly> w = sunday.weekly;
        assertEquals(3, w.size());
        // The parsed entries come back sorted by time, 6:15, 6:30, 18:00, not in the order the
        // bytes gave them.
        assertEquals("6:15 ON, 6:30 OFF, 18:0 ON", w.get(0).hour + ":" + w.get(0).minute + " " + w.get(0).isOnOFF
                + ", " + w.get(1).hour + ":" + w.get(1).minute + " " + w.get(1).isOnOFF
                + ", " + w.get(2).hour + ":" + w.get(2).minute + " " + w.get(2).isOnOFF);
        // An unknown id still yields a Day, so the list keeps seven entries and each index stays
        // tied to its block.
        assertEquals(KDWeekly.DayOfWeek.UN_KNOWN, st.dayList.get(1).daySequence);
        assertEquals(KDWeekly.DayOfWeek.SAT, st.dayList.get(6).daySequence);
        assertEquals(0, st.dayList.get(6).weekly.size());
    }
}
