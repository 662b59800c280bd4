/*
 * Checks the query string DeviceQuery builds: its parameter names and their order, how values are
 * encoded, and a token that is made once, stored in system settings and reused.
 */
package com.daldato.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueryTest {

    /**
     * Takes each &-separated pair's text before its first '='; a pair without '=' makes substring
     * throw.
     */
    private static List<String> names(String query) {
        List<String> names = new ArrayList<String>();
        for (String pair : query.split("&")) {
            names.add(pair.substring(0, pair.indexOf('=')));
        }
        return names;
    }

    @Test
    public void buildsTheQueryWithOneStoredDeviceId() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowBuild.setModel("Nexus One");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setNetworkOperator("46000");

        String query = DeviceQuery.buildQuery(app);
        // Twelve names in a fixed order; with a device id and network operator set but no
        // subscriber id, the eighth name is op.
        assertEquals(Arrays.asList("pkg", "h", "w", "v", "model", "vendor", "ie", "op", "sdk", "dpi", "tk",
                "locale"), names(query));
        assertTrue(query, query.contains("pkg=com.daldato.toolbox.benchmark&"));
        // The space in the model name arrives as '+', as in form encoding.
        assertTrue(query, query.contains("&model=Nexus+One&"));
        // The first build stores the token in system settings; it must be 32 lowercase hex
        // characters and appear as the tk value.
        String tk = Settings.System.getString(app.getContentResolver(),
                "android.{F46B117B-CBC7-4ac2-8F3C-43C1649DC760}");
        assertTrue(tk, tk.matches("[0-9a-f]{32}"));
        assertTrue(query, query.contains("&tk=" + tk + "&"));

        shadowOf(tm).setSubscriberId("460001234567890");
        String later = DeviceQuery.buildQuery(app);
        // Once a subscriber id exists, is takes the place of op, and the same tk shows the stored
        // token is reused, not made again.
        assertEquals(Arrays.asList("pkg", "h", "w", "v", "model", "vendor", "ie", "is", "sdk", "dpi", "tk",
                "locale"), names(later));
        assertTrue(later, later.contains("&tk=" + tk + "&"));
    }
}
