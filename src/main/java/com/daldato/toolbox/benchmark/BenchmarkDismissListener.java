package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

/**
 *  Does nothing on click; the dialog is simply dismissed.
 * 
 */
class BenchmarkDismissListener implements DialogInterface.OnClickListener {
    final BenchmarkActivity activity;

    BenchmarkDismissListener(BenchmarkActivity activity) {
        this.activity = activity;
       
    }
    /**
     * The body is empty, so the click has no effect beyond closing the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
       
    }
}
