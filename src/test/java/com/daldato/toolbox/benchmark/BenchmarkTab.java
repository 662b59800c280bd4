package com.daldato.toolbox.benchmark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * BenchmarkActivity opened as MainActivity's first tab, and the steps a person takes on it.
 */
class BenchmarkTab {

    final MainActivity main;

    final ActivityController<BenchmarkActivity> controller;

    final BenchmarkActivity activity;

    BenchmarkTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag("tab_tag_test")).getContentAsIntent();
        controller = Robolectric.buildActivity(BenchmarkActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(activity).setParent(main);
    }

    /** Answers the clean-up warning once for good, as a person who checked its box did. */
    static void skipCleanUpWarning() {
        PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("CleanUp_Buckle", true).commit();
    }

    void clickStart() {
        activity.startButton.performClick();
    }

    /**
     * The benchmark threads time themselves with SystemClock, which moves only when the test
     * moves it: short real sleeps alternate with a second of clock time, and between them the
     * main thread handles the messages that are due for at most 50 ms, since a benchmark thread
     * can post faster than the main thread handles them. Ends when done holds.
     */
    static void runUntil(BooleanSupplier done) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            long stop = System.nanoTime() + 50000000L;
            while (!main.isIdle() && System.nanoTime() < stop) {
                main.runOneTask();
            }
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
    }

    /** Stops the run and waits until its running step has finished and Start is back. */
    void stopAndWait() {
        clickStart();
        runUntil(() -> activity.startButton.isEnabled());
    }

    /** Waits until the activity starts a graphics test for its result. */
    void waitForGraphicsTest() {
        runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    /**
     * Runs the graphics test the activity started, as the system would, and hands its result
     * back. Returns the test's class.
     */
    Class<?> answerGraphicsTest() throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Class<? extends Activity> cls = Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity test = Robolectric.buildActivity(cls, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(cls.getSimpleName() + " finished", test.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(test).getResultCode(),
                shadowOf(test).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return cls;
    }
}
