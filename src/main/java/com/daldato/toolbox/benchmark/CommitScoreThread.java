package com.daldato.toolbox.benchmark;

import android.os.Message;

class CommitScoreThread extends Thread {
	final BenchmarkActivity activity;
	private final String score;
	public CommitScoreThread(BenchmarkActivity activity, String score) {
		
        this.activity = activity;
        this.score = score;
    }
	@Override
	public void run() {
		// commitScore runs on this background thread. Message 21 then completes the commit on the
		// handler's thread.
		activity.commitScore(score);
    	activity.commitDialog.dismiss();
    	Message msg = activity.handler.obtainMessage(21);
    	activity.handler.sendMessage(msg);
    }
}
