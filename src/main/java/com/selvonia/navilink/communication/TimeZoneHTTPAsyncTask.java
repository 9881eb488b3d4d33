/*
 * Looks up a time zone from a country and postal code and posts the filled KDTimeZone to a
 * caller's Handler. doInBackground takes the Handler, the what code and the KDTimeZone from params
 * 0 to 2. It first probes the application's API host, then asks a postal-code service for the
 * place and coordinates, then asks the timezone service for the zone ID and name at those
 * coordinates. onPostExecute, run on the main thread by android.os.AsyncTask, delivers the result
 * through sendMSG. Outcomes are reported only through responseCode: 998 when the probe fails, 999
 * for exceptions, or a service's own non-200 status.
 */
package com.selvonia.navilink.communication;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selvonia.navilink.communication.Protocal.KDTimeZone;
import com.selvonia.navilink.custom.CustomLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeZoneHTTPAsyncTask extends AsyncTask<Object, Void, KDTimeZone> {

    HttpURLConnection connection = null;
    URL url = null;

    // 콜백 핸들러
    private Handler messenger;
    private int what;

    @Override
    protected KDTimeZone doInBackground(Object... params) {

        messenger = (Handler)params[0];
        // params[1] is unboxed, so it must be a non-null Integer.
        what      = (Integer)params[1];
        /*네트워크를 체크하는 부분*/
        boolean checkFlag = false;
        HttpURLConnection checkCon = null;
        try {
            checkCon = (HttpURLConnection) new URL(System.getProperty("navilink.api.url", "https://cloud.example/") + "api/userLogin").openConnection();
            checkCon.setConnectTimeout(5000);
            checkCon.setRequestMethod("GET");
            checkCon.setDoInput(true);
            checkCon.setDoOutput(true);
            // Any HTTP status counts as reachable, even 500; only an exception, or -1 for a
            // non-HTTP reply, leaves checkFlag false. The connect step waits at most 5 seconds.
            if (checkCon.getResponseCode() > 0)
                checkFlag = true;
        } catch (Exception e) {
        } finally {
            try {
                if (checkCon != null)
                    checkCon.disconnect();
            } catch (Exception e) {
            }
        }
       /*네트워크 체크부분 종료*/

        if(!checkFlag){
            KDTimeZone tz = new KDTimeZone();
            // A fresh object is returned here, so the country and zip code passed in params[2] are
            // not echoed back on this path.
            tz.responseCode = 998;
            return tz;
        }else {
            try {
                KDTimeZone timezone = (KDTimeZone) params[2];
                timezone = excuteGeoLocationUrl(timezone);
                return timezone;
            } catch (IOException e) {
                CustomLog.e("getTimeZone Exception:" + e.toString());
                KDTimeZone tz = new KDTimeZone();
                tz.responseCode = 999;
                return tz;
            }
        }
    }

    @Override
    protected void onPostExecute(KDTimeZone timeZone) {
        sendMSG(messenger, what, timeZone);
        this.cancel(true);

    }

    /**
     *
     * 국가 코드와 우편번호로 위치 정보(위도, 경도)를 조회한 뒤 시간대를 조회해서 return해줌
     * @param timezone country : 국가 countryAbbreviation : 국가코드 placeName : 장소,
     *                 state : 세부지역 stateAbbreviation : 세부지역코드
     * @return timezone
     * @throws IOException
     */
    private KDTimeZone excuteGeoLocationUrl(KDTimeZone timezone) throws IOException {
        // URLEncoder turns a space into a plus sign, which a URL path reads literally, so it is
        // rewritten as %20; for example, zip 12 345 becomes 12%20345. A literal plus in the input
        // was already encoded as %2B and is unaffected.
        try {
            // zipCode is URL-encoded before it is placed in the path.
            String excuteUrl = System.getProperty("navilink.zip.url", "http://api.zippopotam.us/") + timezone.countryType.getText() + "/"+ URLEncoder.encode(timezone.zipCode, "UTF-8").replace("+", "%20");
            URL mUrl = new URL(excuteUrl);
            HttpURLConnection httpCon = (HttpURLConnection) mUrl.openConnection();

            httpCon.setConnectTimeout(10000);
            httpCon.setReadTimeout(10000);
            httpCon.setRequestMethod("GET");
            httpCon.setRequestProperty("Accept", "application/json");
            CustomLog.e("getTimeZone Location URL:"+excuteUrl+"  zipcode: " + timezone.zipCode);

            httpCon.setDoInput(true);
            // The status itself does not throw for 404, but getInputStream below throws for any
            // status of 400 or above. A 404 for an unknown postal code therefore lands in the
            // catch and is reported as 999, not 404; only non-error statuses other than 200 reach
            // the else branch.
            int responseCode = httpCon.getResponseCode();

            BufferedReader in = null;
            StringBuffer result = new StringBuffer();
            in = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "UTF-8"));

            String str;
            while ((str = in.readLine()) != null) {  //response 데이터를 읽어와서  result StringBuffer에 저장한다.
                result.append(str);
            }
            in.close();
            CustomLog.e("getTimeZone Location responseCode:"+responseCode+"response:"+result.toString());

            if(responseCode == 200) {
                JSONObject jsonObject = new JSONObject(result.toString());
                timezone.country = jsonObject.getString("country");
                timezone.countryAbbreviation= jsonObject.getString("country abbreviation");
                JSONArray jsonArray = jsonObject.getJSONArray("places");
                // Only the first place is used; an empty places array throws JSONException and
                // yields 999.
                JSONObject tempJsonObject = jsonArray.getJSONObject(0);

                String lngitude = tempJsonObject.getString("longitude");
                String latitude = tempJsonObject.getString("latitude");

                timezone.placeName= tempJsonObject.getString("place name");
                timezone.state = tempJsonObject.getString("state");
                timezone.stateAbbreviation= tempJsonObject.getString("state abbreviation");


                // On success, the same instance comes back, now also carrying the zone fields and
                // the responseCode set by the timezone step.
                timezone = excuteTimeZoneUrl(timezone, lngitude, latitude);
                return timezone;

            }else{
                timezone.responseCode = responseCode;
                return timezone;
            }

        } catch (Exception e) {
            CustomLog.e("getTimeZone Location Exception JSON Parsing :" + e.toString());
            timezone.responseCode = 999;
            return timezone;
        }
    }


    /**
     * 위도, 경도를 받아서 시간대를 알아오는 함수
     * @param timezone
     * @param lngitude
     * @param latitude
     * @return timezone timezoneId, timezoneName
     * @throws IOException
     */
    private KDTimeZone excuteTimeZoneUrl(KDTimeZone timezone, String lngitude, String latitude) throws IOException {
        try {
            // Integer division drops the milliseconds, so 1700000000123 ms becomes the string
            // 1700000000.
            String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();//현재 시간(초)을 string으로 만들어줌
            // The location value is latitude first, then longitude. The key parameter is placed
            // last so that the log line below can cut the URL just before it; excuteUrl always
            // contains &key=, so indexOf never returns -1.
            String excuteUrl = System.getProperty("navilink.timezone.url", "https://maps.googleapis.com/maps/api/timezone/json") + "?location=" + latitude + "," + lngitude + "&timestamp="+ timeStamp + "&key=" + "YOUR_GOOGLE_API_KEY";
            URL mUrl = new URL(excuteUrl);
            HttpURLConnection httpCon = (HttpURLConnection) mUrl.openConnection();

            httpCon.setConnectTimeout(10000);
            httpCon.setReadTimeout(10000);
            httpCon.setRequestMethod("GET");
            httpCon.setRequestProperty("Accept", "application/json");
            // API 키는 로그에 남기지 않음
            CustomLog.e("findTimeZone URL:"+excuteUrl.substring(0, excuteUrl.indexOf("&key=")));

            httpCon.setDoInput(true);
            int responseCode = httpCon.getResponseCode();

            BufferedReader in = null;
            StringBuffer result = new StringBuffer();
            in = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "UTF-8"));

            String str;
            while ((str = in.readLine()) != null) {  //response 데이터를 읽어와서  result StringBuffer에 저장한다.
                result.append(str);
            }
            in.close();
            CustomLog.e("getTimeZone Location responseCode[" + responseCode +"]" + "\nresponse : "+ result.toString());


            if(responseCode == 200) {
                JSONObject jsonObject = new JSONObject(result.toString());
                // Only this path sets responseCode to 200; the geolocation step leaves it
                // untouched on its own success.
                timezone.responseCode = responseCode;
                timezone.timeZoneId = jsonObject.getString("timeZoneId");
                timezone.timeZoneName = jsonObject.getString("timeZoneName");
                return timezone;

            }else{
                timezone.responseCode = responseCode;
                return timezone;
            }
        } catch (Exception e) {
            CustomLog.e("getTimeZone Location Exception JSON Parsing :" + e.toString());
            timezone.responseCode = 999;
            return timezone;
        }

    }


    /**
     * Message.obtain takes a pooled message, and the handler receives it on its own looper thread
     * with what and obj set as given.
     */
    public void sendMSG(Handler handler, int what, Object obj) {

        Message msg = Message.obtain();

        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
