package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

class ScoreRankQuitListener implements DialogInterface.OnClickListener {
	 final ScoreRankActivity activity;
	    ScoreRankQuitListener(ScoreRankActivity activity) {
	        this.activity = activity;		
	    }
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    	// The quit click is reported before the rank screen closes.
	    	activity.tracker.getInstance(activity).report(activity, "click", "quit", Integer.valueOf(1));
	        Thread.currentThread().interrupt();
	        activity.finish();
	    }
}
