/*
 * Negative-button handler for PhoneInfoActivity's quit dialog; onClick is empty, so the standard
 * dialog dismissal happens and the activity stays open.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

class PhoneInfoCancelListener implements DialogInterface.OnClickListener {
    final PhoneInfoActivity activity;

    PhoneInfoCancelListener(PhoneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
