package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;
import android.view.View;

/**
 * 再次开始测试事件监听器
 * 
 */
class ResetClickListener implements DialogInterface.OnClickListener {

	final BenchmarkActivity activity;
	
	ResetClickListener(BenchmarkActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns the screen to its start state: all seven result views hidden, the wait layout and
	 * remind image shown, and the animation cleared. postResultMessage runs last, after the views
	 * are reset.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// 将测试结果清零
		activity.startLayout.setVisibility(View.VISIBLE);
		activity.cpuIntComplete.setVisibility(View.INVISIBLE);
		activity.cpuFloatComplete.setVisibility(View.INVISIBLE);
		activity.ramComplete.setVisibility(View.INVISIBLE);
		activity.sdcardReadComplete.setVisibility(View.INVISIBLE);
		activity.sdcardWriteComplete.setVisibility(View.INVISIBLE);
		activity.test2dComplete.setVisibility(View.INVISIBLE);
		activity.test3dComplete.setVisibility(View.INVISIBLE);
		activity.waitLayout.setVisibility(View.VISIBLE);
		activity.progressAnim.setVisibility(View.INVISIBLE);
		activity.progressAnim.clearAnimation();
		activity.progressNumText.setText("");
		activity.progressRemind.setVisibility(View.VISIBLE);
		activity.progressRemind.setImageResource(R.drawable.remind_wait);
		activity.startButton.setText(R.string.start);
		
		activity.postResultMessage();
	}

}
