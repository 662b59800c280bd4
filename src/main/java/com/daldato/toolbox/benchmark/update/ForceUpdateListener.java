package com.daldato.toolbox.benchmark.update;

import android.content.DialogInterface;

/**
 * Starts downloading the forced update, with the helper as the download listener.
 */
class ForceUpdateListener implements DialogInterface.OnClickListener {
    final UpdateHelper helper;

    ForceUpdateListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.updater.downloadUpdate(helper);
    }
}
