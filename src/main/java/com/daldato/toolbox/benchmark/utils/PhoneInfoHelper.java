/*
 * Gathers device facts through static, stateless helpers: CPU details from /proc/stat,
 * /proc/cpuinfo and cpu0's cpufreq files, storage from StatFs on external storage and the data
 * partition, memory from ActivityManager and /proc/meminfo, screen metrics, the kernel version
 * from /proc/version, the sensor list, the baseband version and the device id. Each method reads
 * its source afresh, so calls are independent and may come in any order. Most failures are logged
 * and turned into a fallback such as null, 0 or "Unavailable"; getDeviceId instead lets exceptions
 * reach the caller. Although the class extends Activity, every method is static and uses no
 * activity state.
 */
package com.daldato.toolbox.benchmark.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneInfoHelper extends Activity {
    public PhoneInfoHelper() {
        super();
    }

    /**
     * Reads /proc/stat through a cat process and compares the first counter of the aggregate cpu
     * line with the first counter of the cpu0 line. It returns 2 when the aggregate counter is
     * larger, and 1 when they are equal, when cpu0's line never decides it, or when anything
     * fails. The aggregate line totals all cores, so once more than one core has run, its counter
     * usually exceeds cpu0's.
     */
    public static int getCpuLoadState() {
        final int A_LITE_LOAD = 1;
        final int A_HEAVY_LOAD = 2;
        int cpuInt = A_LITE_LOAD;
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("cat /proc/stat");
            InputStream inputstream = proc.getInputStream();
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader, 8192);
            String line = "";
            long c_total_tm1 = 0;
            long c0_total_tm1 = 0;

            try {
                while((line = bufferedreader.readLine()) != null) {
                    if(line.startsWith("cpu ")) {
                        // Isolates the first number after the label. For "cpu  4705 356 584",
                        // cutting at the first space gives "  4705 356 584", trim gives "4705 356
                        // 584", and cutting before the next space leaves "4705".
                        String total = line.substring(line.indexOf("cpu"), line.length());
                        total = total.substring(total.indexOf(" "), total.length());
                        total = total.trim();
                        total = total.substring(0, total.indexOf(" "));
                        c_total_tm1 = Long.parseLong(total);
                    }
                    if(line.startsWith("cpu0")) {
                        String total0 = line.substring(line.indexOf("cpu"), line.length());
                        total0 = total0.substring(total0.indexOf(" "), total0.length());
                        total0 = total0.trim();
                        total0 = total0.substring(0, total0.indexOf(" "));
                        c0_total_tm1 = Long.parseLong(total0);

                        // Relies on the aggregate line coming before cpu0, as it does in
                        // /proc/stat, so c_total_tm1 is already parsed when this comparison runs.
                        if(c_total_tm1 > c0_total_tm1) {
                            return A_HEAVY_LOAD;
                        }
                        if(c_total_tm1 == c0_total_tm1) {
                            return cpuInt;
                        }
                    }
                }
            } catch(Exception e) {
                BenchmarkLog.error("PhoneInfoHelper", "Caught exception" + e);
            } finally {
                IoCloser.closeQuietly(bufferedreader);
                proc.destroy();
            }
        } catch(Exception e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception" + e);
        }
        return cpuInt;
    }

    /**
     * Size of external storage in GiB, with two decimals and a trailing space from the pattern; an
     * unmounted card gives "0.00 ". Block values are multiplied as doubles, so int arithmetic
     * cannot overflow: 7,733,248 blocks of 4096 bytes is 31,675,383,808 bytes, shown as "29.50 ".
     */
    public static String getTotalStorageSize() {
        String text = null;
        double blockSize = 0;
        double totalBlocks = 0;

        DecimalFormat decimalformat = new DecimalFormat("0.00 ");
        boolean sdCardExist = android.os.Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        if(sdCardExist) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            text = decimalformat.format(totalBlocks * blockSize / 1024 / 1024 / 1024);
        } else {
            text = decimalformat.format(0);
        }

        return text;
    }

    /**
     * Works like getTotalStorageSize but counts only the blocks available to applications.
     */
    public static String getAvailableStorageSize() {
        String text = null;
        double blockSize = 0;
        double availableBlocks = 0;

        DecimalFormat decimalformat = new DecimalFormat("0.00 ");
        boolean sdCardExist = android.os.Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        if(sdCardExist) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            text = decimalformat.format(availableBlocks * blockSize / 1024 / 1024 / 1024);
        } else {
            text = decimalformat.format(0);
        }

        return text;
    }

    /**
     * Available external storage in whole megabytes, truncated by the int cast, or 0 when no card
     * is mounted. For example, 250,000 blocks of 4096 bytes is 1,024,000,000 bytes, about 976.6
     * MB, returned as 976.
     */
    public static int getAvailableStorageMb() {
        double blockSize = 0;
        double availableBlocks = 0;
        boolean sdCardExist = android.os.Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
        if(sdCardExist) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            return (int)(availableBlocks * blockSize / 1024 / 1024);
        }

        return 0;
    }

    /**
     * Joins every line of /proc/cpuinfo with no separator, takes the text between the first
     * "Processor" and the first "BogoMIPS", and keeps what follows the first colon. Because lines
     * are joined directly, the value runs up to the next label: "Processor : ARMv7 Processor rev 2
     * (v7l)BogoMIPS : 13.53" yields "ARMv7 Processor rev 2 (v7l)". It expects both labels in that
     * order and returns null if the cat process cannot start.
     */
    public static String getCpuProcessor() {
        String procuser = "Processor";
        String proc = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
        InputStream inputstream = process.getInputStream();
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        BufferedReader bufferedreader = new BufferedReader(inputstreamreader, 8192);
        String line = "";
        try {
            while((line = bufferedreader.readLine()) != null) {
                proc = proc + line;
            }
        } catch(Exception e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception" + e);
        } finally {
            IoCloser.closeQuietly(bufferedreader);
            process.destroy();
        }

        if(proc != "") {
            int num = proc.indexOf(procuser);
            int num_len = procuser.length();
            int num_head = num + num_len;
            int num_end = proc.indexOf("BogoMIPS");
            proc = proc.substring(num_head, num_end);
            num = proc.indexOf(":");
            proc = proc.substring(num + 1, proc.length());
            proc = trimSpaces(proc);
            return proc;
        } else
            return null;
    }

    /**
     * Works like getCpuProcessor but cuts between the first "Hardware" and the first "Revision",
     * so it expects Hardware to come before Revision in /proc/cpuinfo.
     */
    public static String getCpuHardware() {
        String hardwares = "Hardware";
        String proc = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
        InputStream inputstream = process.getInputStream();
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        BufferedReader bufferedreader = new BufferedReader(inputstreamreader, 8192);
        String line = "";
        try {
            while((line = bufferedreader.readLine()) != null) {
                proc = proc + line;
            }
        } catch(Exception e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception" + e);
        } finally {
            IoCloser.closeQuietly(bufferedreader);
            process.destroy();
        }
        if(proc != "") {
            int num = proc.indexOf(hardwares);
            int num_len = hardwares.length();
            int num_head = num + num_len;
            int num_end = proc.indexOf("Revision");
            proc = proc.substring(num_head, num_end);
            num = proc.indexOf(":");
            proc = proc.substring(num + 1, proc.length());
            proc = trimSpaces(proc);
            return proc.trim();
        } else {
            return null;
        }
    }

    /**
     * Only checks that cpu0's minimum-frequency file exists; it does not read it.
     */
    public static boolean hasCpuFreqInfo() {
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
        File file = new File(path);
        return file.exists();
    }

    /**
     * cpufreq reports kHz. Dividing by 1000 and formatting with "0" gives whole MHz rounded
     * half-even, so "384000" becomes "384" and "1512500" becomes "1512". Returns null when the
     * file cannot be opened.
     */
    public static String getMinCpuFreq() {
        String cpuMinFreq = null;
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
        FileReader fileReader = null;
        BufferedReader localBufferedReader = null;

        DecimalFormat decimalFormat = new DecimalFormat("0");
        try {
            fileReader = new FileReader(path);
            localBufferedReader = new BufferedReader(fileReader);
            cpuMinFreq = localBufferedReader.readLine();
            cpuMinFreq = decimalFormat.format(Double.parseDouble(cpuMinFreq) / 1000);
        } catch(IOException e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception:" + e);
        } finally {
            IoCloser.closeQuietly(localBufferedReader);
            IoCloser.closeQuietly(fileReader);
        }

        return cpuMinFreq;
    }

    /**
     * Integer division truncates, so 1512500 kHz gives 1512; a file that cannot be opened or read
     * gives 0.
     */
    public static int getMaxCpuFreqMhz() {
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        FileReader fileReader = null;
        BufferedReader localBufferedReader = null;
        int max = 0;

        DecimalFormat decimalFormat = new DecimalFormat("0");
        try {
            fileReader = new FileReader(path);
            localBufferedReader = new BufferedReader(fileReader);
            max = Integer.parseInt(localBufferedReader.readLine()) / 1000;
        } catch(IOException e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception:" + e);
        } finally {
            IoCloser.closeQuietly(localBufferedReader);
            IoCloser.closeQuietly(fileReader);
        }

        return max;
    }

    /**
     * Applies the same conversion as getMinCpuFreq to cpu0's maximum frequency, so this text is
     * rounded half-even, while getMaxCpuFreqMhz truncates.
     */
    public static String getMaxCpuFreqText() {
        String cpuMaxFreqText = null;
        String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        FileReader fileReader = null;
        BufferedReader localBufferedReader = null;

        DecimalFormat decimalFormat = new DecimalFormat("0");
        try {
            fileReader = new FileReader(path);
            localBufferedReader = new BufferedReader(fileReader);
            cpuMaxFreqText = localBufferedReader.readLine();
            cpuMaxFreqText = decimalFormat.format(Double.parseDouble(cpuMaxFreqText) / 1000);
        } catch(IOException e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception:" + e);
        } finally {
            IoCloser.closeQuietly(localBufferedReader);
            IoCloser.closeQuietly(fileReader);
        }

        return cpuMaxFreqText;
    }

    /**
     * Free space on the data partition in MB with one decimal. For example, 500,000 blocks of 4096
     * bytes is 2,048,000,000 bytes, which is 1953.125 MB, shown as "1953.1".
     */
    public static String getDataAvailableSize() {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        double availableRom = ((double)blockSize * availCount) / 1024 / 1024;
        return decimalFormat.format(availableRom);
    }

    /**
     * Total size of the data partition, computed and formatted like getDataAvailableSize.
     */
    public static String getDataTotalSize() {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        double blocksize = sf.getBlockSize();
        double blockcount = sf.getBlockCount();
        double total_rom = (blocksize * blockcount) / 1024 / 1024;
        return decimalFormat.format(total_rom);
    }

    /**
     * availMem is a long and the divisions are integer, so the value is cut to whole megabytes
     * before widening to double: 1,610,612,735 bytes gives 1535.0.
     */
    public static double getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);

        return mInfo.availMem / 1024 / 1024;
    }

    /**
     * Converts the first line of /proc/meminfo to MB with one decimal and a trailing space, or
     * returns null when the file cannot be opened.
     */
    public static String getTotalMemory() {
        String path = "/proc/meminfo";
        String memTotal = null;
        String sub = null;
        BufferedReader localBufferedReader = null;
        FileReader fileReader = null;

        DecimalFormat decimalFormat = new DecimalFormat("0.0 ");
        try {
            fileReader = new FileReader(path);
            localBufferedReader = new BufferedReader(fileReader);
            memTotal = localBufferedReader.readLine();
            memTotal.trim();
            // This expects the first line of /proc/meminfo to be the total in kB. It drops the
            // label up to the colon and the trailing " kB", and parseDouble ignores any spaces left
            // over. For example, "MemTotal:         947716 kB" gives "925.5 ".
            sub = memTotal.substring(memTotal.indexOf(':') + 1, memTotal.length() - 3);
            memTotal = decimalFormat.format(Double.parseDouble(sub) / 1024);
        } catch(IOException e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception:" + e);
        } finally {
            IoCloser.closeQuietly(localBufferedReader);
            IoCloser.closeQuietly(fileReader);
        }
        return memTotal;
    }

    /**
     * String.trim removes every leading and trailing character up to U+0020, including spaces,
     * tabs and line breaks, so the result starts and ends with none of them.
     */
    public static String trimSpaces(String str) {
        str = str.trim();
        while(str.startsWith(" ")) {
            str = str.substring(1, str.length()).trim();
        }
        while(str.endsWith(" ")) {
            str = str.substring(0, str.length() - 1).trim();
        }
        return str;
    }

    /**
     * Width and height in pixels of the default display's current metrics, joined by an asterisk,
     * for example "1080*1920".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        String resolution = dm.widthPixels + "*" + dm.heightPixels;
        return resolution;
    }

    /**
     * Density in dots per inch from the same display metrics, such as 480.
     */
    public static int getScreenDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        return dm.densityDpi;
    }

    /**
     * Parses the first line of /proc/version. Group 1, the token after the first two words, is
     * what gets returned; the compiler part may hold one nested pair of parentheses. For "Linux
     * version 3.4.0 (builder@host) (gcc version 4.8 (GCC) ) #1 SMP" the result is "3.4.0". A line
     * the pattern does not fully match gives "Unavailable".
     */
    public static String getKernelVersion() {
        try {
            BufferedReader bufferedreader = new BufferedReader(new FileReader("/proc/version"), 256);

            try {
                String line = bufferedreader.readLine();

                Pattern regex = Pattern
                        .compile("\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)");
                Matcher m = regex.matcher(line);
                if(!m.matches()) {
                    BenchmarkLog.debug("PhoneInfoHelper", "Regex did not match on /proc/version: "
                            + line);
                    return "Unavailable";
                }

                if(m.groupCount() < 4) {
                    BenchmarkLog
                            .debug("PhoneInfoHelper", "Regex match on /proc/version only returned "
                                    + m.groupCount() + " groups");
                    return "Unavailable";
                }

                return m.group(1);
            } finally {
                bufferedreader.close();
            }
        } catch(IOException e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception" + e);
        }

        return "Unavailable";
    }

    /**
     * TYPE_ALL asks for every sensor the device reports.
     */
    public static List<Sensor> getSensorList(Context context) {
        SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        return manager.getSensorList(Sensor.TYPE_ALL);
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection to read
     * gsm.version.baseband, which yields "no message" when the property is unset. Any reflection
     * or invocation failure is logged and returns null.
     */
    public static String getBasebandVersion() {
        String version = null;
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Object invoker = cl.newInstance();
            Method m = cl.getMethod("get", new Class[] {
                    String.class, String.class
            });
            Object result = m.invoke(invoker, new Object[] {
                    "gsm.version.baseband", "no message"
            });
            version = (String)result;
        } catch(Exception e) {
            BenchmarkLog.error("PhoneInfoHelper", "Caught exception" + e);
        }
        return version;
    }

    /**
     * This does not catch anything, so an exception from the telephony service reaches the
     * caller.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
