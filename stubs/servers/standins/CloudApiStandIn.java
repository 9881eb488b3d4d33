// Stand-in for the cloud REST API: accounts, devices, sub-users, installers, push flags and error history in memory (STAND-INS.md section 1).
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Every request is a form body posted to /api/..., answered with {"msg", "data"}: 200 on success,
 * 400 with the failure msg. Nothing exists until requests (or the seeding helpers) create it.
 */
public class CloudApiStandIn {

    private static final String MAIN = "MAINUSER";
    private static final String SUB = "SUBUSER";
    private static final String INSTALLER = "INSTALLER";
    // SettingManageUsers refuses a new OTP from 4 listed sub-users on; the server keeps the same limit.
    private static final int MAX_SUB_USERS = 4;
    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000;
    // Error records need a firmware version (hex, shown as "major - minor"); the cloud is not told one.
    private static final String SW_VERSION = "0100";

    private static class User {
        String id, password, name, mobile, email, kind;
        String mainUserId = "";   // sub-users: the main user they belong to
        String vendor = "";       // installers
        boolean verified = true;  // installers start unverified
        String otp;               // installers: the code to verify with
        long otpExpiry;
        String authCode = "";     // sub-users: the OTP they joined with
        String joined;
        int seq;
    }

    private static class Device {
        String gid, owner, nickName, nickName2 = "", zip, timeZone, deviceInfo, installerInfo, countryCd;
        String installerId = "";
        String registered;
        int errorAlarm = 1, etcAlarm = 1;
        final List<JSONObject> errors = new ArrayList<>();
    }

    private static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> subUserOtps = new LinkedHashMap<>(); // pending OTP -> MainUserID
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Predicate<String> online = devices::containsKey;
    private String appVersion = System.getProperty("standin.appVersion", "1.0.0");
    private String appForceVersion = System.getProperty("standin.appForceVersion", "1.0.0");
    private HttpServer server;
    private int seq;

