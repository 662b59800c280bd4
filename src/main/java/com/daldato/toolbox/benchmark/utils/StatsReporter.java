/*
 * Forwards statistics calls to StatsAgent through a lazily created singleton and does nothing
 * while Switches.enabled is false. The constructor sets the agent's mode once, while report and
 * flush look up the agent on every call.
 */
package com.daldato.toolbox.benchmark.utils;

import android.content.Context;

import com.daldato.stats.client.StatsAgent;

public class StatsReporter {

    private static StatsReporter instance;

    private StatsReporter(Context ctx) {
        if (Switches.enabled) {
            StatsAgent agent = StatsAgent.getInstance(ctx);
            agent.setMode(0);
        }
    }

    public static StatsReporter getInstance(Context ctx) {
        // The class lock makes concurrent first calls create a single instance, and only the first
        // caller's Context reaches the constructor.
        synchronized (StatsReporter.class) {
            if (instance == null) {
                instance = new StatsReporter(ctx);
            }
        }

        return instance;
    }

    public void flush(Context ctx) {
        if (Switches.enabled) {
            StatsAgent agent = StatsAgent.getInstance(ctx);
            agent.flush();
        }
    }

    public void report(Context ctx, String eventId, String element, Number value) {
        if (Switches.enabled) {
            StatsAgent agent = StatsAgent.getInstance(ctx);
            agent.report(eventId, element, value);
        }
    }

}
