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
	 * restored, and the animation stopped. resetState is then called once the views are back in
	 * their start state.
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
