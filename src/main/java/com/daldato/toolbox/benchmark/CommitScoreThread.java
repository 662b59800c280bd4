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
		// parseRankResponse runs on this background thread. Message 21 then completes the commit on
		// the handler's thread.
		activity.parseRankResponse(score);
    	activity.progressDialog.dismiss();
    	Message msg = activity.messageHandler.obtainMessage(21);
    	activity.messageHandler.sendMessage(msg);
    }
}
