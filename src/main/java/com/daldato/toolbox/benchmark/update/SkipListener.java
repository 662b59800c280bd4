package com.daldato.toolbox.benchmark.update;

import android.content.DialogInterface;

/**
 * Skips the offered version: the dialog is closed and nothing is downloaded.
 */
class SkipListener implements DialogInterface.OnClickListener {
    final UpdateHelper helper;

    SkipListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
