package com.daldato.toolbox.benchmark.utils;

import android.os.Environment;

public class PathUtils {

    /**
     * The app's own data folder, /data/data/&lt;package&gt; on a phone.
     */
    public static String getDataDir() {
        return Environment.getDataDirectory().getPath() + "/data/com.daldato.toolbox.benchmark";
    }
}
