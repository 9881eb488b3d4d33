/*
 * Hosts a three-tab screen (control, EMS, setup) for one selected device, keeping the account and
 * device values from the launching intent and passing them back whenever it returns to the device
 * list. onCreate reads the extras, publishes zip code, installer info and account value to the
 * application singleton, builds the tabs and attaches one shared click listener that adds each
 * tab's fragment on first use. A TCP session is opened through the application in onResume, and
 * each incoming TCP message is forwarded to every tab fragment that exists. A non-exported
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, reacts to finish,
 * timeout, login-error and duplicate-login actions by closing TCP and leaving. A partial wake lock
 * is acquired in onCreate and onPause and released in onResume and onDestroy.
 */
package com.selvonia.navilink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;

/**
 * Acts as its own tab-change listener and as the TCP callback the application calls back on,
 * registered under the simple class name in onCreate, onResume and each TCP send.
 */
public class MainActivity extends AppCompatActivity implements TabHost.OnTabChangeListener, TCPReceiveCallBack {

    private static final String TAG = "MainActivity";
    public static final String TAB_CONTROL = "tab_control";
    public static final String TAB_EMS = "tab_ems";
    public static final String TAB_SETUP = "tab_setup";

    private String mDeviceNickName;
    private String mDeviceInstallerID;
    private String strUserID;
    private String strUserPassword;
    private String mAccountValue;
    private String mDeviceZipcode;
    private String mINSTALLERINFO;

    private String mSelectDeviceID;
    public String strUserEmail;

    private LocalConfig mLocalConfig;
    /**
     * Static, so every instance of this activity shares it and each onCreate overwrites it; the
     * listeners and handlers below all go through this field.
     */
    private static TabHost mTabHost;
    /**
     * Index 0, 1 or 2 of the selected tab, kept in step with the host's tag, which holds the
     * matching tab constant; starts at 0, so the first setCurrentTab picks the control tab.
     */
    private int mCurrentTab;
    /**
     * Set on the first back press and cleared by a what == 0 message that mBackButtonHandler
     * receives 2000 ms later.
     */
    private boolean mBackButtonFlag = false;
    private Handler mBackButtonHandler;
    private ComponentName mClassName;

    private String mDeviceState;
    private TextView mTextview;
    private CustomPopupDialog mCustomPopup;
    private String mProductCode;

    /**
     * Stays null if creating the lock throws, since that exception is swallowed in onCreate.
     */
    PowerManager.WakeLock myWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        // Registered before anything else so that the receiver lives for the whole life of the
        // activity; onDestroy unregisters it.
        registerReceiver();

        // A missing extra leaves its field null, and those nulls are passed unchanged into every
        // intent this activity later builds for the device list.
        Intent listintent = getIntent();
        mDeviceNickName = listintent.getStringExtra("nickName");
        mDeviceInstallerID = listintent.getStringExtra("InstallerID");
        strUserID = listintent.getStringExtra("userID");
        strUserPassword = listintent.getStringExtra("password");
        mSelectDeviceID = listintent.getStringExtra("deviceID");
        strUserEmail = listintent.getStringExtra("email");
        mAccountValue = listintent.getStringExtra("accountvalue");
        mDeviceZipcode = listintent.getStringExtra("ZipCode");
        mINSTALLERINFO = listintent.getStringExtra("InstallerInfo");

        // The application singleton is where other code reads these values, so they must be set
        // before any tab fragment is created below.
        final NaviLinkApplication application = NaviLinkApplication.getInstance();
        application.setZipCode(mDeviceZipcode);
        application.setInstallerID(mINSTALLERINFO);
        mAccountValue = listintent.getStringExtra("accountvalue");
        application.setAccountValue(mAccountValue);
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();

        // The layout must use android.R.id.tabhost, with tabs and tabcontent children, for
        // setupTabs to work.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        setupTabs();

        mTabHost.setOnTabChangedListener(this);
        mTabHost.setCurrentTab(mCurrentTab);
        mTabHost.setTag(TAB_CONTROL);

