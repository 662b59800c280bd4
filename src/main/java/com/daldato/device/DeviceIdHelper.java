/*
 * Produces a per-device token and caches it in the system settings table under a fixed key, so
 * later calls read the stored value instead of rebuilding it. When nothing is stored, buildRawId
 * joins hardware and platform identifiers with the current time and passes that string to hashMd5.
 * The hex digest that comes back becomes the token.
 */
package com.daldato.device;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdHelper {

    /**
     * Settings.System key under which the token is stored; use the text exactly as written.
     */
    private static final String DEVICE_ID_KEY = "android.{F46B117B-CBC7-4ac2-8F3C-43C1649DC760}";

    public static String getDeviceId(Context context) {
        ContentResolver cr = context.getContentResolver();
        String id = Settings.System.getString(cr, DEVICE_ID_KEY);
        // A stored empty string counts as absent, the same as null.
        if (id == null || id.equals("")) {
            id = buildRawId(context);
            try {
                // If the write throws, the error is ignored and the freshly built id is still
                // returned. Because the current time is part of the input, the next call that
                // finds nothing stored builds a different id.
                Settings.System.putString(cr, DEVICE_ID_KEY, id);
            } catch (Exception e) {
            }
        }
        return id;
    }

    public static String buildRawId(Context context) {
        String imei = com.daldato.device.utils.DeviceInfo.getImei(context);
        String mac = com.daldato.device.utils.DeviceInfo.getMac(context);
        String androidid = com.daldato.device.utils.DeviceInfo.getAndroidId(context);
        String cpu = com.daldato.device.utils.DeviceInfo.getCpuInfo();
        String ramCap = com.daldato.device.utils.DeviceInfo.getRamCapacity();
        long ts = System.currentTimeMillis();

        // Fields are joined with underscores in a fixed order. A null from any getter becomes the
        // text "null" through string concatenation.
        String rs = imei + "_" + androidid + "_" + mac + "_" + ts + "_" + cpu + "_" + ramCap;
        return hashMd5(rs);
    }

    /**
     * Encodes the MD5 digest as hex digits with commons-codec. If hashing or encoding throws, the
     * input string is returned unchanged.
     */
    private static String hashMd5(String str) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();

            // Each digest byte becomes two lowercase hex characters, so a successful hash is
            // always 32 characters long.
            str = new String(new org.apache.commons.codec.binary.Hex().encode(messageDigest), "UTF-8");
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        return str;
    }
}
