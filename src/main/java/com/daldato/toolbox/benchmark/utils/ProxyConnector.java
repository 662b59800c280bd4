/*
 * Opens an HttpURLConnection for a URL and routes it through an HTTP proxy when the system proxy
 * settings give both a host and a port. getProxyHost returns a host only on a mobile network, so
 * on any other network the connection is direct.
 */
package com.daldato.toolbox.benchmark.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class ProxyConnector {

    public static HttpURLConnection open(Context ctx, String urlString) throws IOException {
        HttpURLConnection conn;

        final String proxyHost = getProxyHost(ctx);
        final int proxyPort = getProxyPort(ctx);

        // android.net.Proxy.getPort reports -1 when no proxy port is set, so both checks must pass
        // before a Proxy is built.
        if (proxyHost != null && proxyPort != -1) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
            conn = (HttpURLConnection) new URL(urlString).openConnection(proxy);
        } else {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
        }

        return conn;
    }

    // The system proxy is only applied on mobile networks.
    private static String getProxyHost(Context ctx) {
        final ConnectivityManager netInfoMgr = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, so no proxy host is returned.
        final NetworkInfo netInfo = netInfoMgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return android.net.Proxy.getHost(ctx);
        }

        return null;
    }

    private static int getProxyPort(Context ctx) {
        return android.net.Proxy.getPort(ctx);
    }

}
