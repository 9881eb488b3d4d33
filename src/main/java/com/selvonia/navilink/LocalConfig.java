package com.selvonia.navilink;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Written from its callers (the original class is missing).
 * Key/value settings kept in SharedPreferences, so they survive a restart. Every value is stored
 * as a String: a value set as an int reads back with getStringValue, and a numeric String reads
 * back with getIntValue.
 */
public class LocalConfig {

    private static final String PREFS_NAME = "LocalConfig";

    // Clear() keeps the login keys; the sign-up flows store them with AutoLogin=1 before opening
    // LoginActivity, which calls Clear() and then reads them.
    private static final String[] KEEP_KEYS = {"userID", "password", "AutoLogin"};

    private SharedPreferences mPrefs;

    public LocalConfig(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a missing key.
     */
    public String getStringValue(String key) {
        return mPrefs.getString(key, "");
    }

    /**
     * Returns 0 for a missing key or a value that is not a number.
     */
    public int getIntValue(String key) {
        try {
            return Integer.parseInt(mPrefs.getString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null value removes the key.
     */
    public void setValue(String key, String value) {
        if (value == null) {
            mPrefs.edit().remove(key).commit();
        } else {
            mPrefs.edit().putString(key, value).commit();
        }
    }

    public void setValue(String key, int value) {
        mPrefs.edit().putString(key, String.valueOf(value)).commit();
    }

    /**
     * Drops everything a new login writes again (deviceID, gatewayID, accountvalue, name, email)
     * and keeps userID, password and AutoLogin.
     */
    public void Clear() {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : mPrefs.getAll().keySet()) {
            boolean keep = false;
            for (String keepKey : KEEP_KEYS) {
                if (keepKey.equals(key)) {
                    keep = true;
                }
            }
            if (!keep) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
