package com.selvonia.navilink;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/**
 * The start: runs the stand-ins on loopback, launches the app from its launcher intent under
 * Robolectric and prints the texts of the screen it reaches. Not a test (no *Test name); run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        StandIns standIns = StandIns.start();
        try {
            Activity splash = AppDriver.launch();
            System.out.println("[" + splash.getClass().getSimpleName() + "] " + AppDriver.texts(splash.getWindow().getDecorView()));
            Activity screen = AppDriver.follow(LoginActivity.class);
            System.out.println("[" + screen.getClass().getSimpleName() + "] " + AppDriver.texts(screen.getWindow().getDecorView()));
        } finally {
            standIns.stop();
        }
    }
}
