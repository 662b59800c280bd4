package com.daldato.toolbox.benchmark.update;

import android.content.DialogInterface;

/**
 * Starts downloading the offered update, with the helper as the download listener.
 */
class UpdateNowListener implements DialogInterface.OnClickListener {
    final UpdateHelper helper;

    UpdateNowListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.updater.downloadUpdate(helper);
    }
}
