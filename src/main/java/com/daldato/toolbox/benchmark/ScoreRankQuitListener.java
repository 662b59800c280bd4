/*
 * Quit listener for the rank screen. It reports a "quit" click to StatsReporter, sets the
 * interrupt flag of the calling thread and finishes the rank activity.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

import com.daldato.toolbox.benchmark.utils.StatsReporter;

class ScoreRankQuitListener implements DialogInterface.OnClickListener {
	 final ScoreRankActivity activity;
	    ScoreRankQuitListener(ScoreRankActivity activity) {
	        this.activity = activity;		
	    }
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    	StatsReporter.getInstance(activity).report(activity, "click", "quit", 1);
	        Thread.currentThread().interrupt();
	        activity.finish();
	    }
}
