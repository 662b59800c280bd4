/*
 * Dialog click listener for the rank screen. It keeps a reference to the activity and does nothing
 * when clicked.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

class ScoreRankDismissListener implements DialogInterface.OnClickListener {
	
	final ScoreRankActivity activity;
    ScoreRankDismissListener(ScoreRankActivity activity) {
    	
        this.activity = activity;
       
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	
    }
}
