package com.daldato.toolbox.benchmark.update;

import android.content.DialogInterface;

import com.daldato.appupdate.CheckUpdateListener;

/**
 * Cancelling the checking dialog ends the check. The helper is detached from the updater, so a
 * late answer is dropped.
 */
class CheckCancelListener implements DialogInterface.OnCancelListener {
    final UpdateHelper helper;

    CheckCancelListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        UpdateHelper.checking = false;
        helper.updater.setCheckUpdateListener((CheckUpdateListener) null);
    }
}
