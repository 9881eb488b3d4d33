/*
 * Starts the push service under Robolectric with a URL-encoded message extra and reads back what
 * the NotificationManager holds. The tests check the title, text and channel, and the tap intent
 * that opens the login screen with the payload's fields as extras. push cancels earlier
 * notifications before each start, so the counts and texts checked belong to that one payload
 * only. text additionally requires exactly one notification.
 */
package com.selvonia.navilink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.selvonia.navilink.fcm.BelnoVexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** Starts the service with the bundle "data.message" (null: no such key), as the SDK base class defines. */
    private static List<Notification> push(String payload) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Another key keeps the extras non-empty, so onMessage runs even without "data.message".
        Intent intent = new Intent(app, BelnoVexService.class).putExtra("other", "x");
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // URLEncoder turns "Hello & welcome" into "Hello+%26+welcome", so the plain-text test
        // shows the service decoding the extra before display.
        if (payload != null) intent.putExtra("data.message", URLEncoder.encode(payload, "UTF-8"));
        // create then startCommand runs the service's start path once, with start id 1.
        Robolectric.buildService(BelnoVexService.class, intent).create().startCommand(0, 1);
        // All notifications were cancelled before the start, so this list holds only what this
        // payload posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(String payload) throws Exception {
        List<Notification> all = push(payload);
        assertEquals(1, all.size());
        // Fails first if no notification or several were posted.
        return all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void messagePostsNotificationThatOpensLogin() throws Exception {
        List<Notification> all = push("{\"message\":\"Heater off\",\"msg_code\":\"19011\",\"args\":[\"Home\"],\"id\":7}");
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("NaviLink", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Heater off", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Heater off", n.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        assertEquals("com.selvonia.navilink", n.getChannelId());
        // The saved intent is what the PendingIntent launches on tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(n.contentIntent).isActivity());
        assertEquals("Heater off", tap.getStringExtra("message"));
        assertEquals("19011", tap.getStringExtra("msg_code"));
        // args reaches the intent as its JSON text, not as a list.
        assertEquals("[\"Home\"]", tap.getStringExtra("args"));
        // The numeric id 7 is passed on as the string "7".
        assertEquals("7", tap.getStringExtra("id"));
        // The flag is tested bitwise, so other flags may be set as well.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void textFollowsMessageCodeAndArgs() throws Exception {
        // Code 51011 with four args puts name, channel, device number and error code lines before
        // the message.
        assertEquals("[Home]\nChannel : 1\nDevice Number : 2\nError Code : E003\nCall service",
                text("{\"message\":\"Call service\",\"msg_code\":\"51011\",\"args\":[\"Home\",\"1\",\"2\",\"E003\"]}"));
        // Code 51012 with three args has no error code line and a space after the bracketed name.
        assertEquals("[Home] \nChannel : 1\nDevice Number : 2\nSaved",
                text("{\"message\":\"Saved\",\"msg_code\":\"51012\",\"args\":[\"Home\",\"1\",\"2\"]}"));
        // Code 30001 takes the name from the second arg.
        assertEquals("[Cabin] \nNews", text("{\"message\":\"News\",\"msg_code\":\"30001\",\"args\":[\"x\",\"Cabin\"]}"));
        // With only one arg there is no name, so the message stands alone.
        assertEquals("Plain", text("{\"message\":\"Plain\",\"msg_code\":\"30001\",\"args\":[\"x\"]}"));
    }

    @Test
    public void payloadNotJsonShowsDecodedText() throws Exception {
        assertEquals("Hello & welcome", text("Hello & welcome"));
    }

    @Test
    public void nothingShownWithoutMessage() throws Exception {
        // Null leaves out the data.message key; a JSON payload without a message field posts
        // nothing either.
        assertEquals(0, push(null).size());
        assertEquals(0, push("{\"msg_code\":\"19011\"}").size());
    }
}
