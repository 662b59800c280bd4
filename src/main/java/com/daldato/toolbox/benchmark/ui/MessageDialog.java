package com.daldato.toolbox.benchmark.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daldato.toolbox.benchmark.R;

/**
 * A simple message dialog with up to two buttons. Any button closes the dialog after its
 * listener, if any, has run.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    /**
     * A textId of 0 means R.string.ok. A null listener just closes the dialog.
     */
    public void setPositiveButton(int textId, DialogInterface.OnClickListener l) {
        setButton(BUTTON_POSITIVE, getContext().getString(textId != 0 ? textId : R.string.ok), l);
    }

    /**
     * A textId of 0 means R.string.cancel. A null listener just closes the dialog.
     */
    public void setNegativeButton(int textId, DialogInterface.OnClickListener l) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textId != 0 ? textId : R.string.cancel),
                l);
    }
}
