/*
 * Runs a timed memory loop. A 4 KB buffer of seeded random bytes is rewritten in full over and
 * over for about ten seconds. The number of complete passes is returned as the measure, so a
 * faster device returns a larger count. Message code 11 is posted before the loop, and a code 16
 * message with a Progress value is posted after every pass.
 */
package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.Random;

public class MemoryBenchmark {

    // 内存读写速度
    public static double measureMemorySpeed(Handler handler) {
        int byteLength = 1024 * 4;
        int defaultSeed = 123546;

        byte[] byteArray = new byte[byteLength];
        double progressCnt = 0;
        int progressValue = 32;//进度值初始为32
        int progress = 0;//实际进度值
        int totalLoops = 0;

        Random random = new Random();
        // A fixed seed gives the buffer the same starting contents on every run.
        random.setSeed(defaultSeed);
        random.nextBytes(byteArray);

        handler.sendMessage(handler.obtainMessage(11));
        long durationMillis = 0;
        long startMillis = SystemClock.elapsedRealtime();
        long maxDurationMillis = 10 * 1000;  // 在10000毫秒内（10秒）循环使用新内存操作
        while (durationMillis < maxDurationMillis) {
            // increment all bytes by 6
            for (int i = 0; i < byteArray.length; i++) {
                // Byte addition wraps, e.g. 125 + 6 stores -125, so the loop never overflows or
                // stops early.
                byteArray[i] = (byte) (byteArray[i] + 6);
            }

            durationMillis =  SystemClock.elapsedRealtime() - startMillis;
            // durationMillis / 1000 is integer division done before the divide by 1.0, so only
            // whole seconds count, e.g. 2500 ms gives 2.0.
            progressCnt = durationMillis / 1000 / 1.0;
            // Progress starts at 32 and rises one per whole second; the final pass, at 10000 ms or
            // more, reports at least 42.
            progress = (int) progressCnt + progressValue;//更新进度
            Message message = handler.obtainMessage(16);
            Bundle bundle = new Bundle();
            bundle.putInt("Progress", progress);
            message.setData(bundle);
            handler.sendMessage(message);

            totalLoops += 1;
        }

        // The int pass count is widened to double on return; it is not a rate in bytes per second.
        return totalLoops;
    }

}
