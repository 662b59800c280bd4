/*
 * Runs the memory benchmark step off the UI thread. When the activity's testing flag is set, it
 * measures and rounds memory speed and posts an integer score as message 2 to the activity's
 * handler; otherwise it calls postResultMessage.
 */
package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Message;

import com.daldato.toolbox.benchmark.utils.BenchmarkUtils;
import com.daldato.toolbox.benchmark.utils.PhoneInfoHelper;

class MemoryTestThread extends Thread {
    final BenchmarkActivity activity;

    MemoryTestThread(BenchmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        double memorySpeed = 0.0;
        if (activity.testing) {
            memorySpeed = MemoryBenchmark.measureMemorySpeed(activity.messageHandler);
            memorySpeed = BenchmarkUtils.round(memorySpeed, 1, 0);
            PhoneInfoHelper.getCpuLoadState();
            Bundle testResult = new Bundle();

            // The speed is scaled by 14/1000 and truncated, so 2000.0 gives 28 and anything under
            // 1000/14 (about 71.4) gives 0.
            testResult.putInt("momery_test", (int)(memorySpeed * 14 / 1000));

            Message msg = activity.messageHandler.obtainMessage(2);
            msg.setData(testResult);
            activity.messageHandler.sendMessage(msg);
        } else {
            activity.postResultMessage();
        }

    }
}
