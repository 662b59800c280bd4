package com.daldato.toolbox.benchmark.utils;

import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * SD card checks and number rounding shared by the benchmark threads.
 */
public class BenchmarkUtils {

    /**
     * The write test leaves a file of 120 MB on the card.
     */
    private static final int TEST_FILE_MB = 120;

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writable means the card has room for the write test's file.
     */
    public static boolean isSdcardWritable() {
        return PhoneInfoHelper.getAvailableStorageMb() > TEST_FILE_MB;
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Removes the file the write test left for the read test.
     */
    public static void onReadTestDone() {
        new File(getSdcardPath() + "/testfile").delete();
    }

    /**
     * Rounds to scale decimals with a BigDecimal rounding mode: 0 rounds up, 4 rounds half up.
     */
    public static double round(double value, int scale, int roundingMode) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.valueOf(roundingMode)).doubleValue();
    }
}
