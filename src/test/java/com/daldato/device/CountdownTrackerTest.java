/*
 * Checks that CountdownTracker, on each time-tick broadcast, lowers a number kept in system
 * settings under its key by the minutes since the last tick, stops at zero and leaves a missing
 * value missing.
 */
package com.daldato.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountdownTrackerTest {

    /**
     * Sends the broadcast and then runs the paused main looper, so the tracker's receiver has
     * handled it before the caller reads the setting.
     */
    private static void tick(Context app) {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTickCountsDownTheMinutesSinceTheLast() {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        CountdownTracker tracker = new CountdownTracker(app);
        Settings.System.putLong(cr, tracker.getCountdownKey(), 10);

        tick(app);
        assertEquals(9, Settings.System.getLong(cr, tracker.getCountdownKey(), -1));
        tick(app);
        assertEquals(8, Settings.System.getLong(cr, tracker.getCountdownKey(), -1));
        // Only the clock moves here: a tick three minutes later takes 8 down to 5, while the two
        // ticks before, with no clock time between them, each took one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        tick(app);
        assertEquals(5, Settings.System.getLong(cr, tracker.getCountdownKey(), -1));

        Settings.System.putLong(cr, tracker.getCountdownKey(), 0);
        tick(app);
        assertEquals(0, Settings.System.getLong(cr, tracker.getCountdownKey(), -1));
        // With the value cleared, getLong falls back to its default, so -1 means no number is
        // stored after the tick.
        Settings.System.putString(cr, tracker.getCountdownKey(), null);
        tick(app);
        assertEquals(-1, Settings.System.getLong(cr, tracker.getCountdownKey(), -1));
    }
}
