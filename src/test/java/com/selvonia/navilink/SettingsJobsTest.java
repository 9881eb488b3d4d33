/*
 * Runs the settings screens end to end against standIns.cloud. Each test logs in through the
 * launched app, walks the device list and settings menu by clicking views, and answers popups. It
 * then checks both the screen texts and the cloud state: passwords, emails, device fields and
 * sub-user OTPs. setUp seeds one main user with two devices and an unlinked installer, then
 * launches the app, so every test starts from the splash and login screens. AppDriver.follow must
 * be called for each activity in the order the app starts them.
 */
package com.selvonia.navilink;

import static com.selvonia.navilink.AppDriver.popup;
import static com.selvonia.navilink.AppDriver.popupText;
import static com.selvonia.navilink.AppDriver.row;
import static com.selvonia.navilink.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selvonia.navilink.custom.CustomPopupDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

import standins.StandIns;

/** Jobs 22-26: sub-users, account info, device settings, error history, help; reached from login and the device list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Two devices of the same main user; in the list D1 (Kitchen) is row 0 and D2 (Garage) row 1,
     * which settings() and the error history test rely on.
     */
    private static final String D1 = "AAAABBBBCCCCDDD1", D2 = "AAAABBBBCCCCDDD2";
    private StandIns s;

    @Before
    public void setUp() {
        s = StandIns.start();
        s.cloud.addMainUser("alice", "pw1234", "Alice", "5551234", "alice@example.com");
        // Time zones are stored in the form label() builds, so GMTM05:00 means five hours behind
        // GMT.
        s.cloud.addDevice(D1, "alice", "Kitchen", "10001", "GMTM05:00");
        s.cloud.addDevice(D2, "alice", "Garage", "10001", "GMTM05:00");
        s.cloud.addInstaller("ivan", "iv1234", "Ivan", "5550001", "ivan@example.com");
        AppDriver.launch();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    // ---- helpers: the user's own steps ----

    private MainDeviceListActivity login(String id, String pw, int rows) {
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        type(login, R.id.editText_ID, id);
        type(login, R.id.editText_Password, pw);
        login.findViewById(R.id.button_login).performClick();
        MainDeviceListActivity list = AppDriver.follow(MainDeviceListActivity.class);
        // Polls until the device list adapter is set and holds exactly rows entries, so callers
        // state how many devices the account sees: 2 for alice and her sub-users, 1 for ivan when
        // only D1 is linked.
        AppDriver.waitUntil(() -> list(list).getAdapter() != null && list(list).getCount() == rows);
        return list;
    }

    private static ListView list(MainDeviceListActivity a) {
        return a.findViewById(R.id.Device_Listview);
    }


    private static SettingActivityMain settings(MainDeviceListActivity list) {
        // Always opens the settings of row 0, which is D1.
        row(list(list), 0).findViewById(R.id.button_Setting).performClick();
        return AppDriver.follow(SettingActivityMain.class);
    }


    private static void popupButton(int id) {
        // Clicks inside the most recent dialog, so the popup meant must be the last one shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String label(String zoneId) {
        // getRawOffset is in milliseconds, so dividing by 60000 gives minutes, without daylight
        // saving. Example: a zone 6 hours behind gives m = −360 and GMTM06:00; one 5:30 ahead
        // gives GMTP05:30.
        int m = TimeZone.getTimeZone(zoneId).getRawOffset() / 60000;
        return String.format("GMT%s%02d:%02d", m < 0 ? "M" : "P", Math.abs(m) / 60, Math.abs(m) % 60);
    }

    // ---- one test a job ----

    @Test
    public void mainUserIssuesOtpThatSignsUpASubUserAndDeletesIt() {
        MainDeviceListActivity list = login("alice", "pw1234", 2);
        list.findViewById(R.id.SlideMenu_btn_manage_users).performClick();
        SettingManageUsers users = AppDriver.follow(SettingManageUsers.class);
        users.findViewById(R.id.button_setting_add_user_ok).performClick();
        String shown = popupText(popup("Code"));
        // The OTP shown to the main user is compared with the one the cloud issued for alice.
        String otp = s.cloud.subUserOtp("alice");
        // The popup text ends with the code line followed by the OK button's label.
        assertTrue(shown.endsWith("Code: " + otp + "\nOK"));
        popupButton(R.id.btn_popup_ok);
        users.findViewById(R.id.button_setting_manage_users_back).performClick();
        AppDriver.follow(MainDeviceListActivity.class).findViewById(R.id.SlideMenu_btn_logout).performClick();

        // The sub-user types the OTP as the ID, agrees to the terms and signs up.
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        // The OTP goes in the ID field; the app then answers with a popup containing "verified"
        // and moves on to the terms screen.
        type(login, R.id.editText_ID, otp);
        type(login, R.id.editText_Password, "x");
        login.findViewById(R.id.button_login).performClick();
        popup("verified");
        popupButton(R.id.btn_popup_ok);
        LoginAgreeActivity agree = AppDriver.follow(LoginAgreeActivity.class);
        ((CheckBox) agree.findViewById(R.id.checkbox_access_terms)).setChecked(true);
        ((CheckBox) agree.findViewById(R.id.checkbox_personal_info_terms)).setChecked(true);
        // Called directly with null as its view argument once both terms boxes are checked.
        agree.agree(null);
        SubLoginRegisterActivity reg = AppDriver.follow(SubLoginRegisterActivity.class);
        type(reg, R.id.edit_user_id, "bob");
        type(reg, R.id.edit_password, "bob123");
        type(reg, R.id.edit_password_check, "bob123");
        type(reg, R.id.edit_user_name, "Bob");
        type(reg, R.id.edit_cellphone, "5550000");
        type(reg, R.id.edit_email, "bob@example.com");
        reg.findViewById(R.id.member_btn_agree).performClick();
        AppDriver.follow(LoginActivity.class);
        // After sign-up the app returns to login and goes on to the device list by itself, where
        // bob sees alice's two devices.
        MainDeviceListActivity subList = AppDriver.follow(MainDeviceListActivity.class);
        AppDriver.waitUntil(() -> list(subList).getAdapter() != null && list(subList).getCount() == 2);
        // The password typed at sign-up is the one the cloud stored for bob.
        assertEquals("bob123", s.cloud.password("bob"));

        // The main user sees the new sub-user and deletes it.
        subList.findViewById(R.id.SlideMenu_btn_logout).performClick();
        list = login("alice", "pw1234", 2);
        list.findViewById(R.id.SlideMenu_btn_manage_users).performClick();
        users = AppDriver.follow(SettingManageUsers.class);
        ListView rows = users.findViewById(R.id.manage_users_text_sub_id);
        AppDriver.waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 1);
        assertTrue(AppDriver.texts(row(rows, 0)).contains("bob (Bob)"));
        // The row's check button starts deletion; the confirming action sits on btn_popup_cancel,
        // as the success popup that follows shows.
        row(rows, 0).findViewById(R.id.button_check).performClick();
        popup("Delete");
        popupButton(R.id.btn_popup_cancel);
        popup(users.getString(R.string.string_subuser_delete_success));
        // The row leaves the list only after the app reloads it, so the count is polled.
        AppDriver.waitUntil(() -> rows.getCount() == 0);
        assertFalse(s.cloud.userExists("bob"));
    }

    @Test
    public void accountInfoChangeIsSaved() {
        MainDeviceListActivity list = login("alice", "pw1234", 2);
        list.findViewById(R.id.SlideMenu_btn_change_membership).performClick();
        SettingLogininfoChangememberActivity a = AppDriver.follow(SettingLogininfoChangememberActivity.class);
        // The form shows the logged-in ID.
        assertTrue(AppDriver.texts(a.getWindow().getDecorView()).contains("alice"));
        // The current password must be typed again for the change to go through, as
        // accountInfoNeedsTheCurrentPasswordAndAValidEmail shows.
        type(a, R.id.edittext_setting_logininfo_changemember_password, "pw1234");
        type(a, R.id.edittext_setting_logininfo_changemember_username, "AliceB");
        type(a, R.id.edittext_setting_logininfo_changemember_cellphone, "5559999");
        type(a, R.id.edittext_setting_logininfo_changemember_email, "ab@example.com");
        a.findViewById(R.id.button_setting_logininfo_changemember_ok).performClick();
        popup(a.getString(R.string.change_membership_message_change1));
        // The cloud already holds the new email while the success popup is up.
        assertEquals("ab@example.com", s.cloud.email("alice"));
        popupButton(R.id.btn_popup_ok);
        AppDriver.follow(MainDeviceListActivity.class);
    }

    @Test
    public void pushFlagsReadBackAsSet() {
        SettingActivityMain menu = settings(login("alice", "pw1234", 2));
        menu.findViewById(R.id.Setting_push_notifications_Layout).performClick();
        SettingPushActivity push = AppDriver.follow(SettingPushActivity.class);
        Button all = push.findViewById(R.id.member_btn_onoff);
        AppDriver.waitUntil(() -> "ON".contentEquals(all.getText()));
        push.findViewById(R.id.checkBox2).performClick();
        // After the checkBox2 click D1's fields 6 and 7 read 0 and 1; after the ON/OFF button both
        // read 0. Each state is polled, not asserted at once.
        AppDriver.waitUntil(() -> s.cloud.deviceFields(D1).subList(6, 8).equals(List.of("0", "1")));
        all.performClick();
        AppDriver.waitUntil(() -> s.cloud.deviceFields(D1).subList(6, 8).equals(List.of("0", "0")));
        // Back to the menu, into the rename form and out by Cancel, then the flags again.
        push.findViewById(R.id.button_setting_push_back).performClick();
        AppDriver.follow(SettingActivityMain.class).findViewById(R.id.Setting_change_device_name_Layout).performClick();
        AppDriver.follow(SettingChangeDeviceName.class).findViewById(R.id.btn_change_device_cancel).performClick();
        AppDriver.follow(SettingActivityMain.class).findViewById(R.id.Setting_push_notifications_Layout).performClick();
        // A new SettingPushActivity is followed, so its OFF state and unchecked boxes come from
        // the saved flags, not from the first screen's views.
        SettingPushActivity again = AppDriver.follow(SettingPushActivity.class);
        Button all2 = again.findViewById(R.id.member_btn_onoff);
        AppDriver.waitUntil(() -> "OFF".contentEquals(all2.getText()));
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox2)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox4)).isChecked());
    }

    @Test
    public void renamedDeviceShowsItsNewNameInTheList() {
        SettingActivityMain menu = settings(login("alice", "pw1234", 2));
        menu.findViewById(R.id.Setting_change_device_name_Layout).performClick();
        SettingChangeDeviceName name = AppDriver.follow(SettingChangeDeviceName.class);
        type(name, R.id.edittext_setting_change_device_name_id, "Attic");
        name.findViewById(R.id.btn_change_device_save).performClick();
        popup(name.getString(R.string.setting_nickname_successfully_changed));
        popupButton(R.id.btn_popup_ok);
        // The new nickname is in the cloud once the success popup has been answered.
        assertEquals("Attic", s.cloud.deviceNickName(D1));
        name.findViewById(R.id.button_setting_logininfo_changedevice_name_back).performClick();
        AppDriver.follow(SettingActivityMain.class).findViewById(R.id.button_setting_manage_users_back).performClick();
        MainDeviceListActivity list = AppDriver.follow(MainDeviceListActivity.class);
        // The list reloads on return, and the renamed row's text includes Attic.
        AppDriver.waitUntil(() -> list(list).getAdapter() != null && list(list).getCount() == 2);
        assertTrue(AppDriver.texts(list(list)).contains("Attic"));
    }

    @Test
    public void deviceInfoChecksTheZipAndSavesItsTimeZone() {
        SettingActivityMain menu = settings(login("alice", "pw1234", 2));
        menu.findViewById(R.id.Setting_change_navilink_information_Layout).performClick();
        SettingChangeDeviceInfo info = AppDriver.follow(SettingChangeDeviceInfo.class);
        type(info, R.id.edittext_DeviceName_change, "Basement");
        type(info, R.id.edit_zipcode_change, "60601");
        type(info, R.id.edit_construct_cell_phone_change, "5557777");
        info.findViewById(R.id.btn_router_zipcodecheck).performClick();
        // The zip check offers a time zone for 60601 in a popup.
        String found = popupText(popup("Time zone"));
        assertTrue(found.contains("US IL"));
        // The zone id is the text between "Time zone: " and the next line break.
        String zone = found.split("Time zone: ")[1].split("\n")[0];
        // btn_popup_cancel accepts the found zone here, since the saved label below is built from
        // it.
        popupButton(R.id.btn_popup_cancel);
        ((Spinner) info.findViewById(R.id.Spinner_device_installaton_type_change)).setSelection(0);
        info.findViewById(R.id.button_setting_logininfo_changemember_ok).performClick();
        popup(info.getString(R.string.setting_navilink_information_change_success));
        // The first five D1 fields become name, zip, the label of the found zone, "1" for
        // installation type position 0, and the phone.
        assertEquals(List.of("Basement", "60601", label(zone), "1", "5557777"), s.cloud.deviceFields(D1).subList(0, 5));
    }

    @Test
    public void linkedInstallerSeesTheDeviceAndUnlinkingRemovesIt() {
        SettingActivityMain menu = settings(login("alice", "pw1234", 2));
        menu.findViewById(R.id.Setting_Installer_info_Layout).performClick();
        SettingInstallerInformationSetUpActivity inst = AppDriver.follow(SettingInstallerInformationSetUpActivity.class);
        type(inst, R.id.edit_installer_ID, "ivan");
        // Saving the installer ID links ivan to D1, the device behind row 0.
        inst.findViewById(R.id.button_Installer_Save).performClick();
        popup(inst.getString(R.string.installer_register_successfully_registered));
        popupButton(R.id.btn_popup_ok);
        inst.findViewById(R.id.button_setting_Installer_Info_back).performClick();
        AppDriver.follow(SettingActivityMain.class).findViewById(R.id.button_setting_manage_users_back).performClick();
        AppDriver.follow(MainDeviceListActivity.class).findViewById(R.id.SlideMenu_btn_logout).performClick();
        // ivan now sees exactly one device, Kitchen.
        MainDeviceListActivity installerList = login("ivan", "iv1234", 1);
        assertTrue(AppDriver.texts(list(installerList)).contains("Kitchen"));

        installerList.findViewById(R.id.SlideMenu_btn_logout).performClick();
        menu = settings(login("alice", "pw1234", 2));
        menu.findViewById(R.id.Setting_Installer_info_Layout).performClick();
        inst = AppDriver.follow(SettingInstallerInformationSetUpActivity.class);
        // The form loads the linked installer's ID.
        assertEquals("ivan", ((TextView) inst.findViewById(R.id.edit_installer_ID)).getText().toString());
        inst.findViewById(R.id.btn_Installer_delete).performClick();
        // As with sub-user deletion, the confirming action is on btn_popup_cancel.
        popupButton(R.id.btn_popup_cancel);
        popup(inst.getString(R.string.string_installer_successfully_removed));
        // Field 5 of D1 is empty once ivan is unlinked.
        assertEquals("", s.cloud.deviceFields(D1).get(5));
    }

    @Test
    public void installerErrorHistoryListsTheRecords() {
        // Both devices are linked to ivan, but only D1 gets error records, so D2 in row 1 shows
        // the no-data popup.
        s.cloud.linkInstaller(D1, "ivan");
        s.cloud.recordError(D1, 1, 1, 1, 1, 500);
        s.cloud.recordError(D1, 2, 1, 1, 1, 0);
        s.cloud.linkInstaller(D2, "ivan");
        MainDeviceListActivity list = login("ivan", "iv1234", 2);
        row(list(list), 1).findViewById(R.id.button_Delete).performClick();
        SettingErrorList empty = AppDriver.follow(SettingErrorList.class);
        popup(empty.getString(R.string.Setting_errorlist_no_data));
        popupButton(R.id.btn_popup_ok);
        empty.findViewById(R.id.button_setting_errorhistory_users_back).performClick();
        MainDeviceListActivity back = AppDriver.follow(MainDeviceListActivity.class);
        // Going back reloads the list, so it is polled again before row 0 is tapped.
        AppDriver.waitUntil(() -> list(back).getAdapter() != null && list(back).getCount() == 2);
        row(list(back), 0).findViewById(R.id.button_Delete).performClick();
        SettingErrorList errors = AppDriver.follow(SettingErrorList.class);
        assertTrue(AppDriver.texts(errors.getWindow().getDecorView()).contains("Error History for [Kitchen] "));
        ListView rows = errors.findViewById(R.id.text_error_list_history);
        AppDriver.waitUntil(() -> rows.getAdapter() != null);
        List<String> texts = AppDriver.texts(rows);
        // The two records yield four texts; entries 0 and 2 are each record's first text.
        assertEquals(4, texts.size());
        assertEquals(List.of("Error Code : 500", "Error Clear. "), List.of(texts.get(0), texts.get(2)));
        row(rows, 0).performClick();
        // Tapping the first record opens a detail popup with model, code, channel and software
        // version lines.
        String detail = popupText(popup("Model"));
        assertTrue(detail.contains("Model : NPE\nError Code : 500\nChannel : 1\nNaviLink S/W Ver.1 - 0"));
    }

    @Test
    public void helpPagesWithFirstAndLastPageNotices() {
        MainDeviceListActivity list = login("alice", "pw1234", 2);
        list.findViewById(R.id.SlideMenu_btn_help).performClick();
        SettingHelp help = AppDriver.follow(SettingHelp.class);
        ViewPager pager = help.findViewById(R.id.pager);
        // Nine help pages, indexes 0 to 8.
        assertEquals(9, pager.getAdapter().getCount());
        // Left on page 0 shows the first-page notice instead of moving.
        help.findViewById(R.id.btn_help_left).performClick();
        popup(help.getString(R.string.toast_help_first_page));
        popupButton(R.id.btn_popup_ok);
        for (int i = 1; i <= 8; i++) {
            help.findViewById(R.id.btn_help_right).performClick();
            // Each right tap advances exactly one page.
            assertEquals(i, pager.getCurrentItem());
        }
        // A right tap on page 8 shows the last-page notice.
        help.findViewById(R.id.btn_help_right).performClick();
        popup(help.getString(R.string.toast_help_last_page));
        popupButton(R.id.btn_popup_ok);
        // After OK on the last-page notice the app leaves help for the device list.
        AppDriver.follow(MainDeviceListActivity.class);
    }

    // ---- the checks the forms make ----

    @Test
    public void settingsRowsDependOnTheAccountKind() {
        // D1 is linked to ivan and bob becomes alice's sub-user, so each account kind can open row
        // 0's settings.
        s.cloud.linkInstaller(D1, "ivan");
        s.cloud.addSubUser("bob", "bob123", "Bob", "1", "bob@example.com", "alice");
        SettingActivityMain menu = settings(login("alice", "pw1234", 2));
        // A main user sees five rows, an installer three, a sub-user two.
        assertEquals(List.of("Push notifications", "Device name", "Router", "Device information", "Installer information"), rows(menu));
        menu.findViewById(R.id.button_setting_manage_users_back).performClick();
        AppDriver.follow(MainDeviceListActivity.class).findViewById(R.id.SlideMenu_btn_logout).performClick();
        menu = settings(login("ivan", "iv1234", 1));
        assertEquals(List.of("Push notifications", "Device name", "Router"), rows(menu));
        menu.findViewById(R.id.button_setting_manage_users_back).performClick();
        AppDriver.follow(MainDeviceListActivity.class).findViewById(R.id.SlideMenu_btn_logout).performClick();
        // bob sees both of alice's devices.
        menu = settings(login("bob", "bob123", 2));
        assertEquals(List.of("Push notifications", "Router"), rows(menu));
    }

    private static List<String> rows(SettingActivityMain menu) {
        List<String> t = AppDriver.texts(menu.getWindow().getDecorView());
        // Drops the screen's first two texts so the rest can be compared with the expected row
        // labels.
        return t.subList(2, t.size());
    }

    @Test
    public void manageUsersRefusesAFifthSubUser() {
        // Four sub-users exist before the add button is pressed.
        for (int i = 1; i <= 4; i++) s.cloud.addSubUser("sub" + i, "pw", "S" + i, "1", "s" + i + "@example.com", "alice");
        MainDeviceListActivity list = login("alice", "pw1234", 2);
        list.findViewById(R.id.SlideMenu_btn_manage_users).performClick();
        SettingManageUsers users = AppDriver.follow(SettingManageUsers.class);
        ListView rows = users.findViewById(R.id.manage_users_text_sub_id);
        AppDriver.waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 4);
        users.findViewById(R.id.button_setting_add_user_ok).performClick();
        // The error popup appears and, as checked next, no OTP is issued.
        popup(users.getString(R.string.error_sub_user_over_4));
        assertNull(s.cloud.subUserOtp("alice"));
    }

    @Test
    public void accountInfoNeedsTheCurrentPasswordAndAValidEmail() {
        MainDeviceListActivity list = login("alice", "pw1234", 2);
        list.findViewById(R.id.SlideMenu_btn_change_membership).performClick();
        SettingLogininfoChangememberActivity a = AppDriver.follow(SettingLogininfoChangememberActivity.class);
        type(a, R.id.edittext_setting_logininfo_changemember_password, "wrong1");
        type(a, R.id.edittext_setting_logininfo_changemember_username, "AliceB");
        type(a, R.id.edittext_setting_logininfo_changemember_cellphone, "5559999");
        type(a, R.id.edittext_setting_logininfo_changemember_email, "ab@example.com");
        a.findViewById(R.id.button_setting_logininfo_changemember_ok).performClick();
        // A wrong current password is refused with a toast.
        assertEquals(a.getString(R.string.setting_logininfo_changemember_message_password_incorrect), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edittext_setting_logininfo_changemember_password, "pw1234");
        // An email with nothing after the domain name is refused.
        type(a, R.id.edittext_setting_logininfo_changemember_email, "ab@example");
        a.findViewById(R.id.button_setting_logininfo_changemember_ok).performClick();
        assertEquals(a.getString(R.string.register_email_format), ShadowToast.getTextOfLatestToast());
        // Neither attempt changed the stored email.
        assertEquals("alice@example.com", s.cloud.email("alice"));
    }

    @Test
    public void deviceFormsRefuseAnEmptyNameAnUnconfirmedZipAndAnEmptyInstallerId() {
        SettingActivityMain menu = settings(login("alice", "pw1234", 2));
        menu.findViewById(R.id.Setting_change_device_name_Layout).performClick();
        SettingChangeDeviceName name = AppDriver.follow(SettingChangeDeviceName.class);
        // The X button clears the name field, so save meets an empty name.
        name.findViewById(R.id.change_device_X_Btn1).performClick();
        name.findViewById(R.id.btn_change_device_save).performClick();
        assertEquals(name.getString(R.string.change_device_name_message_no_name), ShadowToast.getTextOfLatestToast());
        name.findViewById(R.id.button_setting_logininfo_changedevice_name_back).performClick();

        menu = AppDriver.follow(SettingActivityMain.class);
        menu.findViewById(R.id.Setting_change_navilink_information_Layout).performClick();
        SettingChangeDeviceInfo info = AppDriver.follow(SettingChangeDeviceInfo.class);
        // Pressing the zip check straight away gives the not-confirmed popup.
        info.findViewById(R.id.btn_router_zipcodecheck).performClick();
        popup(info.getString(R.string.router_poopup_zipcode_not_confirmed));
        popupButton(R.id.btn_popup_ok);
        type(info, R.id.edittext_DeviceName_change, "Basement");
        // A zip typed but not checked is refused at save with the zip error toast.
        type(info, R.id.edit_zipcode_change, "60601");
        ((Spinner) info.findViewById(R.id.Spinner_device_installaton_type_change)).setSelection(1);
        info.findViewById(R.id.button_setting_logininfo_changemember_ok).performClick();
        assertEquals(info.getString(R.string.register_text_zipcode_error), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.button_setting_logininfo_changedevice_Info_back).performClick();

        menu = AppDriver.follow(SettingActivityMain.class);
        menu.findViewById(R.id.Setting_Installer_info_Layout).performClick();
        SettingInstallerInformationSetUpActivity inst = AppDriver.follow(SettingInstallerInformationSetUpActivity.class);
        // Saving with an empty installer ID is refused with a toast.
        inst.findViewById(R.id.button_Installer_Save).performClick();
        assertEquals(inst.getString(R.string.login_find_message_no_device_id), ShadowToast.getTextOfLatestToast());
        // D1's first six fields still hold the values from setUp, so none of the three forms saved
        // anything.
        assertEquals(List.of("Kitchen", "10001", "GMTM05:00", "2", "", ""), s.cloud.deviceFields(D1).subList(0, 6));
    }
}
