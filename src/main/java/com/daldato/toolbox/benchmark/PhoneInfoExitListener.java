package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

/**
 * Action to take when exit dialog clicked.
 *
 */
class PhoneInfoExitListener implements DialogInterface.OnClickListener {
    final PhoneInfoActivity activity;

    PhoneInfoExitListener(PhoneInfoActivity phoneinfoactivity) {
        activity = phoneinfoactivity;
        
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// interrupt the current thread
        Thread.currentThread().interrupt();
        // Closes the info screen once the exit button is pressed.
        activity.finish();
    }
}
