/*
 * Runs the RSA CPU timing on a background thread, scales the result by the parallelism argument
 * and posts it to the handler as code 0. When testing is off, it posts the cancel result instead.
 */
package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Message;

/**
 * Perform background cpu test, then report the score to the handler.
 * 
 */
class CpuTestThread extends Thread {
	
	private final int parallelism;
    final BenchmarkActivity activity;
    public CpuTestThread(BenchmarkActivity activity, int id,
            int parallelism) {
        // measureCpuScore sends progress messages only when this name is "CpuThread-1", that is,
        // only for id 1.
        super("CpuThread-" + id);
        this.activity = activity;
        this.parallelism = parallelism;
    }

    @Override
    public void run() {
        if(activity.testing) {
        	activity.cpuIntResult = RsaCpuBenchmark
		            .measureCpuScore(activity.messageHandler, Thread.currentThread().getName());
        	
        	if(parallelism > 1) {
            	// The compound assignment casts back to int. A raw score of 100 becomes 360 when
            	// parallelism is 4, and 200 when parallelism is 1 or lower.
            	activity.cpuIntResult *= 0.9 * parallelism;
        	}
        	if(parallelism < 2) {
        		activity.cpuIntResult *= 2;
        	}
        	Bundle b = new Bundle();
            b.putInt("cpu_int", activity.cpuIntResult);
            
            Message msg = activity.messageHandler.obtainMessage(0);
            msg.setData(b);
            activity.messageHandler.sendMessage(msg);
        } else {
        	 activity.postResultMessage();
        }
    }
}
