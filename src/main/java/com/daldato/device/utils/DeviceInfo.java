/*
 * Gathers device, SIM, network, screen, build and package details as strings, each through its own
 * static method. Most methods wrap one platform call in a catch-all, so any exception yields null.
 * The CPU and RAM lookups share readProcValue, which scans a /proc file for a "key : value" line.
 * Each reader is passed to close in a finally block, so a failed read still releases the stream.
 * The class keeps no state between calls.
 */
package com.daldato.device.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads device and install details. Each method returns null when the value can't be had,
 * for example when a permission is missing.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getImei(Context context) {
        try {
            // A null telephony service or a SecurityException both land in the catch and give
            // null.
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOperator(Context context) {
        try {
            return telephony(context).getNetworkOperator();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // The WifiManager comes from the application context; a null service or null
            // connection info ends in the catch as null.
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The "Processor" value of /proc/cpuinfo, or else its first "model name" value.
     */
    public static String getCpuInfo() {
        // Falls back to "model name" only when "Processor" is absent or the file can't be read, so
        // the file may be opened twice.
        String processor = readProcValue("/proc/cpuinfo", "Processor");
        return processor != null ? processor : readProcValue("/proc/cpuinfo", "model name");
    }

    /**
     * The MemTotal value of /proc/meminfo, e.g. "947716 kB".
     */
    public static String getRamCapacity() {
        return readProcValue("/proc/meminfo", "MemTotal");
    }

    public static String getPkgName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getScreenHeight(Context context) {
        try {
            return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getScreenWidth(Context context) {
        try {
            return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDpi(Context context) {
        try {
            return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The installed versionName.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getModel(Context context) {
        // Build constants need neither the context nor a catch, so these three methods cannot
        // return null through an exception.
        return Build.MODEL;
    }

    public static String getVendor(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getSdkVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getLocale(Context context) {
        try {
            // Configuration.locale's toString gives forms such as "en_US".
            return context.getResources().getConfiguration().locale.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The trimmed first line of the asset lc.txt, or null when it is missing, empty or blank.
     */
    public static String getLc(Context context) {
        BufferedReader br = null;
        try {
            // Only the first line is read; the asset stays open until the finally block closes it,
            // even after an early return.
            br = new BufferedReader(new InputStreamReader(context.getAssets().open("lc.txt")));
            String lc = br.readLine();
            if (lc == null) {
                return null;
            }
            lc = lc.trim();
            // Trimming first means a line of only spaces counts as blank and gives null, while "
            // ab " becomes "ab".
            return lc.length() == 0 ? null : lc;
        } catch (Exception e) {
            return null;
        } finally {
            close(br);
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns the trimmed value after the colon on the first "key : value" line whose key
     * matches exactly, or null when there is none or the file can't be read.
     */
    private static String readProcValue(String path, String key) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path));
            String line;
            while ((line = br.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines with no colon or a leading one; the key is trimmed because
                // keys may be padded with tabs or spaces, so "model name\t: X" matches "model
                // name".
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    // Returns at the first match, so "MemTotal:  947716 kB" gives "947716 kB", and
                    // a multi-core cpuinfo yields only the first processor's entry.
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
        } finally {
            close(br);
        }
        // Reached when no line matched or reading failed; the empty catch turns both cases into
        // null.
        return null;
    }

    /**
     * Accepts null and drops its own IOException, so cleanup never replaces the value being
     * returned.
     */
    private static void close(BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
            }
        }
    }
}
