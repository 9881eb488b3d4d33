package com.selvonia.navilink;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandIns standIns;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void launcherAsksForTheVersionAndOpensLogin() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selvonia.navilink", SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        assertTrue(AppDriver.texts(login.getWindow().getDecorView()).size() > 0);
    }
}
