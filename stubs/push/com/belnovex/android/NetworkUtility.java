// Stand-in for the push SDK: holds the listener that BelnoVexManager.setDevice answers through.
package com.belnovex.android;

import org.json.JSONObject;

public class NetworkUtility {

    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject data);

        void onError(String code, String message);
    }
}
