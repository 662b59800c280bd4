/*
 * Runs the SD card read benchmark on a background thread and posts its rounded speed to the
 * handler as code 4. When testing is off, it posts the cancel result instead.
 */
package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Message;

import com.daldato.toolbox.benchmark.utils.BenchmarkUtils;

class SdcardReadThread extends Thread {
	final BenchmarkActivity activity;
	SdcardReadThread(BenchmarkActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
    	if(activity.testing) {
    		if(activity.sdcardAvailable) {
    			double speed = SdcardReadBenchmark.measureReadSpeed(activity.messageHandler);
    			BenchmarkUtils.onReadTestDone();
    			double readScore = BenchmarkUtils.round(speed, 1, 4);
    			
	    		Bundle b = new Bundle();
	            b.putFloat("Sdcard_ReadSpeed",(float)readScore);
	            b.putInt("sdcard_read_scroe", (int)readScore);
	            Message msg = activity.messageHandler.obtainMessage(4);
	            msg.setData(b);
	            activity.messageHandler.sendMessage(msg); 
    		}else{
    			// This message has no bundle, so the handler reads a speed of 0 and adds nothing
    			// to the total.
    			Message msg = activity.messageHandler.obtainMessage(4);
	            activity.messageHandler.sendMessage(msg); 
    		}
    		
    	}else{
    		activity.postResultMessage();
    	}
    }
}
