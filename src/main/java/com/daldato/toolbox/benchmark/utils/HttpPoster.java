/*
 * Sends a POST request and reads back the whole response as a string. openConnection configures a
 * connection obtained through ProxyConnector, post writes the encoded body, and readResponse
 * unwraps gzip or deflate bodies before reading them fully. The finally blocks close the streams
 * and disconnect even when writing or reading throws.
 */
package com.daldato.toolbox.benchmark.utils;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class HttpPoster {

    private boolean enabled = true;

    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects, so create's 20000 means 20
     * seconds each.
     */
    private int connectTimeout;

    private int readTimeout;

    private HttpPoster(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public static HttpPoster create() {
        return new HttpPoster(20000, 20000);
    }

    public String post(Context ctx, String urlString, String content, String enc) throws IOException {
        HttpURLConnection conn = openConnection(ctx, urlString, true, enc);

        DataOutputStream dos = null;

        try {
            dos = new DataOutputStream(conn.getOutputStream());
            // The body is encoded with the same charset that openConnection sends in the Charset
            // request header.
            dos.write(content.getBytes(enc));
            dos.flush();

            // The response is read while the output stream is still open; both are released only
            // in the finally block.
            return readResponse(conn);
        } finally {
            IoCloser.closeQuietly(dos);
            if (conn != null)
                conn.disconnect();
        }
    }

    private HttpURLConnection openConnection(Context ctx, String urlString, boolean postMethod, String enc) throws IOException {
        HttpURLConnection conn = ProxyConnector.open(ctx, urlString);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);

        conn.setDoInput(true);
        conn.setUseCaches(false);
        // Because gzip and deflate are advertised here, readResponse must inspect Content-Encoding
        // and wrap the stream to match.
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        conn.setRequestProperty("Charset", enc);

        if (postMethod) {
            // Output must be enabled here before post calls getOutputStream.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
        } else {
            conn.setRequestMethod("GET");
        }

        return conn;
    }

    private String readResponse(HttpURLConnection conn) throws IOException {
        InputStream is = null;
        String contentEnc = conn.getContentEncoding();

        if (contentEnc != null && contentEnc.contains("gzip")) {
            is = new GZIPInputStream(conn.getInputStream());
        } else if (contentEnc != null && contentEnc.contains("deflate")) {
            is = new InflaterInputStream(conn.getInputStream());
        } else {
            is = conn.getInputStream();
        }

        try {
            byte[] bytes = StreamUtils.readFully(is);
            return new String(bytes);
        } finally {
            IoCloser.closeQuietly(is);
        }
    }

}
