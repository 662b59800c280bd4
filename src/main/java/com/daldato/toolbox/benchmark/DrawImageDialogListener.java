/*
 * On a dialog button press, starts DrawImageActivity for a result under request code 10, with the
 * stored benchmark activity as both context and receiver of that result.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;
import android.content.Intent;

import com.daldato.toolbox.benchmark.image.DrawImageActivity;

/**
 * 图形绘制测试单击事件监听器
 * 
 */
class DrawImageDialogListener implements DialogInterface.OnClickListener {

	final BenchmarkActivity activity;
	
	DrawImageDialogListener(BenchmarkActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity, DrawImageActivity.class);
		activity.startActivityForResult(intent, 10);
	}
}
