/*
 * Checks the splash screen's three ways to the main screen: the timed start on a first run, the
 * continue button, and the full-version link, which also marks a purchase as started.
 */
package com.calviza.madrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calviza.madrid.network.DataAccessManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Reads the start the splash recorded. It must name MainActivity, and the splash must be
     * finishing.
     */
    private static void assertOpensMain(SplashScreenActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunOpensMainAfterTheSplashTimeAndLaterRunsGoStraightOn() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("RUNNED", DataAccessManager.getSPValueByKey(splash, Const.IS_FIRST_RUN));
        assertFalse(splash.isFinishing());
        // Moving the looper clock three minutes ahead fires any delayed start. A first run waits
        // for that delay rather than opening main during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180000));
        assertOpensMain(splash);

        // The IS_FIRST_RUN value written above is still stored, so this second launch opens main
        // during setup with no wait.
        assertOpensMain(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
    }

    @Test
    public void continueOpensMainOnce() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        splash.findViewById(R.id.button).performClick();
        assertOpensMain(splash);
        // Clearing the recorded starts and destroying the screen before moving the clock shows
        // that the timed start does not also fire after continue.
        shadowOf(splash).clearNextStartedActivities();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void fullVersionLinkAsksForThePurchase() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TextView text = splash.findViewById(R.id.textView10);
        Spanned span = (Spanned) text.getText();
        ClickableSpan[] links = span.getSpans(0, span.length(), ClickableSpan.class);
        // The first link's span includes its leading space.
        assertEquals(" пълната версия", span.subSequence(span.getSpanStart(links[0]), span.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        // Clicking stores the same "START" marker that MainActivityTest plants before launch, then
        // opens main.
        assertEquals("START", DataAccessManager.getSPValueByKey(splash, Const.START_PURCHASE));
        assertOpensMain(splash);
    }
}
