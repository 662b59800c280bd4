/*
 * Quit button handler: it reports a "click"/"quit" event with count 1 through the activity's
 * statsTracker, interrupts the thread running the handler, then finishes the benchmark activity.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

/**
 * 退出事件监听器
 *
 */
class QuitClickListener implements DialogInterface.OnClickListener {

	final BenchmarkActivity activity;
	
	QuitClickListener(BenchmarkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// 统计点击quit按钮的次数
		activity.statsTracker.report(activity, "click", "quit", 1);	
		
		Thread.currentThread().interrupt();
		activity.finish();
	}

}
