package com.daldato.toolbox.benchmark.update;

import android.content.DialogInterface;

/**
 * When the normal-update dialog goes away, the helper's updater listener is refreshed.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final UpdateHelper helper;

    DismissListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        helper.refreshListener();
    }
}
