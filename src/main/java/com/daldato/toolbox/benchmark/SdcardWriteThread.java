/*
 * Runs the SD card write benchmark on a background thread and posts its rounded speed as code 3.
 * The handler's code 3 then starts the read thread, which reads the file written here.
 */
package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Message;

import com.daldato.toolbox.benchmark.utils.BenchmarkUtils;

class SdcardWriteThread extends Thread {
	
	final BenchmarkActivity activity;
    SdcardWriteThread(BenchmarkActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
    	if(activity.testing) {
         	// Determine Whether SDcard exists and remains available
         	if(activity.sdcardAvailable) {
         		double speed = SdcardWriteBenchmark.measureWriteSpeed(activity.messageHandler);
        		double writeScore = BenchmarkUtils.round(speed, 1, 4);
        		
                Bundle b = new Bundle();
                b.putFloat("Sdcard_WriteSpeed", (float)writeScore);
                b.putInt("sdcard_write_scroe", (int)writeScore);
                Message msg = activity.messageHandler.obtainMessage(3);
                msg.setData(b);
                activity.messageHandler.sendMessage(msg);
         	}else{
         		// Posting code 3 without a bundle still moves the chain on, with a write speed
         		// read as 0.
         		Message msg = activity.messageHandler.obtainMessage(3);
                activity.messageHandler.sendMessage(msg);
         	}
    	} else {
    		activity.postResultMessage();
    	}
    }
}
