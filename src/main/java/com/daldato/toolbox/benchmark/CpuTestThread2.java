package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Message;

/**
 * CPU 测试线程
 * 
 */
class CpuTestThread2 extends Thread {
	
	final BenchmarkActivity activity;
	
	private final int multiplier;
	
	public CpuTestThread2(BenchmarkActivity activity, int id, int multiplier) {
		// The name matters, because CpuBenchmark sends progress only from the thread named
		// CpuThread-1.
		super("CpuThread-" + id);
		this.activity = activity;
		this.multiplier = multiplier;
	}

	public void run() {
		if (activity.testing) {
			int score = CpuBenchmark.measureCpuScore(activity.messageHandler, Thread.currentThread().getName());
			activity.cpuFloatResult = score;
			//multiplier 大于1 时按比例调整得分
			if (multiplier > 1) {
				activity.cpuFloatResult = (int) (score * 0.90 * multiplier);
			}
			//multiplier 小于2 时得分翻倍
			if (multiplier < 2) {
				activity.cpuFloatResult = activity.cpuFloatResult * 2;
			}
			
			// CPU测试完成，发送消息
			Bundle data = new Bundle();
			data.putInt("cpu_float", activity.cpuFloatResult);
			Message message = activity.messageHandler.obtainMessage(1);
			message.setData(data);
			activity.messageHandler.sendMessage(message);
		} else {
			// When testing is false, no measurement runs and no result message is sent.
			activity.postResultMessage();
		}
	}
}
