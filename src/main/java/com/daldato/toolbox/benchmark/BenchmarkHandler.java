/*
 * Drives a benchmark run as a chain of steps on the handler's thread, where each message's what
 * code picks a case below. Codes 0 to 7 add one step's score to the shared BenchmarkActivity
 * fields, update its views and start the next step: the CPU threads, memory, SD card write and
 * read, then the image, rect, cube and box activities started for result. Code 8 ends the run,
 * saves all results and shows the final score. Codes 0 to 8 first check activity.testing and call
 * postResultMessage instead when the run was cancelled. Codes 9 to 18 only change the step title
 * or the progress text, 19 resets the screen, and 20 and 21 drive score submission through
 * CommitScoreThread.
 */
package com.daldato.toolbox.benchmark;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.daldato.toolbox.benchmark.box.BoxActivity;
import com.daldato.toolbox.benchmark.cube.CubenchActivity;
import com.daldato.toolbox.benchmark.image.DrawImageActivity;
import com.daldato.toolbox.benchmark.rect.DrawRectActivity;
import com.daldato.toolbox.benchmark.utils.BenchmarkUtils;
import com.daldato.toolbox.benchmark.utils.PhoneInfoHelper;
import com.daldato.toolbox.benchmark.utils.ResponseChecker;

import java.util.Date;

/**
 * Get cpu ,memory ,sdcard speed from corresponds thread. And then get the
 * sdcard being tested is writable or not. According these two results,
 * determine which test runs next and show the results to the user.
 * 
 */
