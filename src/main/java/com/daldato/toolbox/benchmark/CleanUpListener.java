package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * Stores the check box state as CleanUp_Buckle in the preferences, then
 * lets the activity continue.
 * 
 */
class CleanUpListener implements DialogInterface.OnClickListener{
	final BenchmarkActivity activity;
	final CheckBox box;
	final SharedPreferences preferences;
    CleanUpListener(BenchmarkActivity benchmark, CheckBox cb, SharedPreferences sp) {
        activity = benchmark;
        box = cb;
        preferences = sp;
    }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit() writes synchronously, so the check box value is stored before
		// startTest runs.
		boolean isCleanUpBuckle = box.isChecked();
		preferences.edit().putBoolean("CleanUp_Buckle", isCleanUpBuckle).commit();
		activity.startTest();
	}
}
