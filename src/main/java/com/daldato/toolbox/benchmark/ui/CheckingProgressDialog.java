package com.daldato.toolbox.benchmark.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.daldato.toolbox.benchmark.R;

/**
 * A cancelable spinner with a cancel button. The button cancels the dialog, so its
 * OnCancelListener runs just as for the back key.
 */
public class CheckingProgressDialog extends ProgressDialog {

    public CheckingProgressDialog(Activity activity, int messageId) {
        super(activity);
        setOwnerActivity(activity);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
        setMessage(activity.getString(messageId));
        setCancelable(true);
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
    }
}
