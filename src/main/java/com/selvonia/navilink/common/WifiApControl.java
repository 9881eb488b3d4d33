package com.selvonia.navilink.common;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Written from its callers (the original class is missing).
 * Reaches WifiManager's hidden hotspot methods by reflection. getApControl returns null where
 * they do not exist.
 */
public class WifiApControl {

    private final WifiManager mgr;
    private final Method getWifiApConfiguration;
    private final Method setWifiApEnabled;

    private WifiApControl(WifiManager mgr, Method getWifiApConfiguration, Method setWifiApEnabled) {
        this.mgr = mgr;
        this.getWifiApConfiguration = getWifiApConfiguration;
        this.setWifiApEnabled = setWifiApEnabled;
    }

    public static WifiApControl getApControl(WifiManager mgr) {
        try {
            Method getConfig = WifiManager.class.getMethod("getWifiApConfiguration");
            Method setEnabled = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return new WifiApControl(mgr, getConfig, setEnabled);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Null when the call fails.
     */
    public WifiConfiguration getWifiApConfiguration() {
        try {
            return (WifiConfiguration) getWifiApConfiguration.invoke(mgr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * False when the call fails.
     */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            return (Boolean) setWifiApEnabled.invoke(mgr, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }
}
