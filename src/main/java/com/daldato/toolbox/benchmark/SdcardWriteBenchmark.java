package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.daldato.toolbox.benchmark.utils.BenchmarkUtils;
import com.daldato.toolbox.benchmark.utils.BenchmarkLog;
import com.daldato.toolbox.benchmark.utils.IoCloser;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Benchmark sdcard writing speed by writing a temporary test file to the
 * SDcard.
 * 
 */
public class SdcardWriteBenchmark {
    private boolean active = true;
    
    /*
     * Calculate the sdcard writing speed by writing a 120 MB temporary file
     * on SDcard and report the progress to the handler.
     */
    public static double measureWriteSpeed(Handler handler){
		double speed = 0;
	    // Each pass writes one 1 MB buffer of zeros.
	    byte[] writeBuffer = new byte[1048576];
	    long useTime = 0;
	    FileOutputStream out = null;
	    // 120 * 1048576 / 1048576 = 120, the target size in MB.
	    double writeTestFileSize = 120
	            * 1048576.0
	            / writeBuffer.length;
	    handler.sendMessage(handler.obtainMessage(12));
	    try {
	        out = new FileOutputStream(BenchmarkUtils.getSdcardPath() + "/testfile");
	
	        long beginTime = System.currentTimeMillis();
	        // The file length on disk is checked each pass, so writing stops once it reaches 120
	        // MB, after 120 writes.
	        while ((getTestFileSize() < writeTestFileSize)) {
	            out.write(writeBuffer);
	            out.flush();
	            
	            useTime = System.currentTimeMillis() - beginTime;
	            // After each 1 MB write the size is a whole number of MB, so this fires at 8, 16,
	            // ..., 120 and sends progress 43 to 57.
	            if(getTestFileSize() % 8 == 0) {
	            	
	            	int progress = (int)(getTestFileSize() / 8) + 42;
	            	
	            	Message msg = handler.obtainMessage(17);
	            	Bundle b = new Bundle();
	            	b.putInt("Progress", progress);
	            	msg.setData(b);
	            	handler.sendMessage(msg);
	            }
	        }
	    } catch (Exception e) {
	        BenchmarkLog.debug("SDcardWriteSpeed", "Caught exception: " + e);
	        // A file that cannot be opened or written gives 0, as a missing card does.
	        return 0;
	    } finally {
	        IoCloser.closeQuietly(out);
	    }
	    // The speed divides 120 MB by the elapsed time. For example, 10000 ms gives 12 MB/s.
	    speed = writeTestFileSize / ((double)useTime / 1000);
	
	    return speed;
    }

    /*
     * Return the size in megabytes of the temporary test file
     * created on SDcard.
     */
    public static double getTestFileSize() {
	    File file = new File (BenchmarkUtils.getSdcardPath() + "/testfile");
	    long fileSize = file.length();
	    return fileSize / 1048576.0;
    }

}
