/*
 * Covers the device-management screens from sign-up to leaving the service, each test running
 * against services started fresh from StandIns: the cloud account store, the device's own access
 * point and the control service. Tests move through the app as a user would, following each
 * started activity with AppDriver.follow and answering popups found by their text, then check both
 * the screen and the cloud's records. The helpers fake the phone's Wi-Fi state so the app sees the
 * device's access point, step the main looper for the app's delayed actions, and pick a router
 * from the list the device reports. Popups' cancel-ID buttons often carry the confirming label, so
 * several clicks on btn_popup_cancel mean OK or next.
 */
package com.selvonia.navilink;

import static com.selvonia.navilink.AppDriver.popup;
import static com.selvonia.navilink.AppDriver.row;
import static com.selvonia.navilink.AppDriver.shownPopup;
import static com.selvonia.navilink.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnovex.android.BelnoVexManager;
import com.selvonia.navilink.custom.CustomPopupDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standins.StandIns;

/** Jobs 3 (device setup part) and 9-13: device list, add, delete, router change, leaving the service. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    /**
     * Started before and stopped after each test, so each test sets up its own accounts and
     * devices.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    // ---- helpers ----

    /** The phone is on the device's access point (9-char SSID starting with N). */
    private static void onDeviceAp() {
        Context c = RuntimeEnvironment.getApplication();
        // Two fakes are needed: the connectivity service reports a connected Wi-Fi network, and
        // the Wi-Fi service reports the SSID the app checks for.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ni);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("N1A2B3C4D");
        shadowOf(c.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    private static View byText(Activity a, String text) {
        // Finds the first view anywhere in the window whose text equals the string exactly, and
        // fails the test if there is none.
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view " + text);
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first in child index order, so the first match in layout order is returned;
        // partial matches do not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }


    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    /** Runs the main looper's clock on until the condition holds (the app's own delayed steps). */
    private static void advanceUntil(java.util.function.BooleanSupplier cond) {
        AppDriver.waitUntil(() -> {
            // Each poll advances the main looper's clock by 500 ms and runs what falls due, so
            // delays such as the router list's 2 s wait pass without real time passing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return cond.getAsBoolean();
        });
    }

    private LoginActivity launch() {
        AppDriver.launch();
        return AppDriver.follow(LoginActivity.class);
    }

    private static String label(String zoneId) {
        // The app's own label for a zone, so expectations use the same formatting the app does.
        return com.selvonia.navilink.common.CommonUtils.displayTimeZone(TimeZone.getTimeZone(zoneId));
    }

    /** The routers the device found, once WifiUserAPActivity has listed them (after its 2 s wait). */
    private static ListView routers(WifiUserAPActivity a) {
        ListView wifi = a.findViewById(R.id.list_wifi);
        // The list counts as ready once its adapter holds at least one router.
        advanceUntil(() -> wifi.getAdapter() != null && wifi.getAdapter().getCount() > 0);
        return wifi;
    }

    /** Phone on the device AP, explainer -> WifiNaviLinkAPActivity (new product ID) -> "next" -> router list. */
    private ListView throughAccessPoint(LoginAgree2WifiExplainActivity explain) {
        onDeviceAp();
        // onDeviceAp runs first so the faked Wi-Fi state is already in place when the agree button
        // is handled.
        explain.findViewById(R.id.memberbtnagree).performClick();
        AppDriver.follow(WifiNaviLinkAPActivity.class);
        click(popup("has been set up"), R.id.btn_popup_ok); // "next": pick a router
        return routers(AppDriver.follow(WifiUserAPActivity.class));
    }

    /** Taps the router's row, types its password and lets the device join it. */
    private static void pickRouter(ListView list, String ssid, String password) {
        // If several rows match, the last one is used; the row is clicked with the adapter's own
        // view so the list's click listener gets a real row.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (ssid.equals(list.getAdapter().getItem(i))) row = i;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The password popup is found by the router's name in its text; its cancel-ID button is
        // the one that joins.
        Dialog d = popup(ssid);
        ((EditText) d.findViewById(R.id.edit_popup_password)).setText(password);
        click(d, R.id.btn_popup_cancel);
    }

    /**
     * Two 16-character device IDs, the same length as the product code in the registration test.
     */
    private static final String GID_A = "KITCHEN000000001", GID_B = "GARAGE0000000002";

    /** alice (main user) with two devices; logs in from the launcher and returns the list. */
    private MainDeviceListActivity loginWithDevices(String id) {
        // A main user with two devices in different zip codes and zones, and a sub-user under that
        // main user; the password is picked by which ID logs in.
        standIns.cloud.addMainUser("alice", "secret1", "Alice", "5551234", "alice@example.com");
        standIns.cloud.addDevice(GID_A, "alice", "Kitchen", "10001", "GMTM05:00");
        standIns.cloud.addDevice(GID_B, "alice", "Garage", "60601", "GMTM06:00");
        standIns.cloud.addSubUser("bob", "secret2", "Bob", "5559876", "bob@example.com", "alice");
        LoginActivity login = launch();
        type(login, R.id.editText_ID, id);
        type(login, R.id.editText_Password, id.equals("alice") ? "secret1" : "secret2");
        login.findViewById(R.id.button_login).performClick();
        return AppDriver.follow(MainDeviceListActivity.class);
    }

    /** The shown row i of a list (laid out, so the app's getPositionForView finds it). */

    private static ListView deviceList(Activity a, int rows) {
        // Waits for exactly the expected number of rows, which also covers the adapter not being
        // set yet.
        ListView list = a.findViewById(R.id.Device_Listview);
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    // ---- jobs ----

    @Test
    public void mainUserSignsUpThroughDeviceSetupAndIsLoggedIn() {
        LoginActivity login = launch();
        // Register, the general membership kind, then both terms boxes lead to the Wi-Fi explainer
        // that starts device setup.
        byText(login, "Register").performClick();
        LoginCreatingAccountActivity kind = AppDriver.follow(LoginCreatingAccountActivity.class);
        kind.findViewById(R.id.member_General_membership_signup_button).performClick();
        byText(kind, "Next").performClick();
        LoginAgreeActivity agree = AppDriver.follow(LoginAgreeActivity.class);
        ((CheckBox) agree.findViewById(R.id.checkbox_access_terms)).setChecked(true);
        ((CheckBox) agree.findViewById(R.id.checkbox_personal_info_terms)).setChecked(true);
        byText(agree, "Agree").performClick();
        LoginAgree2WifiExplainActivity explain = AppDriver.follow(LoginAgree2WifiExplainActivity.class);
        ListView wifi = throughAccessPoint(explain);
        pickRouter(wifi, "Upstairs", "pass1234");
        RegisterActivity reg = AppDriver.follow(RegisterActivity.class);
        // The access point recorded the router and password it was told to join, and the form is
        // pre-filled with the product ID the device reported.
        assertEquals("Upstairs", standIns.accessPoint.joinedSsid());
        assertEquals("pass1234", standIns.accessPoint.joinedPassword());
        String gid = standIns.accessPoint.productId();
        assertEquals(gid, ((EditText) reg.findViewById(R.id.edit_device_id)).getText().toString());
        type(reg, R.id.edit_zipcode, "10001");
        // The zip check resolves 10001 to a zone and asks to confirm it; confirming fills the
        // location label.
        reg.findViewById(R.id.btn_router_zipcodecheck).performClick();
        click(popup("America/New_York"), R.id.btn_popup_cancel); // OK
        assertEquals("US NY", ((TextView) reg.findViewById(R.id.textview_location)).getText().toString());
        type(reg, R.id.edittext_Device_Name, "Basement");
        ((Spinner) reg.findViewById(R.id.Spinner_device_installaton_type)).setSelection(1);
        reg.findViewById(R.id.btn_router_join).performClick();
        LoginRegisterUserInformationActivity user = AppDriver.follow(LoginRegisterUserInformationActivity.class);
        // The TimeZone extra is the app's zone label with - written as M and + as P, the same form
        // as device zones such as GMTM05:00.
        assertEquals(label("America/New_York").replace("-", "M").replace("+", "P"), user.getIntent().getStringExtra("TimeZone"));
        type(user, R.id.edit_user_id, "alice");
        type(user, R.id.edit_password, "secret1");
        type(user, R.id.edit_password_check, "secret1");
        type(user, R.id.edit_user_name, "Alice");
        type(user, R.id.edit_cellphone, "5551234");
        type(user, R.id.edit_email, "alice@example.com");
        // Agreeing creates the account, after which the app logs in and opens the device list by
        // itself.
        user.findViewById(R.id.member_btn_agree).performClick();
        AppDriver.follow(LoginActivity.class);
        AppDriver.follow(MainDeviceListActivity.class);
        // the only device is online, so the list opens its control screen at once
        AppDriver.waitUntil(() -> AppDriver.peekStarted() != null);
        assertEquals(MainActivity.class.getName(), AppDriver.peekStarted().getComponent().getClassName());
        // The control screen gets the new device's ID, and the cloud lists it as the user's only
        // device.
        assertEquals(gid, AppDriver.peekStarted().getStringExtra("deviceID"));
        assertEquals(List.of(gid), standIns.cloud.devicesOf("alice"));
    }

    @Test
    public void deviceListShowsEachDeviceWithZipAndStateAndOpensOnlineOnes() {
        // Only the second device reports online, which moves it to the top of the list.
        standIns.cloud.setOnlineCheck(GID_B::equals);
        MainDeviceListActivity main = loginWithDevices("alice");
        ListView list = deviceList(main, 2);
        // online devices come first
        assertEquals(List.of("Garage", "Zip code : 60601", "Settings", "Delete"), AppDriver.texts(row(list, 0)));
        assertEquals(List.of("Kitchen", "Zip code : 10001", "Settings", "Delete"), AppDriver.texts(row(list, 1)));
        // Row 1 is the offline kitchen device, its control button starting nothing.
        row(list, 1).findViewById(R.id.device_list_control_button).performClick();
        AppDriver.waitUntil(() -> true);
        assertEquals(null, AppDriver.peekStarted()); // an offline device does not open
        row(list, 0).findViewById(R.id.device_list_control_button).performClick();
        assertEquals(GID_B, AppDriver.peekStarted().getStringExtra("deviceID"));
    }

    @Test
    public void deviceIsDeletedButNotTheLastOne() {
        MainDeviceListActivity main = loginWithDevices("alice");
        ListView list = deviceList(main, 2);
        // Row 1 is the garage device, since only the kitchen one remains after confirming the
        // delete.
        row(list, 1).findViewById(R.id.button_Delete).performClick();
        click(popup("Delete this device?"), R.id.btn_popup_cancel);
        deviceList(main, 1);
        assertEquals(List.of(GID_A), standIns.cloud.devicesOf("alice"));
        // Deleting the last remaining device is refused with a popup and the cloud keeps it.
        row(list, 0).findViewById(R.id.button_Delete).performClick();
        popup("This device cannot be deleted.");
        assertEquals(List.of(GID_A), standIns.cloud.devicesOf("alice"));
    }

    @Test
    public void mainUserAddsADeviceUpToTen() {
        // Seven more devices numbered 3..9, each ID the 15-character prefix plus one digit; with
        // the two from login the list shows nine.
        for (int i = 3; i <= 9; i++) standIns.cloud.addDevice("SPARE00000000000".substring(0, 15) + i, "alice", "Spare" + i, "10001", "GMTM05:00");
        MainDeviceListActivity main = loginWithDevices("alice");
        deviceList(main, 9);
        main.findViewById(R.id.button_ADD_Navilink_Submit).performClick();
        LoginAgree2WifiExplainActivity explain = AppDriver.follow(LoginAgree2WifiExplainActivity.class);
        ListView wifi = throughAccessPoint(explain);
        pickRouter(wifi, "Kitchen-2G", "pass5678");
        RegisterActivity reg = AppDriver.follow(RegisterActivity.class);
        String gid = standIns.accessPoint.productId();
        type(reg, R.id.edit_zipcode, "60601");
        reg.findViewById(R.id.btn_router_zipcodecheck).performClick();
        click(popup("America/Chicago"), R.id.btn_popup_cancel);
        type(reg, R.id.edittext_Device_Name, "Attic");
        ((Spinner) reg.findViewById(R.id.Spinner_device_installaton_type)).setSelection(0);
        reg.findViewById(R.id.btn_router_join).performClick();
        main = AppDriver.follow(MainDeviceListActivity.class);
        // The added device makes ten; each row view is built from the adapter to look for its
        // name.
        ListView list = deviceList(main, 10);
        assertTrue(standIns.cloud.devicesOf("alice").contains(gid));
        boolean shown = false;
        for (int i = 0; i < 10; i++) shown |= AppDriver.texts(list.getAdapter().getView(i, null, list)).contains("Attic");
        assertTrue(shown);
        // A further add at ten devices is refused before any activity starts.
        main.findViewById(R.id.button_ADD_Navilink_Submit).performClick();
        popup("You cannot add more than 10 devices.");
        assertEquals(null, AppDriver.peekStarted());
    }

    @Test
    public void subUserMayNeitherAddNorDeleteDevices() {
        // Logged in as the sub-user, who sees the main user's two devices.
        MainDeviceListActivity main = loginWithDevices("bob");
        ListView list = deviceList(main, 2);
        main.findViewById(R.id.button_ADD_Navilink_Submit).performClick();
        click(popup("Only the main user can add a NaviLink."), R.id.btn_popup_ok);
        row(list, 0).findViewById(R.id.button_Delete).performClick();
        popup("Only the main user of this device can do this.");
        AppDriver.waitUntil(() -> true);
        assertEquals(null, AppDriver.peekStarted());
        // Neither refusal reached the cloud: the main user still has both devices.
        assertEquals(2, standIns.cloud.devicesOf("alice").size());
    }

    @Test
    public void deviceJoinsANewRouterFromItsSettings() {
        MainDeviceListActivity main = loginWithDevices("alice");
        ListView list = deviceList(main, 2);
        // Row 1 is the device whose settings open; the final check shows it is the garage device.
        row(list, 1).findViewById(R.id.button_Setting).performClick();
        SettingActivityMain settings = AppDriver.follow(SettingActivityMain.class);
        settings.findViewById(R.id.Setting_router_textview_Layout).performClick();
        LoginAgree2WifiExplainActivity explain = AppDriver.follow(LoginAgree2WifiExplainActivity.class);
        onDeviceAp();
        // From settings the explainer goes straight to the router list, without
        // WifiNaviLinkAPActivity and its popup.
        explain.findViewById(R.id.memberbtnagree).performClick();
        ListView wifi = routers(AppDriver.follow(WifiUserAPActivity.class));
        // An empty password is accepted for this router, unlike the secured one in
        // routerWithSecurityNeedsAPassword.
        pickRouter(wifi, "Guest", "");
        // After the join, the app returns to the settings of the same device, passed along as
        // deviceID.
        settings = AppDriver.follow(SettingActivityMain.class);
        assertEquals("Guest", standIns.accessPoint.joinedSsid());
        assertEquals(GID_B, settings.getIntent().getStringExtra("deviceID"));
    }

    @Test
    public void routerButtonOnTheListSetsTheDeviceRouterAndComesBack() {
        MainDeviceListActivity main = loginWithDevices("alice");
        deviceList(main, 2);
        onDeviceAp();
        // The list's Router button leads through two confirming popups to the router list, and
        // back to the list after the join.
        byText(main, "Router").performClick();
        click(popup("Set up the router connection"), R.id.btn_popup_cancel); // next
        AppDriver.follow(WifiNaviLinkAPActivity.class);
        click(popup("Connect the NaviLink to your router?"), R.id.btn_popup_cancel); // next: pick a router
        ListView wifi = routers(AppDriver.follow(WifiUserAPActivity.class));
        pickRouter(wifi, "Upstairs", "pw");
        AppDriver.follow(MainDeviceListActivity.class);
        assertEquals("Upstairs", standIns.accessPoint.joinedSsid());
    }

    private DeregisteringActivity deregistering() {
        MainDeviceListActivity main = loginWithDevices("alice");
        deviceList(main, 2);
        // For a main user the slide menu's deregistration entry opens the leaving screen, which
        // lists the one sub-user.
        main.findViewById(R.id.button_Side_Drawer).performClick();
        main.findViewById(R.id.SlideMenu_Deregistration).performClick();
        DeregisteringActivity leave = AppDriver.follow(DeregisteringActivity.class);
        ListView subUsers = leave.findViewById(R.id.deregistering_add_user_id);
        AppDriver.waitUntil(() -> subUsers.getAdapter() != null && subUsers.getAdapter().getCount() == 1);
        return leave;
    }

    @Test
    public void mainUserWithdrawsWithAllUsersAndDevices() {
        DeregisteringActivity leave = deregistering();
        leave.findViewById(R.id.btn_deregistering_ok).performClick();
        // With no sub-user chosen, leaving removes every user of the devices together with the
        // devices.
        click(popup("Deregister all users of this device?"), R.id.btn_popup_cancel);
        click(popup("Deregistration is complete."), R.id.btn_popup_ok);
        AppDriver.follow(LoginActivity.class);
        // Both accounts are gone and the main user has no devices left.
        assertTrue(!standIns.cloud.userExists("alice") && !standIns.cloud.userExists("bob"));
        assertEquals(List.of(), standIns.cloud.devicesOf("alice"));
    }

    @Test
    public void refusedWithdrawalKeepsThePush() throws Exception {
        DeregisteringActivity leave = deregistering();
        // Re-adding the same ID with a new email changes the stored address after login, so the
        // email the app holds no longer matches and the server refuses.
        standIns.cloud.addMainUser("alice", "secret1", "Alice", "5551234", "alice@new.example.com"); // changed since login
        leave.findViewById(R.id.btn_deregistering_ok).performClick();
        click(popup("Deregister all users of this device?"), R.id.btn_popup_cancel);
        popup("The email address is not correct.");
        // After the refusal, push registration is still alive and tied to the same user ID.
        JSONObject push = BelnoVexManager.getInstance(leave).getDeviceInfo();
        assertTrue(push.getBoolean("pushAlive") && push.getString("identity").equals("alice"));
    }

    @Test
    public void mainUserHandsTheAccountToASubUserAndLeaves() {
        DeregisteringActivity leave = deregistering();
        ListView subUsers = leave.findViewById(R.id.deregistering_add_user_id);
        // Picking the sub-user's row before OK turns leaving into a handover; the confirm popup
        // names the chosen ID.
        row(subUsers, 0).findViewById(R.id.device_list_subuser_name_button).performClick();
        leave.findViewById(R.id.btn_deregistering_ok).performClick();
        click(popup("Make this user the administrator? ID: bob"), R.id.btn_popup_cancel);
        click(popup("Deregistration is complete."), R.id.btn_popup_ok);
        AppDriver.follow(LoginActivity.class);
        assertTrue(!standIns.cloud.userExists("alice"));
        // The main account is removed and both devices move to the sub-user, in their original
        // order.
        assertEquals(List.of(GID_A, GID_B), standIns.cloud.devicesOf("bob"));
    }

    @Test
    public void subUserLeavesFromTheSlideMenu() {
        MainDeviceListActivity main = loginWithDevices("bob");
        deviceList(main, 2);
        main.findViewById(R.id.button_Side_Drawer).performClick();
        main.findViewById(R.id.SlideMenu_Deregistration).performClick();
        // A sub-user gets a direct confirm popup instead of the leaving screen, and only that
        // account is removed.
        click(popup("Deregister this device?"), R.id.btn_popup_cancel);
        click(popup("Deregistration is complete."), R.id.btn_popup_ok);
        AppDriver.follow(LoginActivity.class);
        assertTrue(!standIns.cloud.userExists("bob") && standIns.cloud.userExists("alice"));
    }

    /** The registration form as WifiUserAPActivity opens it after the device joined a router. */
    @Test
    public void registrationFormChecksCodeZipNameAndType() {
        // Built directly with the extras WifiUserAPActivity passes, so the test starts at the form
        // without the Wi-Fi steps.
        Intent from = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("registercase", "ADD_DEVICE").putExtra("userID", "alice").putExtra("accountvalue", "MainUser")
                .putExtra("GET_ACTIVITY", 3).putExtra("INC_PRODUCT_CODE", "NEWDEVICE0000003");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, from).setup().get();
        View join = reg.findViewById(R.id.btn_router_join), check = reg.findViewById(R.id.btn_router_zipcodecheck);
        // A 15-character ID leaves join and zip check disabled; the full 16-character code enables
        // both.
        type(reg, R.id.edit_device_id, "NEWDEVICE000000");
        assertTrue(!join.isEnabled() && !check.isEnabled());
        type(reg, R.id.edit_device_id, "NEWDEVICE0000003");
        assertTrue(join.isEnabled() && check.isEnabled());
        // Checking with no zip code typed shows the not-confirmed popup.
        check.performClick();
        click(popup("The zip code has not been confirmed."), R.id.btn_popup_ok);
        // Join validates in this order: nickname, zip code, installation type, each failure shown
        // as a toast.
        join.performClick();
        assertEquals("Enter a device nickname.", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edittext_Device_Name, "Attic");
        join.performClick();
        assertEquals("Enter a valid zip code.", ShadowToast.getTextOfLatestToast());
        // 99999 resolves to no location while M5V resolves to a zone, so zip checks are not
        // limited to five digits.
        type(reg, R.id.edit_zipcode, "99999");
        check.performClick();
        click(popup("No location was found for this zip code."), R.id.btn_popup_ok);
        type(reg, R.id.edit_zipcode, "M5V");
        check.performClick();
        click(popup("America/Toronto"), R.id.btn_popup_cancel);
        // Changing the zip after confirming makes it invalid again; going back to the confirmed
        // M5V passes without a new check.
        type(reg, R.id.edit_zipcode, "90210");
        join.performClick();
        assertEquals("Enter a valid zip code.", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.edit_zipcode, "M5V");
        join.performClick();
        assertEquals("Select the installation type.", ShadowToast.getTextOfLatestToast());
        // No failed join registered a device or started an activity.
        assertTrue(standIns.cloud.devicesOf("alice").isEmpty() && AppDriver.peekStarted() == null);
    }

    /** The Wi-Fi explainer that nothing starts: its notice's OK opens the Wi-Fi settings that it names. */
    @Test
    public void wifiNoticeOkOpensTheWifiSettings() {
        LoginAPListActivity explain = Robolectric.buildActivity(LoginAPListActivity.class).setup().get();
        explain.findViewById(R.id.member_btn_agree).performClick();
        // The popup is found by the settings name it shows; its OK button starts the system Wi-Fi
        // settings action.
        click(popup("Wi-Fi settings"), R.id.btn_popup_ok);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, AppDriver.peekStarted().getAction());
    }

    /** The router list as WifiNaviLinkAPActivity opens it during sign-up. */
    @Test
    public void routerWithSecurityNeedsAPassword() {
        Intent from = new Intent(RuntimeEnvironment.getApplication(), WifiUserAPActivity.class)
                .putExtra("registercase", "JOIN_MEMBERSHIP").putExtra("GET_ACTIVITY", 2);
        ListView wifi = routers(Robolectric.buildActivity(WifiUserAPActivity.class, from).setup().get());
        // A secured router with an empty password is refused by toast; the popup stays up and the
        // device joins nothing.
        pickRouter(wifi, "Kitchen-2G", "");
        assertEquals("Enter a password.", ShadowToast.getTextOfLatestToast());
        assertTrue(shownPopup() != null && !standIns.accessPoint.joined());
    }
}
