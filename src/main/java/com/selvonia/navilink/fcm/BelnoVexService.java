/*
 * Turns an incoming push bundle into a notification that opens LoginActivity when tapped.
 * onMessage makes sure a notification channel exists on Android O and later. It then URL-decodes
 * and parses the "data.message" JSON and copies every key into the launch intent as extras.
 * Display text comes from "message", with a prefix built from "args" depending on "msg_code".
 * Nothing is posted when that text ends up null or empty.
 */
package com.selvonia.navilink.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.belnovex.android.BelnoVexFcmListener;
import com.selvonia.navilink.LoginActivity;
import com.selvonia.navilink.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BelnoVexService extends BelnoVexFcmListener {
    private final String TAG = "BelnoVexService";

    @Override
    public void onMessage(Context context, Bundle bundle) {
        Log.e(TAG, bundle.toString());

        Intent notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops any existing task, so tapping always starts a
        // fresh login screen.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // 26 버전 이상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = getString(R.string.notification_channel_name);

            String CHANNEL_DESCRIPTION = getString(R.string.notification_channel_description);

            // The channel id is the package name, the same id the builder uses below; each message
            // re-registers this single channel rather than adding new ones.
            NotificationChannel mChannel = new NotificationChannel(getPackageName(), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription(CHANNEL_DESCRIPTION);

            NotificationManagerCompat.from(this).createNotificationChannel(mChannel);
        }

        if (bundle.getString("data.message") != null) {
            String messagetText = "";
            String jsonStr = null;
            try {
                String packet = bundle.getString("data.message");
                packet = URLDecoder.decode(packet, "utf-8");
                jsonStr = packet;
                JSONObject json = new JSONObject(jsonStr);

                Iterator<String> iter = json.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // getString converts numbers and booleans to text, so the login screen
                    // receives every field as a String extra.
                    notificationIntent.putExtra(key, json.getString(key));
                }

                // This is null when "message" is absent; if the JSON cannot be parsed, the catch
                // below uses the raw decoded payload instead.
                messagetText = json.optString("message", null);

                if (!json.isNull("args")) {
                    try {
                        JSONArray args = json.optJSONArray("args");
                        // Every branch reads args by position, so a missing "msg_code", a
                        // non-array "args" or a short array throws here; the inner catch then
                        // keeps the plain message text.
                        switch (json.getString("msg_code")) {
                            // 端末 설정 변경 완료
                            case "51012":
                                // For example, args ["A","3","12"] gives "[A] \nChannel :
                                // 3\nDevice Number : 12\n" followed by the message.
                                messagetText = "[" + args.getString(0) + "] \nChannel : " + args.getString(1) + "\nDevice Number : " + args.getString(2) + "\n" + messagetText;
                                break;
                            // 端末 에러 코드 Push
                            case "51011":
                                messagetText = "[" + args.getString(0) + "]\nChannel : " + args.getString(1) + "\nDevice Number : " + args.getString(2) + "\nError Code : " + args.getString(3) + "\n" + messagetText;
                                break;
                            case "19011":
                                // For this code the message is shown without a prefix.
                                break;
                            // Info Push
                            default:
                                // Only args index 1 becomes the bracketed prefix; index 0 is not
                                // read here.
                                messagetText = "[" + args.getString(1) + "] \n" + messagetText;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Falls back to the decoded payload when it is not valid JSON
                messagetText = jsonStr;
                e.printStackTrace();
            }

            if (messagetText != null && !messagetText.equals("")) {
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmssSSS", Locale.US);
                // The time formatted as HHmmssSSS is at most 235959999, which fits in an int; for
                // example, 14:03:07.250 becomes 140307250. It serves as both request code and
                // notification id, so messages in different milliseconds get separate
                // notifications.
                int requestID = Integer.parseInt(dateFormat.format(date));

                // FLAG_UPDATE_CURRENT means a reused request code replaces the older intent's
                // extras with this message's.
                PendingIntent addedPendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getPackageName());
                // BigTextStyle lets the multi-line prefixed text expand instead of being cut to
                // one line.
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_push_navilink)).setSmallIcon(R.drawable.icon_push_navilink).setContentTitle(getResources().getString(R.string.notification_title)).setContentText(messagetText).setStyle(new NotificationCompat.BigTextStyle().bigText(messagetText)).setPriority(NotificationCompat.PRIORITY_HIGH).setDefaults(NotificationCompat.DEFAULT_ALL);
                mBuilder.setContentIntent(addedPendingIntent);
                mBuilder.setAutoCancel(true);
                NotificationManagerCompat.from(this).notify(requestID, mBuilder.build());
            }
        }
    }
}
