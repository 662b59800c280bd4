/*
 * Deletes the file named LogFile in PathUtils' data directory and ignores whether deletion
 * succeeded.
 */
package com.daldato.toolbox.benchmark.utils;

import java.io.File;

public class LogFileCleaner {

    public static void deleteLogFile() {
        String logFile = PathUtils.getDataDir() + "/LogFile";
        new File(logFile).delete();
    }
}
