package com.calviza.madrid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import guide.GuideServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a person does and drives its menu. */
final class Flow {

    /** The guide server stand-in on 127.0.0.1:8080, where the hosts file sends the app's servers. */
    static GuideServer startServer(Path messages) throws IOException {
        return new GuideServer(Paths.get("stubs/server/content"), messages, 8080);
    }

    static MainActivity startMain() {
        return launchMain().get();
    }

    /** The main screen's controller, to stop or recreate it as the system does. */
    static ActivityController<MainActivity> launchMain() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.findViewById(R.id.button).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Taps a menu entry: a child, or with child -1 a group. */
    static void tap(MainActivity main, int group, int child) {
        ExpandableListView menu = main.findViewById(R.id.menu_list);
        if (child >= 0) {
            menu.expandGroup(group);
        }
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        menu.performItemClick(null, menu.getFlatListPosition(packed), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the main looper until done holds, as Ion's and Glide's answers arrive only then. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
