// Stand-in for the maker's analytics agent: it logs events with android.util.Log and counts them,
// sending nothing anywhere.
package com.daldato.stats.client;

import android.content.Context;
import android.util.Log;

import com.daldato.stats.core.StatsConfig;

import java.util.HashMap;
import java.util.Map;

public class StatsAgent {

    private static final String TAG = "StatsAgent";

    private static StatsAgent instance;

    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    private int mode;
    private int pending;

    private StatsAgent() {
    }

    public static synchronized StatsAgent getInstance(Context context) {
        if (instance == null) {
            instance = new StatsAgent();
            Log.i(TAG, "agent created, environment " + StatsConfig.getEnvironment());
        }
        return instance;
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
        Log.i(TAG, "mode " + mode);
    }

    public synchronized void flush() {
        Log.i(TAG, "flush: " + pending + " event(s) since the last flush, environment "
                + StatsConfig.getEnvironment() + ", mode " + mode);
        pending = 0;
    }

    public synchronized void report(String eventId, String element, Number value) {
        String key = eventId + "\u0000" + element;
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
        pending++;
        Log.i(TAG, "event " + eventId + " / " + element + " = " + value);
    }

    /**
     * How many times the pair was reported (for tests).
     */
    public synchronized int getCount(String eventId, String element) {
        Integer n = counts.get(eventId + "\u0000" + element);
        return n == null ? 0 : n;
    }
}
