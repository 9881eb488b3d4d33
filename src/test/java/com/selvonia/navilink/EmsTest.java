/*
 * Drives the app under Robolectric from the splash launch through login, the device list and the
 * main screen to its EMS tab, with standIns.cloud holding the user and device and standIns.control
 * set up per channel. It then checks the summary rows and the plotted bars as the cascade unit,
 * chart type, refresh, yearly view and channel change. The helpers share the main and plot fields
 * that openEmsTab sets, so it must run before text, waitForBars or pick. A separate test feeds
 * hand-built byte frames straight to the trend parsers. Another injects a channel information
 * reply into the fragment to switch its units.
 */
package com.selvonia.navilink;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.selvonia.navilink.communication.Protocal.KDEnum.DeviceSorting;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDTrendMonth;
import com.selvonia.navilink.communication.Protocal.KDTrendSample;
import com.selvonia.navilink.communication.Protocal.KDTrendYear;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import standins.StandIns;

/** Job 20: the EMS tab's summary and charts, from the app's start against the control stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class})
public class EmsTest {
    // Device id shared by the cloud registration and both control configurations, so the device
    // list and the channel replies refer to the same unit.
    private static final String GID = "GID0001";
    private StandIns standIns;
    private MainActivity main;
    // Set by openEmsTab once the EMS fragment has inflated its chart; waitForBars reads the first
    // series of this plot.
    private XYPlot plot;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the servers started in setUp are always shut down.
        standIns.stop();
    }

    /** Logs in, lets the list open the single device, and taps the EMS tab (CAS NPE x2 on channel 1, NHB on channel 2). */
    private void openEmsTab() {
        standIns.cloud.addMainUser("anna", "pw1234", "Anna", "5551234", "anna@example.com");
        standIns.cloud.addDevice(GID, "anna", "Home", "10001", "EST");
        // Each configure call sets up one channel of the same device; the tests later read each
        // channel's values back through the summary rows and the chart.
        standIns.control.configure(GID, 1, 4, 2);
        standIns.control.configure(GID, 2, 3, 1);
        // The launcher intent names the splash screen explicitly, as a tap on the app icon would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selvonia.navilink", SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // AppDriver.follow picks up the activity the previous screen started, so the screens are
        // followed in the order the app opens them: login, device list, then main.
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        ((TextView) login.findViewById(R.id.editText_ID)).setText("anna");
        ((TextView) login.findViewById(R.id.editText_Password)).setText("pw1234");
        login.findViewById(R.id.button_login).performClick();
        // With a single device the list opens it by itself, so the list activity is only passed
        // through here.
        AppDriver.follow(MainDeviceListActivity.class);
        main = AppDriver.follow(MainActivity.class);
        // The tab is tapped only after the application object holds the channel information, so
        // the EMS fragment starts with a channel to ask about.
        AppDriver.waitUntil(() -> NaviLinkApplication.getInstance().getKdResponseChannelInformation() != null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        // The chart view exists only once the fragment behind tab 1 has been created, hence the
        // poll before reading it.
        AppDriver.waitUntil(() -> main.findViewById(R.id.plot_ems_chart) != null);
        plot = main.findViewById(R.id.plot_ems_chart);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The bars the chart holds: one per record, with a zero bar at each end. */
    private static List<Float> bars(int records, IntFunction<Float> bar) {
        // Example: bars(2, d -> d * 1f) gives [0, 1, 2, 0], so a 31-day month yields 33 values and
        // a 24-month year 26.
        List<Float> out = new ArrayList<>();
        out.add(0f);
        for (int n = 1; n <= records; n++) out.add(bar.apply(n));
        out.add(0f);
        return out;
    }

    private void waitForBars(List<Float> expected) {
        AppDriver.waitUntil(() -> {
            // An empty series set means nothing is drawn yet, so the poll keeps waiting instead of
            // failing.
            if (plot.getSeriesSet().isEmpty()) return false;
            XYSeries s = plot.getSeriesSet().iterator().next();
            List<Float> got = new ArrayList<>();
            // Values are compared as floats after floatValue, so expectations must use the same
            // float arithmetic, e.g. (100 + 10 + 1) / 10f = 11.1f for day 1.
            for (int i = 0; i < s.size(); i++) got.add(s.getY(i).floatValue());
            // List equality also checks size and order, so the zero end bars and the record count
            // must match exactly.
            return got.equals(expected);
        });
    }

    /** Opens a picker from its button, chooses a position and presses OK. */
    private void pick(int button, int spinner, int position, int ok) {
        main.findViewById(button).performClick();
        // The latest dialog is the one the button click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        // Pressing OK applies the spinner position that setSelection chose.
        dialog.findViewById(ok).performClick();
    }

    @Test
    public void emsTabShowsSummaryThenMonthlyAndYearlyCharts() {
        openEmsTab();
        // Channel 1, main unit (k = 1): summary in m3 and litres, monthly gas of 100+10d+k tenths.
        waitForBars(bars(31, d -> (100 + 10 * d + 1) / 10f));
        // 50001 tenths of a cubic metre shows as 5000.1, and 200001 tenths of a litre as 20000.1
        // in the flow rate row.
        assertEquals("5000.1", text(R.id.row_ems_information_total_gas_usage_value));
        assertEquals("20000.1", text(R.id.row_ems_information_flow_rate_value));
        assertEquals("Main", text(R.id.button_ems_cascade));
        assertEquals("10001", text(R.id.row_ems_information_zipcode_value));
        // The monthly view plots one bar per day.
        assertEquals("Day", plot.getDomainLabel());

        // Cascade unit No.1 (device 2, k = 2) asks for its month trend.
        pick(R.id.button_ems_cascade, R.id.spinner_ems_cascade_type, 1, R.id.button_ems_cascade_ok);
        // Day 1 of unit No.1 is (100 + 10 + 2) / 10 = 11.2, one tenth above the main unit's 11.1.
        waitForBars(bars(31, d -> (100 + 10 * d + 2) / 10f));
        assertEquals("No.1", text(R.id.button_ems_cascade));

        // Chart type "Hot water operation count" redraws the stored trend: count 5+d, drawn x10.
        pick(R.id.button_ems_chart_type, R.id.spinner_ems_chart_type, 2, R.id.button_ems_chart_ok);
        // Day 1 gives (5 + 1) × 10 = 60 and day 31 gives 360.
        waitForBars(bars(31, d -> (5 + d) * 10f));
        assertEquals("Cnt", plot.getRangeLabel());

        // Refresh asks for the sample again and resets the chart type; summary, button and chart stay on No.1.
        main.findViewById(R.id.button_ems_refresh).performClick();
        // The bars are gas values again, so the chart type went back to its first entry while the
        // cascade choice No.1 was kept.
        waitForBars(bars(31, d -> (100 + 10 * d + 2) / 10f));
        assertEquals("No.1", text(R.id.button_ems_cascade));
        // With k = 2 the total is 50002 tenths, shown as 5000.2.
        assertEquals("5000.2", text(R.id.row_ems_information_total_gas_usage_value));

        // Yearly: 24 months oldest first, gas 3000+100m+k tenths.
        main.findViewById(R.id.button_ems_chart_yearly).performClick();
        // Month 1 is (3000 + 100 + 2) / 10 = 310.2 and month 24 is 542.2; 24 records give 26 bars.
        waitForBars(bars(24, m -> (3000 + 100 * m + 2) / 10f));
        assertEquals("Month", plot.getDomainLabel());

        // Channel 2 (NHB, one unit, k = 11): asked for its main unit; operating time 1000+k, yearly chart kept.
        main.findViewById(R.id.button_ems_Channel2).performClick();
        // Month 1 becomes (3000 + 100 + 11) / 10 = 311.1 with 24 records still, so the yearly
        // choice survives the channel switch.
        waitForBars(bars(24, m -> (3000 + 100 * m + 11) / 10f));
        assertEquals("1011", text(R.id.row_ems_information_total_operation_time_value));
        // The cascade button falls back to Main after the channel change.
        assertEquals("Main", text(R.id.button_ems_cascade));
    }

    /** A frame as the app reads it: the 1024-byte receive buffer, reply header, trend header. */
    private static byte[] trendFrame(int type, int sorting, int channel, int number) {
        // Zero-filled to the full receive buffer size, so every offset the parsers read lies
        // inside it and fields the test does not set read as zero.
        byte[] f = new byte[1024];
        // Only the parameters vary in this header: type at index 9, sorting at 16, channel at 18
        // and number at 19.
        byte[] head = {1, 2, 3, 4, 5, 6, 7, 8, 1, (byte) type, 15, 0, 3, 1, 2, 0, (byte) sorting, 2, (byte) channel, (byte) number};
        System.arraycopy(head, 0, f, 0, head.length);
        return f;
    }

    private static void put(byte[] f, int pos, int value, int size) {
        // Writes the low byte first: 70000 (0x00011170) becomes 0x70, 0x11, 0x01, 0x00 at pos to
        // pos + 3; size 2 keeps only the two lowest bytes, so such values must stay under 65536.
        for (int i = 0; i < size; i++) f[pos + i] = (byte) (value >> (8 * i));
    }

    @Test
    public void trendFramesAreReadAtTheirOffsets() {
        // A sample frame: type 3, sorting 4, channel 2, number 1.
        byte[] s = trendFrame(3, 4, 2, 1);
        // 0x01020304 has four distinct bytes, so a wrong byte order or a shifted offset reads as a
        // different number.
        put(s, 23, 0x01020304, 4);
        // The five totals sit in back-to-back 4-byte slots from offset 23 through 42.
        put(s, 27, 70000, 4);
        put(s, 31, 300000, 4);
        put(s, 35, 650, 4);
        put(s, 39, 450, 4);
        KDTrendSample sample = new KDTrendSample();
        sample.setValue(s);
        // Sorting byte 4 must come out as CAS_NPE.
        assertEquals(DeviceSorting.CAS_NPE, sample.deviceSorting);
        assertEquals(2, sample.currentChannel);
        assertEquals(Arrays.asList(0x01020304, 70000, 300000, 650, 450), Arrays.asList(sample.totalOperatedTime,
                sample.totalGasAccumulateSum, sample.totalHotWaterAccumulateSum, sample.totalCHOperatedTime, sample.totalDHWUsageTime));

        for (int type = 4; type <= 5; type++) {
            // Type 4 is the month trend with 31 records, type 5 the year trend with 24.
            int records = type == 4 ? 31 : 24;
            byte[] f = trendFrame(type, 3, 1, 2);
            for (int i = 0; i < records; i++) {
                // Records are 22 bytes apart from offset 21: record 0 at 21, record 1 at 43, the
                // last month record at 21 + 22 × 30 = 681, ending before byte 703.
                int p = 21 + 22 * i;
                f[p] = (byte) (i + 1);
                put(f, p + 4, 70000 + i, 4);
                put(f, p + 8, 90000 + i, 4);
                // The count fields are two bytes wide; 300 + i stays far below 65536.
                put(f, p + 12, 300 + i, 2);
                put(f, p + 14, 400 + i, 2);
                put(f, p + 16, 500 + i, 2);
                // Bytes p + 18 and p + 19 are left zero, between the last two counts.
                put(f, p + 20, 600 + i, 2);
            }
            // A KDTrendYear can be held as a KDTrendMonth, so one loop checks both parsers against
            // the same record layout.
            KDTrendMonth t = type == 4 ? new KDTrendMonth() : new KDTrendYear();
            t.setValue(f);
            // The list length must equal the record count for the type: 31 for month, 24 for year.
            assertEquals(records, t.trendDataList.size());
            for (int i = 0; i < records; i++) {
                KDTrendMonth.TrendData r = t.trendDataList.get(i);
                // Every value carries i, so a record read from a neighbour's offset fails the
                // check.
                assertEquals(Arrays.asList(i + 1, 70000 + i, 90000 + i, 300 + i, 400 + i, 500 + i, 600 + i), Arrays.asList(r.sequence,
                        r.gasAccumulatedUse, r.hotWaterAccumulatedUse, r.hotWaterOperatedCount, r.onDemandUseCount, r.heatAccumulatedUse, r.dHWAccumulatedUse));
            }
        }
    }

    @Test
    public void summaryShowsCubicFeetAndGallonsOnAFahrenheitChannel() {
        openEmsTab();
        waitForBars(bars(31, d -> (100 + 10 * d + 1) / 10f));
        // Before any channel information arrives the summary uses metric units.
        assertEquals("㎥", text(R.id.row_ems_information_total_gas_usage_unit));
        assertEquals("Litters", text(R.id.row_ems_information_flow_rate_unit));
        // The device reports its channels in Fahrenheit (block 1 temperature flag 2).
        byte[] f = new byte[1024];
        byte[] head = {1, 2, 3, 4, 5, 6, 7, 8, 1, 1, 15, 0, 1, 1, 4, 2, 2};
        System.arraycopy(head, 0, f, 0, head.length);
        f[28] = 2;
        f[43] = 3;
        KDResponseChannelInformation info = new KDResponseChannelInformation();
        info.setValue(f);
        // The fragment is found by the tag the main activity gave the EMS tab, so the reply
        // reaches the screen whose rows are read.
        EmsFragment ems = (EmsFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_EMS);
        ems.receiveMessage(info);
        // Gas 50001 tenths of m3 x 35.314667 = 176576.9 ft3; hot water 200001 tenths of L / 3.785 = 5284.0 gal.
        AppDriver.waitUntil(() -> text(R.id.row_ems_information_total_gas_usage_value).equals("176576.9"));
        assertEquals(" ft³", text(R.id.row_ems_information_total_gas_usage_unit));
        // 5284.04 likewise appears with one decimal, as 5284.0.
        assertEquals("5284.0", text(R.id.row_ems_information_flow_rate_value));
        assertEquals("Gallons", text(R.id.row_ems_information_flow_rate_unit));
    }
}