    public CloudApiStandIn() {
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void setAppVersions(String version, String forceVersion) {
        appVersion = version;
        appForceVersion = forceVersion;
    }

    /** Decides 601 and each device's State in 630. Default: every bound device is online. */
    public synchronized void setOnlineCheck(Predicate<String> online) {
        this.online = online;
    }

    public synchronized boolean hasDevice(String gid) {
        return devices.containsKey(gid);
    }

    /** Appends a 667 record for a bound device (unbound devices have no history to keep). */
    public synchronized void recordError(String gid, int channel, int deviceNumber, int deviceCount, int sorting, int errorCode) {
        Device d = devices.get(gid);
        if (d == null) {
            return;
        }
        d.errors.add(object("SEQ", String.valueOf(++seq), "GID", gid, "CountryCode", d.countryCd, "ControlType", "6",
                "SW_Version", SW_VERSION, "ControllerVersion", SW_VERSION, "PannelVersion", SW_VERSION,
                "DeviceSorting", String.format("%02X", sorting), "DeviceCount", String.valueOf(deviceCount),
                "CurrentChannel", String.valueOf(channel), "DeviceNumber", String.valueOf(deviceNumber),
                "ErrorFlag", errorCode == 0 ? "0" : "1",
                "ErrorCD", String.format("%02X%02X", errorCode & 0xFF, (errorCode >> 8) & 0xFF),
                "SENDTIME", now()));
    }

    public synchronized void addMainUser(String id, String pw, String name, String mobile, String email) {
        addUser(id, pw, name, mobile, email, MAIN);
    }

    public synchronized void addSubUser(String id, String pw, String name, String mobile, String email, String mainUserId) {
        addUser(id, pw, name, mobile, email, SUB).mainUserId = mainUserId;
    }

    public synchronized void addInstaller(String id, String pw, String name, String mobile, String email) {
        addUser(id, pw, name, mobile, email, INSTALLER);
    }

    public synchronized void addDevice(String gid, String ownerId, String nickName, String zip, String timeZone) {
        Map<String, String> form = new HashMap<>();
        form.put("nickName", nickName);
        form.put("ZipCode", zip);
        form.put("TimeZone", timeZone);
        form.put("deviceInfo", "2");
        form.put("countryCD", "1");
        bind(gid, ownerId, form);
    }

    /** Links an installer to a bound device, as 665 does. */
    public synchronized void linkInstaller(String gid, String installerId) {
        devices.get(gid).installerId = installerId;
    }

    /** The device's stored fields: nickName, zip, timeZone, deviceInfo, installerInfo, installerId, errorAlarm, etcAlarm. */
    public synchronized List<String> deviceFields(String gid) {
        Device d = devices.get(gid);
        return List.of(d.nickName, d.zip, d.timeZone, d.deviceInfo, d.installerInfo, d.installerId, "" + d.errorAlarm, "" + d.etcAlarm);
    }

    public synchronized String deviceNickName(String gid) {
        Device d = devices.get(gid);
        return d == null ? null : d.nickName;
    }

    public synchronized String email(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.email;
    }

    public synchronized String password(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.password;
    }

    public synchronized boolean userExists(String id) {
        return users.containsKey(id);
    }

    public synchronized String installerOtp(String installerId) {
        User u = users.get(installerId);
        return u == null ? null : u.otp;
    }

    /** The latest pending sub-user OTP issued by this main user, or null. */
    public synchronized String subUserOtp(String mainUserId) {
        String latest = null;
        for (Map.Entry<String, String> e : subUserOtps.entrySet()) {
            if (e.getValue().equals(mainUserId)) {
                latest = e.getKey();
            }
        }
        return latest;
    }

    public synchronized List<String> devicesOf(String mainUserId) {
        List<String> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.owner.equals(mainUserId)) {
                list.add(d.gid);
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Reply reply;
        try {
            reply = answer(path, form);
        } catch (RuntimeException e) {
            reply = fail("UNKNOWN_EXCEPTION");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * k=v pairs split on '&' and the first '='; the first of a repeated key wins. Values are
     * form-decoded ('+' is a space, %XX a byte) unless they hold a stray '%', as raw input can.
     */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    value = value.replace('+', ' ');
                }
                form.putIfAbsent(pair.substring(0, eq), value);
            }
        }
        return form;
    }

    private synchronized Reply answer(String path, Map<String, String> f) {
        switch (path) {
            case "api/appVersion": // 598
                return ok("SUCCESS", object("APP_OS_TYPE", v(f, "osType"), "APP_VERSION", appVersion,
                        "APP_FORCE_VERSION", appForceVersion));
            case "api/userLogin": // 600, and the app's reachability probe
                return login(f);
            case "api/userFindId": // 610
                return findId(f);
            case "api/userChangePw": // 620
                return changePassword(f);
            case "api/userJoin": // 690
                return joinMainUser(f);
            case "api/installerJoin": // 662
                return joinInstaller(f);
            case "api/installerReOTP": // 663
                return reissueInstallerOtp(f);
            case "api/installerOTP": // 664
                return verifyInstaller(f);
            case "api/subUserJoin": // 660
                return joinSubUser(f);
            case "api/requestDeviceList": // 630
                return deviceList(f);
            case "api/checkDeviceState": // 601
                return checkDeviceState(f);
            case "api/addNewDevice": // 602
                return addNewDevice(f);
            case "api/delDevice": // 603
                return deleteDevice(f);
            case "api/deviceNicknameChange": // 641
                return changeNickName(f);
            case "api/deviceInfoChange": // 604
                return changeDeviceInfo(f);
            case "api/installerRegister": // 665
                return linkInstaller(f);
            case "api/installerWithdraw": // 666
                return unlinkInstaller(f);
            case "api/userChangeInfo": // 640
                return changeUserInfo(f);
            case "api/subUserOTP": // 661
                return issueSubUserOtp(f);
            case "api/requestSubUserList": // 605
                return subUserList(f);
            case "api/subUserWithdraw": // 606
                return deleteSubUser(f);
            case "api/delegateAdministrator": // 607
                return delegate(f);
            case "api/userWithdrawal": // 691
                return withdraw(f);
            case "api/getPushAlarm": // 301
                return getPush(f);
            case "api/setPushAlarm": // 302
                return setPush(f);
            case "api/requestErrorList": // 667
                return errorList(f);
            default:
                return new Reply(404, "NOT_FOUND");
        }
    }

    /**
     * Every 200 reply carries userLevel, Name and Email: LoginActivity stores the typed ID only
     * after reading all three, and the installer's auto-login after verification relies on it.
     */
    private Reply login(Map<String, String> f) {
        String id = v(f, "userID");
        User u = users.get(id);
        if (u == null) {
            String mainUserId = subUserOtps.get(id);
            if (mainUserId != null) {
                return ok("SUBUSER_AUTHFG_0", object("userLevel", SUB, "Name", "", "Email", "", "MainUserID", mainUserId));
            }
            return fail("NO_USER_INFORMATION");
        }
        if (!u.password.equals(v(f, "password"))) {
            return fail("PASSWORD_DISCREPANCY");
        }
        String msg = u.verified ? u.kind + "_LOGIN_SUCCESS" : "INSTALLER_AUTHFG_0";
        if (u.kind.equals(SUB)) {
            return ok(msg, object("userLevel", u.kind, "Name", u.name, "Email", u.email, "MainUserID", u.mainUserId));
        }
        return ok(msg, object("userLevel", u.kind, "Name", u.name, "Email", u.email));
    }

    private Reply findId(Map<String, String> f) {
        String name = v(f, "name"), email = v(f, "email");
        if (name.isEmpty() || email.isEmpty()) {
            return fail("DB_DATA_PARSING_ERROR");
        }
        for (User u : users.values()) {
            if (u.name.equals(name) && u.email.equalsIgnoreCase(email)) {
                return ok(u.kind + "_FIND_ID_SUCCESS", u.id);
            }
        }
        return fail("USER_NO_EXIST");
    }

    private Reply changePassword(Map<String, String> f) {
        User u = users.get(v(f, "userID"));
        String password = v(f, "changePassword");
        if (u == null || !u.name.equals(v(f, "name")) || !u.email.equalsIgnoreCase(v(f, "email")) || password.isEmpty()) {
            return fail("USER_CHANGEPW_FAIL");
        }
        u.password = password;
        return ok(u.kind + "_CHANGE_PASSWORD_SUCCESS", "");
    }

    private Reply joinMainUser(Map<String, String> f) {
        String id = v(f, "userID"), email = v(f, "email"), gid = v(f, "deviceID");
        User existing = users.get(id);
        if (existing != null) {
            return fail(existing.kind.equals(MAIN) ? "USER_ALREADY_EXIST" : existing.kind + "_ALREADY_EXIST");
        }
        if (emailTaken(email, null)) {
            return fail("EMAIL_EXIST");
        }
        // The device must have reached the cloud (601) and belong to nobody yet.
        if (id.isEmpty() || v(f, "password").isEmpty() || email.isEmpty() || devices.containsKey(gid) || !online.test(gid)) {
            return fail("CHECK_YOUR_INFORMATION");
        }
        addUser(id, v(f, "password"), v(f, "name"), v(f, "mobileNum"), email, MAIN);
        bind(gid, id, f);
        return ok("USER_REGISTER_SUCCESS", "");
    }

    private Reply joinInstaller(Map<String, String> f) {
        String id = v(f, "installerID"), email = v(f, "Email");
        User existing = users.get(id);
        if (existing != null) {
            return fail(existing.kind.equals(INSTALLER) ? "INSTALLER_ALREADY_EXIST" : "USER_ALREADY_EXIST");
        }
        if (emailTaken(email, null)) {
            return fail("EMAIL_EXIST");
        }
        if (id.isEmpty() || v(f, "password").isEmpty()) {
            return fail("DB_INSERT_FAIL");
        }
        User u = addUser(id, v(f, "password"), v(f, "Name"), v(f, "mobileNum"), email, INSTALLER);
        u.vendor = v(f, "vender");
        u.verified = false;
        issueInstallerOtp(u);
        return ok("INSTALLER_REGISTER_SUCCESS", "");
    }

    private Reply reissueInstallerOtp(Map<String, String> f) {
        User u = users.get(v(f, "installerID"));
        if (u == null || !u.kind.equals(INSTALLER)) {
            return fail("OTP_UPDATE_ERROR");
        }
        issueInstallerOtp(u);
        return ok("OTP_UPDATE_SUCCESS", "");
    }

    private Reply verifyInstaller(Map<String, String> f) {
        User u = users.get(v(f, "installerID"));
        if (u == null || !u.kind.equals(INSTALLER)) {
            return fail("DB_NO_EXIST_INSTALLER");
        }
        if (u.otp == null || !u.otp.equals(v(f, "otpCode"))) {
            return fail("OTP_CODE_MISS_MATCHING");
        }
        if (System.currentTimeMillis() > u.otpExpiry) {
            return fail("OTP_LIMIT_TIMEOUT");
        }
        u.verified = true;
        u.otp = null;
        return ok("INSTALLER_REGISTER_SUCCESS", "");
    }

    private Reply joinSubUser(Map<String, String> f) {
        String otp = v(f, "otpCode"), id = v(f, "userID"), email = v(f, "email");
        String mainUserId = subUserOtps.get(otp);
        if (mainUserId == null) {
            return fail("AUTHCODE_NO_EXIST");
        }
        if (!mainUserId.equals(v(f, "MainUserID"))) {
            return fail("OTPCODE_ERROR");
        }
        User existing = users.get(id);
        if (existing != null) {
            return fail(existing.kind.equals(SUB) ? "USERID_EXIST" : existing.kind + "_ALREADY_EXIST");
        }
        if (emailTaken(email, null)) {
            return fail("EMAIL_EXIST");
        }
        if (id.isEmpty() || v(f, "password").isEmpty() || email.isEmpty()) {
            return fail("CHECK_YOUR_INFORMATION");
        }
        subUserOtps.remove(otp);
        User u = addUser(id, v(f, "password"), v(f, "name"), v(f, "mobileNum"), email, SUB);
        u.mainUserId = mainUserId;
        u.authCode = otp;
        return ok("SUBUSER_REGISTER_SUCCESS", id);
    }

    private Reply deviceList(Map<String, String> f) {
        User u = users.get(v(f, "userID"));
        if (u == null) {
            return fail("DB_ERROR");
        }
        if (!u.password.equals(v(f, "password"))) {
            return fail("PASSWORD_DISCREPANCY");
        }
        String owner = u.kind.equals(SUB) ? u.mainUserId : u.id;
        JSONArray rows = new JSONArray();
        for (Device d : devices.values()) {
            if (u.kind.equals(INSTALLER) ? d.installerId.equals(u.id) : d.owner.equals(owner)) {
                rows.put(object("PID", "", "GID", d.gid, "AID", "", "UID", "", "PCD", "",
                        "State", online.test(d.gid) ? "1" : "0", "HwRev", "", "SwRev", "",
                        "ConnectionTime", d.registered, "ServerIP", "", "ServerPort", "", "AName", "",
                        "CountryCD", d.countryCd, "NickName", d.nickName, "NickName2", d.nickName2,
                        "ZipCode", d.zip, "TimeZone", d.timeZone, "DeviceInfo", d.deviceInfo,
                        "InstallerInfo", d.installerInfo, "MainUserID", d.owner, "InstallerID", d.installerId));
            }
        }
        // The app shows its empty-list view only for data "".
        return ok(u.kind + "_DEVICELIST_SUCCESS", rows.length() == 0 ? "" : rows);
    }

    private Reply checkDeviceState(Map<String, String> f) {
        String gid = v(f, "deviceID");
        if (online.test(gid)) {
            return ok("DEVICE_CONNECT", "");
        }
        return fail(devices.containsKey(gid) ? "DEVICE_NOT_CONNECTED" : "DEVICE_NOT_EXIST");
    }

    private Reply addNewDevice(Map<String, String> f) {
        User u = users.get(v(f, "userID"));
        String gid = v(f, "deviceID");
        if (u == null || !u.kind.equals(MAIN) || gid.isEmpty()) {
            return fail("DB_DATA_PARSING_ERROR");
        }
        if (devices.containsKey(gid)) {
            return fail("DB_ALL_USE");
        }
        if (!online.test(gid)) {
            return fail("DB_DEVICE_NO_EXIST");
        }
        bind(gid, u.id, f);
        return ok("ADD_DEVICE_REGISTER_SUCCESS", "");
    }

    private Reply deleteDevice(Map<String, String> f) {
        Device d = devices.get(v(f, "deviceID"));
        if (d == null || !d.owner.equals(v(f, "userID"))) {
            return fail("DEVICE_DELETE_FAIL");
        }
        devices.remove(d.gid);
        return ok("DEVICE_DELETE_SUCCESS", "");
    }

    private Reply changeNickName(Map<String, String> f) {
        String flag = v(f, "flag");
        if (!flag.equals("MainUser") && !flag.equals("Installer")) {
            return fail("FLAG_ERROR");
        }
        Device d = devices.get(v(f, "deviceID"));
        if (d == null) {
            return fail("DEVICEID_ERROR");
        }
        // Installers see NickName2, so their rename goes there.
        if (flag.equals("MainUser")) {
            d.nickName = v(f, "nickName");
        } else {
            d.nickName2 = v(f, "nickName");
        }
        return ok("DEVICE_INFO_CHANGE_SUCCESS", "");
    }

    private Reply changeDeviceInfo(Map<String, String> f) {
        Device d = devices.get(v(f, "deviceID"));
        if (d == null) {
            return fail("DEVICEID_ERROR");
        }
        d.nickName = v(f, "nickName");
        d.zip = v(f, "ZipCode");
        d.timeZone = v(f, "TimeZone");
        d.deviceInfo = v(f, "deviceInfo");
        d.installerInfo = v(f, "InstallerInfo");
        return ok("DEVICE_INFO_CHANGE_SUCCESS", "");
    }

    private Reply linkInstaller(Map<String, String> f) {
        User installer = users.get(v(f, "InstallerID"));
        if (installer == null || !installer.kind.equals(INSTALLER)) {
            return fail("DB_INSTALLER_ID_NO_EXIST");
        }
        Device d = devices.get(v(f, "deviceID"));
        if (d == null || !d.owner.equals(v(f, "MainUserID")) || !(d.installerId.isEmpty() || d.installerId.equals(installer.id))) {
            return fail("DB_ALL_USE");
        }
        d.installerId = installer.id;
        return ok("MAINUSER_REGISTER_SUCCESS", "");
    }

    private Reply unlinkInstaller(Map<String, String> f) {
        Device d = devices.get(v(f, "deviceID"));
        if (d == null || !d.owner.equals(v(f, "MainUserID"))) {
            return fail("DB_MAINUSER_ID_NO_EXIST");
        }
        if (d.installerId.isEmpty() || !d.installerId.equals(v(f, "InstallerID"))) {
            return fail("DB_INSTALLER_ID_NO_EXIST");
        }
        d.installerId = "";
        return ok("INSTALLER_DELETE_SUCCESS", "");
    }

    private Reply changeUserInfo(Map<String, String> f) {
        User u = users.get(v(f, "userID"));
        if (u == null || !u.password.equals(v(f, "password"))) {
            return fail("USERINFO_NO_EXIST");
        }
        String prefix = u.kind.equals(MAIN) ? "USERINFO" : u.kind + "INFO";
        if (emailTaken(v(f, "changeEmail"), u)) {
            return fail(prefix + "_EMAIL_EXIST");
        }
        u.name = v(f, "changeName");
        u.mobile = v(f, "changeMobileNum");
        u.email = v(f, "changeEmail");
        return ok(prefix + "_CHANGE_SUCCESS", "");
    }

    private Reply issueSubUserOtp(Map<String, String> f) {
        User u = users.get(v(f, "MainUserID"));
        if (u == null) {
            return fail("MAIN_USER_NO_EXIST");
        }
        if (!u.kind.equals(MAIN)) {
            return fail(u.kind + "_ALREADY_EXIST");
        }
        if (subUsersOf(u.id).size() >= MAX_SUB_USERS) {
            return fail("SUBUSER_ALREADY_EXIST");
        }
        String otp = newCode();
        subUserOtps.put(otp, u.id);
        System.out.println("CloudApiStandIn: sub-user OTP for " + u.id + ": " + otp);
        return ok("SUBUSER_OTP_SUCCESS", otp);
    }

    private Reply subUserList(Map<String, String> f) {
        User u = users.get(v(f, "MainUserID"));
        if (u == null || !u.kind.equals(MAIN)) {
            return fail("MAIN_USER_NO_EXIST");
        }
        JSONArray rows = new JSONArray();
        for (User s : subUsersOf(u.id)) {
            rows.put(object("SEQ", String.valueOf(s.seq), "Account", s.id, "Password", s.password, "Name", s.name,
                    "E_mail", s.email, "PhoneNum", s.mobile, "MainUserID", s.mainUserId, "AuthCode", s.authCode,
                    "SENDTIME", s.joined));
        }
        return ok("SEND_LIST_SUCCESS", rows);
    }

    private Reply deleteSubUser(Map<String, String> f) {
        User u = users.get(v(f, "userID"));
        if (u == null || !u.kind.equals(SUB)) {
            return fail("SUBUSER_NO_EXIST");
        }
        users.remove(u.id);
        return ok("SUBUSER_DELETE_SUCCESS", "");
    }

    /** The sub-user becomes the main user; devices, the other sub-users and pending OTPs follow. */
    private Reply delegate(Map<String, String> f) {
        String mainId = v(f, "userID"), subId = v(f, "subuserID");
        if (mainId.isEmpty()) {
            return fail("JSON_PARSER_ERROR_MAINUSERID");
        }
        if (subId.isEmpty()) {
            return fail("JSON_PARSER_ERROR_SUBUSERID");
        }
        User main = users.get(mainId), sub = users.get(subId);
        if (main == null || !main.kind.equals(MAIN)) {
            return fail("MAINUSERID_NO_EXIST");
        }
        if (sub == null || !sub.kind.equals(SUB) || !sub.mainUserId.equals(mainId)) {
            return fail("SUBUSERID_NO_EXIST");
        }
        sub.kind = MAIN;
        sub.mainUserId = "";
        for (User s : subUsersOf(mainId)) {
            s.mainUserId = subId;
        }
        for (Device d : devices.values()) {
            if (d.owner.equals(mainId)) {
                d.owner = subId;
            }
        }
        subUserOtps.replaceAll((otp, owner) -> owner.equals(mainId) ? subId : owner);
        return ok("DELEGATE_ADMINISTRATOR_SUCCESS", "");
    }

    /**
     * Deletes the account; a main user takes its devices, sub-users and pending OTPs along, an
     * installer is unlinked from its devices. Failures for a main user are JSON (its caller,
     * DeregisteringActivity, reads msg); others are bare text, which is what MainDeviceListActivity
     * (sub-users, installers) compares.
     */
    private Reply withdraw(Map<String, String> f) {
        String id = v(f, "userID");
        User u = users.get(id);
        if (u == null) {
            return new Reply(400, id.isEmpty() ? "USER_ID_INACCURACY" : "NO_EXIST_INFO_ANYWHERE");
        }
        if (!u.email.equalsIgnoreCase(v(f, "email"))) {
            return u.kind.equals(MAIN) ? fail("USER_EMAIL_INACCURACY") : new Reply(400, "USER_EMAIL_INACCURACY");
        }
        users.remove(id);
        if (u.kind.equals(MAIN)) {
            devices.values().removeIf(d -> d.owner.equals(id));
            users.values().removeIf(s -> s.kind.equals(SUB) && s.mainUserId.equals(id));
            subUserOtps.values().removeIf(owner -> owner.equals(id));
        } else if (u.kind.equals(INSTALLER)) {
            for (Device d : devices.values()) {
                if (d.installerId.equals(id)) {
                    d.installerId = "";
                }
            }
        }
        return ok("USER_WITHDRAWAL_SUCCESS", "");
    }

    private Reply getPush(Map<String, String> f) {
        Device d = devices.get(v(f, "deviceID"));
        if (d == null) {
            return fail("DEVICEID_ERROR");
        }
        return ok("SUCCESS", object("isErrorAlarm", d.errorAlarm, "isETCAlarm", d.etcAlarm));
    }

    private Reply setPush(Map<String, String> f) {
        Device d = devices.get(v(f, "deviceID"));
        if (d == null) {
            return fail("DEVICEID_ERROR");
        }
        d.errorAlarm = v(f, "isErrorAlarm").equals("1") ? 1 : 0;
        d.etcAlarm = v(f, "isETCAlarm").equals("1") ? 1 : 0;
        return ok("SUCCESS", "");
    }

    private Reply errorList(Map<String, String> f) {
        Device d = devices.get(v(f, "deviceID"));
        if (d == null) {
            return fail("DB_ERROR");
        }
        // " " is the app's "no data" marker.
        return ok("SEND_ERROR_SUCCESS", d.errors.isEmpty() ? " " : new JSONArray(d.errors));
    }

    private User addUser(String id, String password, String name, String mobile, String email, String kind) {
        User u = new User();
        u.id = id;
        u.password = password;
        u.name = name;
        u.mobile = mobile;
        u.email = email;
        u.kind = kind;
        u.joined = now();
        u.seq = ++seq;
        users.put(id, u);
        return u;
    }

    private void bind(String gid, String owner, Map<String, String> f) {
        Device d = new Device();
        d.gid = gid;
        d.owner = owner;
        d.nickName = v(f, "nickName");
        d.zip = v(f, "ZipCode");
        d.timeZone = v(f, "TimeZone");
        d.deviceInfo = v(f, "deviceInfo");
        d.installerInfo = v(f, "InstallerInfo");
        d.countryCd = v(f, "countryCD");
        d.registered = now();
        devices.put(gid, d);
    }

    private void issueInstallerOtp(User u) {
        u.otp = newCode();
        u.otpExpiry = System.currentTimeMillis() + OTP_LIFETIME_MS;
        System.out.println("CloudApiStandIn: installer OTP for " + u.id + ": " + u.otp);
    }

    private List<User> subUsersOf(String mainUserId) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.kind.equals(SUB) && u.mainUserId.equals(mainUserId)) {
                list.add(u);
            }
        }
        return list;
    }

    private boolean emailTaken(String email, User except) {
        for (User u : users.values()) {
            if (u != except && !email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    /** Six random digits that are neither a user ID nor a pending OTP (OTPs are typed as IDs). */
    private String newCode() {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (users.containsKey(code) || subUserOtps.containsKey(code));
        return code;
    }

    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
    }

    private static String v(Map<String, String> form, String key) {
        return form.getOrDefault(key, "");
    }

    private static JSONObject object(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return new JSONObject(map);
    }

    private static Reply ok(String msg, Object data) {
        return new Reply(200, object("msg", msg, "data", data).toString());
    }

    private static Reply fail(String msg) {
        return new Reply(400, object("msg", msg, "data", "").toString());
    }
}
