// Stand-in for the maker's update client: the extra values added to an update check's query.
package com.daldato.appupdate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExtraInfo {

    final DeviceIdInfo deviceId;
    final LcInfo lc;

    public ExtraInfo(DeviceIdInfo deviceId, LcInfo lc) {
        this.deviceId = deviceId;
        this.lc = lc;
    }

    /**
     * The non-null values as "id=...&lc=...", URL-encoded; empty when there are none.
     */
    String toQuery() {
        StringBuilder sb = new StringBuilder();
        if (deviceId != null) {
            add(sb, "id", deviceId.id);
        }
        if (lc != null) {
            add(sb, "lc", lc.lc);
        }
        return sb.toString();
    }

    private static void add(StringBuilder sb, String name, String value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        try {
            sb.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
