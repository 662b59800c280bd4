package com.daldato.toolbox.benchmark.update;

import android.content.DialogInterface;

/**
 * Checks for updates again after a failed check.
 */
class RetryListener implements DialogInterface.OnClickListener {
    final UpdateHelper helper;

    RetryListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.requestUpdateCheck();
    }
}
