/*
 * Collects device, screen, app and locale attributes, plus the token from DeviceIdHelper, as
 * name-value pairs and formats them into one URL-encoded UTF-8 query string. Every value goes
 * through addParam, which drops empty ones. The output therefore holds only keys that had data, in
 * the order they were added.
 */
package com.daldato.device;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class DeviceQuery {

    public static String buildQuery(Context context) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        addParam("pkg", com.daldato.device.utils.DeviceInfo.getPkgName(context), params);
        addParam("h", com.daldato.device.utils.DeviceInfo.getScreenHeight(context), params);
        addParam("w", com.daldato.device.utils.DeviceInfo.getScreenWidth(context), params);
        addParam("v", com.daldato.device.utils.DeviceInfo.getVersion(context), params);
        addParam("model", com.daldato.device.utils.DeviceInfo.getModel(context), params);
        addParam("vendor", com.daldato.device.utils.DeviceInfo.getVendor(context), params);
        addParam("ie", com.daldato.device.utils.DeviceInfo.getImei(context), params);
        String is = com.daldato.device.utils.DeviceInfo.getImsi(context);
        addParam("is", is, params);
        // The operator value is added only when the IMSI lookup gives null or an empty string.
        if (TextUtils.isEmpty(is)) {
            addParam("op", com.daldato.device.utils.DeviceInfo.getOperator(context), params);
        }
        addParam("lc", com.daldato.device.utils.DeviceInfo.getLc(context), params);
        addParam("sdk", com.daldato.device.utils.DeviceInfo.getSdkVersion(context), params);
        addParam("dpi", com.daldato.device.utils.DeviceInfo.getDpi(context), params);

        // On first use, getDeviceId may also write the token into the system settings table.
        addParam("tk", DeviceIdHelper.getDeviceId(context), params);

        addParam("locale", com.daldato.device.utils.DeviceInfo.getLocale(context), params);

        // Pairs are joined as name=value with '&' between them, with special characters
        // percent-encoded. For example, only pkg and w present gives "pkg=...&w=480".
        return URLEncodedUtils.format(params, HTTP.UTF_8);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing attribute drops its key entirely
     * rather than sending an empty value.
     */
    private static void addParam(String name, String value, List<NameValuePair> params) {
        if (!TextUtils.isEmpty(value)) {
            params.add(new BasicNameValuePair(name, value));
        }
    }
}
