package com.selvonia.navilink;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        AppDriver.launch();
        // Fails if another activity starts first, or if none starts within 20 seconds.
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        assertTrue(AppDriver.texts(login.getWindow().getDecorView()).size() > 0);
    }
}
