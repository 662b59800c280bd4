package com.daldato.toolbox.benchmark.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key cancels the checking dialog when it is released, which runs CheckCancelListener.
 * Both its down and up events are consumed; other keys are not.
 */
class CheckKeyListener implements DialogInterface.OnKeyListener {
    final UpdateHelper helper;

    CheckKeyListener(UpdateHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.cancel();
        }
        return true;
    }
}
