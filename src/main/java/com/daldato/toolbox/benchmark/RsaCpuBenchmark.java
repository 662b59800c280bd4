/*
 * Times a fixed number of RSA encrypt-and-decrypt round trips with BigInteger.modPow and turns the
 * elapsed time into a CPU score. The only entry point is measureCpuScore, which builds one
 * instance with a fixed key, posts title and progress messages to the handler, and returns the
 * score.
 */
package com.daldato.toolbox.benchmark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.math.BigInteger;

/**
 * Benchmark phone's CPU speed. Use modPow() function to
 * calculate two 1024 bits integer. Basically, RSA encryption is a linear
 * operation which can represent machine's computing ability.
 */
public class RsaCpuBenchmark {

    /*
     * A 1024 bits integer.
     */
    private BigInteger privateExponent;

    /*
     * A 1024 bits integer.
     */
    private BigInteger modulus;
    /**
     * Public exponent for encrypt; decrypt uses privateExponent with the same modulus.
     */
    private BigInteger publicExponent;

    /**
     * Private, so only measureCpuScore creates instances; each run parses the key strings again.
     */
    private RsaCpuBenchmark() {
        modulus = new BigInteger("00d366c29d16326a2b54df0a7cd040114621c6ca0107"
                                 + "793e01569c34c0f558a935fb4db845a324c86aa4fdc3"
                                 + "37ae3ff270c9d610f27e327ea330253841ff02a1b349"
                                 + "2ca267b397907ddff89c9d369c54844c7b04fecb7f07"
                                 + "373abc22f093dd8e17939d2c40e4e54f9e0dfb329b97"
                                 + "cf9916319659c0ad8152bc054acb429eb5706f", 16);

        privateExponent = new BigInteger("6183fa6be9ec518b31783d673bcd01eadef3cb04d484b9"
                                         + "f47616524"
                                         + "35c298ccc88e2de08c96bd343565e7469bfe861966394"
                                         + "6a76e17d"
                                         + "bb6add6f9dd6dba24422101"
                                         + "2a2f0b47d8de2bd443e7c7f1a3cee6b3ac71e4b72bcb5e"
                                         + "66ed563024a984332800f977e9dbb0dfcd792d288ca38d"
                                         + "635f43be8b37fce795d15fe3cc678d7f9", 16);

        // 65537 is the usual RSA public exponent.
        publicExponent = BigInteger.valueOf(65537);
    }

    private BigInteger encrypt(BigInteger message) {
        return message.modPow(publicExponent, modulus);
    }

    private BigInteger decrypt(BigInteger message) {
        return message.modPow(privateExponent, modulus);
    }

    /*
     * Measure cpu speed through timing RSA encryption. It will encrypt and
     * decrypt a 1024bit integer 151 times.
     */
    public static int measureCpuScore(Handler handler, String threadName) {
    	// Code 9 makes the handler show the integer CPU step title before the timing starts.
    	handler.sendMessage(handler.obtainMessage(9));
	    long time = 0;
	    
	    BigInteger message = new BigInteger("6183fa6be9ec518b31783d673bcd01ea" +
	    		"def3cb04d484b9f47616524" +
	    		"35c298ccc88e2de08c96bd3435" +
	    		"65e7469bfe8619663946a76e17" +
	    		"dbb6add6f9dd6dba2442210" +
	    		"12a2f0b47d8de2bd443e7c7f1a3" +
	    		"cee6b3ac71e4b72bcb5e" +
	    		"66ed563024a984332800f97" +
	    		"7e9dbb0dfcd792d288ca38d" +
	    		"635f43be8b37fce795d15fe3" +
	    		"cc678d7f9", 16).divide(BigInteger.TEN);
	    // The key is parsed before startTime is taken, so parsing is not counted in the measured
	    // time.
	    RsaCpuBenchmark cpuBenchmark = new RsaCpuBenchmark();
	    
	    long startTime = SystemClock.elapsedRealtime();
	    
	    int i = 0;
	    while (i <= 150) {
	        cpuBenchmark
	                .decrypt(cpuBenchmark.encrypt(message));
	        // time is recomputed on every pass, so after the loop it holds the total elapsed
	        // milliseconds.
	        time = SystemClock.elapsedRealtime() - startTime;
	        i++;
	        
	        // Progress goes out every 10 passes, at i = 10, 20 up to 150, giving values 1 to 15.
	        if((threadName.equals("CpuThread-1")) && (i % 10 ==0)) {
	        	Message msg = handler.obtainMessage(14);
	        	Bundle b = new Bundle();
	        	b.putInt("Progress", (int)(i/10.0));
	        	msg.setData(b);
	        	handler.sendMessage(msg);
	        }
	    }

	    // The score is 1800 divided by the elapsed seconds, so 6000 ms gives 300. If time is 0,
	    // the double division gives infinity, and the cast turns that into Integer.MAX_VALUE.
	    int cpuSpeed = (int)(1800.0 / ((double)time / 1000));
	   
	    return cpuSpeed;
    }
}
