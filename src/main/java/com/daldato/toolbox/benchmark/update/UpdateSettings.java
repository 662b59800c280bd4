package com.daldato.toolbox.benchmark.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update flags, kept in the private preferences file "update_settings". Each change is
 * committed at once.
 */
class UpdateSettings {
    private static final String PREFS_NAME = "update_settings";
    private static final String KEY_CHECK_NEEDED = "check_needed";
    private static final String KEY_FORCE_UPDATE_PENDING = "force_update_pending";

    private final SharedPreferences prefs;

    UpdateSettings(Activity activity) {
        prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until an automatic or manual check has used it up.
     */
    boolean isCheckNeeded() {
        return prefs.getBoolean(KEY_CHECK_NEEDED, true);
    }

    void setCheckNeeded(boolean needed) {
        prefs.edit().putBoolean(KEY_CHECK_NEEDED, needed).commit();
    }

    /**
     * True once a forced update has been offered, until a check finds no update.
     */
    boolean isForceUpdatePending() {
        return prefs.getBoolean(KEY_FORCE_UPDATE_PENDING, false);
    }

    void setForceUpdatePending(boolean pending) {
        prefs.edit().putBoolean(KEY_FORCE_UPDATE_PENDING, pending).commit();
    }
}
