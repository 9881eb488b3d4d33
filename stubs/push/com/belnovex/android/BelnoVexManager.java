// Stand-in for the push SDK: there is no push server, so the device is "registered" locally and
// the registration, the identity and the push on/off flag are kept with FPPreferences.
package com.belnovex.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BelnoVexManager {

    private static final String KEY_REGISTERED = "device_registered";
    private static final String KEY_IDENTITY = "identity";
    private static final String KEY_PUSH_ALIVE = "push_alive";

    private static BelnoVexManager instance;

    private Context context;

    public static BelnoVexManager getInstance(Context context) {
        if (instance == null) instance = new BelnoVexManager();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Registers the device (which also turns push on) and answers at once through
     * listener.onComplete, with the device info as data.
     */
    public void setDevice(NetworkUtility.ObjectListener listener) {
        FPPreferences prefs = FPPreferences.getInstance(context);
        prefs.putValue(KEY_REGISTERED, true);
        prefs.putValue(KEY_PUSH_ALIVE, true);
        listener.onComplete("200", "OK", getDeviceInfo());
    }

    public void setIdentity(String identity) {
        FPPreferences.getInstance(context).putValue(KEY_IDENTITY, identity);
    }

    public void removeIdentity() {
        FPPreferences.getInstance(context).remove2(KEY_IDENTITY);
    }

    public void setPushAlive(boolean alive) {
        FPPreferences.getInstance(context).putValue(KEY_PUSH_ALIVE, alive);
    }

    /**
     * {"registered": boolean, "identity": String ("" if none), "pushAlive": boolean}
     */
    public JSONObject getDeviceInfo() {
        FPPreferences prefs = FPPreferences.getInstance(context);
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("registered", prefs.getBoolean2(KEY_REGISTERED, false));
        info.put("identity", prefs.getString3(KEY_IDENTITY));
        info.put("pushAlive", prefs.getBoolean2(KEY_PUSH_ALIVE, false));
        return new JSONObject(info);
    }
}
