package com.daldato.toolbox.benchmark.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoCloser {

    /**
     * Closes c, if there is one, and ignores a failure to close.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                BenchmarkLog.warn("IoCloser", "close failed: " + e);
            }
        }
    }
}
