package com.daldato.toolbox.benchmark.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the check results on the main thread: 1 check failed, 2 no update, 3 normal update and
 * 4 forced update, the last two with an UpdateInfo as obj.
 */
class UpdateHandler extends Handler {
    final UpdateHelper helper;

    UpdateHandler(UpdateHelper helper) {
        super(Looper.getMainLooper());
        this.helper = helper;
    }

    @Override
    public void handleMessage(Message msg) {
        UpdateInfo info;
        switch (msg.what) {
        case 1:
            helper.showCheckFailedDialog();
            break;
        case 2:
            helper.showNoUpdateDialog();
            break;
        case 3:
            info = (UpdateInfo) msg.obj;
            helper.showNormalUpdateDialog(info.versionName, info.description);
            break;
        case 4:
            info = (UpdateInfo) msg.obj;
            helper.showForceUpdateDialog(info.versionName);
            break;
        default:
            break;
        }
    }
}
