/*
 * Holds the benchmark activity passed in at construction; its onClick returns without touching the
 * dialog or the activity.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;

/**
 * 测试取消事件监听器
 * 
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	
	final BenchmarkActivity activity;
	
	CancelClickListener(BenchmarkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}

}
