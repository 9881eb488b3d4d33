package com.selvonia.navilink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvonia.navilink.custom.CustomPopupDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as a user would: waits for replies, follows the screens it starts. */
public class AppDriver {

    /** Runs the main looper until the condition holds; replies come from the stand-ins' threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** Lets TabHost run its own code: Robolectric's ShadowTabHost adds tab indicators to the host, not to its TabWidget. Use with @Config(shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class}). */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }
    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private static final List<ActivityController<?>> open = new ArrayList<>();

    /** Starts the app from its launcher intent (SplashActivity), forgetting the screens of earlier tests. */
    public static SplashActivity launch() {
        open.clear();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selvonia.navilink", SplashActivity.class.getName());
        open.add(Robolectric.buildActivity(SplashActivity.class, launch).setup());
        return (SplashActivity) open.get(0).get();
    }

    /**
     * Waits for the app to start an activity of the given class and shows it from the app's own
     * intent. First it destroys, as Android would, the screens the app finished and, for
     * FLAG_ACTIVITY_CLEAR_TOP, an earlier screen of that class with the screens above it.
     */
    public static <T extends Activity> T follow(Class<T> cls) {
        waitUntil(() -> peekStarted() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
        open.removeIf(c -> c.get().getApplication() != RuntimeEnvironment.getApplication()); // an earlier test's
        int top = open.size();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
            for (int i = open.size() - 1; i >= 0 && top == open.size(); i--)
                if (cls.isInstance(open.get(i).get()) && !open.get(i).get().isFinishing()) top = i;
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity a = open.get(i).get();
            if (i >= top || a.isFinishing() || a.isDestroyed()) {
                if (!a.isDestroyed()) open.get(i).pause().stop().destroy();
                open.remove(i);
            }
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c.get();
    }

    /** Types into a text field of the screen, as a user would. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Row i of a list once its adapter holds it, laid out as on a phone's screen. */
    public static View row(ListView list, int i) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    /** Waits for a shown CustomPopupDialog whose texts contain the given text. */
    public static Dialog popup(String contains) {
        waitUntil(() -> shownPopup() != null && popupText(shownPopup()).contains(contains));
        return shownPopup();
    }

    public static Dialog shownPopup() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof CustomPopupDialog && d.isShowing()) found = d;
        return found;
    }

    public static String popupText(Dialog d) {
        return String.join("\n", texts(d.getWindow().getDecorView()));
    }
}
