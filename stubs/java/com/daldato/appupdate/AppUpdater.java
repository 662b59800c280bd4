// Stand-in for the maker's update client: it reads a JSON version document over HTTP, compares it
// with the installed version and downloads the offered file to the cache directory.
package com.daldato.appupdate;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppUpdater {

    private static final String TAG = "AppUpdater";
    private static final int TIMEOUT_MS = 10000;

    private static AppUpdater instance;

    private final Context context;
    private CheckUpdateListener checkListener;
    private DownloadListener downloadListener;
    private boolean checking;
    private boolean downloading;
    /** The document's other keys from the last check that found a newer version, else null. */
    private Map<String, String> offer;
    private File downloadedFile;

    private AppUpdater(Context context) {
        this.context = context;
    }

    public static synchronized AppUpdater getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AppUpdater(app != null ? app : context);
        }
        return instance;
    }

    public synchronized boolean isRunning() {
        return checking || downloading;
    }

    public synchronized void setCheckUpdateListener(CheckUpdateListener listener) {
        checkListener = listener;
    }

    public synchronized void setUpdateListener(UpdateListener listener) {
        checkListener = listener;
        downloadListener = listener;
    }

    public void checkUpdate(CheckUpdateListener listener, ExtraInfo extra, final boolean silent) {
        String url = UpdateConfig.getUpdateUrl();
        String query = extra == null ? "" : extra.toQuery();
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        final String checkUrl = url;
        synchronized (this) {
            checkListener = listener;
            checking = true;
        }
        log(silent, "checking " + checkUrl);
        new Thread(new Runnable() {
            public void run() {
                runCheck(checkUrl, silent);
            }
        }, "update-check").start();
    }

    @SuppressWarnings("deprecation")
    private void runCheck(String url, boolean silent) {
        JSONObject doc = null;
        int installed = 0;
        try {
            doc = new JSONObject(new String(fetch(url), "UTF-8"));
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            doc.getInt("versionCode");
        } catch (Exception e) {
            Log.w(TAG, "check failed: " + e);
            doc = null;
        }

        CheckUpdateListener listener;
        Map<String, String> params = null;
        synchronized (this) {
            checking = false;
            offer = null;
            if (doc != null && doc.optInt("versionCode") > installed) {
                params = new HashMap<String, String>();
                Iterator<String> keys = doc.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!key.equals("versionCode") && !key.equals("versionName")
                            && !key.equals("description") && !key.equals("priority")) {
                        params.put(key, doc.optString(key));
                    }
                }
                offer = params;
            }
            listener = checkListener;
        }

        if (doc == null) {
            log(silent, "network error");
            if (listener != null) {
                listener.onNetworkError();
            }
        } else if (params == null) {
            log(silent, "no update, installed " + installed + ", offered " + doc.optInt("versionCode"));
            if (listener != null) {
                listener.onNoUpdate();
            }
        } else {
            log(silent, "update available: " + doc.optInt("versionCode"));
            if (listener != null) {
                listener.onUpdateAvailable(doc.optInt("versionCode"), doc.optString("versionName"),
                        doc.optString("description"), doc.optInt("priority"), params);
            }
        }
    }

    /**
     * A null listener means the one set with setUpdateListener.
     */
    public void downloadUpdate(DownloadListener listener) {
        final String url;
        final boolean start;
        synchronized (this) {
            if (listener != null) {
                downloadListener = listener;
            }
            listener = downloadListener;
            if (downloading) {
                Log.i(TAG, "a download is already in progress");
                return;
            }
            start = offer != null;
            url = start ? offer.get("url") : null;
            if (start) {
                downloading = true;
                downloadedFile = null;
            }
        }
        if (!start) {
            if (listener != null) {
                listener.onNoUpdateToDownload();
            }
            return;
        }
        if (listener != null) {
            listener.onDownloadStart();
        }
        new Thread(new Runnable() {
            public void run() {
                runDownload(url);
            }
        }, "update-download").start();
    }

    private void runDownload(String url) {
        File target = new File(context.getCacheDir(), "update.apk");
        File done = null;
        try {
            if (url == null || url.length() == 0) {
                throw new IOException("the version document offers no url");
            }
            byte[] data = fetch(url);
            OutputStream out = new FileOutputStream(target);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            done = target;
            Log.i(TAG, "downloaded " + data.length + " bytes from " + url + " to " + target);
        } catch (IOException e) {
            target.delete();
            Log.w(TAG, "download from " + url + " failed: " + e);
        }
        synchronized (this) {
            downloading = false;
            downloadedFile = done;
        }
    }

    /**
     * The downloaded file once a download has completed, else null (for tests).
     */
    public synchronized File getDownloadedFile() {
        return downloadedFile;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                return buf.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void log(boolean silent, String msg) {
        if (silent && !UpdateConfig.debug) {
            Log.d(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
