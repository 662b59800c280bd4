/*
 * On each broadcast, converts elapsed realtime to whole minutes and works out how many minutes
 * passed since the stored last tick. It then stores the new tick and lowers a positive countdown
 * value by that amount. Both settings keys and the context that supplies the content resolver come
 * from the shared CountdownTracker.
 */
package com.daldato.device;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

class TimeTickReceiver extends BroadcastReceiver {

    final CountdownTracker tracker;

    TimeTickReceiver(CountdownTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentResolver cr = tracker.context.getContentResolver();
        long now = SystemClock.elapsedRealtime() / 60000; // Current Minutes
        long last = Settings.System.getLong(cr, tracker.getLastTickKey(), -1); // Last Minutes

        // Calculate diff at first, and then update the last time tick
        long diff = 1; // Diff to last Minutes
        // Some cases count as exactly one minute: a first run with no stored tick, a clock that
        // did not advance, and a value that went backwards. For example, last 100 and now 103
        // gives diff 3, while last 105 and now 103 gives 1.
        if (last != -1) {
            diff = now - last;
            if (diff < 1) {
                diff = 1;
            }
        }
        Settings.System.putLong(cr, tracker.getLastTickKey(), now);

        long ltge = Settings.System.getLong(cr, tracker.getCountdownKey(), -1);
        // A countdown at zero, below zero or absent (-1) is left unchanged. A value of 2 with diff
        // 3 becomes -1 and is not changed again after that.
        if (ltge > 0) {
            // Reduce diff minutes
            ltge -= diff;
            Settings.System.putLong(cr, tracker.getCountdownKey(), ltge);
        }
    }
}
