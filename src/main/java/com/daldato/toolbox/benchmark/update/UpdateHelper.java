/*
 * Runs an app update check through AppUpdater, either automatically (silently, and only when the
 * settings report that a check is needed) or at the user's request (with a progress dialog and
 * result dialogs). Each static start method builds a new helper bound to one activity, and that
 * helper passes itself to AppUpdater as the check listener. The callbacks reset the shared flags
 * and, for results the user must see, send a numbered message to the helper's UpdateHandler. The
 * static flags checking and downloading are shared by all helpers, so a pending check or a running
 * download blocks new checks from any activity. Each show...Dialog method returns without a dialog
 * over a finishing activity and records the dialog it shows in currentDialog.
 */
package com.daldato.toolbox.benchmark.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.daldato.appupdate.AppUpdater;
import com.daldato.appupdate.CheckUpdateListener;
import com.daldato.appupdate.DeviceIdInfo;
import com.daldato.appupdate.DownloadListener;
import com.daldato.appupdate.ExtraInfo;
import com.daldato.appupdate.LcInfo;
import com.daldato.appupdate.UpdateConfig;
import com.daldato.appupdate.UpdateListener;
import com.daldato.toolbox.benchmark.R;
import com.daldato.toolbox.benchmark.ui.CheckingProgressDialog;
import com.daldato.toolbox.benchmark.ui.MessageDialog;
import com.daldato.toolbox.benchmark.utils.BenchmarkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class UpdateHelper implements CheckUpdateListener, DownloadListener {
    private Activity activity;
    AppUpdater updater;
    UpdateSettings settings;
    /**
     * Static, so it is shared by every helper. It is set when a check is sent and cleared by
     * onNetworkError, by onNoUpdate, or by an update dialog that is skipped because its activity
     * is finishing. While it is true, requestUpdateCheck sends nothing.
     */
    static boolean checking = false;
    /**
     * Set by onDownloadStart and cleared only through resetDownloading; while it is true,
     * autoCheck and manualCheck both return at once.
     */
    private static boolean downloading = false;
    /**
     * True for manual checks. It decides whether the progress dialog is shown and whether
     * network-error and no-update results are reported.
     */
    private boolean userInitiated;
    /**
     * Only assigned by showCheckingDialog, so it stays null for automatic checks, and
     * dismissCheckingDialog then does nothing.
     */
    private Dialog checkingDialog;

    /**
     * Static reference to the most recent dialog shown by any helper.
     */
    private static Dialog currentDialog;

    private UpdateHandler handler = new UpdateHandler(this);

    private UpdateHelper(Activity activity) {
        this.activity = activity;

        UpdateConfig.debug = false;
        updater = AppUpdater.getInstance(this.activity.getApplicationContext());

        settings = new UpdateSettings(activity);
    }

    /**
     * Reset the downloading flag.
     */
    public static void resetDownloading() {
        downloading = false;
    }

    public static void startAutoCheck(Activity a) {
        UpdateHelper helper = new UpdateHelper(a);
        helper.autoCheck();
    }

    public void autoCheck() {
        if(downloading) {
            return;
        }

        if(!isNetworkAvailable()) {
            return;
        }

        // The flag is cleared before the request is sent, so it stays cleared even if this check
        // later ends with a network error.
        if(settings.isCheckNeeded()) {
            settings.setCheckNeeded(false);
            userInitiated = false;

            requestUpdateCheck();
        }
    }

    public static void startManualCheck(Activity a) {
        UpdateHelper helper = new UpdateHelper(a);
        helper.manualCheck();
    }

    public void manualCheck() {
        if(downloading) {
            BenchmarkLog.warn("UpdateHelper", "upgrade is in progress");
            return;
        }

        // Unlike autoCheck, which returns silently here, a manual check shows a one-button dialog
        // about the missing network.
        if(!isNetworkAvailable()) {
            BenchmarkLog.info("UpdateHelper", "no network available");
            MessageDialog md = new MessageDialog(activity);
            md.setTitle(R.string.update_title_tip);
            md.setMessage(R.string.update_msg_no_network_availabel);
            md.setPositiveButton(0, null);
            md.show();
            return;
        }

        settings.setCheckNeeded(false);
        userInitiated = true;
        requestUpdateCheck();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    private void showCheckingDialog() {
        ProgressDialog dialog = new CheckingProgressDialog(activity,
                R.string.update_msg_checking_updates);
        dialog.setOnCancelListener(new CheckCancelListener(this));
        dialog.setOnKeyListener(new CheckKeyListener(this));
        dialog.show();
        checkingDialog = dialog;
    }

    private void dismissCheckingDialog() {
        if(checkingDialog != null) {
            checkingDialog.dismiss();
        }
    }

    /**
     * Sends at most one request at a time across all helpers, guarded by the static checking flag.
     * The device id and the lc value may each be null; the last argument is true for automatic
     * checks and false for manual ones.
     */
    final void requestUpdateCheck() {
        if(!checking) {
            checking = true;

            if(userInitiated) {
                showCheckingDialog();
            }

            String deviceId = getDeviceId(activity);
            String lc = readLcFile(activity);
            updater.checkUpdate(this, new ExtraInfo(new DeviceIdInfo(deviceId), new LcInfo(lc)), !userInitiated);
        }
    }

    /**
     * Re-attaches this helper as the check listener while AppUpdater reports it is running;
     * otherwise it clears the updater's update listener.
     */
    final void refreshListener() {
        if(updater.isRunning()) {
            updater.setCheckUpdateListener(this);
        } else {
            updater.setUpdateListener((UpdateListener) null);
        }
    }

    @Override
    public void onNetworkError() {
        checking = false;

        // Automatic checks end silently on a network error; only a manual check sends message 1.
        if(userInitiated) {
            BenchmarkLog.info("UpdateHelper", "Failed to check updates because of network error");

            // ask the user to retry
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Closes the progress dialog before offering Retry, whose listener receives this helper.
     */
    final void showCheckFailedDialog() {
        if(activity.isFinishing()) {
            return;
        }

        dismissCheckingDialog();

        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitle(R.string.update_title_checking_failure);
        dlg.setMessage(R.string.update_msg_network_busy);
        dlg.setPositiveButton(R.string.update_retry, new RetryListener(this));
        dlg.setNegativeButton(0, null);
        dlg.show();
        currentDialog = dlg;
    }

    @Override
    public void onNoUpdate() {
        checking = false;
        if(userInitiated) {
            BenchmarkLog.info("UpdateHelper", "No update available");
        }

        if(userInitiated) {
            // tell the user there are no updates
            handler.sendEmptyMessage(2);
        }
        // A no-update result clears the forced flag, which ends the forced state that
        // onUpdateAvailable carries from one check to the next.
        settings.setForceUpdatePending(false);
    }

    final void showNoUpdateDialog() {
        if(activity.isFinishing()) {
            return;
        }

        dismissCheckingDialog();

        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitle(R.string.update_title_update_tip);
        dlg.setMessage(R.string.update_msg_no_updates);
        dlg.setPositiveButton(0, null);
        dlg.show();
        currentDialog = dlg;
    }

    @Override
    public void onUpdateAvailable(int versionCode, String versionName, String desc, int priority, Map params) {
        // Runs for both kinds of check; after an automatic check no progress dialog exists, so
        // this call does nothing then.
        dismissCheckingDialog();

        BenchmarkLog.info("UpdateHelper", "update available, version code:" + versionCode
                + ", version name:" + versionName + ", priority:" + priority);
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.versionName = versionName;
        updateInfo.description = desc;
        Message msg = new Message();
        msg.obj = updateInfo;

        // A forced update stays forced until some check reports no update. For example, a check
        // with priority 2 sets the pending flag, and a later check reporting priority 0 still
        // sends message 4.
        if(priority > 0 || settings.isForceUpdatePending()) {
            // forced update
            msg.what = 4;
            handler.sendMessage(msg);
            settings.setForceUpdatePending(true);
        } else {
            // normal update
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    final void showNormalUpdateDialog(String verName, String desc) {
        if(activity.isFinishing()) {
            // No dialog will end this check, so the shared flag is reset here to let later checks
            // run.
            checking = false;
            return;
        }

        String msg = activity.getString(R.string.update_msg_normal_update, verName);
        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitle(R.string.update_title_update_tip);
        // The formatted headline and the server description are separated by a blank line.
        dlg.setMessage(msg + "\n\n" + desc);
        dlg.setPositiveButton(R.string.update_update_now, new UpdateNowListener(this));
        dlg.setNegativeButton(R.string.update_update_skip, new SkipListener(this));
        dlg.setOnDismissListener(new DismissListener(this));
        dlg.show();
        currentDialog = dlg;
    }

    final void showForceUpdateDialog(String verName) {
        if(activity.isFinishing()) {
            checking = false;
            return;
        }

        String msg = activity.getString(R.string.update_msg_force_update, verName);
        MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitle(R.string.update_title_update_tip);
        dlg.setMessage(msg);
        // The dialog has only one button and its own dismiss listener, so the user is offered no
        // skip choice.
        dlg.setPositiveButton(R.string.update_update_now, new ForceUpdateListener(this));
        dlg.setOnDismissListener(new ForceDismissListener(this));
        dlg.show();
        currentDialog = dlg;
    }

    @Override
    public void onDownloadStart() {
        BenchmarkLog.info("UpdateHelper", "start downloading...");
        downloading = true;
    }

    @Override
    public void onNoUpdateToDownload() {
        BenchmarkLog.info("UpdateHelper", "No updates for download");
    }

    /**
     * Any failure, such as an absent telephony service or a missing phone-state permission, is
     * logged and yields null, which then goes into the update request.
     */
    private static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch(Exception e) {
            BenchmarkLog.error("UpdateHelper", "Failed to get id");
        }

        return null;
    }

    /**
     * Reads the first line of the bundled asset lc.txt, trimmed. A missing file, an empty file or
     * a whitespace-only line all yield null.
     */
    private static String readLcFile(Context context) {
        BufferedReader br = null;

        String lc = null;

        try {
            br = new BufferedReader(new InputStreamReader(context.getResources().getAssets()
                    .open("lc.txt")));
            lc = br.readLine();
            if(lc != null) {
                lc = lc.trim();
                if(lc.length() == 0) {
                    lc = null;
                }
            }
        } catch(IOException e) {
            BenchmarkLog.error("UpdateHelper", "LC not found");
        }

        // The reader is closed outside the try, so it is also released when readLine fails; errors
        // on close are ignored.
        if(br != null) {
            try {
                br.close();
            } catch(IOException e) {
            }
        }

        return lc;
    }
}
