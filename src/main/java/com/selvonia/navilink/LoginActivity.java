/*
 * Runs the login screen: it reads an ID and password, posts them to the server through
 * NaviLinkApplication.apiRequest, and turns the JSON reply into either navigation or a popup.
 * Replies come back through onApiResult, which routes message code 600 to loginResult and 598 to
 * VersionCheckResult, both of which parse "msg" and "data" into shared fields. The ID, password
 * and AutoLogin flag are kept in LocalConfig, so a saved AutoLogin of 1 fills the fields in
 * onCreate and triggers login again in onResume. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, lets other screens close the app or clear the fields.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;
import com.selvonia.navilink.common.BelnoVexUtil;
import com.selvonia.navilink.communication.ApiRequestMsg;
import com.selvonia.navilink.communication.ApiResultCallBack;
import com.selvonia.navilink.communication.ApiResultMsg;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;

import org.json.JSONObject;

/**
 * Implements ApiResultCallBack so that requests sent with this as the callback are answered in
 * onApiResult.
 */
public class LoginActivity extends AppCompatActivity implements ApiResultCallBack {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText mEditText_ID;
    private EditText mEditText_Password;
    private Button mButton_Find_ID;
    private Button mButton_Change_Password;
    private RelativeLayout mLayout_login_button;
    private Button mButton_login;
    private View mScrollView_login;
    private CheckBox mCheckBox_AutoLogin;

    /**
     * Posts message 0 after the first back press; handling it clears mBackButtonFlag, which closes
     * the two-second window for a second press.
     */
    private Handler mBackButtonHandler;
    /**
     * True only between a first back press and the handler reset, during which a second back press
     * closes the app.
     */
    private boolean mBackButtonFlag = false;

    private String strMemberData;
    private String strautologin;
    /**
     * The one popup currently shown; every method that opens a popup first dismisses any previous
     * one so that only one is on screen.
     */
    private CustomPopupDialog mCustomPopup;
    private String strUserID, strUserPassword, strUserEmail;

    /**
     * Filled from "MainUserID" in sub-user replies and passed on by SubUserLoginListener; stays
     * null until such a reply is parsed.
     */
    public String mMAINUSERID = null;