        // Only what == 0 is handled; it ends the two-second back-press window opened in onKeyDown.
        mBackButtonHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    mBackButtonFlag = false;
                }
            }
        };

        // One listener for all three indicators; it replaces any click listener already on those
        // views, so switching tabs, creating fragments and refreshing data all happen here.
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Briefly disable the tabs to block repeated taps
                mTabHost.getTabWidget().getChildAt(0).setEnabled(false);
                mTabHost.getTabWidget().getChildAt(1).setEnabled(false);
                mTabHost.getTabWidget().getChildAt(2).setEnabled(false);

                Runnable runnable = new Runnable() {
                    public void run() {
                        mTabHost.getTabWidget().getChildAt(0).setEnabled(true);
                        mTabHost.getTabWidget().getChildAt(1).setEnabled(true);
                        mTabHost.getTabWidget().getChildAt(2).setEnabled(true);
                    }
                };
                // Re-enables the three indicators after 1000 ms, so a second tap made within that
                // second is ignored.
                Handler handler = new Handler();
                handler.postDelayed(runnable, 1000);

                // The tag is one of the tab constants as newTab stores it; a tag matching none of
                // them changes nothing.
                String tag = v.getTag().toString();
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (TAB_CONTROL.equals(tag)) {
                    mTabHost.setCurrentTab(0);
                    updateTab(tag, R.id.tab_content_1);
                    mCurrentTab = 0;
                    mTabHost.setTag(TAB_CONTROL);
                    // Right after updateTab commits a new fragment the commit has not run yet, so
                    // on a first visit this lookup returns null and the activity sends the channel
                    // request itself; on later visits the existing fragment sends it.
                    ControlFragment fragment = (ControlFragment) fragmentManager.findFragmentByTag(tag);
                    if (fragment == null) {
                        callChannelInformation();
                    } else {
                        fragment.callChannelInformation();
                    }
                    // Leaving the EMS tab closes any dialog its fragment has open, if that
                    // fragment exists.
                    if (fragmentManager.findFragmentById(R.id.tab_content_2) != null) {
                        EmsFragment fragment2 = (EmsFragment) fragmentManager.findFragmentById(R.id.tab_content_2);
                        fragment2.removeDialog();
                    }
                } else if (TAB_EMS.equals(tag)) {
                    mTabHost.setCurrentTab(1);
                    updateTab(tag, R.id.tab_content_2);
                    mCurrentTab = 1;
                    mTabHost.setTag(TAB_EMS);
                    EmsFragment fragment = (EmsFragment) fragmentManager.findFragmentByTag(tag);
                    // On a first visit nothing is refreshed here, because the fragment has only
                    // just been committed.
                    if (fragment != null) { fragment.setChannelInformation(); }
                    // Mirrors the control branch: moving to EMS closes the control fragment's
                    // dialog.
                    if (fragmentManager.findFragmentById(R.id.tab_content_1) != null) {
                        ControlFragment fragment2 = (ControlFragment) fragmentManager.findFragmentById(R.id.tab_content_1);
                        fragment2.removeDialog();
                    }
                } else if (TAB_SETUP.equals(tag)) {
                    mTabHost.setCurrentTab(2);
                    updateTab(tag, R.id.tab_content_3);
                    mCurrentTab = 2;
                    mTabHost.setTag(TAB_SETUP);
                }
            }
        };
        mTabHost.getTabWidget().getChildAt(0).setOnClickListener(tabClickListener);
        mTabHost.getTabWidget().getChildAt(1).setOnClickListener(tabClickListener);
        mTabHost.getTabWidget().getChildAt(2).setOnClickListener(tabClickListener);

        // Selects the control tab at start-up, which creates ControlFragment and sets the pressed
        // and normal icons.
        onTabMoved(TAB_CONTROL);

        // The lock keeps the CPU running but not the screen; it is acquired here and released by
        // the first onResume.
        PowerManager powerManager = (PowerManager) getBaseContext().getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            try {
                myWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            } catch (Exception ignored) {
            }
        }
        myWakeLock.acquire();

        // Registers this activity as the TCP callback under the simple class name "MainActivity".
        NaviLinkApplication.getInstance().setCallBackActivity(getClass().getSimpleName(), this);

    }

    /**
     * Switches tabs in code. onTabChanged is called directly so icons update even when the tab is
     * already selected and setCurrentTab raises no change event; updateTab then adds the fragment
     * if needed. An unknown tag does nothing.
     */
    public void onTabMoved(String tagname) {
        switch (tagname) {
            case TAB_CONTROL:
                onTabChanged(TAB_CONTROL);
                mTabHost.setCurrentTab(0);
                updateTab(TAB_CONTROL, R.id.tab_content_1);
                mCurrentTab = 0;
                mTabHost.setTag(TAB_CONTROL);
                break;
            case TAB_EMS:
                onTabChanged(TAB_EMS);
                mTabHost.setCurrentTab(1);
                updateTab(TAB_EMS, R.id.tab_content_2);
                mCurrentTab = 1;
                mTabHost.setTag(TAB_EMS);
                break;
            case TAB_SETUP:
                onTabChanged(TAB_SETUP);
                mTabHost.setCurrentTab(2);
                updateTab(TAB_SETUP, R.id.tab_content_3);
                mCurrentTab = 2;
                mTabHost.setTag(TAB_SETUP);
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {

        // Each acquire in onCreate or onPause is matched by this release, so the lock is held only
        // while the activity is not in the foreground.
        myWakeLock.release();
        super.onResume();
        // Opens a TCP session for the selected device on every resume, with this activity as the
        // receiver of replies.
        NaviLinkApplication.getInstance().initTCP(getClass().getSimpleName(), this, mSelectDeviceID);
    }

    @Override
    public void onPause() {

        myWakeLock.acquire();

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity goes away so that its window is not left attached to a
        // destroyed activity.
        if (mCustomPopup != null) {
            mCustomPopup.dismiss();
        }
        super.onDestroy();
        unregisterReceiver(appReceiver);
        // Checked first because releasing a lock that is not held throws.
        if (myWakeLock.isHeld()) {
            myWakeLock.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the first press, TCP is closed, the device list is brought back with STATE_BACK and
        // this activity finishes. Returning false skips the default back handling. A second press
        // within 2000 ms broadcasts appfinish instead and then falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBackButtonFlag == false) {
                Intent intent = new Intent(MainActivity.this, MainDeviceListActivity.class);
                intent.putExtra("email", strUserEmail);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("MAINSTATE", "STATE_BACK");
                intent.putExtra("com.n_SmartTok.appgatewayreturn", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MAINSTATE", "STATE_BACK");

                NaviLinkApplication.getInstance().closeTCP();
                startActivity(intent);
                finish();

                mBackButtonFlag = true;
                mBackButtonHandler.sendEmptyMessageDelayed(0, 2000);
                return false;
            } else {
                // Handled by appReceiver below, which closes TCP and kills the whole process.
                Intent intent = new Intent("com.n_SmartTok.appfinish");
                MainActivity.this.sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setup() must run before addTab. The order of the addTab calls fixes indices 0, 1 and 2,
     * which the click listener, onTabMoved and onTabChanged all assume.
     */
    private void setupTabs() {
        mTabHost.setup();
        mTabHost.addTab(newTab(TAB_CONTROL, R.string.tab_control, R.id.tab_content_1, R.drawable.icon_title_control));
        mTabHost.addTab(newTab(TAB_EMS, R.string.tab_ems, R.id.tab_content_2, R.drawable.icon_title_ems));
        mTabHost.addTab(newTab(TAB_SETUP, R.string.tab_setting, R.id.tab_content_3, R.drawable.icon_title_setting));
    }

    /**
     * Inflates the indicator against the tabs container for its layout parameters without
     * attaching it, uses the label text only as the image's content description, and tags the
     * indicator's layout with the tab constant that the click listener reads back.
     */
    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId, int icon) {
        final Context context = getBaseContext();
        View indicator = LayoutInflater.from(context).inflate(R.layout.layout_tab_menu, (ViewGroup) findViewById(android.R.id.tabs), false);
        ((ImageView) indicator.findViewById(R.id.imageView_tab_image)).setImageResource(icon);
        indicator.findViewById(R.id.imageView_tab_image).setContentDescription(getResources().getString(labelId));
        indicator.findViewById(R.id.relativeLayout_tab).setTag(tag);

        TabHost.TabSpec spec = mTabHost.newTabSpec(tag);
        spec.setIndicator(indicator);
        spec.setContent(tabContentId);
        return spec;
    }

    /**
     * Shows the pressed (_p) icon for the chosen tab and the normal (_n) icon for the other two;
     * for example, TAB_EMS gives control_n, ems_p and setting_n. It also syncs mCurrentTab and the
     * host's tag. Any other id changes nothing.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (TAB_CONTROL.equals(tabId)) {
            ((ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_control_p);
            ((ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_ems_n);
            ((ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_setting_n);
            mCurrentTab = 0;
            mTabHost.setTag(TAB_CONTROL);
        } else if (TAB_EMS.equals(tabId)) {
            ((ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_control_n);
            ((ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_ems_p);
            ((ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_setting_n);
            mCurrentTab = 1;
            mTabHost.setTag(TAB_EMS);
        } else if (TAB_SETUP.equals(tabId)) {
            ((ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_control_n);
            ((ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_ems_n);
            ((ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.imageView_tab_image)).setImageResource(R.drawable.icon_setting_p);
            mCurrentTab = 2;
            mTabHost.setTag(TAB_SETUP);
        }
    }

    /**
     * Creates each tab's fragment only once, found by its tag, and places it in that tab's own
     * container, so the three fragments never replace one another and keep their state across tab
     * switches. The commit runs asynchronously.
     */
    private void updateTab(String tabId, int placeholder) {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tabId) == null) {
            if (TAB_CONTROL.equals(tabId)) {
                fm.beginTransaction().replace(placeholder, new ControlFragment(), tabId).commit();
            } else if (TAB_EMS.equals(tabId)) {
                fm.beginTransaction().replace(placeholder, new EmsFragment(), tabId).commit();
            } else if (TAB_SETUP.equals(tabId)) {
                fm.beginTransaction().replace(placeholder, new SettingFragment(), tabId).commit();
            }
        }
    }

    /**
     * Messages with what == 1100 lead to loginConnected; all other values are ignored.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1100:
                    loginConnected();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each action either ends the app, returns to the device list, or shows a one-button popup
     * whose OK button returns there.
     */
    public final WakefulBroadcastReceiver appReceiver = new WakefulBroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String Action = intent.getAction();
            CustomLog.e("mback !!!  " + Action);
            // Closes TCP and finishes, then kills this app's process, so the whole app ends, not
            // just this screen.
            if (Action.equals("com.n_SmartTok.appfinish")) {
                NaviLinkApplication.getInstance().closeTCP();
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (Action.equals("com.n_SmartTok.appdialogclose")) {
            } else if (Action.equals("com.n_SmartTok.appgatewayreturn")) {
                NaviLinkApplication.getInstance().closeTCP();
                Intent intent2 = new Intent(getBaseContext(), MainDeviceListActivity.class);
                intent2.putExtra("email", strUserEmail);
                intent2.putExtra("InstallerInfo", mINSTALLERINFO);
                intent2.putExtra("accountvalue", mAccountValue);
                intent2.putExtra("deviceID", mSelectDeviceID);
                intent2.putExtra("userID", strUserID);
                intent2.putExtra("password", strUserPassword);
                intent2.putExtra("MAINSTATE", "STATE_BACK");
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("com.n_SmartTok.appgatewayreturn", true);
                startActivity(intent2);
                finish();
            } else if (Action.equals("com.n_SmartTok.apptimeout")) {
                // Any earlier popup is dismissed first, so at most one is showing and mCustomPopup
                // always refers to the visible one.
                NaviLinkApplication.getInstance().closeTCP();
                if (mCustomPopup != null) { mCustomPopup.dismiss(); }
                mCustomPopup = new CustomPopupDialog(MainActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.string_timeout_popup),
                        mRouterOKClickListener,
                        getString(R.string.router_popup_ok));
                mCustomPopup.show();

            } else if (Action.equals("com.n_SmartTok.loginreturn")) {
                NaviLinkApplication.getInstance().closeTCP();
                if (mCustomPopup != null) { mCustomPopup.dismiss(); }
                mCustomPopup = new CustomPopupDialog(MainActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.string_error_occured),
                        mRouterOKClickListener1,
                        getString(R.string.router_connect_done));
                mCustomPopup.show();

            } else if (Action.equals("com.n_SmartTok.duplication_login")) {
                Intent intent3 = new Intent(getBaseContext(), MainDeviceListActivity.class);
                intent3.putExtra("email", strUserEmail);
                intent3.putExtra("accountvalue", mAccountValue);
                intent3.putExtra("deviceID", mSelectDeviceID);
                intent3.putExtra("userID", strUserID);
                intent3.putExtra("password", strUserPassword);
                intent3.putExtra("com.n_SmartTok.connected", true);
                intent3.putExtra("MAINSTATE", "STATE_BACK");
                intent3.putExtra("com.n_SmartTok.appgatewayreturn", true);
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent3.putExtra("MAINSTATE", "STATE_BACK");
                intent3.putExtra("com.n_SmartTok.duplication_login", true);
                startActivity(intent3);
                finish();
            }
        }
    };

    /**
     * The filter is copied into a new IntentFilter at registration. RECEIVER_NOT_EXPORTED keeps
     * other apps from delivering these actions to the receiver.
     */
    public void registerReceiver() {
        IntentFilter IntentFilter = new IntentFilter();
        IntentFilter.addAction("com.n_SmartTok.appfinish");
        IntentFilter.addAction("com.n_SmartTok.appdialogclose");
        IntentFilter.addAction("com.n_SmartTok.appgatewayreturn");
        IntentFilter.addAction("com.n_SmartTok.apptimeout");
        IntentFilter.addAction("com.n_SmartTok.loginreturn");
        IntentFilter.addAction("com.n_SmartTok.duplication_login");

        ContextCompat.registerReceiver(this, appReceiver, new IntentFilter(IntentFilter),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Returns to the device list with connected set to true, alongside the usual account and
     * device extras.
     */
    public void loginConnected() {
        Intent intent = new Intent(getBaseContext(), MainDeviceListActivity.class);
        intent.putExtra("email", strUserEmail);
        intent.putExtra("accountvalue", mAccountValue);
        intent.putExtra("deviceID", mSelectDeviceID);
        intent.putExtra("userID", strUserID);
        intent.putExtra("password", strUserPassword);
        intent.putExtra("MAINSTATE", "STATE_BACK");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.n_SmartTok.appgatewayreturn", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.n_SmartTok.connected", true);
        startActivity(intent);
        finish();

    }

    /**
     * The null check and the reset of mCurrentPopup make a second tap do nothing. Navigation to
     * the list happens only through this button, with apptimeout set to true.
     */
    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
                mCustomPopup = null;

                Intent intent = new Intent(getBaseContext(), MainDeviceListActivity.class);
                intent.putExtra("email", strUserEmail);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("MAINSTATE", "STATE_BACK");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.n_SmartTok.appgatewayreturn", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.n_SmartTok.apptimeout", true);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Same as the listener above, but it marks the return with loginreturn set to true.
     */
    public View.OnClickListener mRouterOKClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
                mCustomPopup = null;

                Intent intent = new Intent(getBaseContext(), MainDeviceListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("userID", strUserID);
                intent.putExtra("password", strUserPassword);
                intent.putExtra("accountvalue", mAccountValue);
                intent.putExtra("com.n_SmartTok.loginreturn", true);
                intent.putExtra("email", strUserEmail);
                intent.putExtra("deviceID", mSelectDeviceID);
                intent.putExtra("MAINSTATE", "STATE_BACK");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Builds a request, sets it up through deviceInfoChannels, and sends it over the application's
     * TCP session. The reply comes back through onTCPReceive, which hands it to the tab fragments.
     */
    public void callChannelInformation() {
        KDRequest requestObject = new KDRequest();
        requestObject.deviceInfoChannels();
        Log.e(TAG, "sendTCPFragment!!!!!!!!!!!!!@@@@@@@@@@@@@@@@");
        NaviLinkApplication.getInstance().sendTCP(getClass().getSimpleName(), this, requestObject);
    }

    /**
     * Every message goes to every tab fragment that exists, whichever tab is visible. Each call
     * has its own try block, so an exception in one fragment does not stop the others from
     * receiving the message.
     */
    @Override
    public void onTCPReceive(int messageType, Object message) {
        CustomLog.e("MainActivity onTCPReceiver(" + messageType + ")");
        try {
            ControlFragment controlFragment = (ControlFragment) getSupportFragmentManager().findFragmentByTag(TAB_CONTROL);
            if (controlFragment != null) { controlFragment.onTCPReceive(messageType, message); }
        } catch (Exception e) {
        }
        try {
            EmsFragment emsFragment = (EmsFragment) getSupportFragmentManager().findFragmentByTag(TAB_EMS);
            if (emsFragment != null) { emsFragment.onTCPReceive(messageType, message); }
        } catch (Exception e) {
        }
        try {
            SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(TAB_SETUP);
            if (settingFragment != null) { settingFragment.onTCPReceive(messageType, message); }
        } catch (Exception e) {
        }
    }
}
