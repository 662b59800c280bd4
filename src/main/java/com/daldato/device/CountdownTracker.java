package com.daldato.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a TimeTickReceiver that counts down a minute value kept in system settings. The
 * receiver stays registered on the application context.
 */
public class CountdownTracker {

    private static final String LAST_TICK_KEY = "com.daldato.device.last_tick";
    private static final String COUNTDOWN_KEY = "com.daldato.device.countdown";

    final Context context;

    public CountdownTracker(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.context.registerReceiver(new TimeTickReceiver(this),
                new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * The settings key holding the minute of the last tick.
     */
    String getLastTickKey() {
        return LAST_TICK_KEY;
    }

    /**
     * The settings key holding the minutes left.
     */
    String getCountdownKey() {
        return COUNTDOWN_KEY;
    }
}
