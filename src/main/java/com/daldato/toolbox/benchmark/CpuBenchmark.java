/*
 * Times a fixed-length alternating-series pi loop and turns the elapsed wall time into an integer
 * CPU score. Message code 10 is posted through the handler before timing starts. Progress messages
 * come only from the thread named "CpuThread-1", so several concurrent callers report progress
 * once between them.
 */
package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CpuBenchmark {

    private boolean running = true;

    // 圆周率计算测试
    public static int measureCpuScore(Handler handler, String threadName) {
        int score;
        double pi = 0;
        double currstate = -1;
        double evalidx = 1;
        long starttime = 0;
        long timeelapse = 0;
        int numIter = 2100000;
        int msgcnt = 0;

        handler.sendMessage(handler.obtainMessage(10));
        starttime = SystemClock.elapsedRealtime();
        // The <= bound gives numIter + 1 passes, 2,100,001 in all; each pass adds the next term
        // 4/1, -4/3, 4/5 and so on, as currstate flips sign starting from -1.
        for (int i = 0; i <= numIter; i++) {
            currstate *= -1.0;
            pi += currstate * 4.0 / evalidx;
            evalidx += 2.0;
            // Read inside the loop, so after the last pass it holds the full run time in
            // milliseconds.
            timeelapse = SystemClock.elapsedRealtime() - starttime;
            msgcnt += 1;
            // A progress message goes out every 140000 passes, 15 times in total, carrying
            // Progress values 17 through 31 (140000/140000 + 16 = 17 up to 2100000/140000 + 16 =
            // 31).
            if (threadName.equals("CpuThread-1") && (msgcnt % 140000) == 0) {
                Message message = handler.obtainMessage(15);
                Bundle bundle = new Bundle();
                bundle.putInt("Progress", msgcnt / 140000 + 16);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }

        // Score is 2000 divided by seconds taken, e.g. 500 ms gives 2000 / 0.5 = 4000; a zero
        // elapsed time makes the double division infinite, and the int cast turns that into
        // Integer.MAX_VALUE.
        score = (int) (2000.0 / (timeelapse / 1000.0));
        return score;
    }

}
