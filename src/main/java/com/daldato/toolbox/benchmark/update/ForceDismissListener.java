package com.daldato.toolbox.benchmark.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * When the forced-update dialog goes away without a download running, the update was refused,
 * so the owner activity is finished.
 */
class ForceDismissListener extends DismissListener {

    ForceDismissListener(UpdateHelper helper) {
        super(helper);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!helper.updater.isRunning()) {
            Activity owner = ((Dialog) dialog).getOwnerActivity();
            if (owner != null) {
                owner.finish();
            }
        }
    }
}
