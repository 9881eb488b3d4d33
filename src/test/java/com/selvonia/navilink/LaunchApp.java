package com.selvonia.navilink;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standins.StandIns;

/**
 * The start: runs the stand-ins on loopback, launches the app from its launcher intent under
 * Robolectric and prints the texts of the screens it reaches (the login screen, or the update
 * dialog when the cloud stand-in reports a newer version). Not a test (no *Test name); run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        StandIns standIns = StandIns.start();
        try {
            Activity splash = AppDriver.launch();
            AppDriver.waitUntil(() -> AppDriver.peekStarted() != null
                    || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            System.out.println("[" + splash.getClass().getSimpleName() + "] " + AppDriver.texts(splash.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[" + dialog.getClass().getSimpleName() + "] " + AppDriver.texts(dialog.getWindow().getDecorView()));
            } else {
                Activity screen = AppDriver.follow(LoginActivity.class);
                System.out.println("[" + screen.getClass().getSimpleName() + "] " + AppDriver.texts(screen.getWindow().getDecorView()));
            }
        } finally {
            standIns.stop();
        }
    }
}
