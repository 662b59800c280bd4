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
	 * remind image shown, and the animation cleared. resetState runs last, after the views are
	 * reset.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// 将测试结果清零
		activity.startLayout.setVisibility(View.VISIBLE);
		activity.firstResultView.setVisibility(View.INVISIBLE);
		activity.secondResultView.setVisibility(View.INVISIBLE);
		activity.thirdResultView.setVisibility(View.INVISIBLE);
		activity.fourthResultView.setVisibility(View.INVISIBLE);
		activity.fifthResultView.setVisibility(View.INVISIBLE);
		activity.sixthResultView.setVisibility(View.INVISIBLE);
		activity.seventhResultView.setVisibility(View.INVISIBLE);
		activity.waitLayout.setVisibility(View.VISIBLE);
		activity.animatedView.setVisibility(View.INVISIBLE);
		activity.animatedView.clearAnimation();
		activity.messageText.setText("");
		activity.remindImage.setVisibility(View.VISIBLE);
		activity.remindImage.setImageResource(R.drawable.remind_wait);
		activity.startButton.setText(R.string.start);
		
		activity.resetState();
	}

}
