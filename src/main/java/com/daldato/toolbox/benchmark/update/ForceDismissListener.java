package com.daldato.toolbox.benchmark.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * When the forced-update dialog goes away without a download running, the update was refused,
 * so the owner activity is finished.
 */
class ForceDismissListener implements DialogInterface.OnDismissListener {
    final UpdateHelper helper;

    ForceDismissListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        helper.refreshListener();
        if (!helper.updater.isRunning()) {
            Activity owner = ((Dialog) dialog).getOwnerActivity();
            if (owner != null) {
                owner.finish();
            }
        }
    }
}
