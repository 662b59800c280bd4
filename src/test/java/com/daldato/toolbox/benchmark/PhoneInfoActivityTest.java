/*
 * Checks the info tab's list of device properties. With an accelerometer and a device id set up,
 * the adapter must hold 25 rows and the fixed values must match. Core count, RAM, SD card and
 * screen values are checked by format, and against the host's /proc files, which the test reads
 * too.
 */
package com.daldato.toolbox.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.ListAdapter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoActivityTest {

    @Test
    public void listsTheDeviceProperties() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The added accelerometer makes that row read supported; no magnetic sensor is added, so
        // that row reads unsupported.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_tag_info")).getContentAsIntent();
        PhoneInfoActivity a = Robolectric.buildActivity(PhoneInfoActivity.class, intent).setup().get();
        shadowOf(a).setParent(main);

        ListAdapter rows = a.getListAdapter();
        assertEquals(25, rows.getCount());
        // The tests run on the JVM, so this reads the host's /proc/stat; a cpu1 line means at
        // least two cores and picks the expected core text.
        boolean twoCores = Files.readAllLines(Paths.get("/proc/stat")).stream().anyMatch(l -> l.startsWith("cpu1"));
        // Each pair is a row title's string id and the exact value expected beside it.
        Object[][] expected = {
                {R.string.phone_info_brand, Build.MANUFACTURER},
                {R.string.phone_info_model, Build.MODEL},
                {R.string.phone_info_cpu_name, "ARMv7 Processor rev 10 (v7l)"},
                {R.string.phone_info_cpu_core, a.getString(twoCores ? R.string.phone_info_cpu_number_two
                        : R.string.phone_info_cpu_number_one)},
                {R.string.phone_info_cpu_model, "SMDK4210"},
                {R.string.phone_info_system, Build.VERSION.RELEASE},
                {R.string.phone_info_srceen_dpi, "160 dpi"},
                {R.string.phone_info_multitouch, a.getString(R.string.phone_info_support)},
                {R.string.phone_info_accelerometer, a.getString(R.string.phone_info_support)},
                {R.string.phone_info_magnetic_field, a.getString(R.string.phone_info_unsupport)},
                {R.string.phone_imei, "356938035643809"},
        };
        for (Object[] row : expected) {
            assertEquals(row[1], valueOf(a, rows, (Integer) row[0]));
        }
        // The RAM value is two figures with one decimal each, with two spaces before the final MB.
        assertTrue(valueOf(a, rows, R.string.phone_info_ram).matches("\\d+\\.\\d MB / \\d+\\.\\d  MB"));
        // MemTotal on the first line of /proc/meminfo, in kB, is cut to its digits and divided by
        // 1024: 8192000 kB gives 8000.0, and the format's trailing space gives " / 8000.0  MB".
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        assertTrue(valueOf(a, rows, R.string.phone_info_ram).endsWith(
                " / " + new java.text.DecimalFormat("0.0 ").format(Long.parseLong(memTotal) / 1024.0) + " MB"));
        // SD card sizes carry two decimals and a G unit; the screen size is width*height.
        assertTrue(valueOf(a, rows, R.string.phone_info_sdcard).matches("\\d+\\.\\d\\d G / \\d+\\.\\d\\d G"));
        assertTrue(valueOf(a, rows, R.string.phone_info_srceen).matches("\\d+\\*\\d+"));
    }

    /**
     * Searches the rows in order for the first whose phone_info_title equals the title string, and
     * returns its phone_info_result as text, with null becoming "null". If no row matches, it
     * fails the test.
     */
    private static String valueOf(PhoneInfoActivity a, ListAdapter rows, int titleId) {
        for (int i = 0; i < rows.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
            if (a.getString(titleId).equals(row.get("phone_info_title"))) {
                return String.valueOf(row.get("phone_info_result"));
            }
        }
        throw new AssertionError("no row " + a.getString(titleId));
    }
}
