package com.selvonia.navilink.common;

import android.content.Context;

import com.belnovex.android.BelnoVexManager;
import com.selvonia.navilink.custom.CustomLog;

/**
 * Written from its callers (the original class is missing).
 * Push identity calls, made through BelnoVexManager with the application context, since callers
 * may pass an Activity that is finishing.
 */
public class BelnoVexUtil {

    public static void getDeviceInfoBelnoVex(Context context) {
        CustomLog.e("BelnoVex device info : " + BelnoVexManager.getInstance(context.getApplicationContext()).getDeviceInfo());
    }

    public static void setIdentityBelnoVex(Context context, String identity) {
        BelnoVexManager.getInstance(context.getApplicationContext()).setIdentity(identity);
    }

    public static void removeIdentityBelnoVex(Context context) {
        BelnoVexManager.getInstance(context.getApplicationContext()).removeIdentity();
    }

    public static void setPushAlive(Context context, boolean alive) {
        BelnoVexManager.getInstance(context.getApplicationContext()).setPushAlive(alive);
    }
}
