package com.daldato.toolbox.benchmark.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.daldato.toolbox.benchmark.R;

/**
 * Shows the app name and the installed version.
 */
public class AboutDialog {

    private AboutDialog() {
    }

    /**
     * The version is left empty when the package info can't be read.
     */
    public static void show(Activity a) {
        String version = "";
        try {
            version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String message = a.getString(R.string.about_message, a.getString(R.string.app_name),
                version);

        new AlertDialog.Builder(a)
                .setTitle(R.string.about_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