class BenchmarkHandler extends Handler{
	/**
	 * The activity whose fields hold all run state; every case reads and writes those fields
	 * directly on the handler's thread.
	 */
	final BenchmarkActivity activity;
  
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds it, so
     * this must be built on the UI thread for the view updates below to be legal.
     */
    BenchmarkHandler(BenchmarkActivity activity) {    
        this.activity = activity; 
    }
    @Override
    public void handleMessage(Message msg)
    {
        Intent intent;
        // Message.getData never returns null: a message sent without a bundle gets an empty one,
        // so any missing key reads as 0.
        Bundle b = msg.getData();
        int level = 0;
      
        switch (msg.what)
        {
        
        case 0:
            // Checking testing at each stage means a cancelled run stops at the next result
            // instead of launching another test.
            if(activity.testing) {
            	 // Calculate score of Integer-RSA-Check test.
            	activity.totalScore += b.getInt("cpu_int");
            	// The raw score is also kept as a string so that case 8 can save it to the
            	// preferences when the run ends.
            	activity.rsaData = String.valueOf(b.getInt("cpu_int"));
            	activity.cpuIntScore.setText(activity.rsaData);
            	// Each finished step sets a fixed percentage: 16 after the integer CPU step, 31
            	// after float, 42 after memory, 58 after the SD write and 75 after the SD read.
            	activity.progressNumText.setText("16%");
            	activity.cpuIntComplete.setVisibility(View.VISIBLE);
            	
            	// The current CPU load state is passed as the last argument to the second CPU
            	// thread, which is started with id 1.
            	level = PhoneInfoHelper.getCpuLoadState();
                CpuTestThread2 t = new CpuTestThread2(
                        activity, 1, level);
                t.start();
            }else{
            	activity.postResultMessage();
            }
            break;

        case 1:
        	if(activity.testing) {
	           	 // Calculate score of Float-RSA-Check test.
	        	activity.totalScore += b.getInt("cpu_float");
	        	activity.floatData = String.valueOf(b.getInt("cpu_float"));
	        	activity.cpuFloatScore.setText(activity.floatData);
	        	activity.progressNumText.setText("31%");
            	activity.cpuFloatComplete.setVisibility(View.VISIBLE);
            	
               // Memory test
               MemoryTestThread t2 = new MemoryTestThread(activity);
               t2.start();    	
        	}else{
        		activity.postResultMessage();
        	}
            break;

        case 2:
        	if(activity.testing) {
	           	 // Calculate score of memory test.
	        	activity.totalScore += b.getInt("momery_test");
	        	// The bundle key is read exactly as spelled here; a sender that used any other key
	        	// would give a score of 0.
	        	activity.memoryTest = String.valueOf(b.getInt("momery_test"));
	        	activity.ramScore.setText(activity.memoryTest);
	        	activity.progressNumText.setText("42%");
            	activity.ramComplete.setVisibility(View.VISIBLE);
            	// Start SDcard-writing-test if SDcard exists and is writable.
                if (BenchmarkUtils.hasSdcard()) {
                    if (BenchmarkUtils.isSdcardWritable()) {
                        SdcardWriteThread w = new SdcardWriteThread(activity);
                        w.start();
                    } else {
                        // When the card is missing or not writable, no SD card thread is started
                        // here; one of the activity's warning methods is called instead.
                        activity.showSdcardMemoryWarning();
                    }
                } else {                 
                    activity.showSdcardWarning();
                }
        	}else{
        		activity.postResultMessage();
        	}
            break;

        case 3:
        	if(activity.testing) {
	        	 // Calculate score of sdcard writing test.
	        	activity.totalScore += (int)(b.getFloat("Sdcard_WriteSpeed") * 10);
	        	// The score is the write speed times ten, truncated: a speed of 12.34 gives 123.
	        	// When the write thread sent no bundle, the speed reads 0 and 0 is added.
	        	activity.writeSpeedRaw = String.valueOf(b.getFloat("Sdcard_WriteSpeed"));
	        	activity.writeScoreRaw = String.valueOf((int)(b.getFloat("Sdcard_WriteSpeed") * 10));
	        	activity.sdcardWriteSpeed.setText(activity.getString(R.string.phone_info_unit_speed, activity.writeSpeedRaw));
	           	activity.sdcardWriteScore.setText(activity.writeScoreRaw);	           	
	           	activity.progressNumText.setText("58%");
            	activity.sdcardWriteComplete.setVisibility(View.VISIBLE);
            	// The read test reads the file that the write test has just made, so it starts
            	// only after the write result has arrived.
            	SdcardReadThread r = new SdcardReadThread(activity);
                r.start();
        	}else{
        		activity.postResultMessage();
        	}

           break;
           
        case 4:         	
        	if(activity.testing) {
	           	 // Calculate score of Sdcard-reading-test.
        		activity.totalScore += (int)(b.getFloat("Sdcard_ReadSpeed") * 10);
        		// Like the write score, this is the read speed times ten, truncated to an int.
        		activity.readScoreRaw = String.valueOf((int)(b.getFloat("Sdcard_ReadSpeed") * 10));
        		activity.sdcardReadScore.setText(activity.readScoreRaw);
        		// The read benchmark reports 27 for any speed of 25 MB/s or more, so a value of 27
        		// or more is shown with a leading ">" as a lower bound.
        		if (b.getFloat("Sdcard_ReadSpeed") >= 27) {	
        			activity.readSpeedRaw = String.valueOf(b.getFloat("Sdcard_ReadSpeed"));
        			activity.sdcardReadSpeed.setText(activity.getString(R.string.phone_info_unit_speed, ">" + activity.readSpeedRaw));
        		} else {
        			activity.readSpeedRaw = String.valueOf(b.getFloat("Sdcard_ReadSpeed"));
	               	activity.sdcardReadSpeed.setText(activity.getString(R.string.phone_info_unit_speed, activity.readSpeedRaw));	              
        		}	    
	           	activity.progressNumText.setText("75%");
            	activity.sdcardReadComplete.setVisibility(View.VISIBLE);	   
            
            	// From here the graphics steps run as activities started with request code 10, in
            	// this order: image, rect, cube, box. Each case below starts the next one.
            	intent = new Intent();
            	intent.setClass(activity, DrawImageActivity.class);
            	activity.startActivityForResult(intent, 10); 
        	}else{
        		activity.postResultMessage();
        	}
           break;
           
        case 5:
        	if(activity.testing) {
	           	 // Calculate score of  2D rect test.
	            	float rect = b.getFloat("rect_fps");
	            	// The rect fps is added to fps2d, which already holds the image fps from case
	            	// 6, and only this sum goes into totalScore. For example, image 40.7 and rect
	            	// 55.2 give 40 + 55 = 95.
	            	activity.fps2d += (int)rect;	
	            	activity.totalScore += activity.fps2d;
	            	activity.test2dScore.setText(String.valueOf(activity.fps2d));
	               	activity.test2dComplete.setVisibility(View.VISIBLE);//show the result of the 2D test
	            
	               	intent = new Intent();
	            	intent.setClass(activity, CubenchActivity.class);
	            	activity.startActivityForResult(intent, 10);
        	}else{
        		activity.postResultMessage();
        	}
           break;  

        case 6:  
        	if(activity.testing) {
	           	 // Calculate score of  2D image test.
        		float image = b.getFloat("image_fps");
        		// The image fps is only accumulated here; it reaches totalScore when case 5 adds
        		// fps2d.
        		activity.fps2d += (int)image;
	           	
	            intent = new Intent();
	            intent.setClass(activity, DrawRectActivity.class);
	            activity.startActivityForResult(intent, 10);	            
        	}else{
        		activity.postResultMessage();
        	}
          
           
           break;
           
        case 7: 
        	if(activity.testing) {
	           	 // Calculate score of  3D cube test.
        	  float cube = b.getFloat("cube_fps");
       		  // The cube fps is only accumulated here; case 8 adds fps3d to the total.
       		  activity.fps3d += (int)cube;
	            
	          intent = new Intent();
	          intent.setClass(activity, BoxActivity.class);
	          activity.startActivityForResult(intent, 10);
        	}else{
        		activity.postResultMessage();
        	}
           break;
          
        case 8:
        	if(activity.testing) {
	           	 // Calculate score of  3D box test and total test.
        		float box = b.getFloat("box_fps");
	            activity.fps3d += (int)box;
	            // fps3d is the cube fps plus the box fps, for example 30 + 25 = 55 added to the
	            // total.
	            activity.totalScore += activity.fps3d;           	
	            activity.test3dComplete.setVisibility(View.VISIBLE);//show the result of the box-test
	            activity.test3dScore.setText(String.valueOf(activity.fps3d));
	            
	            // Elapsed test time in seconds.
	            activity.startTime = SystemClock.elapsedRealtime() - activity.startTime;
	            
	            // startTime is reused: the line above turns it into elapsed milliseconds and this
	            // line into whole seconds, so 65400 ms becomes 65.
	            activity.startTime = (int)activity.startTime / 1000;
	            // Get test time
	            activity.testDate = activity.dateFormat.format(new Date());
	            // Write an item of result to the corresponding preference item.
	            // These data will show in the test list page 
	            activity.saveResult("mRsaData", activity.rsaData);
	            activity.saveResult("mFloatDat", activity.floatData);
	            activity.saveResult("mMomeryTest", activity.memoryTest);            
	            // Decide whether the SDcard exists and is writable before put the
	            // test result into the preferences.
	            if (BenchmarkUtils.hasSdcard()
	                    && BenchmarkUtils.isSdcardWritable()) {
	            	
	                activity.saveResult("mWriteSpeed", activity.writeSpeedRaw);
	                activity.saveResult("mReadSpeed", activity.readSpeedRaw);
	                activity.saveResult("mWriteScore", String.valueOf(activity.writeScoreRaw));
	                activity.saveResult("mReadScore", String.valueOf(activity.readScoreRaw));
	            } else {
	            	// if not, remove the sdcard fields.
	            	SharedPreferences.Editor mEditor = activity.getSharedPreferences("test_case_result", Context.MODE_PRIVATE).edit();  
	                // The four SD card keys are removed, so this run's saved result holds no SD
	                // card values from an earlier run.
	                mEditor.remove("mWriteSpeed");  
	                mEditor.remove("mReadSpeed");  
	                mEditor.remove("mWriteScore");  
	                mEditor.remove("mReadScore");              
	                mEditor.commit(); 
	            }
	            activity.saveResult("mFps_2d", String.valueOf(activity.fps2d));
	            activity.saveResult("mFps_3d", String.valueOf(activity.fps3d));
	            activity.saveResult("mTotal", String.valueOf(activity.totalScore));
	            // The same date and seconds text is saved as testTime and shown in testCaseText
	            // below.
	            activity.saveResult("testTime", activity.testDate +"(" + activity.startTime + "s)");       
           
            // These lines switch the screen from progress to final score: the animation is stopped
            // and hidden, the progress text is cleared, the end reminder is shown and the button
            // gets its start label back.
            activity.titleText.setText(activity.getString(R.string.total_score));
            activity.testCaseText.setText(activity.getString(R.string.test_time) + activity.testDate +"(" + activity.startTime + "s)"); 
            activity.scoreText.setVisibility(View.VISIBLE);
            activity.scoreText.setText(String.valueOf(activity.totalScore));
            activity.progressHighlight.setVisibility(View.VISIBLE);
        	activity.progressAnim.setVisibility(View.INVISIBLE);
        	activity.progressAnim.clearAnimation();  
        	activity.progressNumText.setText("");
        	activity.progressRemind.setVisibility(View.VISIBLE);
            activity.progressRemind.setImageResource(R.drawable.remind_end);         
        	activity.startButton.setText(R.string.start);
        	// The commit dialog is shown last, after every score is on screen and saved.
        	activity.showCommitDialog();
        	}else{
        		activity.postResultMessage();
        	}
       break;
       
        case 9:
        	 // Codes 9 to 13 only set the title of the current step. measureCpuScore sends 9, the
        	 // write benchmark sends 12 and the read benchmark sends 13.
        	 activity.testCaseText.setText(activity.getString(R.string.cpu_test_int_title));
        	break;
        	
        case 10:
        	 activity.testCaseText.setText(activity.getString(R.string.cpu_test_float_title));
        	break;
        	
        case 11:
        	 activity.testCaseText.setText(activity.getString(R.string.momery_test_title));
        	break;
        	
        case 12:
       	 	 activity.testCaseText.setText(activity.getString(R.string.sdcard_write_title));
       	   	break;
       	   	
        case 13:
          	activity.testCaseText.setText(activity.getString(R.string.sdcard_read_title));
          	break;
        case 14:
        	// Codes 14 to 18 show the percentage carried in the bundle. The CPU benchmark sends 14
        	// with values 1 to 15, the write benchmark sends 17 and the read benchmark sends 18.
        	String progress = String.valueOf(b.getInt("Progress"));
        	activity.progressNumText.setText(progress+"%");
        	break;
        case 15:
        	progress = String.valueOf(b.getInt("Progress"));
        	activity.progressNumText.setText(progress+"%");
        	break;
        case 16:
        	progress = String.valueOf(b.getInt("Progress"));
        	activity.progressNumText.setText(progress+"%");
        	break;
        case 17:
        	progress = String.valueOf(b.getInt("Progress"));
        	activity.progressNumText.setText(progress+"%");
        	break;
        case 18:
        	progress = String.valueOf(b.getInt("Progress"));
        	activity.progressNumText.setText(progress+"%");
        	break;
           
        // Releases the wake lock, re-enables the start button and hides every done icon before
        // loadLastResult, leaving the screen ready for a new run.
        case 19:
        
        	  
            // Release the wakelock. 
        	  activity.wakeLock.release();
        	  
        	  activity.startButton.setEnabled(true);
        	  
        	  activity.startButton.setText(R.string.start);
        	  // Make the process icon invisible. 
        	  activity.cpuIntComplete.setVisibility(View.INVISIBLE);
        	  activity.cpuFloatComplete.setVisibility(View.INVISIBLE);
        	  activity.ramComplete.setVisibility(View.INVISIBLE);
        	  activity.sdcardReadComplete.setVisibility(View.INVISIBLE);
        	  activity.sdcardWriteComplete.setVisibility(View.INVISIBLE);
        	  activity.test2dComplete.setVisibility(View.INVISIBLE);
        	  activity.test3dComplete.setVisibility(View.INVISIBLE);
        	  activity.startButton.setEnabled(true);
        	  activity.loadLastResult();
        	break;  
        case 20:
        	// The report string from submitScore is passed unchanged to CommitScoreThread once
        	// ResponseChecker accepts it.
        	String reportScore = activity.submitScore();
        	if(reportScore != null) {
        		// The score is committed only when a report score exists and ResponseChecker.isSuccess
        		// accepts it. Both failure paths show the same error toast.
        		if(ResponseChecker.isSuccess(reportScore)) {
        			activity.statsTracker.report(activity, "click", "commit_score", 1);
        			// CommitScoreThread dismisses this dialog after parseRankResponse returns, and
        			// then sends code 21.
        			activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.warning_title),
        					activity.getString(R.string.dialog_commit_score));
        			CommitScoreThread ct = new CommitScoreThread(activity, reportScore);
        			ct.start();
        		} else {
    		    	
        			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.http_status_error), Toast.LENGTH_LONG).show();
        		}
        	} else {
	    		
	    		
	    		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.http_status_error), Toast.LENGTH_LONG).show();
	    	}
        	break;
        case 21:
        	  activity.wakeLock.release();
        	  // scoreCommitted is static, so this flag is shared by every BenchmarkActivity
        	  // instance.
        	  BenchmarkActivity.scoreCommitted = true;
        	  // After commit score, store the current score.
        	  activity.saveResult("submit_mTotal", String.valueOf(activity.totalScore));
			  // This needs the activity to be hosted in a MainActivity parent; the cast then lets
			  // the rank tab be selected.
			  MainActivity main = (MainActivity) activity.getParent();
		  	  main.selectTab("tab_tag_rank");
        	break;
     // Any other code is ignored.
     default:
     }
}

}
