/*
 * Sends one HTTP request described by an ApiRequestMsg and hands the outcome to every registered
 * ApiResultCallBack. doInBackground opens the connection, writes the parameter string as a UTF-8
 * body, reads the reply text, and wraps the status and body in a KDHTTPResponse inside an
 * ApiResultMsg. A failure at any step instead yields status 999 with an error message as the body.
 * onPostExecute passes that ApiResultMsg to each callback in the application's callback map.
 */
package com.selvonia.navilink.communication;

import com.selvonia.navilink.NaviLinkApplication;
import com.selvonia.navilink.common.imageutil.AsyncTask;
import com.selvonia.navilink.communication.Protocal.KDHTTPResponse;
import com.selvonia.navilink.custom.CustomLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

public class ApiAsyncTask extends AsyncTask<Object, ApiResultMsg, ApiResultMsg> {

    HttpURLConnection con;
    BufferedWriter bw;
    DataOutputStream dos;

    @Override
    protected ApiResultMsg doInBackground(Object... params) {
        ApiResultMsg result = new ApiResultMsg();
        String body = "";
        int responseCode = 0;
        InputStream is = null;
        BufferedReader br = null;
        ApiRequestMsg msg = (ApiRequestMsg) params[0];

        // The request code is copied before any network step, so every early 999 return still
        // carries the code that callbacks use to match results.
        result.setMsgCode(msg.getRequestCode());
        try {
            final URL url = new URL(msg.getRequestUrl());
            if (msg.getRequestUrl().startsWith("https"))
                con = (HttpsURLConnection) url.openConnection();
            else
                con = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            KDHTTPResponse kdhttpResponse = new KDHTTPResponse(999, e.getLocalizedMessage());
            result.setKdhttpResponse(kdhttpResponse);
            return result;
        }


        try {

            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);

            // Enabling output and then opening the output stream makes HttpURLConnection switch
            // its default GET to POST, so the parameter string travels as the request body.
            con.setDoOutput(true);

            dos = new DataOutputStream(con.getOutputStream());
            bw = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
            bw.write(msg.getRequestParam());
        } catch (IllegalArgumentException e) {
            KDHTTPResponse kdhttpResponse = new KDHTTPResponse(999, e.getLocalizedMessage());
            result.setKdhttpResponse(kdhttpResponse);
            return result;
        } catch (IOException e) {
            KDHTTPResponse kdhttpResponse = new KDHTTPResponse(999, e.getLocalizedMessage());
            result.setKdhttpResponse(kdhttpResponse);
            return result;
        } catch (Exception e) {
            KDHTTPResponse kdhttpResponse = new KDHTTPResponse(999, e.getLocalizedMessage());
            result.setKdhttpResponse(kdhttpResponse);
            return result;
        } finally {
            // Closing the writer flushes its buffered text into the stream; without this the body
            // would not be sent. This block runs on success and on failure alike.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                }
                bw = null;
            }

            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                }
                dos = null;
            }
        }


        try {
            // This call sends the request and waits for the reply; if it throws, responseCode
            // stays 0 and is handled like any other non-200 status.
            responseCode = con.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only an exact 200 reads the normal stream. Any other code, including 201 or 0, reads
        // getErrorStream, which is null when there is no error body, and that ends in the 999
        // return below.
        if (responseCode == 200) {
            try {
                is = con.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            is = con.getErrorStream();
        }

        if (is == null) {
            if (con != null) {
                con.disconnect();
                con = null;
            }
            KDHTTPResponse kdhttpResponse = new KDHTTPResponse(999, "inputStream error check Internet");
            result.setKdhttpResponse(kdhttpResponse);
            return result;
        }

        br = new BufferedReader(new InputStreamReader(is));
        StringBuffer strData = new StringBuffer();
        String strLine = "";

        try {
            // readLine drops line terminators, so a reply of two lines a and b arrives as ab.
            while ((strLine = br.readLine()) != null)
                strData.append(strLine);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read discards the partial text and reports status 999 with the exception
            // message.
            responseCode = 999;
            strData.setLength(0);
            strData.append(e.getLocalizedMessage());
        }

        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (con != null) {
            con.disconnect();
            con = null;
        }

        body = strData.toString();

        KDHTTPResponse kdhttpResponse = new KDHTTPResponse(responseCode, body);
        result.setKdhttpResponse(kdhttpResponse);
        return result;
    }

    @Override
    protected void onPostExecute(ApiResultMsg msg) {
        super.onPostExecute(msg);

        // Every registered callback receives every result, so each one must filter by message
        // code. With no map or an empty map, the result is only logged and dropped.
        if (NaviLinkApplication.getInstance().getApiResultCallBack() != null && NaviLinkApplication.getInstance().getApiResultCallBack().size() > 0) {
            Collection results = NaviLinkApplication.getInstance().getApiResultCallBack().values();
            if (results.size() > 0) {
                for (Iterator it = results.iterator(); it.hasNext(); ) {
                    ApiResultCallBack cb = (ApiResultCallBack) it.next();
                    cb.onApiResult(msg);
                }
            }
        } else {
            CustomLog.e("ApiAsyncTask - CallBack Null");
        }
    }
}
