/*
 * Checks on a background thread whether a URL answers an HTTP GET, yielding true once any response
 * code arrives and false on every other outcome.
 */
package com.selvonia.navilink.common;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkCheckAsyncTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... urls) {
        Boolean bool = false;
        HttpURLConnection urlConnection = null;
        try {
            // Only the first argument is used; a null first argument skips the request, and an
            // empty argument array throws inside the try, so both yield false.
            if (urls[0] != null) {
                urlConnection = (HttpURLConnection) (new URL(urls[0]).openConnection());
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Any response at all means the host is reachable
                if (urlConnection.getResponseCode() > 0) {
                    bool = true;
                }
            }
        } catch (Exception e) {
        } finally {
            // The connection is released whether the request succeeded or threw; any earlier
            // failure (malformed URL, timeout, I/O error) was swallowed above and leaves the
            // result false.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        return bool;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
