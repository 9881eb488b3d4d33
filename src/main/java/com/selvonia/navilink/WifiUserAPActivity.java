/*
 * Lets the user pick a Wi-Fi router for the device and send it the router's credentials, then
 * usually moves on to a screen chosen by the caller's register case. Each request goes through
 * IncSendMessage to the application's APIModeTask and comes back as message 695 on
 * responseHandler, which hands it to IncWifiResult. mINCState records the step reached: 10 scan
 * requested, 11 scan acknowledged, 12 results requested, 13 password popup open, 14 join sent, 0
 * reset. A scan is a SCAN SET, then a countdown of about two seconds run by JonSendRunner, then a
 * SCAN GET whose list fills the ListView sorted by signal. Tapping a row opens a password popup
 * whose join button sends JOIN SET, and the join reply leaves through ActivityMoving,
 * ActivityMoving2 or ActivityMoving3. A broadcast receiver closes the screen on the app's own
 * finish actions, and while mINCAPSSID is set it shows a router error when connectivity moves away
 * from an available Wi-Fi network.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.Protocal.INCCommunication;
import com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID;
import com.selvonia.navilink.communication.Protocal.INCCommunication.CommandType;
import com.selvonia.navilink.communication.Protocal.INCCommunication.RequestValue;
import com.selvonia.navilink.communication.Protocal.INCCommunication.WIFIDevice;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomWifiAdapter;
import com.selvonia.navilink.custom.KDProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID.INCTE004;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID.INCTE005;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID.INCTE006;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID.KDONE004;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID.KDONE005;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandID.KDONE006;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandType.JOIN;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.CommandType.SCAN;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.RequestValue.GET;
import static com.selvonia.navilink.communication.Protocal.INCCommunication.RequestValue.SET;

public class WifiUserAPActivity extends AppCompatActivity {

    /**
     * A non-null value turns on the receiver's connectivity checks. PopupErrorMessage and the
     * navilink OK button set it back to null, so later connectivity changes raise no further
     * popup. Its current value is forwarded to the next screen as INC_AP_MODE_SSID.
     */
    private String mINCAPSSID;//setup mode ssid
    private String mINCProductCode;//product Code
    /**
     * The step reached in router setup: 10 after a scan request, 11 once the device acknowledges
     * it, 12 when the result list is requested, 13 while the password popup for a tapped row is
     * open, 14 after the join request, and 0 after an error, cancel or exit. The timer and the OK
     * listener branch on it, and it is forwarded as INC_STATE.
     */
    private int mINCState;


    private String mFindID;
    private String mFindUserName;
    private String mFindPassword;
    // Server configure information
    private String strMemberData;//account value
    private String strUserID;//User ID
    private String strMainUserID;//Main User ID
    private String mDeviceInstallerID;
    private String strRegisterData;//JOIN_MEMBERSHIP, ADD_DEVICE or ROUTER_SETTING_CHANGE
    private String strUserPassword;//Password
    private String mSelectDeviceID;//selected Device ID for add device
    private WifiManager mWifiManager;    //Wifi_Serach
    private KDProgressDialog mProgressDialog;    //ProgressDialog
    /**
     * Handler for JonSendRunner. Null means the timer is off, and a run that finds it null stops
     * itself. It is created lazily in TimerHandlerJsonSetup.
     */
    private Handler mTimeHandler;
    /**
     * Runs of one second each that remain before the scan-result request; JonSendRunner decrements
     * it once per run.
     */
    private int mTimeCount;
    private CustomPopupDialog mCustomPopup;
    //Wifi AP list
    private ListView mWifiListResult;   /*List*/
    private ArrayList<String> mSSIDArrayList;   /*SSIDList*/
    private ArrayList<Integer> mLevelArrayList;
    private CustomWifiAdapter mWifiAdapter;
    /**
     * Routers from the last scan, sorted by signal. ListView row positions index into it, so the
     * click listener reads the tapped router from here.
     */
    private List<WIFIDevice> mWifiList;   /* list */
    /**
     * Incremented for each INCTE005 reply and reset to 0 after the list is drawn; a value of 1
     * rebuilds the list from scratch.
     */
    private int mScanCount;
    /**
     * The router tapped in the list. The popup text, the OPEN check and the join request all read
     * from it.
     */
    private WIFIDevice mWifiSelectAP;


    private EditText mEditText_ID;//Edit Text

    /**
     * Caller code from the GET_ACTIVITY extra. A value of 8 picks a separate exit after a
     * successful join, and the back paths forward it unchanged.
     */
    private int mGetActivity;

    //onPause
    private boolean monPauseStatus;

    //----------------------------------------------------------------------------------------------
    /*Application
    */
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Making it full screen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Set our view from the "activity_wifiuserap" layout resource
        setContentView(R.layout.activity_wifiuserap);

        //
        WifiUserBroadCastRecevierRegister();//broadcastreceiver
        // The dialog must exist before onResume, which shows it again for the first scan, and
        // before any reply that dismisses it.
        mProgressDialog = new KDProgressDialog(this);

        // get data from other Activity
        Intent mIntent = getIntent();
        // The account and register-case extras are kept only to pass on through ActivityMoving2
        // and ActivityMoving3. strRegisterData also decides where back and a successful join lead.
        strUserID       = mIntent.getStringExtra("userID");
        strMemberData   = mIntent.getStringExtra("accountvalue");
        strRegisterData = mIntent.getStringExtra("registercase");
        strUserPassword = mIntent.getStringExtra("password");
        strMainUserID   = mIntent.getStringExtra("MainUserID");
        mSelectDeviceID = mIntent.getStringExtra("deviceID");
        mDeviceInstallerID = mIntent.getStringExtra("InstallerID");
        mEditText_ID = (EditText) findViewById(R.id.edit_popup_password);
        // These read the same extras bundle as the getStringExtra calls above; a missing
        // GET_ACTIVITY or INC_STATE reads as 0.
        mGetActivity    = mIntent.getExtras().getInt("GET_ACTIVITY");
        mINCProductCode = mIntent.getExtras().getString("INC_PRODUCT_CODE");
        mINCState = mIntent.getExtras().getInt("INC_STATE");
        mINCAPSSID = mIntent.getExtras().getString("INC_AP_MODE_SSID");
        mFindID = mIntent.getExtras().getString("FIND_ID_INTENT");
        mFindUserName = mIntent.getExtras().getString("FIND_USER_NAME_INTNET");
        mFindPassword = mIntent.getExtras().getString("FIND_PASSWORD_INTENT");
        mProgressDialog.Show("Request Scan");
    }

    //----------------------------------------------------------------------------------------------
    /*OnResume
    */
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();

        // onPause sets this flag, so a resume after a pause only clears it and keeps the current
        // list and step. The scan below runs only when the flag is clear, as on the first resume.
        if(monPauseStatus)
        {
            monPauseStatus = false;
        }
        else
            {
            // mWifiManager is first assigned here, and the connectivity branch of WifiUserReceiver
            // relies on it.
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            RegistWifiNaviAdapterList();
            mProgressDialog.Show(getString(R.string.wifi_router_scan));
            // This overwrites the INC_STATE extra, so each fresh scan starts at step 10; the
            // INCTE004 reply moves it to 11.
            mINCState = 10;
            IncSendMessage(KDONE004, SCAN, SET, null);
        }

    }
    //----------------------------------------------------------------------------------------------
    /*OnPause
    */
    //----------------------------------------------------------------------------------------------
    public void onPause()
    {
        super.onPause();

        if(!monPauseStatus)
        {
            monPauseStatus = true;
        }
    }
    //----------------------------------------------------------------------------------------------
    /*Application finish
    */
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy()
    {
        // removeCallbacks needs the handler reference, so it runs before
        // TimerHandlerJsonSetup(false, 0) sets mTimeHandler to null. Any run that is still posted
        // after that finds no handler and stops.
        unregisterReceiver(WifiUserReceiver);
        if(mTimeHandler != null)
            mTimeHandler.removeCallbacks(JonSendRunner);
        TimerHandlerJsonSetup(false, 0);
        removeDialog();
        super.onDestroy();
    }
    public void removeDialog()
    {
        if(mProgressDialog != null)
            mProgressDialog.Dismiss();

        if(mCustomPopup != null)
            mCustomPopup.dismiss();
    }
    //----------------------------------------------------------------------------------------------
    /*BroadCast Receiver for Wifi Screen
    */
    //----------------------------------------------------------------------------------------------
    public void WifiUserBroadCastRecevierRegister()
    {
        IntentFilter filter = new IntentFilter();

        // The three app actions close this screen; CONNECTIVITY_CHANGE drives the router
        // connection checks in WifiUserReceiver.
        filter.addAction("com.n_SmartTok.appfinish");
        filter.addAction("com.n_SmartTok.appmainreturn");
        filter.addAction("com.n_SmartTok.appgatewayreturn");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        registerReceiver(WifiUserReceiver, new IntentFilter(filter));
    }

    public final BroadcastReceiver WifiUserReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Each of the three app actions only finishes the activity.
            if(action.equals("com.n_SmartTok.appfinish"))
            {
                finish();
            }
            else if(action.equals("com.n_SmartTok.appmainreturn"))
            {
                finish();
            }
            else if(action.equals("com.n_SmartTok.appgatewayreturn"))
            {
                finish();
            }
            else if(action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
            {
                // Connectivity checks apply only while mINCAPSSID is non-null.
                if(mINCAPSSID != null)
                {
                    // Wi-Fi switched off raises the router error popup.
                    if (mWifiManager.isWifiEnabled() == false)
                    {
                        PopupErrorMessage();
                    }
                    if(mWifiManager.isWifiEnabled() == true)
                    {
                        ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

                        if (manager == null)
                            PopupErrorMessage();
                        else
                            {
                                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                                // Type 1 is ConnectivityManager.TYPE_WIFI. The error popup shows
                                // when there is no active network, when it is unavailable, when it
                                // is not Wi-Fi, or when it is Wi-Fi in the DISCONNECTED state. An
                                // available Wi-Fi network that is not disconnected passes without
                                // a popup.
                                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == 1)
                                {
                                    if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED)
                                    {
                                        PopupErrorMessage();
                                    }
                                }
                                else
                                    PopupErrorMessage();
                        }

                    }
                }
            }
        }
    };
    /**
     * Error popup
     */
    private void PopupErrorMessage()
    {
        // Clearing mINCAPSSID turns off the receiver's connectivity checks, so one lost connection
        // gives one popup rather than one per broadcast.
        mINCAPSSID = null;
        mINCState = 0;

        //Router Connection Error popup
        if(mCustomPopup != null)
        {
            mCustomPopup.dismiss();
        }
        // The earlier popup is dismissed above so only this one stays open. Its single button runs
        // mRouterErrorListener, which leaves for LoginAgree2WifiExplainActivity.
        mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,getString(R.string.router_connect_title),
                getString(R.string.router_connect_error), mRouterErrorListener, getString(R.string.router_connect_done));
        mCustomPopup.show();
    }
    //----------------------------------------------------------------------------------------------
    /*Wfi List View Click Listener
    */
    //----------------------------------------------------------------------------------------------
    public void RegistWifiNaviAdapterList()
    {
        // Creates fresh empty lists and an adapter each time. IncWifiResult later replaces both
        // the lists and the adapter when the scan result arrives.
        mSSIDArrayList = null;
        mLevelArrayList = null;
        mSSIDArrayList = new ArrayList<String>();
        mLevelArrayList = new ArrayList<Integer>();
        mWifiAdapter = new CustomWifiAdapter(this, R.layout.list_wifi, mSSIDArrayList, mLevelArrayList);
        mWifiListResult = (ListView) findViewById(R.id.list_wifi);
        mWifiListResult.setAdapter(mWifiAdapter);
        mWifiListResult.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row clicks open the password popup through mWifiNaviItemClickListener.
        mWifiListResult.setOnItemClickListener(mWifiNaviItemClickListener);
    }

    private AdapterView.OnItemClickListener mWifiNaviItemClickListener = new AdapterView.OnItemClickListener()
    {

        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            // mWifiList must have been filled by an INCTE005 reply before any row exists to tap.
            mWifiSelectAP = mWifiList.get(position);
            // Step 13 tells mRouterOKClickListener that the popup came from a row tap.
            mINCState = 13;
            if(mCustomPopup != null)
                mCustomPopup.dismiss();

                mCustomPopup = new CustomPopupDialog(WifiUserAPActivity.this, R.layout.popup_navilink_password, getString(R.string.router_password_title),
                        getString(R.string.router_name_ssid) + " " + mWifiSelectAP.ssid + "\n" + getString(R.string.router_name_bssid) + " " + mWifiSelectAP.bssid + "\n"
                                + getString(R.string.router_name_ch) + " " + mWifiSelectAP.ch + "\n" + getString(R.string.router_name_rssi) + " " + mWifiSelectAP.rssi + "\n"
                                + getString(R.string.router_name_security) + " " + mWifiSelectAP.security + "\n" + getString(R.string.router_name_pairewise) + " "
                                + mWifiSelectAP.pairwise + "\n" + getString(R.string.router_name_group) + " " + mWifiSelectAP.group + "\n"
                                + getString(R.string.router_name_wps) + " " + mWifiSelectAP.wps + "\n" + getString(R.string.router_mane_mode) + " "+ mWifiSelectAP.mode,
                        mRouterOKClickListener, mRouterCANCELClickListener, getString(R.string.router_setup_back), getString(R.string.router_connect_next));

                //Hidden password
                if(mWifiSelectAP.security.equals("OPEN"))
                {
                    // Open networks need no password, so the popup's password field is marked
                    // hidden.
                    mCustomPopup.isHidden = true;
                }

                mCustomPopup.show();
        }
    };

    private View.OnClickListener mRouterOKClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // In step 13, set by a row tap, this button only closes the popup and resets the step.
            // In any other step it leaves for WifiNaviLinkAPActivity with the original
            // GET_ACTIVITY value.
            if(mINCState == 13)
            {
                mCustomPopup.dismiss();
                mINCState=0;
            }
            else
                {
                    ActivityMoving2(WifiNaviLinkAPActivity.class, mGetActivity);
                    mCustomPopup.dismiss();
            }
        }
    };
    //----------------------------------------------------------------------------------------------
    /*Wifi Re Select/ Password Recheck Warning Click Listener
     */
    //----------------------------------------------------------------------------------------------
    private View.OnClickListener mRouterErrorListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The popup is dismissed first. The step is then reset so it travels as 0 in the
            // INC_STATE extra, and the screen leaves with GET_ACTIVITY 2.
            mCustomPopup.dismiss();
            mINCState = 0;
            ActivityMoving(LoginAgree2WifiExplainActivity.class, 2);
        }
    };
    //----------------------------------------------------------------------------------------------
    /**
     * Closes the notice popup
     */
    public View.OnClickListener mRouterOKListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            // Setting mCustomPopup to null after dismissing keeps removeDialog and later popups
            // from dismissing it again.
            if(mCustomPopup != null)
            {
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }
        }
    };
    //----------------------------------------------------------------------------------------------
    /**
     * Joins the device to the selected router
     */
    private View.OnClickListener mRouterCANCELClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Reads the password typed into the open popup before the popup is dismissed below.
            String strPassword = mCustomPopup.getInputText();   //entered password
            WIFIDevice mWifiDevice = new INCCommunication().new WIFIDevice();

            // The condition reduces to a secured network with an empty password. For example,
            // security WPA2 with nothing typed shows the toast and keeps the popup open. Security
            // OPEN always passes, with whatever text is in the field.
            if(!mWifiSelectAP.security.equals("OPEN") && (mWifiSelectAP.security.equals("OPEN") || strPassword.equals("")))
            {
                Toast.makeText(WifiUserAPActivity.this, getString(R.string.user_text_password_error), Toast.LENGTH_SHORT).show();
            }
            else
            {
                mCustomPopup.dismiss();
                mProgressDialog.Show(getString(R.string.wifi_navilink_router_join));
                // Only the connection fields are copied into a new WIFIDevice; the rssi, wps and
                // mode of the selected router are not sent.
                mINCState = 14;//mSelectState JION
                mWifiDevice.ssid = mWifiSelectAP.ssid;
                mWifiDevice.password = strPassword;
                mWifiDevice.bssid = mWifiSelectAP.bssid;
                mWifiDevice.ch = mWifiSelectAP.ch;
                mWifiDevice.security=mWifiSelectAP.security;
                mWifiDevice.pairwise=mWifiSelectAP.pairwise;
                mWifiDevice.group = mWifiSelectAP.group;
                // The reply comes back as INCTE006 in IncWifiResult, which closes the progress
                // dialog and moves to the next screen.
                IncSendMessage(KDONE006, JOIN, SET, mWifiDevice);
            }
        }
    };

    //------------------------------------------------------------------------------------------------------------------
    /**
     * TimeHandler JsonSend & Receive
     */
    //------------------------------------------------------------------------------------------------------------------
    private Runnable JonSendRunner = new Runnable()
    {
        public void run()
        {
            CustomLog.e("WifiUserAPActivityJonSendRunner!!! mTimeHandler" + String.valueOf(mTimeHandler) + " , mTimeCount :" + mTimeCount);
            // A null handler means the timer was switched off while this run was still posted, so
            // the run stops and resets the count.
            if(mTimeHandler != null)
            {
                // The count is decremented and then tested. Starting from 2, the first run after 1
                // s gives 1 and reposts, and the second after 2 s gives 0 and fires. The results
                // request therefore goes out about two seconds after the scan acknowledgement.
                if(mTimeCount > 0)
                {
                    mTimeCount--;
                }

                if(mTimeCount == 0)
                {
                    // The results request goes out only in step 11. At zero in any other step the
                    // runner neither sends nor reposts, so the countdown ends without action.
                    if(mINCState == 11)
                    {
                        Log.e("Scan timer","success");

                        mProgressDialog.Show(getString(R.string.wifi_router_scan));
                        mINCState = 12;//mSelectState Scan
                        IncSendMessage(KDONE005, SCAN, GET, null);
                        Log.e("Scan timer","end");
                    }
                }
                else
                {
                    // Reposts itself once per second while the count is above zero.
                    mTimeHandler.postDelayed(JonSendRunner, 1000);
                }
            }
            else
                {
                CustomLog.e("Scan timerTimerHandlerJsonSetup");
                // Resets the count; the handler is already null.
                TimerHandlerJsonSetup(false, 0);
            }
        }
    };
    //----------------------------------------------------------------------------------------------
    /*Wifi Communicate with Modem Message Click
    */
    //----------------------------------------------------------------------------------------------
    private boolean IncSendMessage(CommandID cID, CommandType cType, RequestValue rValue, Object data)
    {
        INCCommunication inc = new INCCommunication();

        inc.commandID = cID;
        inc.commandType = cType;
        inc.requestValue = rValue;
        inc.data = data;

        // The request runs asynchronously. Its reply comes back to responseHandler with what 695,
        // the same code passed here. The method returns true whatever the outcome.
        NaviLinkApplication.getInstance().APIModeTask(responseHandler, 695, inc);

        return true;

    }

    private Handler responseHandler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message item)
        {
            // Only replies with what 695 are handled. The Handler runs on the main looper, so
            // IncWifiResult may update views directly.
            if(item.what == 695){
                IncWifiResult((INCCommunication)item.obj);
            }
        }
    };
    @Override
    public void onBackPressed()
    {
        // Back does not call super. It leaves only through ActivityMoving2 for the three known
        // register cases; with a null or other value the screen stays.
        monPauseStatus = false;
        mINCState = 0;

        if(strRegisterData != null)
        {
            if(strRegisterData.equals("JOIN_MEMBERSHIP"))
            {
                ActivityMoving2(LoginActivity.class, mGetActivity);
            }
            else if(strRegisterData.equals("ADD_DEVICE"))
            {
                ActivityMoving2(MainDeviceListActivity.class, mGetActivity);
            }
            else if(strRegisterData.equals("ROUTER_SETTING_CHANGE"))
            {
                ActivityMoving2(SettingActivityMain.class, mGetActivity);
            }
        }
    }
    public void IncWifiResult(INCCommunication inc)
    {
        // Replies that arrive while the activity is paused are dropped after the progress dialog
        // is closed. The scan is not repeated on the next resume, because onResume then only
        // clears the flag.
        if(monPauseStatus)
        {
            CustomLog.e("monPauseStatus : " + monPauseStatus);
            if(mProgressDialog != null)
            {
                mProgressDialog.Dismiss();
            }
            return;
        }

        CustomLog.e("IncWifiResult : " + inc.responseCode);
        // 999 is the error reply. The step resets and the router error popup opens, which also
        // stops the connectivity checks.
        if(inc.responseCode == 999)  // error auto
        {
            mINCState = 0;
            mProgressDialog.Dismiss();
            PopupErrorMessage();
        }
        else if(inc.responseCode == 200) // setup success
        {
            // The scan request was accepted. Step 11 plus a count of 2 makes JonSendRunner ask for
            // the results.
            if(inc.commandID == INCTE004){
            Log.e("scan request","success");
                mINCState = 11;
                TimerHandlerJsonSetup(true, 2);
                }
            else if (inc.commandID == INCTE005){
                Log.e("WifiUserAPActivity","IncWifiResult_INCTE005");
                // For an INCTE005 reply, inc.data holds the scanned routers.
                List<WIFIDevice> mWifidev = (List<WIFIDevice>) inc.data;
                mScanCount++;

                // A count of 1 starts a new list. Routers with a null or empty SSID are left out,
                // and the step returns to 10.
                if(mScanCount ==1)
                {
                    Log.e("WifiUserAPActivity", "mScanCount_1 !!!!!!!!!!");
                    mWifiList = null;
                    mSSIDArrayList = null;
                    mLevelArrayList = null;
                    mWifiList = new ArrayList<WIFIDevice>();
                    mSSIDArrayList = new ArrayList<String>();
                    mLevelArrayList = new ArrayList<Integer>();

                    for(int i=0; i < mWifidev.size(); i++)        //List Device ssid
                    {

                        if(mWifidev.get(i).ssid == null || "".equals(mWifidev.get(i).ssid)){}
                        else
                        {
                            mWifiList.add(mWifidev.get(i));
                        }

                    }
                    mINCState = 10;

                    // An empty scan sends another SCAN SET at once. The empty list is still drawn
                    // below and the progress dialog closed.
                    if(mWifidev.size() == 0)
                    {
                        IncSendMessage(KDONE004, SCAN, SET, null);
                    }
                }
                else
                {
                    Log.e("WifiUserAPActivity", "mScanCount___" + mScanCount + " !!!!!!!!!!");
                    // Merge path: a scanned router whose BSSID matches none already listed is
                    // appended. iMatchCount counts the matches for one scanned entry and is reset
                    // before the next.
                    int iMatchCount = 0;

                    for(int i=0; i<mWifidev.size(); i++)
                    {
                        for(int j=0; j< mWifiList.size(); j++)
                        {
                            if(mWifiList.get(j).bssid.equals(mWifidev.get(i).bssid))
                            {
                                iMatchCount++;
                            }
                        }

                        if(iMatchCount == 0)
                        {
                            mWifiList.add(mWifidev.get(i));
                        }
                        else
                            {
                                iMatchCount = 0;
                            }
                    }


                }


                // customCom orders by rssi with the strongest first, so the strongest router
                // becomes the top row.
                Collections.sort(mWifiList, customCom);

                for(int i=0; i < mWifiList.size(); i++)        //ListView Device add
                {
                    WIFIDevice wifidevice = mWifiList.get(i);
                    // Empty and null ssids were left out of mWifiList above, so rows match the
                    // list positions.
                    if(wifidevice.ssid != null && wifidevice.ssid.length() > 0)
                    {
                        mSSIDArrayList.add(wifidevice.ssid);
                        mLevelArrayList.add(wifidevice.rssi);
                    }

                }
                //Device List Registration Custom Wifi Adapter
                mWifiAdapter = new CustomWifiAdapter(getBaseContext(), R.layout.list_wifi, mSSIDArrayList, mLevelArrayList);

                // A new adapter is built over the refilled lists and attached each time, rather
                // than updating the one from RegistWifiNaviAdapterList.
                mWifiListResult = (ListView) findViewById(R.id.list_wifi);  //device list update
                mWifiListResult.setAdapter(mWifiAdapter);
                mWifiAdapter.notifyDataSetChanged();
                mProgressDialog.Dismiss();
                // Resetting here means the next INCTE005 reply again counts as 1.
                mScanCount = 0;



            }
            else if(inc.commandID == INCTE006){
                // A 200 reply with INCTE006 answers the join request.
                mProgressDialog.Dismiss();
                //MainActivity Moving
                if(mGetActivity == 8)
                {
                    // Entries from the device list's router button pass no register case; they
                    // go back to the list.
                    if("ROUTER_SETTING_CHANGE".equals(strRegisterData))
                    {
                        // With GET_ACTIVITY 8, only the ROUTER_SETTING_CHANGE case returns to the
                        // settings screen, forwarding the account fields with code 3.
                        ActivityMoving2(SettingActivityMain.class,3);
                    }
                    else
                    {
                        // ActivityMoving forwards only the setup extras and registercase, with no
                        // account fields.
                        ActivityMoving(MainDeviceListActivity.class, 8);
                    }
                }
                else
                    {
                        // With a null register case nothing happens beyond closing the progress
                        // dialog, and the screen stays open.
                        if(strRegisterData != null)
                        {
                            if(strRegisterData.equals("ROUTER_SETTING_CHANGE"))
                            {
                                ActivityMoving2(SettingActivityMain.class, 3);
                            }
                            else
                            {
                                // Every other non-null case, such as JOIN_MEMBERSHIP or
                                // ADD_DEVICE, goes to RegisterActivity with the activities above
                                // it cleared.
                                ActivityMoving3(RegisterActivity.class, 3);
                            }
                        }
                    }
            }

        }
    }

    // strongest signal first
    private static final Comparator<WIFIDevice> customCom = new Comparator<WIFIDevice>()
    {
        @Override
        public int compare(WIFIDevice first, WIFIDevice second) {
            // Subtracting gives a descending order. For rssi -40 and -70, compare(-70, -40) is 30,
            // so -70 goes after -40.
            return second.rssi - first.rssi;
        }
    };


    /**
     * Stops the scan timer so no results request is sent after leaving. It then passes the setup
     * extras and the register case and finishes this activity.
     */
    private void ActivityMoving(Class getClass, int iActivity)
    {
        TimerHandlerJsonSetup(false, 0);
        Intent mIntent = new Intent(this, getClass);
        mIntent.putExtra("GET_ACTIVITY", iActivity);
        mIntent.putExtra("INC_STATE", mINCState);
        mIntent.putExtra("INC_AP_MODE_SSID", mINCAPSSID);
        mIntent.putExtra("INC_PRODUCT_CODE", mINCProductCode);
        mIntent.putExtra("FIND_ID_INTENT", mFindID);
        mIntent.putExtra("registercase", strRegisterData);
        mIntent.putExtra("FIND_USER_NAME_INTNET", mFindUserName);
        mIntent.putExtra("FIND_PASSWORD_INTENT", mFindPassword);
        startActivity(mIntent);
        finish();
    }

    /**
     * Like ActivityMoving, but also forwards the account fields. MainUserID is forwarded as
     * received.
     */
    private void ActivityMoving2(Class getClass, int iActivity)
    {
        Log.e("WifiUserAPActivity", "ActivityMoving2()");
        TimerHandlerJsonSetup(false, 0);
        Intent mIntent = new Intent(this, getClass);
        mIntent.putExtra("GET_ACTIVITY", iActivity);
        mIntent.putExtra("INC_STATE", mINCState);
        mIntent.putExtra("INC_AP_MODE_SSID", mINCAPSSID);
        mIntent.putExtra("INC_PRODUCT_CODE", mINCProductCode);

        mIntent.putExtra("FIND_ID_INTENT", mFindID);
        mIntent.putExtra("FIND_USER_NAME_INTNET", mFindUserName);
        mIntent.putExtra("FIND_PASSWORD_INTENT", mFindPassword);

        mIntent.putExtra("password", strUserPassword);
        mIntent.putExtra("userID", strUserID);
        mIntent.putExtra("InstallerID", mDeviceInstallerID);
        mIntent.putExtra("MainUserID", strMainUserID);
        mIntent.putExtra("accountvalue", strMemberData);
        mIntent.putExtra("registercase", strRegisterData);
        mIntent.putExtra("deviceID", mSelectDeviceID);
        startActivity(mIntent);
        finish();
    }

    private void ActivityMoving3(Class getClass, int iActivity)
    {
        Log.e("WifiUserAPActivity", "ActivityMoving3()");

        Intent mIntent = new Intent(this, getClass);

        // Which account fields travel depends on the register case. JOIN_MEMBERSHIP passes only
        // the case; ADD_DEVICE and ROUTER_SETTING_CHANGE add userID, accountvalue and password.
        // The installer, main user and device IDs are not passed.
        if(strRegisterData != null)
        {
            if(strRegisterData.equals("JOIN_MEMBERSHIP"))
            {
                mIntent.putExtra("registercase", "JOIN_MEMBERSHIP");
            }
            else if(strRegisterData.equals("ADD_DEVICE"))
            {
                mIntent.putExtra("registercase", "ADD_DEVICE");
                mIntent.putExtra("userID", strUserID);
                mIntent.putExtra("accountvalue", strMemberData);
                mIntent.putExtra("password", strUserPassword);
            }
            else if(strRegisterData.equals("ROUTER_SETTING_CHANGE"))
            {
                mIntent.putExtra("registercase", "ROUTER_SETTING_CHANGE");
                mIntent.putExtra("accountvalue", strMemberData);
                mIntent.putExtra("userID", strUserID);
                mIntent.putExtra("password", strUserPassword);
            }
        }

        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing RegisterActivity in the task, if there is
        // one, and closes the activities above it instead of stacking another.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TimerHandlerJsonSetup(false, 0);
        mIntent.putExtra("GET_ACTIVITY", iActivity);
        mIntent.putExtra("INC_STATE", mINCState);
        mIntent.putExtra("INC_AP_MODE_SSID", mINCAPSSID);
        mIntent.putExtra("INC_PRODUCT_CODE", mINCProductCode);
        mIntent.putExtra("FIND_ID_INTENT", mFindID);
        mIntent.putExtra("FIND_USER_NAME_INTNET", mFindUserName);
        mIntent.putExtra("FIND_PASSWORD_INTENT", mFindPassword);
        startActivity(mIntent);
        finish();
    }

    //----------------------------------------------------------------------------------------------
    /*Application button Click
    */
    //----------------------------------------------------------------------------------------------
    public void onClickBtnWifiUserRouterPage(View v)
    {
        switch (v.getId())
        {
            // Refresh restarts the scan. The dialog is dismissed and reshown, the step becomes 10,
            // and a count of 5 is started alongside the SCAN SET. The INCTE004 reply then resets
            // the count to 2 for the results request.
            case R.id.btn_wifi_router_refresh:  // refresh button
                mProgressDialog.Dismiss();
                mProgressDialog.Show(getString(R.string.wifi_router_scan));
                mINCState = 10;
                TimerHandlerJsonSetup(true, 5);
                IncSendMessage(KDONE004, SCAN, SET, null);

                break;

            case R.id.btn_wifi_router_navilink_ok:
                // Clearing mINCAPSSID turns off the connectivity checks. The notice popup's only
                // button just closes it through mRouterOKListener.
                mINCAPSSID = null;
                mINCState = 0;
                if(mCustomPopup != null)
                    mCustomPopup.dismiss();
                    // A new notice popup is created whether or not an earlier one existed; only
                    // the dismiss depends on the null check.
                    mCustomPopup = new CustomPopupDialog(this, R.layout.popup_navilink_onebutton,
                            getString(R.string.router_popup_notice), getString(R.string.wifi_select_2), mRouterOKListener, getString(R.string.router_password_ok));
                    mCustomPopup.show();
                    break;

            case R.id.btn_wifi_router_x:
                monPauseStatus = false;
                mINCState = 0;

                // Close behaves like back: it leaves through ActivityMoving2 according to the
                // register case and does nothing further for a null or unknown case.
                if(strRegisterData != null)
                {
                    if(strRegisterData.equals("JOIN_MEMBERSHIP"))
                    {

                        ActivityMoving2(LoginActivity.class, mGetActivity);
                    }
                    else if(strRegisterData.equals("ADD_DEVICE"))
                    {
                        ActivityMoving2(MainDeviceListActivity.class, mGetActivity);
                    }
                    else if(strRegisterData.equals("ROUTER_SETTING_CHANGE"))
                    {
                        ActivityMoving2(SettingActivityMain.class, mGetActivity);
                    }
                }
                break;

            // Uses the same exits as the close button.
            case R.id.member_btn_disagree:
                monPauseStatus = false;
                mINCState = 0;

                if(strRegisterData != null)
                {
                    if(strRegisterData.equals("JOIN_MEMBERSHIP"))
                    {
                        ActivityMoving2(LoginActivity.class, mGetActivity);
                    }
                    else if (strRegisterData.equals("ADD_DEVICE"))
                    {
                        ActivityMoving2(MainDeviceListActivity.class, mGetActivity);
                    }
                    else if (strRegisterData.equals("ROUTER_SETTING_CHANGE"))
                    {
                        ActivityMoving2(SettingActivityMain.class, mGetActivity);
                    }
                }
                break;
        }
    }
    //-----------------------------------Status Setup----------------------------------------//
    private void TimerHandlerJsonSetup(boolean tState, int tTime)
    {
        CustomLog.e("tState :" + tState + "  tTime : " + tTime);
        // true starts or restarts the countdown with tTime runs of one second each. false only
        // drops the handler reference and zeroes the count, so any posted run finds the null
        // handler and stops.
        if(tState)
        {
            if(mTimeHandler == null)
            {
                // Handler() binds to the calling thread's looper; every caller here runs on the
                // main thread.
                mTimeHandler = new Handler();
            }
            this.mTimeCount = tTime;
            // Each call with true posts another run, even if one is already pending.
            mTimeHandler.postDelayed(JonSendRunner, 1000);
        }
        else
            {
            this.mTimeHandler = null;
            this.mTimeCount = 0;
        }
    }
}
