/*
 * Robolectric tests that drive the account screens as a user would, from the splash screen through
 * login, sign-up, ID lookup, password reset and logout. Before each test, setUp starts a fresh
 * StandIns set and seeds one main user. The app's requests go to its cloud object, which later
 * assertions also query for passwords, OTPs and whether users exist. Each test launches or builds
 * an activity, types into fields, clicks by id or by visible text, and follows each started
 * activity with AppDriver. Assertions read toasts, CustomPopupDialog texts, LocalConfig, the
 * BelnoVexManager device info and the cloud's stored state.
 */
package com.selvonia.navilink;

import static com.selvonia.navilink.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standins.StandIns;

/** Jobs 1, 2, 4-8 of JOBS.md: version gate, log in, installer and sub-user sign-up, find ID, reset password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Recreated for every test, so no user, OTP or version setting carries over from one test to
     * the next.
     */
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        // The seeded name and email pair is what the find-ID and password-reset tests match
        // against.
        standIns.cloud.addMainUser("alice", "pass1234", "Alice", "5551234", "alice@example.com");
    }

    @After
    public void tearDown() {
        // Stopped after each test so that the next setUp can start a new set.
        standIns.stop();
    }

    /**
     * AppDriver.follow throws an AssertionError if the splash screen starts any activity other
     * than LoginActivity first.
     */
    private static LoginActivity start() {
        AppDriver.launch();
        return AppDriver.follow(LoginActivity.class);
    }

    private static DialogUpdate updateDialog() {
        // Checks both the type and isShowing, because getLatestDialog can be null, or an older
        // dialog, until the version reply arrives.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate && ShadowDialog.getLatestDialog().isShowing());
        return (DialogUpdate) ShadowDialog.getLatestDialog();
    }


    private static void click(Activity a, int id) {
        // An id missing from the layout gives a NullPointerException here rather than an assertion
        // message.
        a.findViewById(id).performClick();
    }

    /** Clicks the visible view that shows exactly this text (buttons without an id). */
    private static boolean clickText(Activity a, String text) {
        return clickText(a.getWindow().getDecorView(), text);
    }

    private static boolean clickText(View v, String text) {
        // The first TextView in depth-first child order whose text matches is clicked, and its
        // performClick result is returned at once. A matching view with no click listener
        // therefore ends the search with false.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static String toastAfter(Activity a, int id) {
        click(a, id);
        // Reads the toast right after the click without idling, so only toasts shown during the
        // click handler are seen. If none is shown, an earlier toast of the same test is returned.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a popup, returns its texts and clicks the button with this label (null: its first button). */
    private static String popup(String button) {
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomPopupDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // Collected before clicking, since the click usually dismisses the dialog. Joining with
        // "|" lets callers use contains on any single text.
        String texts = String.join("|", AppDriver.texts(d.getWindow().getDecorView()));
        // With no label, the button with id btn_popup_ok is clicked. A label that matches no view
        // fails the assertTrue.
        if (button == null) d.findViewById(R.id.btn_popup_ok).performClick();
        else assertTrue(clickText(d.getWindow().getDecorView(), button));
        return texts;
    }

    private static String popup() {
        return popup(null);
    }

    private static MainDeviceListActivity logIn(LoginActivity login, String id, String password, boolean auto) {
        // Text is set directly on the fields, and the auto flag sets the AutoLogin checkbox that
        // the app stores on success.
        type(login, R.id.editText_ID, id);
        type(login, R.id.editText_Password, password);
        ((CheckBox) login.findViewById(R.id.checkBox_AutoLogin)).setChecked(auto);
        click(login, R.id.button_login);
        // A rejected login never starts MainDeviceListActivity, so follow times out after its
        // 20-second wait.
        return AppDriver.follow(MainDeviceListActivity.class);
    }

    private static JSONObject push() {
        // The device info JSON is read for the keys registered, pushAlive and identity.
        return BelnoVexManager.getInstance(RuntimeEnvironment.getApplication()).getDeviceInfo();
    }

    // Job 1
    @Test
    public void optionalUpdateOffersCancelWhichGoesOnToLogin() {
        standIns.cloud.setAppVersions("1.0.1", "0.0.1");
        // With these two values the update dialog appears and still offers Cancel. Cancelling lets
        // the splash flow continue to LoginActivity.
        AppDriver.launch();
        assertTrue(clickText(updateDialog().getWindow().getDecorView(), "Cancel"));
        assertNotNull(AppDriver.follow(LoginActivity.class));
    }

    @Test
    public void forcedUpdateHasNoCancelAndOpensTheStore() {
        standIns.cloud.setAppVersions("1.0.1", "1.0.1");
        AppDriver.launch();
        DialogUpdate update = updateDialog();
        assertFalse(AppDriver.texts(update.getWindow().getDecorView()).contains("Cancel"));
        update.btnDialogConfirm.performClick();
        // peekStarted does not consume the intent. The store intent is ACTION_VIEW with data that
        // contains the app's package name.
        Intent store = AppDriver.peekStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("com.selvonia.navilink"));
    }

    @Test
    public void versionsAreComparedPartByPart() {
        standIns.cloud.setAppVersions("1.1", "1.1"); // newer than 1.0.0, though "11" < "100"
        AppDriver.launch();
        assertFalse(AppDriver.texts(updateDialog().getWindow().getDecorView()).contains("Cancel"));
    }

    // Job 2: log in, push identity registered; the stored AutoLogin logs in on the next start.
    @Test
    public void mainUserLogsInRegistersPushAndAutoLogsInOnNextStart() throws Exception {
        logIn(start(), "alice", "pass1234", true);
        JSONObject push = push();
        assertTrue(push.getBoolean("registered"));
        assertTrue(push.getBoolean("pushAlive"));
        assertEquals("alice", push.getString("identity"));
        // The second start relaunches the splash screen and follows LoginActivity again. The next
        // follow then needs MainDeviceListActivity, which shows that the stored AutoLogin logged
        // in with no typing.
        start();
        assertNotNull(AppDriver.follow(MainDeviceListActivity.class));
    }

    @Test
    public void loginChecksEmptyFieldsUnknownIdAndWrongPassword() {
        LoginActivity login = start();
        type(login, R.id.editText_ID, "");
        // An empty ID is reported by toast before any request is sent. ID is checked before
        // password, so clearing the ID first yields the ID message.
        assertEquals("Enter your ID.", toastAfter(login, R.id.button_login));
        type(login, R.id.editText_ID, "alice");
        type(login, R.id.editText_Password, "");
        assertEquals("Enter your password.", toastAfter(login, R.id.button_login));
        type(login, R.id.editText_Password, "wrong99");
        click(login, R.id.button_login);
        // Server-side failures come back as popups, not toasts.
        assertTrue(popup().contains("The password is not correct."));
        type(login, R.id.editText_ID, "nobody");
        click(login, R.id.button_login);
        assertTrue(popup().contains("This ID does not exist."));
        // None of the four failures started an activity, so nothing is left in the started queue.
        assertNull(AppDriver.peekStarted());
    }

    // Job 8
    @Test
    public void logoutTurnsAutoLoginAndPushOffAndReturnsToLogin() throws Exception {
        MainDeviceListActivity list = logIn(start(), "alice", "pass1234", true);
        // Logout turns pushAlive off and sets AutoLogin to 0. getIntValue would also give 0 for a
        // missing key.
        click(list, R.id.SlideMenu_btn_logout);
        assertFalse(push().getBoolean("pushAlive"));
        assertEquals(0, NaviLinkApplication.getInstance().getLocalConfig().getIntValue("AutoLogin"));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        // The ID field is filled again because LocalConfig.Clear keeps userID, and the checkbox
        // follows the stored AutoLogin.
        assertEquals("alice", ((EditText) login.findViewById(R.id.editText_ID)).getText().toString());
        assertFalse(((CheckBox) login.findViewById(R.id.checkBox_AutoLogin)).isChecked());
    }

    // Job 4 (after a failed login, so the first login screen stays below): the auto-login after 662
    // answers INSTALLER_AUTHFG_0; the mailed code (663/664) verifies.
    @Test
    public void installerSignsUpVerifiesTheCodeAndIsLoggedIn() throws Exception {
        LoginActivity login = start();
        type(login, R.id.editText_ID, "bobby");
        type(login, R.id.editText_Password, "bobpw1");
        click(login, R.id.button_login);
        // The failed login keeps this LoginActivity open, so follow must handle a second
        // LoginActivity later in the test.
        assertTrue(popup().contains("This ID does not exist."));
        clickText(login, "Register");
        LoginCreatingAccountActivity kind = AppDriver.follow(LoginCreatingAccountActivity.class);
        clickText(kind, "Next");
        // Next with no sign-up type chosen shows a popup and does not leave the screen.
        assertTrue(popup().contains("Please choose a sign-up type."));
        click(kind, R.id.member_installer_membership_signup_button);
        clickText(kind, "Next");
        LoginAgreeActivity terms = AppDriver.follow(LoginAgreeActivity.class);
        ((CheckBox) terms.findViewById(R.id.checkbox_access_terms)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.checkbox_personal_info_terms)).setChecked(true);
        clickText(terms, "Agree");
        LoginInstallerRegisterActivity form = AppDriver.follow(LoginInstallerRegisterActivity.class);
        fillInstaller(form, "bob", "bobpw1", "bobpw1", "bob@example.com");
        click(form, R.id.member_btn_agree);
        // After registration the app returns to LoginActivity, which logs in with the new ID and
        // gets the unverified-installer answer. "OK" accepts the offer to verify.
        AppDriver.follow(LoginActivity.class);
        assertTrue(popup("OK").contains("Your installer account is not yet verified. Verify it now?"));
        InstallerVerificationActivity verify = AppDriver.follow(InstallerVerificationActivity.class);
        // The code is read before and after a new request. The new request replaces it, so the
        // first code must be rejected.
        String first = standIns.cloud.installerOtp("bob");
        click(verify, R.id.btn_request_verification_code);
        assertTrue(popup().contains("A verification code has been sent."));
        String code = standIns.cloud.installerOtp("bob");
        assertFalse(code.equals(first));
        type(verify, R.id.request_verification_code, first);
        click(verify, R.id.Installer_btn_done);
        assertTrue(popup().contains("The verification code does not match."));
        type(verify, R.id.request_verification_code, code);
        click(verify, R.id.Installer_btn_done);
        AppDriver.follow(LoginActivity.class);
        MainDeviceListActivity list = AppDriver.follow(MainDeviceListActivity.class);
        // The account kind reaches the device list as the accountvalue extra, "Installer" here and
        // "SUBUSER" for a sub-user.
        assertEquals("Installer", list.getIntent().getStringExtra("accountvalue"));
        assertEquals("bob", push().getString("identity"));
    }

    private static void fillInstaller(Activity form, String id, String pw, String pw2, String email) {
        type(form, R.id.edittext_installer_register_ID, id);
        type(form, R.id.edittext_installer_register_password, pw);
        type(form, R.id.edittext_installer_register_confirm_password, pw2);
        type(form, R.id.edittext_installer_register_name, "Bob");
        type(form, R.id.edittext_installer_register_cellphone, "5550000");
        type(form, R.id.edittext_installer_register_email, email);
        type(form, R.id.edittext_installer_register_vender, "Heatco");
    }

    @Test
    public void installerFormChecksPasswordsEmailAndTakenId() {
        // Built directly, with no flow before it. Each fillInstaller call overwrites every field,
        // so only one field differs from the accepted values at each step.
        LoginInstallerRegisterActivity form = Robolectric.buildActivity(LoginInstallerRegisterActivity.class).setup().get();
        fillInstaller(form, "bob", "bp1", "bp1", "bob@example.com");
        // "bp1" has 3 characters, one fewer than the 4-character minimum.
        assertEquals("The password must be 4 to 12 characters.", toastAfter(form, R.id.member_btn_agree));
        fillInstaller(form, "bob", "bobpw1", "bobpw2", "bob@example.com");
        assertEquals("The passwords do not match.", toastAfter(form, R.id.member_btn_agree));
        fillInstaller(form, "bob", "bobpw1", "bobpw1", "bob.example.com");
        assertEquals("The email address is not valid.", toastAfter(form, R.id.member_btn_agree));
        fillInstaller(form, "bob", "bobpw1", "bobpw1", "alice@example.com");
        click(form, R.id.member_btn_agree);
        // Taken email is checked by the server, after the local checks pass.
        assertTrue(popup().contains("This email address is already in use."));
        // No step of the test created the user on the server.
        assertFalse(standIns.cloud.userExists("bob"));
    }

    /** Job 22 belongs to the device list; here the main user's OTP (661) is issued straight at the stand-in. */
    private String issueSubUserOtp(String mainUserId) throws Exception {
        // Setting doOutput makes this a POST. The body is a single form field naming the main
        // user.
        HttpURLConnection c = (HttpURLConnection) new URL(standIns.cloud.baseUrl() + "api/subUserOTP").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("MainUserID=" + mainUserId).getBytes(StandardCharsets.UTF_8));
        }
        // The OTP is the "data" field of the JSON reply.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
    }

    private static void fillSubUser(Activity form, String id, String pw, String pw2, String email) {
        type(form, R.id.edit_user_id, id);
        type(form, R.id.edit_password, pw);
        type(form, R.id.edit_password_check, pw2);
        type(form, R.id.edit_user_name, "Carol");
        type(form, R.id.edit_cellphone, "5552222");
        type(form, R.id.edit_email, email);
    }

    // Job 5: the OTP typed as the ID answers SUBUSER_AUTHFG_0; terms, 660, then logged in as a sub-user.
    @Test
    public void subUserJoinsWithTheOtpAndIsLoggedIn() throws Exception {
        String otp = issueSubUserOtp("alice");
        LoginActivity login = start();
        // The OTP goes in as the ID with any password. The server answers that the account is not
        // yet verified.
        type(login, R.id.editText_ID, otp);
        type(login, R.id.editText_Password, "x");
        click(login, R.id.button_login);
        assertTrue(popup().contains("Your account is not yet verified. Enter the code from the main user to log in."));
        LoginAgreeActivity terms = AppDriver.follow(LoginAgreeActivity.class);
        clickText(terms, "Agree");
        // Agree with neither box checked shows a toast and stays on the terms screen.
        assertEquals("Please agree to both terms.", ShadowToast.getTextOfLatestToast());
        ((CheckBox) terms.findViewById(R.id.checkbox_access_terms)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.checkbox_personal_info_terms)).setChecked(true);
        clickText(terms, "Agree");
        SubLoginRegisterActivity form = AppDriver.follow(SubLoginRegisterActivity.class);
        fillSubUser(form, "carol", "carolpw", "carolpw", "carol@example.com");
        click(form, R.id.member_btn_agree);
        AppDriver.follow(LoginActivity.class);
        MainDeviceListActivity list = AppDriver.follow(MainDeviceListActivity.class);
        assertEquals("SUBUSER", list.getIntent().getStringExtra("accountvalue"));
        // The server stores the password typed in the form, not the "x" used for the OTP login.
        assertEquals("carolpw", standIns.cloud.password("carol"));
        assertEquals("carol", push().getString("identity"));
    }

    @Test
    public void subUserFormChecksPasswordsEmailAndTakenIdOrEmail() throws Exception {
        // The extras are the OTP as userID and the main user's ID, given directly because the form
        // is built without the login flow.
        Intent intent = new Intent().putExtra("userID", issueSubUserOtp("alice")).putExtra("MainUserID", "alice");
        SubLoginRegisterActivity form = Robolectric.buildActivity(SubLoginRegisterActivity.class, intent).setup().get();
        fillSubUser(form, "carol", "carolpw", "carolpx", "carol@example.com");
        assertEquals("The passwords do not match.", toastAfter(form, R.id.member_btn_agree));
        fillSubUser(form, "carol", "carolpw", "carolpw", "carol@example");
        assertEquals("The email address is not valid.", toastAfter(form, R.id.member_btn_agree));
        fillSubUser(form, "alice", "carolpw", "carolpw", "carol@example.com");
        click(form, R.id.member_btn_agree);
        assertTrue(popup().contains("This ID already exists."));
        // An upper-case variant of the seeded address still counts as taken.
        fillSubUser(form, "carol", "carolpw", "carolpw", "ALICE@example.com");
        click(form, R.id.member_btn_agree);
        assertTrue(popup().contains("This email address is already in use."));
        // Neither rejected submission created the sub-user.
        assertFalse(standIns.cloud.userExists("carol"));
    }

    // Job 6
    @Test
    public void findIdShowsTheId() {
        clickText(start(), "Find ID");
        LoginFindActivity find = AppDriver.follow(LoginFindActivity.class);
        type(find, R.id.edittext_FindID_UserName, "Alice");
        type(find, R.id.button_FindID_UserEmail, "alice@example.com");
        click(find, R.id.button_FindID_Submit);
        // The found ID is shown in a popup, and the test does not follow any screen after it.
        assertTrue(popup().contains("Your ID is: alice"));
    }

    @Test
    public void findIdChecksEmptyFieldsAndUnknownUser() {
        // Built directly with the same extra the reset-check test uses. Submitting with empty
        // fields then reports the name first, then the email.
        LoginFindActivity find = Robolectric.buildActivity(LoginFindActivity.class, new Intent().putExtra("GET_ACTIVITY", 7)).setup().get();
        assertEquals("Enter your name.", toastAfter(find, R.id.button_FindID_Submit));
        type(find, R.id.edittext_FindID_UserName, "Alice");
        assertEquals("Enter an email address.", toastAfter(find, R.id.button_FindID_Submit));
        type(find, R.id.button_FindID_UserEmail, "bob@example.com");
        click(find, R.id.button_FindID_Submit);
        assertTrue(popup().contains("The user does not exist."));
    }

    private static void fillReset(Activity form, String id, String email, String pw, String pw2) {
        type(form, R.id.edittext_ChangePassword_ID, id);
        type(form, R.id.edittext_ChangePassword_UserName, "Alice");
        type(form, R.id.button_ChangePassword_email, email);
        type(form, R.id.edittext_ChangePassword_Password, pw);
        type(form, R.id.edittext_ConfirmPassword_Password, pw2);
    }

    /** From the login screen, resets the password of this user with 620 and logs in with the new one. */
    private MainDeviceListActivity resetAndLogIn(String id, String email, String pw) {
        // The login screen stays open below the reset screen, and logIn reuses it once the reset
        // is done.
        LoginActivity login = start();
        clickText(login, "Change password");
        LoginChangePasswordActivity reset = AppDriver.follow(LoginChangePasswordActivity.class);
        fillReset(reset, id, email, pw, pw);
        click(reset, R.id.button_ChangePassword_Submit);
        assertTrue(popup().contains("Your password has been changed."));
        // The cloud must hold the new password before the login is tried with it.
        assertEquals(pw, standIns.cloud.password(id));
        // Auto-login is left off so that this login stores no AutoLogin.
        return logIn(login, id, pw, false);
    }

    // Job 7: 620 sets the new password, which then logs in.
    @Test
    public void resetPasswordThenTheNewPasswordLogsIn() {
        resetAndLogIn("alice", "alice@example.com", "newpw99");
    }

    // An address with '+' and a password with '&' reach the server as typed, at 620, 600 and 630.
    @Test
    public void resetPasswordKeepsPlusAndAmpersand() {
        // A second main user with the same name but another email. The reset matches by ID and
        // email.
        standIns.cloud.addMainUser("ann", "pass1234", "Alice", "5551235", "ann+home@example.com");
        MainDeviceListActivity list = resetAndLogIn("ann", "ann+home@example.com", "new&pw9");
        // A loaded device list shows that the later requests succeeded with the new credentials.
        AppDriver.waitUntil(() -> ((ListView) list.findViewById(R.id.Device_Listview)).getAdapter() != null);
    }

    @Test
    public void resetPasswordChecksLengthMatchAndIdentity() {
        // The checks run in this order: empty ID, password length, password match, then the
        // server's identity check.
        LoginChangePasswordActivity reset = Robolectric.buildActivity(LoginChangePasswordActivity.class, new Intent().putExtra("GET_ACTIVITY", 7)).setup().get();
        assertEquals("Enter your ID.", toastAfter(reset, R.id.button_ChangePassword_Submit));
        fillReset(reset, "alice", "alice@example.com", "abc", "abc");
        assertEquals("The password must be 4 to 12 characters.", toastAfter(reset, R.id.button_ChangePassword_Submit));
        fillReset(reset, "alice", "alice@example.com", "newpw99", "newpw98");
        assertEquals("The passwords do not match.", toastAfter(reset, R.id.button_ChangePassword_Submit));
        // A mismatched email passes every local check and is refused only by the server.
        fillReset(reset, "alice", "bob@example.com", "newpw99", "newpw99");
        click(reset, R.id.button_ChangePassword_Submit);
        assertTrue(popup().contains("The password could not be changed."));
        // A refused reset leaves the old password in place.
        assertEquals("pass1234", standIns.cloud.password("alice"));
    }
}
