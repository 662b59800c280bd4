package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.daldato.toolbox.benchmark.utils.BenchmarkUtils;
import com.daldato.toolbox.benchmark.utils.BenchmarkLog;
import com.daldato.toolbox.benchmark.utils.IoCloser;

import java.io.File;
import java.io.FileInputStream;

/**
 * Benchmark sdcard reading speed by reading the test file written to the
 * SDcard.
 */
public class SdcardReadBenchmark {
    /*
     * The buffer used for each read.
     */
    static byte[] readBuffer = new byte[51200];  
    private boolean active = true;

    /*
     * Calculate the sdcard reading speed by reading the temporary test file
     * on SDcard. Speeds of 25 MB/s or more are reported as 27.
     */
    public static double measureReadSpeed(Handler handler) {
    	handler.sendMessage(handler.obtainMessage(13));
	    FileInputStream in = null;
	    long useTime = 0;
	    try {
	        // This reads the file left by the write test. If the file is missing, the exception is
	        // logged and the speed is 0.
	        in = new FileInputStream(BenchmarkUtils.getSdcardPath() + "/testfile");
	        long beginTime = System.currentTimeMillis();
	
	        int count = 0;
	        int length = 0;
	
	        while (length != -1) {
	            length = in.read(readBuffer, 0, readBuffer.length);
	            useTime = System.currentTimeMillis() - beginTime;
	            // At end of file read returns -1, and -1 / 1024 is 0 in int division, so count is
	            // unchanged.
	            count += (length / 1024);
	            // Progress fires when count is a multiple of 8200 KB. At 8200 KB, 58 + 8200 / 8000
	            // gives 59.
	            if((count % 8200) == 0) {
	            	int progress = 58 + count / 8000;
                	Message msg = handler.obtainMessage(18);
                	Bundle b = new Bundle();
                	b.putInt("Progress", progress);
                	msg.setData(b);
                	handler.sendMessage(msg);
                }
	        }
	    } catch (Exception e) {
	        BenchmarkLog.debug("SDcardReadSpeed", "SDcard write Caught exception: " + e);
	        return 0;
	    } finally {
	        IoCloser.closeQuietly(in);
	    }
	    // Size in MB times 1000 over milliseconds gives MB/s. For example, 120 MB in 6000 ms gives
	    // 20. A useTime of 0 gives Infinity, or NaN for an empty file.
	    double speed = getTestFileSize() * 1000 / useTime;
	    
	    // The handler shows values of 27 or more with a '>' prefix.
	    if(speed >= 25) {
	    	
	    	return 27;
	    }else{
	    	return speed;
	    }
    }

    /*
     * Return the size in megabytes of the temporary test file on SDcard.
     */
    public static double getTestFileSize() {
	    File file = new File(BenchmarkUtils.getSdcardPath() + "/testfile");
	    long fileSize = file.length();
	    // 1048576 bytes is one MB.
	    return fileSize / 1048576.0;
    }

}
