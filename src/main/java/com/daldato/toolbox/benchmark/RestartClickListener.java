package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;
import android.view.View;

/**
 * 重新开始测试事件监听器
 * 
 */
class RestartClickListener implements DialogInterface.OnClickListener {

	final BenchmarkActivity activity;
	
	RestartClickListener(BenchmarkActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Same steps as ResetClickListener: result views hidden, wait layout and remind image
	 * restored, and the animation stopped. postResultMessage is then called once the views are back
	 * in their start state.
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