    /**
     * Hold the "msg" and "data" strings of the latest reply; if a later reply fails to parse, they
     * keep the earlier values.
     */
    private String msgString = "", msgStringData = "";
    private String updateVersion = "";
    private String ForceUpdateVersion = "";
    private JSONObject obj = null;
    private String mUSERLEVEL = "", mNAME = null, mEMAIL = null, mPHONENUM = null;
    private KDProgressDialog mProgressDialog;
    /**
     * Shared application config that stores the ID, password, AutoLogin flag and account type
     * across launches.
     */
    private LocalConfig mLocalConfig;
    /**
     * Update prompt built once in onCreate and sized to fill the window; VersionCheckResult sets
     * its listeners each time before showing it.
     */
    private DialogUpdate dialogUpdate;
    private String mUserID = "";
    /**
     * Set true in onCreate and onResume and false only in onDestroy, so results are handled while
     * paused but dropped once the activity is destroyed.
     */
    private boolean isRunning = false;
    /**
     * Dismisses the popup, opens the app's store page, then broadcasts the finish action, which
     * appReceiver handles by finishing and ending the process.
     */
    private View.OnClickListener mOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopup.dismiss();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.selvonia.navilink");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            Intent intent1 = new Intent("com.n_SmartTok.appfinish");
            sendBroadcast(intent1);
            finish();
        }
    };

    /**
     * Registered in registerReceiver; only the finish and main-return actions have any effect
     * here, and the other branches do nothing.
     */
    public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Finishing alone would leave the process alive, so the process is also killed to end
            // the whole app.
            if (action.equals("com.n_SmartTok.appfinish")) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (action.equals("com.n_SmartTok.appmainreturn")) {
                mEditText_ID.setText("");
                mEditText_Password.setText("");
            } else if (action.equals("com.n_SmartTok.appgatewayreturn")) {

            } else if (action.equals("com.n_SmartTok.apptimeout")) {

            }
        }
    };

    /**
     * Shared OK/cancel handler for error popups; setting the field to null makes later null checks
     * skip the closed popup.
     */
    public View.OnClickListener mRouterOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
                mCustomPopup = null;
            }
        }
    };

    /**
     * Shown for the INSTALLER_AUTHFG_0 reply; the entered ID and password go to
     * InstallerVerificationActivity, and this screen finishes.
     */
    public View.OnClickListener mInstallerVerificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomPopup.dismiss();


            Intent intent = new Intent(LoginActivity.this, InstallerVerificationActivity.class);
            String userIdtxt = mEditText_ID.getText().toString().trim();
            String userPWtxt = mEditText_Password.getText().toString().trim();
            intent.putExtra("installerID", userIdtxt);
            intent.putExtra("password", userPWtxt);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the task and
            // removes any activities above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Confirm handler for the SUBUSER_AUTHFG_0 popup; it sends the entered ID, the parsed
     * mMAINUSERID and the SUBUSER account type to LoginAgreeActivity.
     */
    private View.OnClickListener SubUserLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, LoginAgreeActivity.class);
            intent.putExtra("userID", mEditText_ID.getText().toString().trim());
            intent.putExtra("MainUserID", mMAINUSERID);
            intent.putExtra("accountvalue", "SUBUSER");
            intent.putExtra("", "");
            intent.putExtra("", "");
            startActivity(intent);
            finish();
            mCustomPopup.dismiss();
            mCustomPopup = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flag is set before setContentView so the layout is created without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        isRunning = true;

        // Registered here and unregistered in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        registerReceiver();

        // A no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread in onCreate.
        mBackButtonHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    mBackButtonFlag = false;
                }
            }
        };

        mEditText_ID = (EditText) findViewById(R.id.editText_ID);
        mEditText_Password = (EditText) findViewById(R.id.editText_Password);
        mCheckBox_AutoLogin = (CheckBox) findViewById(R.id.checkBox_AutoLogin);
        mButton_login = (Button) findViewById(R.id.button_login); //login
        mButton_Find_ID = (Button) findViewById(R.id.button_find);
        mButton_Change_Password = (Button) findViewById(R.id.button_change_password);
        mLayout_login_button = (RelativeLayout) findViewById(R.id.layout_login_button);
        mScrollView_login = (View) findViewById(R.id.scrollView_login);

        mEditText_ID.addTextChangedListener(mTextChangedListenerID);
        mEditText_Password.addTextChangedListener(mTextChangedListenerPW);

        mProgressDialog = new KDProgressDialog(this);
        mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
        // Clear runs before any value in the config is read or written in this method.
        mLocalConfig.Clear();

        dialogUpdate = new DialogUpdate(this);
        WindowManager.LayoutParams dialogWindow = dialogUpdate.getWindow().getAttributes();
        dialogWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogUpdate.getWindow().setAttributes(dialogWindow);

        // Reads the launch extras into fields; any extra that is missing leaves its field null.
        Intent intent = getIntent();
        strMemberData = intent.getStringExtra("AutoLogin");
        strautologin = strMemberData;
        strUserEmail = intent.getStringExtra("email");
        strUserID = intent.getStringExtra("userID");
        strUserPassword = intent.getStringExtra("password");

        // Swaps the field background between the focused and normal drawables; the password field
        // below does the same.
        mEditText_ID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditText_ID.setBackgroundResource(R.drawable.login_text_p);
                } else {
                    mEditText_ID.setBackgroundResource(R.drawable.login_text_n);
                }
            }
        });

        mEditText_Password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditText_Password.setBackgroundResource(R.drawable.login_text_p);
                } else {
                    mEditText_Password.setBackgroundResource(R.drawable.login_text_n);
                }
            }
        });

        // With a saved AutoLogin of 1, the stored ID and password are filled in here, and onResume
        // later submits them through login.
        if (mLocalConfig.getIntValue("AutoLogin") == 1) {

            mEditText_ID.setText(mLocalConfig.getStringValue("userID"));
            mEditText_Password.setText(mLocalConfig.getStringValue("password"));
            mCheckBox_AutoLogin.setChecked(true);
            mEditText_ID.setSelection(mEditText_ID.getText().length());

        } else {

            // Without AutoLogin the fields start empty, and the launch extras decide whether
            // stored values are restored and which notice, if any, is shown.
            mEditText_ID.setText("");
            mEditText_Password.setText("");
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("com.n_SmartTok.loginreturn")) {

                    mEditText_ID.setText(mLocalConfig.getStringValue("userID"));
                    mEditText_Password.setText(mLocalConfig.getStringValue("password"));

                } else if (getIntent().getExtras().containsKey("com.n_SmartTok.apptimeout")) {

                    mEditText_ID.setText(mLocalConfig.getStringValue("userID"));
                    mEditText_Password.setText(mLocalConfig.getStringValue("password"));
                    // A timeout return restores the stored credentials and shows a notice; the
                    // gateway-return branch shows a notice but leaves the fields empty.
                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }
                    mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                            R.layout.popup_navilink_onebutton,
                            getString(R.string.login_device_state_message_title_occur_time_out),
                            getString(R.string.login_device_state_message_occur_time_out),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCustomPopup.dismiss();
                                }
                            },
                            getString(R.string.button_ok));
                    mCustomPopup.show();
                } else if (getIntent().getExtras().containsKey("com.n_SmartTok.appgatewayreturn")) {

                    if (mCustomPopup != null) {
                        mCustomPopup.dismiss();
                    }
                    mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                            R.layout.popup_navilink_onebutton,
                            getString(R.string.login_device_state_message_title_occur_gateway_return),
                            getString(R.string.login_device_state_message_occur_gateway_return),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mCustomPopup.dismiss();
                                }
                            },
                            getString(R.string.button_ok));
                    mCustomPopup.show();
                }
            }

            // Writes back whatever the fields now hold, so when no extra restored them the stored
            // ID and password become empty strings.
            mLocalConfig.setValue("userID", mEditText_ID.getText().toString().trim());  //기존에 있던 id, pw 값을 미리 저장하는 부분
            mLocalConfig.setValue("password", mEditText_Password.getText().toString().trim());

            mEditText_ID.setSelection(mEditText_ID.getText().length());
            mEditText_Password.setSelection(mEditText_Password.getText().length());
        }

        // Enter on the ID field moves focus to the password field and consumes the key so that no
        // newline is inserted.
        mEditText_ID.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

                    mEditText_ID.clearFocus();
                    mEditText_Password.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Enter on the password field submits the form through login, the same as the login
        // button.
        mEditText_Password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    login(null);
                    return true;
                }
                return false;
            }
        });

        // Only swaps the pressed and normal backgrounds; returning false lets the touch reach the
        // button's own click handling.
        mButton_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    mLayout_login_button.setBackgroundResource(R.drawable.btn_login_p);
                } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    mLayout_login_button.setBackgroundResource(R.drawable.btn_login_n);
                }
                return false;
            }
        });

        // Any touch on the scroll view hides the keyboard; returning false lets the touch go on to
        // scroll.
        mScrollView_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mEditText_ID.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(mEditText_Password.getWindowToken(), 0);
                return false;
            }
        });

        // The label shows versionName; versionCode is read but does not appear in it.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version_code = info.versionCode;
            String version_name = info.versionName;

            TextView mVersionTextView = (TextView) findViewById(R.id.textview_login_version);
            mVersionTextView.setText("NaviLink Version " + version_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onCreate has already filled the fields when AutoLogin is set, so login reads them here;
     * every resume repeats this until a successful login finishes the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;

        if (mLocalConfig.getIntValue("AutoLogin") == 1) {
            login(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // 화면이 가려질 때
        super.onStop();
    }


    /**
     * Clearing isRunning first makes onApiResult ignore any late reply while teardown runs.
     */
    @Override
    protected void onDestroy() {
        isRunning = false;
        unregisterReceiver(appReceiver);
        // Dialogs still showing when an activity is destroyed leak their windows, so both are
        // dismissed here.
        removeDialog();
        // Uses the same simple class name as the tag given to apiRequest, so callbacks registered
        // by this screen are cleared.
        NaviLinkApplication.getInstance().apiCallBackClear(getClass().getSimpleName());
        super.onDestroy();
    }
    /**
     * Dismisses the progress dialog and any popup; mCustomPopup keeps its reference after
     * dismissal.
     */
    public void removeDialog(){
        if(mProgressDialog != null) {
            mProgressDialog.Dismiss();
        }
        if(mCustomPopup != null){
            mCustomPopup.dismiss();
        }
    }


    /**
     * Validates the fields, hides the keyboard, shows the progress dialog and sends the request;
     * the reply arrives in onApiResult with code 600.
     */
    public void login(View view) {
        String id = mEditText_ID.getText().toString().trim();
        String password = mEditText_Password.getText().toString().trim();

        // Set before validation, so an empty ID is still written to SettingPushActivity.userID.
        SettingPushActivity.userID = mEditText_ID.getText().toString().trim();

        // An empty ID or password after trimming shows a toast and returns before any request is
        // sent or progress dialog shown.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, getResources().getString(R.string.login_message_no_id), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, getResources().getString(R.string.login_message_no_password), Toast.LENGTH_SHORT).show();
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditText_ID.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(mEditText_Password.getWindowToken(), 0);

        // Stays up until loginResult dismisses it; in the SERVER_CHECK case it is dismissed only
        // when the popup's button is pressed.
        mProgressDialog.Show(getResources().getString(R.string.alert_dialog_message_loading));

        String param = "";
        param += ("userID" + "=" + id);
        // Only the password is URI-encoded, so an '&' in it becomes %26 instead of splitting the
        // parameters; for example "a&b" is sent as "a%26b".
        param += ("&" + "password" + "=" + Uri.encode(password));

        Log.e(TAG, "userID" + "=" + id);
        // The tag, the callback and message code 600 are the three values onApiResult relies on to
        // route the reply to loginResult.
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(600, "api/userLogin", param));
    }

    /**
     * Asks the server for the current version for this app and the Android OS type; the reply is
     * routed with code 598 to VersionCheckResult.
     */
    public void VersionCheck() {
        String param = "";
        param += ("target" + "=" + "navilink");
        param += ("&" + "osType" + "=" + "android");

        Log.e(TAG, param);
        NaviLinkApplication.getInstance().apiRequest(getClass().getSimpleName(), this, new ApiRequestMsg(598, "api/appVersion", param));
    }

    /**
     * Compares the installed version with the server's force and normal versions and shows the
     * update prompt or an error popup.
     */
    public void VersionCheckResult(KDHTTPResponse data) {
        String response = data.responseData;
        CustomLog.e("loginResult : " + data.responseCode);
        CustomLog.e("loginResult : " + data.responseData);
        // Stays 0 if parsing in the try block throws, so any positive server version then counts
        // as newer.
        int version_Min = 0;
        try {
            JSONObject object = new JSONObject(response);

            msgString = object.getString("msg");
            msgStringData = object.getString("data");

            // The "data" string is parsed as a second JSON object that carries the version fields.
            if (msgStringData != null) {
                obj = new JSONObject(msgStringData);

                if (obj.getString("APP_OS_TYPE") != null) {
                    updateVersion = obj.getString("APP_VERSION");
                    ForceUpdateVersion = obj.getString("APP_FORCE_VERSION");

                    // Versions are compared as integers with the dots removed, so "1.2.3" becomes
                    // 123; if the server reports a force version of "1.3.0", 123 < 130 selects the
                    // forced prompt.
                    version_Min = Integer.parseInt(getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace(".", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data.responseCode == 200) {
            // The force version is checked first, so a version below both thresholds gets the
            // forced prompt and not the optional one.
            if (ForceUpdateVersion != null && version_Min < Integer.parseInt(ForceUpdateVersion.replace(".", ""))) {
                // Hiding cancel leaves confirm, which opens the store, as the only button in the
                // forced prompt.
                dialogUpdate.btnDialogCancel.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialogUpdate.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MovePlayStore();
                            }
                        });
                        // Returning true consumes every key, including back, so the prompt cannot
                        // be closed with the back key.
                        dialogUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });

                        if (!dialogUpdate.isShowing()) {
                            dialogUpdate.show();
                        }
                    }
                });
            } else if (updateVersion != null && version_Min < Integer.parseInt(updateVersion.replace(".", ""))) {
                // Optional update: the prompt keeps its cancel button, given an empty listener,
                // and also consumes all keys.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialogUpdate.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MovePlayStore();
                            }
                        });
                        dialogUpdate.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        dialogUpdate.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });

                        if (!dialogUpdate.isShowing()) {
                            dialogUpdate.show();
                        }
                    }
                });
            }
        } else if (data.responseCode == 500 || data.responseCode == 502) {
            // Server errors 500 and 502 show the general login error popup, closed with
            // mRouterOKClickListener.
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                    R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), //알림
                    getString(R.string.user_login_exist_error),
                    mRouterOKClickListener,
                    getString(R.string.router_connect_done)); //확인
            mCustomPopup.show();
        } else {
            // Any other status code shows the general connection error popup.
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                    R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), //알림
                    getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener,
                    getString(R.string.router_connect_done)); //확인
            mCustomPopup.show();
        }
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, ActivityNotFoundException
     * leads to the web store URL.
     */
    private void MovePlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Parses the login reply, stores the session on status 200 and moves on by "msg" value; each
     * error path ends in a popup.
     */
    public void loginResult(KDHTTPResponse data) {
        String response = data.responseData;

        CustomLog.e("loginResult : " + data.responseCode);
        CustomLog.e("loginResult : " + data.responseData);

        // If the reply is not valid JSON, the fields below keep what the previous reply set, and
        // the status code alone picks the branch.
        try {
            JSONObject object = new JSONObject(response);

            msgString = object.getString("msg");
            msgStringData = object.getString("data");

            if (msgStringData != null) {
                obj = new JSONObject(msgStringData);

                mUSERLEVEL = obj.getString("userLevel");
                mNAME = obj.getString("Name");
                mEMAIL = obj.getString("Email");
                // mUserID is set only when the reply parses, and it is the ID stored and passed on
                // below.
                mUserID = mEditText_ID.getText().toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every 200 reply stores the ID, password, AutoLogin choice, name and email before "msg"
        // is checked, including the AUTHFG_0 and unknown cases.
        if (data.responseCode == 200) {
            mLocalConfig.setValue("userID", mUserID);  //로그인 성공 시 세션 처리
            mLocalConfig.setValue("password", mEditText_Password.getText().toString().trim());  //로그인 성공 시 세션 처리
            // The checkbox is saved as 1 or 0, which is the value onCreate and onResume read to
            // decide on automatic login.
            mLocalConfig.setValue("AutoLogin", mCheckBox_AutoLogin.isChecked() ? 1 : 0);  //로그인 성공 시 세션 처리
            mLocalConfig.setValue("name", mNAME);  //로그인 성공 시 세션 처리
            mLocalConfig.setValue("email", mEMAIL);  //로그인 성공 시 세션 처리

            // Main-user, installer and sub-user success differ only in the account type they store
            // and pass on, and in when getDeviceInfoBelnoVex is first called.
            if (msgString.equals("MAINUSER_LOGIN_SUCCESS")) //일반사용자의 경우
            {
                mLocalConfig.setValue("accountvalue", "MainUser");  //로그인 성공 시 세션 처리

                mProgressDialog.Dismiss();

                Intent intent = new Intent(LoginActivity.this, MainDeviceListActivity.class);

                // Both the completion and error callbacks run the same two BelnoVexUtil calls, so
                // they run whichever way setDevice ends.
                BelnoVexManager.getInstance(getApplicationContext()).setDevice(new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject data) {
                        BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);
                        BelnoVexUtil.setIdentityBelnoVex(LoginActivity.this, mUserID);
                    }

                    @Override
                    public void onError(String code, String message) {
                        BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);
                        BelnoVexUtil.setIdentityBelnoVex(LoginActivity.this, mUserID);
                        CustomLog.e("Code [[" + code + "]]\nmessage : " + message);
                    }
                });

                intent.putExtra("userID", mUserID);
                intent.putExtra("accountvalue", "MainUser");
                intent.putExtra("password", mEditText_Password.getText().toString().trim());
                intent.putExtra("email", mEMAIL);

                startActivity(intent);
                // Finishing removes the login screen from the back stack once
                // MainDeviceListActivity is started.
                finish();
            } else if (msgString.equals("INSTALLER_LOGIN_SUCCESS")) {
                // Unlike the main-user path, getDeviceInfoBelnoVex is also called once before
                // setDevice.
                CustomLog.e("INSTALLER_LOGIN_SUCCESS");

                mLocalConfig.setValue("accountvalue", "Installer");  //로그인 성공 시 세션 처리

                mProgressDialog.Dismiss();

                Intent intent = new Intent(LoginActivity.this, MainDeviceListActivity.class);

                BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);

                BelnoVexManager.getInstance(getApplicationContext()).setDevice(new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject data) {
                        BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);
                        BelnoVexUtil.setIdentityBelnoVex(LoginActivity.this, mUserID);
                    }

                    @Override
                    public void onError(String code, String message) {
                        BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);
                        BelnoVexUtil.setIdentityBelnoVex(LoginActivity.this, mUserID);
                    }
                });

                intent.putExtra("userID", mUserID);
                intent.putExtra("accountvalue", "Installer");
                intent.putExtra("password", mEditText_Password.getText().toString().trim());
                intent.putExtra("email",mEMAIL);

                startActivity(intent);
                finish();
            } else if (msgString.equals("SUBUSER_LOGIN_SUCCESS")) // 서브 사용자의 경우
            {
                mLocalConfig.setValue("accountvalue", "SUBUSER");  //로그인 성공 시 세션 처리

                mProgressDialog.Dismiss();

                // "data" is parsed again for MainUserID; if that fails, the empty catch leaves
                // mMAINUSERID with its earlier value.
                try {
                    obj = new JSONObject(msgStringData);
                    mMAINUSERID = obj.getString("MainUserID");
                } catch (Exception e) {
                }

                Intent intent = new Intent(LoginActivity.this, MainDeviceListActivity.class);

                BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);
                BelnoVexManager.getInstance(getApplicationContext()).setDevice(new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String code, String message, JSONObject data) {
                        BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);
                        BelnoVexUtil.setIdentityBelnoVex(LoginActivity.this, mUserID);
                    }

                    @Override
                    public void onError(String code, String message) {
                        BelnoVexUtil.getDeviceInfoBelnoVex(LoginActivity.this);
                        BelnoVexUtil.setIdentityBelnoVex(LoginActivity.this, mUserID);
                        CustomLog.e("Code [[" + code + "]]\nmessage : " + message);
                    }
                });

                intent.putExtra("userID", mUserID);
                intent.putExtra("accountvalue", "SUBUSER");
                intent.putExtra("password", mEditText_Password.getText().toString().trim());
                intent.putExtra("email",mEMAIL);

                startActivity(intent);
                finish();
            } else if (msgString.equals("INSTALLER_AUTHFG_0")) {
                // Two-button popup: cancel closes it through mRouterOKClickListener, and OK goes
                // to installer verification.
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }

                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_twobutton,
                        getString(R.string.alert_dialog_title_logout),
                        getString(R.string.installer_user_login_notice),
                        mRouterOKClickListener,
                        mInstallerVerificationClickListener,
                        getString(R.string.button_cancel),
                        getString(R.string.button_ok));
                mCustomPopup.show();
            } else if (msgString.equals("SUBUSER_AUTHFG_0")) // 서브 사용자의 경우
            {
                // MainUserID is read here so that SubUserLoginListener can pass it to
                // LoginAgreeActivity.
                try {
                    obj = new JSONObject(msgStringData);
                    mMAINUSERID = obj.getString("MainUserID");
                } catch (Exception e) {
                }
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }

                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title),
                        getString(R.string.sub_user_login_notice),
                        SubUserLoginListener, //로그인 버튼 클릭 리스너 등록
                        getString(R.string.zipcode_popup_ok)); //확인
                mCustomPopup.show();
                mProgressDialog.Dismiss();

            } else {
                // Any other "msg" with status 200 shows the general login error popup.
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), //알림
                        getString(R.string.user_login_exist_error),
                        mRouterOKClickListener,
                        getString(R.string.router_connect_done)); //확인
                mCustomPopup.show();
            }
            // Runs after every 200 branch, so the progress dialog is closed even where a branch
            // did not close it.
            mProgressDialog.Dismiss();
        } else if (data.responseCode == 400) {
            // Status 400 is mapped by "msg" to a specific popup; each branch except SERVER_CHECK
            // closes the progress dialog at once.
            if (msgString.equals("NO_USER_INFORMATION"))  //사용자가 아닌경우
            {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), //알림
                        getString(R.string.toast_error_not_exist_id),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok)); //확인
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (msgString.equals("PASSWORD_DISCREPANCY")) //비밀번호가 맞지 않은경우
            {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), //알림
                        getString(R.string.toast_error_not_match_password),
                        mRouterOKClickListener,
                        getString(R.string.zipcode_popup_ok)); //확인
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (msgString.equals("UNKNOWN_EXCEPTION")) //기타오류
            {
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), //알림
                        getString(R.string.user_login_exist_error),
                        mRouterOKClickListener,
                        getString(R.string.router_connect_done)); //확인
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            } else if (msgString.equals("SERVER_CHECK")) // 서버 점검중
            {
                // For SERVER_CHECK the "data" string itself is the popup text, and its button
                // closes the progress dialog and finishes the screen.
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                // An empty or null "data" falls back to the general login error text, so the popup
                // never shows an empty message.
                if (TextUtils.isEmpty(msgStringData)) {
                    msgStringData = getString(R.string.user_login_exist_error);
                }
                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), //알림
                        msgStringData,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgressDialog.Dismiss();
                                finish();
                            }
                        },
                        getString(R.string.router_connect_done)); //확인
                mCustomPopup.show();
            } else {
                // Any other 400 "msg" shows the general login error popup.
                if (mCustomPopup != null) {
                    mCustomPopup.dismiss();
                }
                mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                        R.layout.popup_navilink_onebutton,
                        getString(R.string.zipcode_popup_notice_title), //알림
                        getString(R.string.user_login_exist_error),
                        mRouterOKClickListener,
                        getString(R.string.router_connect_done)); //확인
                mCustomPopup.show();
                mProgressDialog.Dismiss();
            }
        } else {
            // Any status other than 200 or 400 shows the general connection error popup.
            if (mCustomPopup != null) {
                mCustomPopup.dismiss();
            }
            mCustomPopup = new CustomPopupDialog(LoginActivity.this,
                    R.layout.popup_navilink_onebutton,
                    getString(R.string.zipcode_popup_notice_title), //알림
                    getString(R.string.router_connect_etc_error),
                    mRouterOKClickListener,
                    getString(R.string.router_connect_done)); //확인
            mCustomPopup.show();
            mProgressDialog.Dismiss();
        }
    }

    /**
     * Builds the filter of app-wide actions that appReceiver handles.
     */
    public void registerReceiver() {

        IntentFilter intentfilter = new IntentFilter();

        intentfilter.addAction("com.n_SmartTok.appfinish");
        intentfilter.addAction("com.n_SmartTok.appmainreturn");
        intentfilter.addAction("com.n_SmartTok.appgatewayreturn");
        intentfilter.addAction("com.n_SmartTok.appdialogclose");

        // The filter is copied into a new IntentFilter before registration.
        registerReceiver(this.appReceiver, new IntentFilter(intentfilter));
    }

    /**
     * Back must be pressed twice within two seconds to leave; other keys go straight to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press shows the hint, arms the flag and schedules its reset in 2000 ms;
            // returning before super skips the default back handling for this press.
            if (!mBackButtonFlag) {
                Toast.makeText(LoginActivity.this, R.string.toast_action_backbutton_twice, Toast.LENGTH_SHORT).show();
                mBackButtonFlag = true;
                mBackButtonHandler.sendEmptyMessageDelayed(0, 2000);
                return false;
            } else {
                // A second press inside the window broadcasts the finish action, which appReceiver
                // handles by finishing and ending the process.
                sendBroadcast(new Intent("com.n_SmartTok.appfinish"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The View parameter lets this serve as a layout onClick handler; it opens account creation
     * without finishing this screen.
     */
    public void register(View view) {
        Intent intent = new Intent(this, LoginCreatingAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Opens the ID and password lookup screen with the same flags as register, passing a
     * GET_ACTIVITY extra of 7.
     */
    public void findIDPassword(View view) {
        Intent intent = new Intent(this, LoginFindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("GET_ACTIVITY", 7);
        startActivity(intent);
    }

    /**
     * Opens the password-change screen and passes the same GET_ACTIVITY extra as findIDPassword.
     */
    public void findPassword(View view) {
        Intent intent = new Intent(this, LoginChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("GET_ACTIVITY", 7);
        startActivity(intent);
    }

    /**
     * Dispatches replies by message code, the same code given to ApiRequestMsg when each request
     * was sent.
     */
    @Override
    public void onApiResult(ApiResultMsg msg) {
        // Replies that arrive after onDestroy are dropped, so no popup is built for a destroyed
        // activity.
        if(!isRunning){
            return;
        }
        // 600 is the code login sends and 598 the code VersionCheck sends; any other code is
        // ignored.
        if(msg.getMsgCode() == 600){
            loginResult(msg.getKdhttpResponse());
        }else if(msg.getMsgCode() == 598){
            VersionCheckResult(msg.getKdhttpResponse());
        }
    }

    /**
     * Attached to the ID field in onCreate; all three callbacks are empty, so typing triggers
     * nothing.
     */
    TextWatcher mTextChangedListenerID = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Attached to the password field in onCreate; like the ID watcher, all of its callbacks are
     * empty.
     */
    TextWatcher mTextChangedListenerPW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
