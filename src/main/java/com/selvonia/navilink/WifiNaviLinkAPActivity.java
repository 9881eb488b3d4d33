/*
 * Walks a phone through joining a nearby NaviLink access point and then checking and registering
 * that device's product code over a request/response link. The flow is driven by the integer
 * mINCState: onResume starts a product check, the refresh button scans for matching access points,
 * the OK button joins the strongest or the tapped one, and a connectivity broadcast confirms the
 * join before the check starts. Requests go out through IncSendMessage, and each reply comes back
 * through responseHandler into wifiConnectResult, which picks the next request or popup from the
 * command ID, mGetActivity and the current state. A 60-second tick timer ends a stalled attempt
 * with a failure popup, and ActivityMoving carries the state, product code and account extras to
 * the next screen.
 */
package com.selvonia.navilink;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.common.WifiApControl;
import com.selvonia.navilink.communication.Protocal.INCCommunication;
import com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID;
import com.selvonia.navilink.communication.Protocal.INCCommunication.CommandType;
import com.selvonia.navilink.communication.Protocal.INCCommunication.RequestValue;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomWifiAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Navilink용 WIFI 접속 Activity
 */
public class WifiNaviLinkAPActivity extends AppCompatActivity {
    private static final String TAG = "WifiNaviLinkAPActivity";

