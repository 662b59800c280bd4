package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

import com.daldato.toolbox.benchmark.utils.StatsReporter;

/**
 * Action to take when exit dialog clicked.
 *
 */
class PhoneInfoExitListener implements DialogInterface.OnClickListener {
    final PhoneInfoActivity activity;

    PhoneInfoExitListener(PhoneInfoActivity activity) {
        this.activity = activity;
        
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// The quit click is reported before the info screen closes.
    	StatsReporter.getInstance(activity).report(activity, "click", "quit", 1);
    	// interrupt the current thread
        Thread.currentThread().interrupt();
        // Closes the info screen once the exit button is pressed.
        activity.finish();
    }
}
