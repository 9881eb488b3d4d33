/*
 * Drives the device control screen end to end under Robolectric: each test starts the cloud and
 * TCP control services from StandIns, logs in as a main user with one device, follows the
 * activities to MainActivity and waits for a status text. Controls are pressed through their view
 * IDs, and results are checked both on screen and in the state bytes the control service keeps, so
 * a test proves the request reached the device. The settled helper waits for the loading dialog to
 * close, which is how a test knows the reply to its last request was handled. tearDown closes the
 * app's TCP connection before stopping the services.
 */
package com.selvonia.navilink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standins.StandIns;

/** Jobs 14-19 and 21: the control screen of a device opened from login, against the TCP control stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class})
public class ControlTest {
    // Device ID shared by the cloud account and the control service; state bytes are looked up by
    // it.
    static final String GID = "ABCDEF0123456789";
    private StandIns s;
    private MainActivity main;

    @Before
    public void setUp() {
        s = StandIns.start();
        s.cloud.addMainUser("kim", "pw1234", "Kim", "5551234", "kim@example.com");
        s.cloud.addDevice(GID, "kim", "Boiler", "10001", "GMTM05:00");
    }

    @After
    public void tearDown() {
        // The TCP connection is held by the application singleton rather than by an activity, so
        // it is closed here before the services stop.
        NaviLinkApplication.getInstance().closeTCP();
        s.stop();
    }

    /** Logs in; the device list opens its only, connected device; waits until the control tab shows the text. */
    private void open(String wait) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_ID)).setText("kim");
        ((EditText) login.findViewById(R.id.editText_Password)).setText("pw1234");
        login.findViewById(R.id.button_login).performClick();
        AppDriver.follow(MainDeviceListActivity.class);
        main = AppDriver.follow(MainActivity.class);
        // The wait text is the first sign the status reply was parsed; tests pass a value that
        // only shows for the device type they configured, such as 60.0 for a boiler's heating set
        // temperature.
        AppDriver.waitUntil(() -> AppDriver.texts(main.getWindow().getDecorView()).contains(wait));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private String value(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int stateByte(int offset) {
        // Reads a byte of the STATE reply the control service holds for channel 1, at the same
        // offsets the reply parser uses.
        return s.control.stateByte(GID, 1, offset);
    }

    /** Waits until no loading dialog shows: the reply to the last request has been handled. */
    private static void settled() {
        // Every ProgressDialog shown so far is checked, so the wait ends only once none of them is
        // still on screen.
        AppDriver.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static List<String> dialogTexts() {
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void openShowsStatusOfBoiler() {
        // Device type 2 is shown as NCB, the same value the protocol test parses as NCB; a boiler
        // shows a heating set temperature of 60.0.
        s.control.configure(GID, 2, 1); // NCB
        open("60.0");
        // The login frame joins the user ID, a fixed client tag and the device ID with $.
        assertEquals("kim$iPhone1.0$" + GID, s.control.lastLogin());
        assertEquals("NCB", value(R.id.button_control_Channel1));
        assertEquals("45.0", value(R.id.row_control_status_dhw_set_temp_value));
        assertEquals("60.0", value(R.id.row_control_status_ch_set_temp_value));
        assertEquals("1334.5", value(R.id.row_control_status_total_gas_usage_value));
        assertEquals("Normal", value(R.id.row_control_status_error_info_value));
    }

    @Test
    public void powerTurnedOff() {
        open("Normal");
        assertEquals("45.0", value(R.id.row_control_status_dhw_temp_value));
        click(R.id.row_control_control_power_value);
        // off: the outlet falls to the inlet temperature
        AppDriver.waitUntil(() -> value(R.id.row_control_status_dhw_temp_value).equals("15.0"));
        // STATE byte 38 is power, where 2 means OFF.
        assertEquals(2, stateByte(38));
    }

    @Test
    public void dhwSetTemperatureSaved() {
        open("Normal");
        // On the default device one up step from 45.0 gives 45.5: the DHW set temperature moves in
        // half degrees.
        click(R.id.row_control_control_dhw_set_temp_up);
        assertEquals("45.5", value(R.id.row_control_control_dhw_set_temp_value));
        click(R.id.row_control_control_dhw_set_temp_save);
        AppDriver.waitUntil(() -> value(R.id.row_control_status_dhw_set_temp_value).equals("45.5"));
        // The state byte holds twice the Celsius value: 45.5 is stored as 91, as 45.0 was 90.
        assertEquals(91, stateByte(30));
    }

    @Test
    public void chSetTemperatureSavedAfterConfirmation() {
        s.control.configure(GID, 2, 1);
        open("60.0");
        click(R.id.row_control_control_ch_set_temp_up);
        assertEquals("61.0", value(R.id.row_control_control_ch_set_temp_value));
        click(R.id.row_control_control_ch_set_temp_save);
        // Saving the heating temperature asks for confirmation first; until confirmed the device
        // still holds 120, that is 60.0.
        assertTrue(dialogTexts().contains("Save heating temperature"));
        assertEquals(120, stateByte(35));
        // The popup's cancel-ID button is the one that confirms the save; afterwards byte 35 holds
        // 61.0 doubled, 122.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_cancel).performClick();
        AppDriver.waitUntil(() -> value(R.id.row_control_status_ch_set_temp_value).equals("61.0"));
        assertEquals(122, stateByte(35));
    }

    @Test
    public void recirculationSetTemperatureSaved() {
        s.control.configure(GID, 14, 1); // NVW
        // Flag bits 0b1100 make the recirculation row available; its set temperature sits at STATE
        // byte 271, again doubled, so 46.0 is 92.
        s.control.setChannelFlags(GID, 1, 0b1100); // hot water and recirculation possible
        open("Normal");
        click(R.id.row_control_control_recir_set_temp_up);
        assertEquals("46.0", value(R.id.row_control_control_recir_set_temp_value));
        click(R.id.row_control_control_recir_set_temp_save);
        AppDriver.waitUntil(() -> value(R.id.row_Recir_set_temp_value).equals("46.0"));
        assertEquals(92, stateByte(271));
    }

    @Test
    public void weeklyScheduleTurnedOn() {
        s.control.configure(GID, 2, 1);
        open("60.0");
        // Weekly control starts off, shown as Disable; the label changes only once the reply to
        // the tap comes back.
        assertEquals("Disable", value(R.id.button_control_weekly_enable_on_off));
        click(R.id.button_control_weekly_enable_on_off);
        AppDriver.waitUntil(() -> value(R.id.button_control_weekly_enable_on_off).equals("Enable"));
        // Byte 41 is weekly control, 1 meaning ON.
        assertEquals(1, stateByte(41));
    }

    /** From the control tab of a boiler (NCB) to the weekly screen, once it shows the schedule. */
    private WeeklyActivity weekly() {
        s.control.configure(GID, 2, 1);
        open("60.0");
        click(R.id.button_control_weekly_setting);
        WeeklyActivity w = AppDriver.follow(WeeklyActivity.class);
        settled(); // the weekly screen's own channel information and STATE round
        return w;
    }

    /** Add, pick hour, minute and ON/OFF in the popup, save; returns the popup. */
    private static Dialog add(WeeklyActivity w, int hour, int minute, boolean on) {
        w.findViewById(R.id.button_weekly_add).performClick();
        // Spinner positions map straight to values: hour position = hour, minute position =
        // minute, and position 0 is ON, 1 OFF.
        Dialog add = ShadowDialog.getLatestDialog();
        ((Spinner) add.findViewById(R.id.spinner_weekly_add_time)).setSelection(hour);
        ((Spinner) add.findViewById(R.id.spinner_weekly_add_minute)).setSelection(minute);
        ((Spinner) add.findViewById(R.id.spinner_weekly_add_control)).setSelection(on ? 0 : 1);
        add.findViewById(R.id.button_weekly_add_save).performClick();
        return add;
    }

    @Test
    public void weeklyEntryAddedAndDeleted() {
        WeeklyActivity w = weekly();
        ListView list = w.findViewById(R.id.listView_weekly_list);
        // Monday is selected before adding, so the entry lands in the second day block.
        w.findViewById(R.id.button_weekly_day_mon).performClick();
        add(w, 7, 30, false);
        settled();
        int mon = 43 + 32; // STATE day block 2 (MON): [id][count][hour, minute, flag]...
        // Day id 2 is Monday, count 1, then 7:30 with action 2 for OFF.
        assertEquals(2, stateByte(mon));
        assertEquals(1, stateByte(mon + 1));
        assertEquals(7, stateByte(mon + 2));
        assertEquals(30, stateByte(mon + 3));
        assertEquals(2, stateByte(mon + 4));
        AppDriver.waitUntil(() -> AppDriver.texts(list).contains("07 : 30"));
        // Deleting works in edit mode: press edit, tap row 0, press edit again; afterwards the
        // device's Monday count is 0 and the list is empty.
        w.findViewById(R.id.button_weekly_edit).performClick();
        shadowOf(list).performItemClick(0);
        w.findViewById(R.id.button_weekly_edit).performClick();
        settled();
        assertEquals(0, stateByte(mon + 1));
        assertEquals(0, list.getCount());
    }

    @Test
    public void weeklyDayRefusesDuplicateTimeAndEleventhEntry() {
        WeeklyActivity w = weekly();
        // No day is picked, so entries go to the first day block, Sunday, at byte 43.
        add(w, 6, 0, true);
        settled();
        // The same time with a different action still counts as a duplicate: a toast shows and the
        // popup stays open.
        Dialog again = add(w, 6, 0, false);
        assertEquals("This time is already in the schedule.", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        again.findViewById(R.id.button_weekly_add_cancel).performClick();
        // Hours 7 through 15 add nine more entries to the first 6:00 one, reaching ten on the
        // device.
        for (int h = 7; h < 16; h++) {
            add(w, h, 0, true);
            settled();
        }
        assertEquals(10, stateByte(43 + 1));
        // The eleventh attempt is refused before any popup opens; the popup checked below is the
        // one cancelled earlier.
        w.findViewById(R.id.button_weekly_add).performClick();
        assertEquals("A day can have at most 10 entries.", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isShowing());
    }

    @Test
    public void stateErrorShowsPopupThatDials() {
        // A STATE reply carrying error 500 makes the status row show 500 and raises the error
        // popup as soon as the screen opens.
        s.control.setStateErrorCode(GID, 500);
        open("500");
        assertTrue(String.join("", dialogTexts()).contains("Error : 500"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_cancel).performClick(); // "Call"
        // The dial intent is only started, not handled, so peekStarted finds it with the support
        // number as tel: data.
        Intent dial = AppDriver.peekStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0100", dial.getDataString());
    }

    @Test
    public void versionScreenShowsFirmwareOfDevice() {
        open("Normal");
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
        // Tab 2 is the settings tab; the wait first checks its list view exists, then that it
        // shows one row.
        AppDriver.waitUntil(() -> main.findViewById(R.id.list_setting) != null
                && ((ListView) main.findViewById(R.id.list_setting)).getCount() == 1);
        shadowOf((ListView) main.findViewById(R.id.list_setting)).performItemClick(0);
        SettingVersionActivity version = AppDriver.follow(SettingVersionActivity.class);
        List<String> t = AppDriver.texts(version.getWindow().getDecorView());
        // 15-0 is the firmware major and minor number from the reply header, joined by a dash.
        assertTrue(t.toString(), t.contains("Firmware version 15-0"));
        assertTrue(t.toString(), t.contains("App version 1.0.0")); // manifest versionName
    }

    // Rules the jobs rest on

    @Test
    public void errorCodeFrameShowsPopup() {
        open("Normal");
        // An error frame sent unprompted while the screen is open, not as part of a STATE reply;
        // the popup names channel 1 and the device type.
        s.control.sendError(GID, 77);
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && dialogTexts().contains("Channel 1, NPE: error code 77."));
    }

    @Test
    public void installerAccountIsReadOnly() {
        s.cloud.addInstaller("inst", "pw1234", "Ian", "5559876", "ian@example.com");
        s.cloud.linkInstaller(GID, "inst");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_ID)).setText("inst");
        ((EditText) login.findViewById(R.id.editText_Password)).setText("pw1234");
        login.findViewById(R.id.button_login).performClick();
        ListView devices = AppDriver.follow(MainDeviceListActivity.class).findViewById(R.id.Device_Listview);
        AppDriver.row(devices, 0).findViewById(R.id.device_list_control_button).performClick(); // installers open it themselves
        main = AppDriver.follow(MainActivity.class);
        AppDriver.waitUntil(() -> AppDriver.texts(main.getWindow().getDecorView()).contains("Normal"));
        // For the installer, power is refused with a popup and the DHW steps change nothing, so
        // the shown value stays 45.0.
        click(R.id.row_control_control_power_value);
        assertTrue(dialogTexts().contains("This button cannot be used now."));
        click(R.id.row_control_control_dhw_set_temp_up);
        click(R.id.row_control_control_dhw_set_temp_save);
        assertEquals("45.0", value(R.id.row_control_control_dhw_set_temp_value));
        click(R.id.button_control_refresh); // replies come in order: after this one, nothing else was sent
        settled();
        // Power still 1 (ON) and DHW set still 90 (45.0): no write reached the device.
        assertEquals(1, stateByte(38));
        assertEquals(90, stateByte(30));
    }

    @Test
    public void temperatureStepsStopAtChannelLimits() {
        s.control.configure(GID, 2, 1); // NCB: DHW 35..60, CH 40..80
        open("60.0");
        // 25 steps of 1.0 from 60.0 would reach 85.0; the value stops at the 80.0 limit, and 50
        // steps down stop at 40.0.
        for (int i = 0; i < 25; i++) click(R.id.row_control_control_ch_set_temp_up);
        assertEquals("80.0", value(R.id.row_control_control_ch_set_temp_value));
        for (int i = 0; i < 50; i++) click(R.id.row_control_control_ch_set_temp_down);
        assertEquals("40.0", value(R.id.row_control_control_ch_set_temp_value));
        click(R.id.row_control_control_dhw_set_temp_down); // NCB steps by 1 at or below 50
        assertEquals("44.0", value(R.id.row_control_control_dhw_set_temp_value));
        // From 44.0 twenty steps down would pass below the limit; the value stops at 35.0.
        for (int i = 0; i < 20; i++) click(R.id.row_control_control_dhw_set_temp_down);
        assertEquals("35.0", value(R.id.row_control_control_dhw_set_temp_value));
    }

    @Test
    public void commercialLockRefusesTemperatureSteps() {
        // Flag bits 0b0110 include the commercial lock bit, so a temperature step raises the lock
        // popup and the value stays 45.0.
        s.control.setChannelFlags(GID, 1, 0b0110);
        open("Normal");
        click(R.id.row_control_control_dhw_set_temp_up);
        assertTrue(dialogTexts().contains("Temperature locked"));
        assertEquals("45.0", value(R.id.row_control_control_dhw_set_temp_value));
    }
}
