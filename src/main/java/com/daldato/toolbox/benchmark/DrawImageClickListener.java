/*
 * Dialog button handler that opens DrawImageActivity from the benchmark activity with request code
 * 10, so the drawing test's outcome comes back to that activity as an activity result.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;
import android.content.Intent;

import com.daldato.toolbox.benchmark.image.DrawImageActivity;

/**
 * 图形绘制测试单击事件监听器
 * 
 */
class DrawImageClickListener implements DialogInterface.OnClickListener {
	
	final BenchmarkActivity activity;
	
	DrawImageClickListener(BenchmarkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// 获取图形测试结果
		Intent intent = new Intent();
		intent.setClass(activity, DrawImageActivity.class);
		activity.startActivityForResult(intent, 10);
	}
}