    /**
     * WIFI 연결과정에서의 주요 MSG Handler 변수
     */
    private Handler responseHandler = new Handler(Looper.getMainLooper()) {
        // Built on the main Looper, so wifiConnectResult and every popup it opens run on the UI
        // thread, whatever thread APIModeTask replies from.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Matches the what value that IncSendMessage passes to APIModeTask, and msg.obj
                // carries the INCCommunication reply. Any other what value is ignored.
                case 695:
                    INCCommunication data = (INCCommunication) msg.obj;
                    wifiConnectResult(data);
                    break;
            }
        }
    };
    /**
     * Request code that onRequestPermissionsResult matches. A grant starts a scan, and a denial
     * sends the user back to the screen chosen from mGetActivity.
     */
    private static final int INITIAL_REQUEST = 200;
    /**
     * 권한 SET CASE
     */
    private static final String[] INITIAL_PERMS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Assigned only by the refresh button handler, and then read by the scan, connect, receiver
     * and status-check code.
     */
    private WifiManager mWifiManager;
    /**
     * Wifi리스트 View
     */
    private ListView mWifiList;
    private CustomWifiAdapter mWifiAdapter;
    /**
     * Holds the SSIDs and signal levels handed to CustomWifiAdapter, at matching indexes. Both
     * lists are rebuilt on each refresh and on each scan result.
     */
    private ArrayList<String> mSSIDArrayList;
    private ArrayList<Integer> mLevelArrayList;
    private LocalConfig mLocalConfig;
    /**
     * Wifi 다이얼로그
     */
    private ProgressDialog mDialog;
    private KDProgressDialog mProgressDialog;
    /**
     * The filtered access points sorted by signal. List positions in the view map straight onto
     * this list, which is how the item click listener finds the chosen AP.
     */
    private List<ScanResult> mWifiResult;
    /**
     * 선택한 WIFI 정보
     */
    private ScanResult mWifiSelectAP;
    private TextView mWifiNaviSSIDMax;
    /**
     * Copied from the launching intent and forwarded by ActivityMoving. strRegisterData is also
     * the key the close, disagree and back handlers use to pick where to go.
     */
    private String strUserID, strRegisterData, strMemberData;
    /**
     * 서버 연결 및 장치 연결 시 사용 상태 변수
     */
    private int mINCState = 0;
    /**
     * Time 설정 타이머
     */
    private Handler mTimeHandler;
    /**
     * Ticks left for delayRunner. Each tick is one second, and reaching zero reports a timeout.
     */
    private int mTimeCount;
    /**
     * 각 AP별 고유 코드
     */
    private String mINCProductCode, mProductIDCompare, mINCAPSSID;
    private CustomPopupDialog mCustomPopup;
    /**
     * 각 Case별 구분자
     * 5. 아이디 찾기
     * 6. 패스워드 찾기
     * 8. 기기 추가 등록 Mode
     */
    private int mGetActivity;
    /**
     * Used only when mGetActivity is not 3. onCreate reads them from the intent, and
     * ActivityMoving passes them on unchanged.
     */
    private String mFindID, mFindPassword, mFindUserName;

    /**
     * @Method : onCreate
     * @Description: Activity 초기화 작업 수행, 각 화면별 Intent 데이터 수신
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wifinavilinkap);
        // Replaces the thread policy with one that permits everything, so StrictMode checks raise
        // no violations for work done on the main thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Broadcast Receiver Receive Register
        WifiNaviBroadCastReceiverRegister();
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
        mProgressDialog = new KDProgressDialog(this);

        Intent intent = getIntent();
        strUserID = intent.getStringExtra("userID");
        strRegisterData = intent.getStringExtra("registercase");
        strMemberData = intent.getStringExtra("accountvalue");
        // Read with getExtras().getInt, so a missing extra yields 0, which falls into the
        // registration branches later on. A value of 3 selects the product-code extra, and any
        // other value selects the find-ID extras.
        mGetActivity = intent.getExtras().getInt("GET_ACTIVITY");
        mINCAPSSID = null;
        mINCState = 0;
        if (mGetActivity == 3) {
            mINCProductCode = intent.getExtras().getString("INC_PRODUCT_CODE");
        } else {
            mINCProductCode = null;
            mFindID = intent.getExtras().getString("FIND_ID_INTENT");
            mFindUserName = intent.getExtras().getString("FIND_USER_NAME_INTNET");
            mFindPassword = intent.getExtras().getString("FIND_PASSWORD_INTENT");
        }
    }

    /***********************************************************
     * GPS 메세지 호출 및 Wifi 검색..
     *********************************************************/
    private void alertCheckGPS() {
        // Non-cancelable prompt. Enable opens the system location settings, and Do nothing only
        // closes the dialog, so no scan starts from here.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS is disabled! Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
        builder.setNegativeButton("Do nothing", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume first sends the product-validity request, setting state 5. This is how a
        // return from the location settings, or from joining the AP, restarts the check.
        IncRequestStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case INITIAL_REQUEST:
                // Only the first result is checked, which means the coarse location permission,
                // the first entry of INITIAL_PERMS. An empty result array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    InitWifiNaviScan();
                } else {
                    // A denial returns to the calling flow: 5 or 6 go to LoginFindActivity, 8 goes
                    // to the device list, and anything else goes to registration with the value 2.
                    if (mGetActivity == 5 || mGetActivity == 6) {
                        ActivityMoving(LoginFindActivity.class, mGetActivity);
                    } else {
                        if (mGetActivity == 8) {
                            ActivityMoving(MainDeviceListActivity.class, mGetActivity);
                        } else {
                            ActivityMoving(RegisterActivity.class, 2);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /***********************************************************
     * 각 Activity별 Instance 제거...
     *********************************************************/
    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate, then clears the timer fields. A tick that is
        // still posted finds mTimeHandler null and does nothing more.
        unregisterReceiver(WifiNaviReceiver);
        TimeHandlerSetup(false, 0);
        removeDialog();

        super.onDestroy();
    }

    /***********************************************************
     * 다이얼로그 삭제
     *********************************************************/
    public void removeDialog() {
        // Any of the three dialogs may never have been created, so each is dismissed only when it
        // is non-null.
        if (mProgressDialog != null) {
            mProgressDialog.Dismiss();
        }
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /*
     * WIFI 접속 결과 별 동작
     */
    public void wifiConnectResult(INCCommunication data) {
        // State map for this screen: 0 idle, 1 scanning, 2 AP selected, 3 no AP found, 4 joining
        // the AP, 5 validity check sent, 6 first product ID requested, 7 new ID being set, 8 ID
        // re-read, 9 ID unchanged, 15 link failure. Code 999 and any code other than 200 both end
        // in state 15 with the same failure popup.
        if (data.responseCode == 999) {
            mINCState = 15;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup =
                    new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_onebutton,
                            getString(R.string.router_connect_title), getString(R.string.router_connect_wifi_navilink_fail),
                            mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        } else if (data.responseCode == 200) {

            // A valid-product reply starts the ID read: state 6 and a KDONE003 GET. The INCTE003
            // reply is then handled below.
            if (data.commandID == CommandID.INCTE001) {
                mProgressDialog.Dismiss();
                mProgressDialog.Show(getString(R.string.wifi_navilink_connecting));
                mINCState = 6;
                IncSendMessage(CommandID.KDONE003, CommandType.PRODUCT_ID, RequestValue.GET, null);
            } else if (data.commandID == CommandID.INCTE002) {
                // The set-ID acknowledgement is acted on only after the first ID has been stored
                // (state 7). It moves to state 8 and reads the ID again so the two can be
                // compared.
                if (mINCState == 7) {
                    mProgressDialog.Dismiss();
                    mProgressDialog.Show(getString(R.string.wifi_navilink_router_productcode_request));
                    mINCState = 8;
                    IncSendMessage(CommandID.KDONE003, CommandType.PRODUCT_ID, RequestValue.GET, null);
                }
            } else if (data.commandID == CommandID.INCTE003) {
                // Find-ID and find-password flows skip the comparison. They store the reported
                // code and send the KDONE006 JOIN request, whose reply arrives as INCTE006.
                if (mGetActivity == 5 || mGetActivity == 6) {
                    INCCommunication commuData = new INCCommunication();
                    INCCommunication.WIFIDevice wifiData = commuData.new WIFIDevice();

                    wifiData.ssid = "";
                    wifiData.password = "";
                    wifiData.bssid = "";
                    wifiData.ch = "";
                    wifiData.security = "";
                    wifiData.pairwise = "";
                    wifiData.group = "";

                    mINCProductCode = (String) data.data;
                    IncSendMessage(CommandID.KDONE006, CommandType.JOIN, RequestValue.SET, wifiData);
                } else if (mGetActivity == 8) {
                    // In add-device mode the timer stops and a two-button popup opens. OK sends
                    // the JOIN from state 8, and the other button opens WifiUserAPActivity.
                    mINCState = 8;
                    TimeHandlerSetup(false, 0);
                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }
                    mCustomPopup =
                            new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_twobutton,
                                    getString(R.string.router_connect_title), getString(R.string.router_connect_content_logindevicestate),
                                    mRouterOKClickListener, mRouterDoneClickListener, getString(R.string.router_connect_done)
                                    , getString(R.string.router_connect_next));
                    mCustomPopup.show();
                } else {
                    // Registration takes two reads. The first, in state 6, saves the ID to
                    // mProductIDCompare and asks the device to set a new one with KDONE002. The
                    // second, in state 8, is compared with the saved ID.
                    if (mINCState == 6) {
                        mINCState = 7;
                        mProductIDCompare = (String) data.data;
                        mProgressDialog.Dismiss();
                        mProgressDialog.Show(getString(R.string.wifi_navilink_router_new_productcode_request));
                        IncSendMessage(CommandID.KDONE002, CommandType.PRODUCT_ID, RequestValue.SET, null);
                    } else if (mINCState == 8) {
                        String strIDCompare = (String) data.data;
                        // A different ID means the set took effect. For example, a first read A
                        // and a second read B store B as gatewayID in local config, and a
                        // two-button popup offers next (WifiUserAPActivity) or done (JOIN).
                        if (!strIDCompare.equals(mProductIDCompare)) {
                            mINCProductCode = strIDCompare;
                            mLocalConfig.setValue("gatewayID", mINCProductCode);
                            if (mCustomPopup != null) {
                                mCustomPopup.dismiss();
                            }
                            mProgressDialog.Dismiss();
                            mCustomPopup =
                                    new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_twobutton,
                                            getString(R.string.popup_notice_Text), getString(R.string.router_connect_content),
                                            mRouterDoneClickListener, mRouterOKClickListener,
                                            getString(R.string.router_connect_next), getString(R.string.router_connect_done));
                            mCustomPopup.show();
                        } else {
                            // The same ID on both reads sets state 9 and clears the code. The OK
                            // button in state 9 then leaves for LoginAgree2WifiExplainActivity.
                            mINCState = 9;
                            mINCProductCode = null;
                            if (mCustomPopup != null) {
                                mCustomPopup.dismiss();
                            }
                            mCustomPopup =
                                    new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_onebutton,
                                            getString(R.string.router_connect_title), getString(R.string.router_connect_product_fail),
                                            mRouterOKClickListener, getString(R.string.router_connect_done));
                            mCustomPopup.show();
                        }
                        // Runs after either comparison result, so the 60-second timeout can't fire
                        // once the ID check has finished.
                        TimeHandlerSetup(false, 0);
                    }
                }
            } else if (data.commandID == CommandID.INCTE006) {
                // The JOIN acknowledgement finishes this screen and picks the next one from
                // mGetActivity, the same way the permission-denial path does.
                if (mGetActivity == 8) {
                    ActivityMoving(MainDeviceListActivity.class, mGetActivity);
                } else if (mGetActivity == 5 || mGetActivity == 6) {
                    mProgressDialog.Dismiss();
                    ActivityMoving(LoginFindActivity.class, mGetActivity);
                } else {
                    ActivityMoving(RegisterActivity.class, 2);
                }
            }
        } else {
            mINCState = 15;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup =
                    new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_onebutton,
                            getString(R.string.router_connect_title), getString(R.string.router_connect_wifi_navilink_fail),
                            mRouterOKClickListener, getString(R.string.router_connect_done));
            mCustomPopup.show();
        }
    }

    /**
     * @Method onClickBtnWifiNaviRouterPage
     * @Description: RouterPage 버튼 동작 이벤트
     */
    public void onClickBtnWifiNaviRouterPage(View view) {
        switch (view.getId()) {
            // The close button does nothing when registercase is null or is none of the three
            // known values.
            case R.id.btn_wifi_router_navilink_x:
                if (strRegisterData != null) {
                    if (strRegisterData.equals("JOIN_MEMBERSHIP")) {
                        ActivityMoving(LoginActivity.class, mGetActivity);
                    } else if (strRegisterData.equals("ADD_DEVICE")) {
                        ActivityMoving(MainDeviceListActivity.class, mGetActivity);
                    } else if (strRegisterData.equals("ROUTER_SETTING_CHANGE")) {
                        ActivityMoving(SettingActivityMain.class, mGetActivity);
                    }
                }
                break;
            case R.id.btn_wifi_router_navilink_refresh:
                mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // If WifiApControl returns a controller, the device's own hotspot is turned off
                // before Wi-Fi is turned on.
                WifiApControl apControl = WifiApControl.getApControl(mWifiManager);
                if (apControl != null) {
                    apControl.setWifiApEnabled(apControl.getWifiApConfiguration(), false);
                }
                if (!mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(true);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                // Resets the list to empty and wires the item click listener before a new scan
                // fills it.
                RegistWifiNaviAdapterList();

                //GPS Auto Request
                LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // On API 23 and above, with the GPS provider off, the GPS prompt appears and no
                // scan is started. Otherwise the scan starts right away.
                if (!enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alertCheckGPS();
                } else {
                    InitWifiNaviScan();
                }
                break;
            case R.id.btn_wifi_router_navilink_ok:
                // Acts only once an AP is selected (state 2). It then enters state 4, starts a
                // 60-tick timeout and tries to join the AP.
                if (mINCState == 2) {
                    mINCState = 4;
                    TimeHandlerSetup(true, 60);
                    ConnectNaviLinkWifi();
                }
                break;
            case R.id.member_btn_disagree:
                // Unlike the close button, this also resets the state to 0 before leaving.
                mINCState = 0;
                if (strRegisterData != null) {
                    if (strRegisterData.equals("JOIN_MEMBERSHIP")) {
                        ActivityMoving(LoginActivity.class, mGetActivity);
                    } else if (strRegisterData.equals("ADD_DEVICE")) {
                        ActivityMoving(MainDeviceListActivity.class, mGetActivity);
                    } else if (strRegisterData.equals("ROUTER_SETTING_CHANGE")) {
                        ActivityMoving(SettingActivityMain.class, mGetActivity);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (strRegisterData != null) {
            if (strRegisterData.equals("JOIN_MEMBERSHIP")) {
                ActivityMoving(LoginActivity.class, mGetActivity);
            } else if (strRegisterData.equals("ADD_DEVICE")) {
                ActivityMoving(MainDeviceListActivity.class, mGetActivity);
            } else if (strRegisterData.equals("ROUTER_SETTING_CHANGE")) {
                ActivityMoving(SettingActivityMain.class, mGetActivity);
            }
        }
    }

    /********************************************************************
     * Activity 이동 및 데이터 전달
     *********************************************************************/
    private void ActivityMoving(Class i, int getActivity) {
        // Stops the timer first so a pending tick can't open a timeout popup over the next screen.
        TimeHandlerSetup(false, 0);
        Intent intent = new Intent(WifiNaviLinkAPActivity.this, i);
        // A null or empty registercase adds no register extras. The three known values each add
        // the same four extras.
        String strRegister = TextUtils.isEmpty(strRegisterData) ? "" : strRegisterData;
        if (strRegister.equals(null) || strRegister.equals("")) {
        } else if (strRegister.equals("JOIN_MEMBERSHIP")) {
            intent.putExtra("registercase", "JOIN_MEMBERSHIP");
            intent.putExtra("userID", strUserID);
            intent.putExtra("MainUserID", strUserID);
            intent.putExtra("accountvalue", strMemberData);
        } else if (strRegister.equals("ADD_DEVICE")) {
            intent.putExtra("registercase", "ADD_DEVICE");
            intent.putExtra("userID", strUserID);
            intent.putExtra("MainUserID", strUserID);
            intent.putExtra("accountvalue", strMemberData);
        } else if (strRegister.equals("ROUTER_SETTING_CHANGE")) {
            intent.putExtra("registercase", "ROUTER_SETTING_CHANGE");
            intent.putExtra("userID", strUserID);
            intent.putExtra("MainUserID", strUserID);
            intent.putExtra("accountvalue", strMemberData);
        }

        // Set the flags to finish all Activities on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Transmission data
        intent.putExtra("GET_ACTIVITY", getActivity);
        intent.putExtra("INC_STATE", mINCState);
        intent.putExtra("INC_PRODUCT_CODE", mINCProductCode);
        intent.putExtra("INC_AP_MODE_SSID", mINCAPSSID);
        intent.putExtra("FIND_ID_INTENT", mFindID);
        intent.putExtra("FIND_USER_NAME_INTNET", mFindUserName);
        intent.putExtra("FIND_PASSWORD_INTENT", mFindPassword);
        // Added again outside the branches, so the account value is passed even when registercase
        // is empty.
        intent.putExtra("accountvalue", strMemberData);
        // call Activity
        startActivity(intent);
        finish();
    }

    /***********************************************************
     * Wifi Navilink 감지 설정
     *********************************************************/
    public void WifiNaviBroadCastReceiverRegister() {
        // Register Receiver
        IntentFilter intentFilter = new IntentFilter();
        // Any of the three custom actions simply finishes this activity. The two system actions
        // feed the scan and join steps.
        intentFilter.addAction("com.n_SmartTok.appfinish");
        intentFilter.addAction("com.n_SmartTok.appmainreturn");
        intentFilter.addAction("com.n_SmartTok.appgatewayreturn");
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(WifiNaviReceiver, new IntentFilter(intentFilter));
    }

    /***********************************************************
     * 앱 종료 및 WIFI 상태 변화 BroadCastReceiver
     *********************************************************/
    public final BroadcastReceiver WifiNaviReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.n_SmartTok.appfinish")) {
                finish();
            } else if (action.equals("com.n_SmartTok.appmainreturn")) {
                finish();
            } else if (action.equals("com.n_SmartTok.appgatewayreturn")) {
                finish();
            } else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // Scan results matter only while a scan requested here is pending (state 1). A
                // late or system-started scan can't replace the list or the selection once an AP
                // has been chosen.
                if (mINCState == 1) {
                    getWifiNaviScanResult();
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Only a join attempt (state 4) is confirmed here. It needs a connected Wi-Fi
                // network whose SSID, with quotes removed, equals the selected AP, for example
                // "\"Nlink1234\"" becomes Nlink1234. On a match it records mINCAPSSID and starts
                // the validity check.
                if (mINCState == 4) {
                    if (WifiCheckStatus()) {
                        Log.e("wifi connected", "wifi connected");
                        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                        String ssid = wifiInfo.getSSID();
                        // When WifiInfo gives no SSID, the active NetworkInfo's extra info is used
                        // in its place.
                        if (TextUtils.isEmpty(ssid)) {
                            ConnectivityManager conMan = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isConnected()) {
                                ssid = netInfo.getExtraInfo();
                            }
                        }
                        CustomLog.e("wifi connected : " + ssid);

                        if (mWifiSelectAP.SSID.equals(ssid.replace("\"", ""))) {
                            mINCAPSSID = mWifiSelectAP.SSID;
                            IncRequestStart();
                        }
                    } else {
                        Log.e("not connected", "not connected");
                    }
                }
                // After the join, every connectivity change is checked again. Wi-Fi being turned
                // off, a missing ConnectivityManager, or an active Wi-Fi network in DISCONNECTED
                // state all raise the error popup, which also clears mINCAPSSID so this block
                // stops running.
                if (mINCAPSSID != null) {
                    if (mWifiManager.isWifiEnabled() == false) {
                        PopupErrorMessage();
                    }
                    if (mWifiManager.isWifiEnabled()) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        if (connectivityManager == null) {
                            PopupErrorMessage();
                        } else {
                            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                                PopupErrorMessage();
                            }
                        }
                    }
                }
            }
        }
    };

    /***********************************************************
     * 연결 실패시 나타나는 화면 Error message Dialog 제작
     *********************************************************/
    private void PopupErrorMessage() {
        // Resets to idle and drops the joined SSID before showing the error. The OK button then
        // only closes the popup, because the state is 0.
        mINCAPSSID = null;
        mINCState = 0;
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        mCustomPopup =
                new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_onebutton,
                        getString(R.string.router_connect_title), getString(R.string.router_connect_error),
                        mRouterOKClickListener, getString(R.string.router_connect_done));
        mCustomPopup.show();
    }

    /***********************************************************
     * 현재 WIFI 상태 FLAG 반환
     *********************************************************/
    private boolean WifiCheckStatus() {
        // True only when Wi-Fi is enabled and the active network is an available Wi-Fi network in
        // CONNECTED state. Every other case, including no active network, gives false.
        boolean mStatus = false;
        if (mWifiManager.isWifiEnabled()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable() &&
                        activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                    mStatus = true;
                }
            }
        }
        return mStatus;
    }

    /*****************************************************************************************************
     * Wifi NaviLink Adapter List 설정
     *****************************************************************************************************/
    public void RegistWifiNaviAdapterList() {
        mSSIDArrayList = null;
        mLevelArrayList = null;
        mSSIDArrayList = new ArrayList<String>();
        mLevelArrayList = new ArrayList<Integer>();
        // The adapter keeps references to these new lists, so any list filled later has to be
        // paired with a new adapter, as getWifiNaviScanResult does.
        mWifiAdapter = new CustomWifiAdapter(this, R.layout.list_wifi, mSSIDArrayList, mLevelArrayList);
        mWifiList = (ListView) findViewById(R.id.list_wifi_navilink);
        mWifiList.setAdapter(mWifiAdapter);
        mWifiList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mWifiList.setOnItemClickListener(mWifiNaviItemClickListener);
    }

    /*****************************************************************************************************
     * WIFI Navilink Scan Init
     *****************************************************************************************************/
    private void InitWifiNaviScan() {
        // State 1 is what lets the receiver process the SCAN_RESULTS_AVAILABLE broadcast this scan
        // produces. A progress dialog stays up until results arrive.
        mINCState = 1;
        mProgressDialog.Dismiss();
        mProgressDialog.Show(getString(R.string.wifi_navilink_scan));
        mWifiManager.startScan();
    }

    /*****************************************************************************************************
     * WIFI Navilink Scan과정에서 리스트 추가
     *****************************************************************************************************/
    private void getWifiNaviScanResult() {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            mSSIDArrayList = null;
            mLevelArrayList = null;
            mWifiResult = null;
            mSSIDArrayList = new ArrayList<String>();
            mLevelArrayList = new ArrayList<Integer>();
            mWifiResult = new ArrayList<ScanResult>();

            // Keeps only SSIDs that start with "Nlink" and are exactly 9 characters long, for
            // example Nlink plus four more characters. Other networks never reach the list.
            for (int count = 0; count < results.size(); count++) {
                ScanResult r = results.get(count);
                String strSSID = r.SSID;

                // "Nlink"로 시작하는 9자리 SSID만 Navilink AP로 취급
                if (strSSID.startsWith("Nlink") && strSSID.length() == 9) {
                    mWifiResult.add(r);
                }
            }

            String strSSIDTemp = new String();

            if (mWifiResult != null && mWifiResult.size() != 0) {
                // After sorting by signal strength, the first entry (the strongest) becomes the
                // selection and the state becomes 2, so OK can join without a tap. The SSID and
                // level lists are filled in the same order, so list positions match mWifiResult.
                Collections.sort(mWifiResult, customCom);
                for (int countTemp = 0; countTemp < mWifiResult.size(); countTemp++) {
                    ScanResult r = mWifiResult.get(countTemp);
                    strSSIDTemp = r.SSID;
                    mSSIDArrayList.add(strSSIDTemp);
                    mLevelArrayList.add((int) r.level);
                    if (countTemp == 0) {
                        strSSIDTemp = r.SSID;
                        mWifiSelectAP = r;
                        mINCState = 2;
                    }
                }
            } else {
                // No matching AP sets state 3 and shows the cannot-find popup. The OK button in
                // state 3 just resets to 0 and closes it.
                mINCState = 3;
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup =
                        new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_onebutton,
                                getString(R.string.router_cannot_find_title), getString(R.string.router_cannot_find_content),
                                mRouterOKClickListener, getString(R.string.router_cannot_find_ok));
                mCustomPopup.show();
            }

            // Runs even when nothing matched, so the list view is replaced with the new, possibly
            // empty, data.
            mWifiAdapter = new CustomWifiAdapter(this, R.layout.list_wifi, mSSIDArrayList, mLevelArrayList);
            mWifiList = (ListView) findViewById(R.id.list_wifi_navilink);
            mWifiList.setAdapter(mWifiAdapter);
            mWifiAdapter.notifyDataSetChanged();

            mProgressDialog.Dismiss();
        } else {
            // A null results list is handled like an empty one, except that the list view and the
            // progress dialog are left as they are.
            mINCState = 3;
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup =
                    new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_onebutton,
                            getString(R.string.router_cannot_find_title), getString(R.string.router_cannot_find_content),
                            mRouterOKClickListener, getString(R.string.router_cannot_find_ok));
            mCustomPopup.show();
        }
    }

    /*****************************************************************************************************
     * 신호 세기가 강한 순서로 WIFI 리스트를 정렬하는 Comparator
     *****************************************************************************************************/
    private static final Comparator<ScanResult> customCom = new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult lhs, ScanResult rhs) {
            // Sorts by level, strongest first. With levels -40 and -70, compare(-40, -70) gives
            // -70 - (-40) = -30, so -40 comes first.
            return rhs.level - lhs.level;
        }
    };

    /*****************************************************************************************************
     * Navilink wifi 접속
     *****************************************************************************************************/
    private void ConnectNaviLinkWifi() {
        WifiConfiguration conf = new WifiConfiguration();
        String tempSSID = mWifiSelectAP.SSID;
        String strSSID;

        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Finds the SSID of the current Wi-Fi connection with its quotes removed, or uses an empty
        // string when the active network isn't Wi-Fi. It falls back to the NetworkInfo extra info
        // as the receiver does.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            if (TextUtils.isEmpty(ssid)) {
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    ssid = netInfo.getExtraInfo();
                }
            }
            strSSID = ssid.replaceAll("\"", "");
        } else {
            strSSID = "";
        }

        // Already on the selected AP, so no join is needed and the product check starts at once.
        // Otherwise a WifiConfiguration is built from the AP's capabilities string.
        if (strSSID.equals(tempSSID) && strSSID != null) {
            IncRequestStart();
        } else {
            //보안설정
            if (mWifiSelectAP.capabilities.contains("WPA") || mWifiSelectAP.capabilities.contains("WPA2")) {
                conf.SSID = "\"" + mWifiSelectAP.SSID + "\"";
                conf.BSSID = mWifiSelectAP.BSSID;
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.preSharedKey = "\"" + "".concat("") + "\"";
            } else {
                //WEP 보안 설정
                if (mWifiSelectAP.capabilities.contains("WEP")) {
                    conf.SSID = "\"" + mWifiSelectAP.SSID + "\"";
                    conf.BSSID = mWifiSelectAP.BSSID;
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    conf.wepKeys[0] = "\"" .concat("").concat("\"");
                    conf.wepTxKeyIndex = 0;
                } else {
                    //선택한 WIFI가 Open 모드일 경우...
                    conf.SSID = "\"" + mWifiSelectAP.SSID + "\"";
                    conf.BSSID = mWifiSelectAP.BSSID;
                    conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    conf.allowedAuthAlgorithms.clear();
                    conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                }
            }

            // addNetwork returns -1 on failure, and then only a toast is shown. On success,
            // disconnect followed by enableNetwork(id, true) and reconnect moves the phone to this
            // network, and the receiver confirms the join in state 4.
            int networkId = -1;
            networkId = mWifiManager.addNetwork(conf);

            if (networkId != -1) {
                mWifiManager.disconnect();
                mWifiManager.enableNetwork(networkId, true);
                mWifiManager.reconnect();
            } else {
                Toast.makeText(this, "-1 fail", Toast.LENGTH_SHORT).show();
            }

            mProgressDialog.Dismiss();
            // Swaps in the dialog from CancleEnable. While in state 4, delayRunner checks whether
            // a dialog is showing, and when none is, it ends the attempt by resetting to state 0.
            mProgressDialog.CancleEnable(getString(R.string.wifi_navilink_connecting));
        }
    }

    /***********************************************************
     * 메세지 전달
     *********************************************************/
    private boolean IncSendMessage(CommandID commandID, CommandType commandType, RequestValue requestValue, Object obj) {
        // Packs one request and hands it to APIModeTask with responseHandler and the what value
        // 695. The result is always true, and the reply comes back through wifiConnectResult.
        INCCommunication api = new INCCommunication();
        api.commandID = commandID;
        api.commandType = commandType;
        api.requestValue = requestValue;
        api.data = obj;
        NaviLinkApplication.getInstance().APIModeTask(responseHandler, 695, api);
        return true;
    }

    private void IncRequestStart() {
        // State 5 marks the validity check as in flight. A valid reply arrives as INCTE001 and
        // moves on to reading the product ID.
        mINCState = 5;
        mProgressDialog.Dismiss();
        mProgressDialog.Show(getString(R.string.wifi_navilink_connecting));
        IncSendMessage(CommandID.KDONE001, CommandType.VALID_PRODUCT, RequestValue.GET, null);
    }

    /**
     * @Method TimeHandlerSetup
     * @Description: 시간 설정 핸들러
     */
    private void TimeHandlerSetup(boolean isActive, int setTime) {
        if (isActive) {
            // Reuses one Handler and posts the first tick one second later. With setTime 60 the
            // count reaches zero on the 60th tick, about 60 seconds in.
            if (mTimeHandler == null) {
                mTimeHandler = new Handler();
            }
            mTimeCount = setTime;
            mTimeHandler.postDelayed(delayRunner, 1000);
        } else {
            // Stopping only nulls the handler and zeroes the count without removing posted ticks.
            // The next tick sees the null handler and posts nothing more.
            mTimeHandler = null;
            mTimeCount = 0;
        }
    }

    /**
     * @Method delayRunner
     * @Description: 접속 시도시 60초동안 딜레이를 설정해 준다.
     */
    private Runnable delayRunner = new Runnable() {
        public void run() {
            if (mTimeHandler != null) {
                // Counts down once a second. Zero means a timeout: state 15 and the failure popup,
                // whose OK button leaves for LoginAgree2WifiExplainActivity.
                if (mTimeCount > 0) {
                    mTimeCount--;
                }
                if (mTimeCount == 0) {
                    TimeHandlerSetup(false, 0);
                    mProgressDialog.Dismiss();
                    mINCState = 15;
                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }
                    mCustomPopup =
                            new CustomPopupDialog(WifiNaviLinkAPActivity.this, R.layout.popup_navilink_onebutton,
                                    getString(R.string.router_connect_title), getString(R.string.router_connect_wifi_navilink_fail),
                                    mRouterOKClickListener, getString(R.string.router_connect_done));
                    mCustomPopup.show();
                } else {
                    // While joining the AP (state 4), ticking goes on only while the progress
                    // dialog is showing. If it has been closed, the attempt is dropped back to
                    // state 0. Other states keep ticking until zero or until something stops the
                    // timer.
                    if (mINCState == 4) {
                        if (mProgressDialog.getDialogShow()) {
                            mTimeHandler.postDelayed(delayRunner, 1000);
                        } else {
                            mINCState = 0;
                            TimeHandlerSetup(false, 0);
                        }
                    } else {
                        mTimeHandler.postDelayed(delayRunner, 1000);
                    }
                }
            } else {
                TimeHandlerSetup(false, 0);
            }
        }
    };


    private View.OnClickListener mRouterDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used as the next button on the ID-changed and add-device popups. It opens
            // WifiUserAPActivity, passing mGetActivity only for 8 and 2 otherwise.
            mCustomPopup.dismiss();
            mINCState = 0;
            if (mGetActivity == 8) {
                ActivityMoving(WifiUserAPActivity.class, mGetActivity);
            } else {
                ActivityMoving(WifiUserAPActivity.class, 2);
            }
        }
    };

    /**
     * @Method mRouterOKClickListener
     * @Description: 공유기 설정 시도 이벤트 버튼을 통한 이벤트 처리
     */
    private View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action depends on the state at click time. State 8 sends the KDONE006 JOIN,
            // whose INCTE006 reply picks the next screen. States 9 and 15 leave for
            // LoginAgree2WifiExplainActivity. Any other state only resets to idle.
            if (mINCState == 8) {
                INCCommunication commuData = new INCCommunication();
                INCCommunication.WIFIDevice wifiData = commuData.new WIFIDevice();
                wifiData.ssid = "";
                wifiData.password = "";
                wifiData.bssid = "";
                wifiData.ch = "";
                wifiData.security = "";
                wifiData.pairwise = "";
                wifiData.group = "";

                IncSendMessage(CommandID.KDONE006, CommandType.JOIN, RequestValue.SET, wifiData);
                mCustomPopup.dismiss();
            } else if (mINCState == 9 || mINCState == 15) {
                mCustomPopup.dismiss();
                mINCState = 0;
                ActivityMoving(LoginAgree2WifiExplainActivity.class, 2);
                Log.e("WifiNavilinkAP Activity", "Done Button intent activity : ");
            } else {
                mINCState = 0;
                mCustomPopup.dismiss();
            }
        }
    };

    /*****************************************************************************************************
     * Wifi 이벤트 Listener
     *****************************************************************************************************/
    private AdapterView.OnItemClickListener mWifiNaviItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the tapped row in mWifiResult, which shares its order with the adapter
            // lists. It then sets state 2 so the OK button can join this AP in place of the
            // auto-selected strongest one.
            mWifiSelectAP = mWifiResult.get(position);
            String strSSID = mWifiSelectAP.SSID;
            mINCState = 2;
        }
    };

}
