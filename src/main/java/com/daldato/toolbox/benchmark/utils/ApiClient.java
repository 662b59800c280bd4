/*
 * Posts text to a base URL after appending the device query string and the OS release, letting
 * HttpPoster do the exchange and returning the response body.
 */
package com.daldato.toolbox.benchmark.utils;

import android.content.Context;
import android.os.Build;

import com.daldato.device.DeviceQuery;

import java.io.IOException;

public class ApiClient {

    public static String postParams(Context ctx, String baseUrl, String content) throws IOException {
        String url = buildUrl(ctx, baseUrl);
        return HttpPoster.create().post(ctx, url, content, "utf-8");
    }

    private static String buildUrl(Context ctx, String baseUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);

        if (!baseUrl.contains("?")) {
            sb.append('?');
        }

        sb.append(DeviceQuery.buildQuery(ctx)).append("&osVersion=" + Build.VERSION.RELEASE);
        return sb.toString();
    }
}
