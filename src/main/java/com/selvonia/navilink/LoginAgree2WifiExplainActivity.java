/*
 * Checks, each time the agree button is pressed, whether the phone is on a device access point,
 * judged only by the Wi-Fi SSID's length and first letter. If connected, it forwards the saved
 * account and device extras to the next screen chosen by the "registercase" extra. If not, it
 * first makes sure location permission is granted and, on Android 8.1 and later, that GPS is on,
 * then shows a notice that opens the Wi-Fi settings. Returning from the Wi-Fi or location
 * settings, or granting the permission, triggers the agree button again, so the check repeats
 * until the phone is connected. Back and disagree return to the screen that matches the same
 * registercase.
 */
package com.selvonia.navilink;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selvonia.navilink.custom.CustomPopupDialog;

public class LoginAgree2WifiExplainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the Wi-Fi settings screen; onActivityResult matches it and then re-runs the
     * agree click.
     */
    public static int REQUEST_WIFI_SETTINGS = 5427;
    private static final String TAG = "LoginAgree2WifiExplainActivity";
    private boolean checkGpsSetting = false;
    private static final boolean D = true;
    /**
     * The prefix and the length are used only together in getConnectvityStatus; an SSID has to
     * satisfy both to count as the device access point.
     */
    private static String DEVICE_AP_SSID_START = "N";
    /**
     * Navilink AP SSID 총 길이
     */
    private static int DEVICE_AP_SSID_LENGTH = 9;
    private final int STATE_REG_NULL = 0;
    private final int STATE_REG_ROUTER_POPUP = 1;
    private final int STATE_REG_ZIP_CODE_POPUP_OK = 2;
    private final int STATE_REG_ZIP_CODE_POPUP_NG = 3;
    private final int STATE_REG_ZIP_CODE_CHECK = 4;
    private final int STATE_REG_JOIN_ERROR_POPUP = 5;

    /**
     * Never changed in this class, so every forwarded intent carries 0 under INTENT_DATA_INC_OP.
     */
    private int mINCActivity = 0;
    private Button mbtnagree;
    /**
     * The popup currently shown, if any; it is reused across the GPS prompt and the Wi-Fi notice,
     * and dismissed in onDestroy.
     */
    private CustomPopupDialog mCustomPopupBasic;
    private String strUserID;
    private String strUserPassword;
    private String strMainUserID;
    private String strMemberData;
    private String strRegisterData;
    private String mSelectDeviceID;
    private String mDeviceNickName;
    private String mDeviceInstallerID;
    private boolean mZipCodeFlag;
    private int mStateRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_wifi_explain);

        Intent intent = getIntent();
        strUserID = intent.getStringExtra("userID");
        strMemberData = intent.getStringExtra("accountvalue");
        strUserPassword = intent.getStringExtra("password");
        strMainUserID = intent.getStringExtra("MainUserID");
        mSelectDeviceID = intent.getStringExtra("deviceID");
        mDeviceInstallerID = intent.getStringExtra("InstallerID");
        mDeviceNickName = intent.getStringExtra("nickName");
        // The registercase value is kept only when it is non-null and non-empty; otherwise
        // strRegisterData stays null, and both disagree and the connected branch of onClick then
        // start nothing.
        if ( intent.getStringExtra("registercase") != null) {
            if(!intent.getStringExtra("registercase").equals("")){
                strRegisterData = intent.getStringExtra("registercase");
            }
        }

        mbtnagree = (Button) findViewById(R.id.memberbtnagree);
        mbtnagree.setOnClickListener(this);
        registerReceiver();
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        Log.e("!!!!!!!", "설명onresume !!!!");

    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog before the window goes away, so the dialog does not outlive
        // the activity.
        if (mCustomPopupBasic != null) {
            mCustomPopupBasic.dismiss();
        }
        super.onDestroy();
        unregisterReceiver(appReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("!!!!!!!", "onActivityResult !!!!");

        // The result code is ignored: returning from the location settings (9991) or the Wi-Fi
        // settings, however the user left them, repeats the whole check through the agree button.
        if (requestCode == 9991) {
            mbtnagree.performClick();
        } else if (requestCode == REQUEST_WIFI_SETTINGS) {
            mbtnagree.performClick();
        }
    }

    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getAction();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isGranted = false;
        // Stops at the first denied entry, so isGranted ends true only if every entry was granted;
        // for example {GRANTED, DENIED} gives false. The request code is not checked.
        for (int result : grantResults) {
            isGranted = result == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                break;
            }
        }
        // An empty result array leaves isGranted false, and the length check also rejects it, so
        // nothing is retried in that case.
        if (grantResults.length > 0 && isGranted) {
            mbtnagree.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends back presses through disagree, so back never just pops this screen; it starts the
        // screen for the current registercase instead.
        disagree(null);
    }

    public void disagree(View v) {
        if (strRegisterData != null) {
            if (strRegisterData.equals("JOIN_MEMBERSHIP")) {
                Intent intent = new Intent(LoginAgree2WifiExplainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else if (strRegisterData.equals("ADD_DEVICE")) {
                Intent intent = new Intent(LoginAgree2WifiExplainActivity.this, MainDeviceListActivity.class);
                intent.putExtra("INTENT_DATA_INC_OP", mINCActivity);
                intent.putExtra("registercase", "ADD_DEVICE");
                intent.putExtra("accountvalue", strMemberData);
                // CLEAR_TOP together with SINGLE_TOP reuses a device list instance already on the
                // back stack and removes the screens above it, rather than stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                startActivity(intent);
                finish();
                Log.e("Device Select Activity", "Next Button intent activity : " + String.valueOf(mINCActivity));
            } else if (strRegisterData.equals("ROUTER_SETTING_CHANGE")) {
                Intent intent = new Intent(LoginAgree2WifiExplainActivity.this, SettingActivityMain.class);
                intent.putExtra("InstallerID", mDeviceInstallerID);
                intent.putExtra("MainUserID", strMainUserID);
                intent.putExtra("accountvalue", strMemberData);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("nickName", mDeviceNickName);
                startActivity(intent);
                finish();
                Log.e("Device Select Activity", "Next Button intent activity : " + String.valueOf(mINCActivity));
            }
        }
    }

    /**
     * Returns 1 only when the active network is Wi-Fi and its SSID, after quotes are removed, is
     * exactly DEVICE_AP_SSID_LENGTH characters long and starts with DEVICE_AP_SSID_START. For
     * example, "\"N1234ABCD\"" becomes N1234ABCD, which is 9 characters starting with N, so the
     * result is 1; "\"Home\"" gives 0. No active network also gives 0.
     */
    public static int getConnectvityStatus(Context context) {
        int conn = 0; //Disconnect

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        //Connected
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);

                WifiInfo info = wifiManager.getConnectionInfo();
                String strNetworkName = info.getSSID();

                // When WifiInfo returns no SSID, the active network's extra info is used as the
                // name instead.
                if (TextUtils.isEmpty(strNetworkName)) {
                    // Fall back to the active network's extra info for the SSID
                    conn = 0;
                    ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo net = cm.getActiveNetworkInfo();
                    if (net != null && net.isConnected()) {
                        strNetworkName = net.getExtraInfo();
                    }
                }

                // Removes every double-quote character in the name, not only the pair around it.
                strNetworkName = strNetworkName.replaceAll("\"", ""); //the ssid is surrounded by a pair of quotes

                if (strNetworkName.length() == DEVICE_AP_SSID_LENGTH
                        && strNetworkName.startsWith(DEVICE_AP_SSID_START)) {
                    conn = 1;  //Connected to the Navilink device AP
                }

            } else {
                conn = 0;  //Not connect to WIFI routers
            }
        }

        return conn;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.memberbtnagree) {

                // Connected: the next screen depends on registercase; JOIN_MEMBERSHIP and
                // ADD_DEVICE both go to WifiNaviLinkAPActivity, and only ADD_DEVICE also passes
                // the user ID and password.
                if (getConnectvityStatus(getApplicationContext()) == 1) {
                    if (strRegisterData != null) {
                        if (strRegisterData.equals("JOIN_MEMBERSHIP")) {
                            Intent intent = new Intent(LoginAgree2WifiExplainActivity.this, WifiNaviLinkAPActivity.class);
                            intent.putExtra("INTENT_DATA_INC_OP", mINCActivity);
                            intent.putExtra("registercase", "JOIN_MEMBERSHIP");
                            intent.putExtra("accountvalue", strMemberData);
                            startActivity(intent);
                            finish();
                            Log.e("Device Select Activity", "Next Button intent activity : " + String.valueOf(mINCActivity));
                        } else if (strRegisterData.equals("ADD_DEVICE")) {
                            Intent intent = new Intent(LoginAgree2WifiExplainActivity.this, WifiNaviLinkAPActivity.class);
                            intent.putExtra("userID", strUserID);
                            intent.putExtra("password", strUserPassword);
                            intent.putExtra("INTENT_DATA_INC_OP", mINCActivity);
                            intent.putExtra("registercase", "ADD_DEVICE");
                            intent.putExtra("accountvalue", strMemberData);
                            startActivity(intent);
                            finish();
                            Log.e("Device Select Activity", "Next Button intent activity : " + String.valueOf(mINCActivity));
                        } else if (strRegisterData.equals("ROUTER_SETTING_CHANGE")) {
                            Intent intent = new Intent(LoginAgree2WifiExplainActivity.this, WifiUserAPActivity.class);
                            intent.putExtra("INTENT_DATA_INC_OP", mINCActivity);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("accountvalue", strMemberData);
                            intent.putExtra("userID", strUserID);
                            intent.putExtra("password", strUserPassword);
                            intent.putExtra("deviceID", mSelectDeviceID);
                            intent.putExtra("InstallerID", mDeviceInstallerID);
                            intent.putExtra("INC_STATE", 0);
                            intent.putExtra("GET_ACTIVITY", 8);
                            intent.putExtra("registercase", "ROUTER_SETTING_CHANGE");
                            startActivity(intent);
                            finish();
                        }
                    }

                } else { //Disconnect
                    // If permission is still missing, the system request is shown and this click
                    // ends; onRequestPermissionsResult clicks the button again once everything is
                    // granted.
                    if (!requestPermission()) {
                        return;
                    }
                    // From Android 8.1 on, GPS must be enabled before the notice appears; if it is
                    // off, a two-button prompt is shown and this click ends.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            checkGpsSetting = false;
                            mStateRegister = STATE_REG_ROUTER_POPUP;
                        } else {
                            if (!checkGpsSetting) {
                                if (mCustomPopupBasic != null) {
                                    mCustomPopupBasic.dismiss();
                                }

                                // Cancel only closes the prompt; confirm opens the location
                                // settings, and returning from them re-runs this check.
                                mCustomPopupBasic = new CustomPopupDialog(LoginAgree2WifiExplainActivity.this, R.layout.popup_navilink_twobutton,
                                        getString(R.string.navi_text_title_01), getString(R.string.alarm_text_050), mClickListenerCancel, mInstallerWithdrawOKClickListener
                                        , getString(R.string.alert_cancel), getString(R.string.alert_confirm));
                                mCustomPopupBasic.show();
                            }
                            checkGpsSetting = false;
                            return;
                        }
                    }

                    // Reached when below 8.1 or when GPS is on; the notice's OK opens the Wi-Fi
                    // settings and waits for the user to come back.
                    mCustomPopupBasic = new CustomPopupDialog(LoginAgree2WifiExplainActivity.this, R.layout.popup_navilink_onebutton, getString(R.string.creating_account_popup_notice), getString(R.string.LoginAgree2_ExplainWifiConnect), mClickListenerApOK, getString(R.string.creating_account_popup_ok));
                    mCustomPopupBasic.show();
                }

        }
    }

    /**
     * Requests for location permission
     * (Wi-Fi 연결 정보와 Access Point 목록을 가져오기 위해서는 위치 정보 권한이 필요함)
     *
     * @return true: if the permission is already granted
     */
    private boolean requestPermission() {
        // Below Android 8.1 this stays true and nothing is requested.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Missing either location permission causes both to be requested together.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
                result = false;
            }
        }
        return result;
    }

    /**
     * Opens the location source settings under request code 9991, so onActivityResult repeats the
     * agree check when the user returns.
     */
    View.OnClickListener mInstallerWithdrawOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, 9991);

            if (mCustomPopupBasic != null) { // 이거 없애면 popup_navilink_twobutton 위에
                mCustomPopupBasic.dismiss(); // popup_navilink_onebutton 생겨나고 팝업 두개가 생겨 버린다.
                mCustomPopupBasic = null;
            }
        }
    };


    /**
     * Navilink AP Basic popup dialog OK Listener
     */
    View.OnClickListener mClickListenerApOK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopupBasic.dismiss();
            mCustomPopupBasic = null;
            // Started for a result and this screen stays open, so returning from the Wi-Fi
            // settings re-runs the check through onActivityResult.
            Intent activityIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(activityIntent, REQUEST_WIFI_SETTINGS);
        }
    };

    /**
     * Navilink AP Basic popup dialog Cancel Listener
     */
    View.OnClickListener mClickListenerCancel = new View.OnClickListener() {
        // Only closes the popup; the user stays on this screen and can press agree again.
        @Override
        public void onClick(View v) {
            mCustomPopupBasic.dismiss();
            mCustomPopupBasic = null;
        }
    };

    /**
     * Builds a filter for the three close actions; the receiver is removed again in onDestroy.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        /* close */
        intentFilter.addAction("com.n_SmartTok.appfinish");
        intentFilter.addAction("com.n_SmartTok.appmainreturn");
        intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
        registerReceiver(appReceiver, new IntentFilter(intentFilter));
    }
}
