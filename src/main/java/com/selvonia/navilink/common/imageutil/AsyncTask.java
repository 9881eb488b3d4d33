package com.selvonia.navilink.common.imageutil;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Written from its callers (the original class is missing).
 * doInBackground runs on one shared background thread, so tasks run one at a time in the order
 * they were executed; onPostExecute then runs on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
