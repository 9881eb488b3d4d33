/*
 * Checks two app-wide helpers under Robolectric: the persisted key-value config and the background
 * task class. The config test writes through one LocalConfig and reads through a second instance
 * on the same application, so it tests stored values rather than one object's memory. The task
 * test starts five tasks whose background work finishes in reverse order, and expects their
 * results in start order on the main thread.
 */
package com.selvonia.navilink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.selvonia.navilink.common.imageutil.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void localConfigSurvivesANewInstanceAndClearKeepsTheCredentials() {
        LocalConfig config = new LocalConfig(RuntimeEnvironment.getApplication());
        config.setValue("userID", "anna");
        config.setValue("password", "secret1");
        config.setValue("AutoLogin", 1);
        config.setValue("deviceID", "ABCDEF0123456789");
        config.setValue("email", "anna@example.com");

        // A second instance on the same application context; Clear keeps the login fields (user
        // ID, password, AutoLogin) and empties the rest, which then read back as the empty string.
        LocalConfig again = new LocalConfig(RuntimeEnvironment.getApplication());
        again.Clear();

        assertEquals("anna", again.getStringValue("userID"));
        assertEquals("secret1", again.getStringValue("password"));
        assertEquals(1, again.getIntValue("AutoLogin"));
        assertEquals("", again.getStringValue("deviceID"));
        assertEquals("", again.getStringValue("email"));
        // A null written through one instance reads back as "" through the other, and an int key
        // never written reads as 0.
        again.setValue("userID", null);
        assertEquals("", config.getStringValue("userID"));
        assertEquals(0, config.getIntValue("missing"));
    }

    @Test
    public void asyncTaskResultsArriveOnTheMainThreadInRequestOrder() {
        List<Integer> results = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Delays of 50, 40, 30, 20 and 10 ms make task 4 finish its background work first, so
            // results in order 0..4 show delivery follows request order, not completion order.
            final int delay = (5 - i) * 10;
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    return params[0];
                }

                @Override
                protected void onPostExecute(Integer result) {
                    results.add(result);
                    threads.add(Thread.currentThread());
                }
            }.execute(i);
        }
        AppDriver.waitUntil(() -> results.size() == 5);
        assertEquals(List.of(0, 1, 2, 3, 4), results);
        for (Thread t : threads) assertSame(Looper.getMainLooper().getThread(), t);
    }
}
