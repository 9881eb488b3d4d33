// Stand-in for the push SDK: with no push service here, a message arrives as an Intent that starts
// this Service; the Intent's extras are the message Bundle handed to onMessage.
package com.belnovex.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class BelnoVexFcmListener extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessage(this, intent.getExtras());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessage(Context context, Bundle bundle);
}
