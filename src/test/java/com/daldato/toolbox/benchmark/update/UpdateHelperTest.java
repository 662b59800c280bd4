/*
 * Exercises the update check of UpdateHelper through AppUpdater against a JDK HttpServer on the
 * loopback address. Its /version answer is whatever offer() last put in document, and /app.apk
 * answers three bytes. Setup points the appupdate.url property at /version and clears
 * UpdateHelper's static checking and downloading state. A test starts a check from the
 * PhoneInfoActivity menu or by creating BenchmarkActivity, then waitFor polls, idling the main
 * looper, until the answer dialog or the request count appears.
 */
package com.daldato.toolbox.benchmark.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.daldato.appupdate.AppUpdater;
import com.daldato.toolbox.benchmark.BenchmarkActivity;
import com.daldato.toolbox.benchmark.PhoneInfoActivity;
import com.daldato.toolbox.benchmark.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The update check through the menu and on the benchmark tab's start, against a version document
 * served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    private HttpServer server;

    /**
     * Written on the test thread and read on the server's thread, hence volatile. While it is
     * null, /version answers 500 with the body busy.
     */
    private volatile String document;

    /**
     * Counts /version answers. The count is taken after the gate, so a held request is not counted
     * until it is released.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** While set, the server holds its answer until the gate opens. */
    private volatile CountDownLatch gate;

    @Before
    public void serveVersionDocument() throws Exception {
        // Port 0 takes a free port, which url() reads back; a backlog of 0 leaves the queue length
        // to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version", exchange -> {
            if (gate != null) {
                try {
                    // Waits at most 10 seconds, so a gate that is never opened cannot hold the
                    // server thread indefinitely.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            requests.incrementAndGet();
            String doc = document;
            byte[] body = (doc == null ? "busy" : doc).getBytes("UTF-8");
            exchange.sendResponseHeaders(doc == null ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("APK".getBytes("UTF-8"));
            }
        });
        server.start();
        System.setProperty("appupdate.url", url("/version"));
        // Both are static and would otherwise carry a check or a download over from an earlier
        // test.
        UpdateHelper.checking = false;
        UpdateHelper.resetDownloading();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("appupdate.url");
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void offer(int versionCode, int priority) {
        // offer(2, 0), for example, gives versionName 1.2, which the dialogs quote, and a url
        // pointing at /app.apk for the download.
        document = "{\"versionCode\":" + versionCode + ",\"versionName\":\"1." + versionCode
                + "\",\"description\":\"Faster tests\",\"priority\":" + priority + ",\"url\":\""
                + url("/app.apk") + "\"}";
    }

    private static void connect() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling after each sleep runs the tasks the background check posted to the main
            // looper, so the dialogs can appear.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Activity openAndCheck() {
        Activity a = Robolectric.buildActivity(PhoneInfoActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_update);
        return a;
    }

    /** Waits for the check's answer: a message dialog other than the checking dialog. */
    private static AlertDialog answer() throws InterruptedException {
        // ProgressDialog extends AlertDialog, so the checking dialog has to be excluded
        // explicitly.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog d) {
        return shadowOf((AlertDialog) d).getMessage().toString();
    }

    @Test
    public void noNetworkSaysSo() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity a = openAndCheck();
        assertEquals(a.getString(R.string.update_msg_no_network_availabel), message(ShadowDialog.getLatestDialog()));
        // No request reached the server, because without a network the check stops at once.
        assertEquals(0, requests.get());
    }

    @Test
    public void cancellingTheCheckingDialogEndsTheCheck() throws Exception {
        connect();
        offer(2, 0);
        // The gate holds the server's answer, so the check is still running when it is cancelled.
        gate = new CountDownLatch(1);
        openAndCheck();
        Dialog checking = ShadowDialog.getLatestDialog();
        assertTrue(checking instanceof ProgressDialog);
        ((ProgressDialog) checking).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button has already cleared the static checking flag, before the server
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UpdateHelper.checking);
        gate.countDown();
        // Waits until the held request is answered and AppUpdater is idle again, giving a late
        // answer the chance to open a dialog.
        waitFor(() -> requests.get() == 1 && !AppUpdater.getInstance(checking.getContext()).isRunning());
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the checking one, so the answer to a cancelled check shows
        // nothing.
        assertSame(checking, ShadowDialog.getLatestDialog());

        // The latch is already at zero, so this check is not held.
        Activity a = openAndCheck();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(checking, again);
        // Back down and up on the checking dialog cancel it the same way, without finishing the
        // activity.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertFalse(UpdateHelper.checking);
        assertFalse(a.isFinishing());
    }

    @Test
    public void unreadableDocumentOffersRetry() throws Exception {
        connect();
        Activity a = openAndCheck();
        // document is still null, so the first request gets 500 and the check reports the network
        // as busy.
        AlertDialog failed = answer();
        assertEquals(a.getString(R.string.update_msg_network_busy), message(failed));

        offer(1, 0);
        // The positive button retries. The second request finds version 1, which is not newer, so
        // the answer is a new dialog saying there are no updates.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog retried = answer();
        assertNotSame(failed, retried);
        assertEquals(2, requests.get());
        assertEquals(a.getString(R.string.update_msg_no_updates), message(retried));
    }

    @Test
    public void normalUpdateCanBeSkippedOrDownloaded() throws Exception {
        connect();
        offer(2, 0);
        Activity a = openAndCheck();
        AlertDialog offered = answer();
        // The message is the formatted normal-update text, then a blank line, then the
        // description.
        assertEquals(a.getString(R.string.update_msg_normal_update, "1.2") + "\n\nFaster tests", message(offered));
        // The negative button skips the update: the dialog closes and no download starts.
        offered.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offered.isShowing());
        assertFalse(AppUpdater.getInstance(a).isRunning());

        // Cleared again so that the second menu click starts a fresh check.
        UpdateHelper.checking = false;
        shadowOf(a).clickMenuItem(R.id.menu_update);
        offered = answer();
        offered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the download on a background thread. The test polls until a
        // file is reported, then checks that it holds the three bytes served.
        waitFor(() -> AppUpdater.getInstance(a).getDownloadedFile() != null);
        assertEquals("APK", new String(Files.readAllBytes(AppUpdater.getInstance(a).getDownloadedFile().toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateStaysPendingUntilACheckFindsNone() throws Exception {
        connect();
        // Priority 1 makes the offer forced, and the pending state is kept in UpdateSettings.
        offer(2, 1);
        Activity a = openAndCheck();
        assertEquals(a.getString(R.string.update_msg_force_update, "1.2"), message(answer()));
        UpdateSettings settings = new UpdateSettings(a);
        assertTrue(settings.isForceUpdatePending());

        UpdateHelper.checking = false;
        // While a forced update is pending, a newer offer with priority 0 is still shown as
        // forced.
        offer(3, 0);
        shadowOf(a).clickMenuItem(R.id.menu_update);
        assertEquals(a.getString(R.string.update_msg_force_update, "1.3"), message(answer()));

        UpdateHelper.checking = false;
        // Only a check that finds no newer version clears the pending forced update.
        offer(1, 0);
        shadowOf(a).clickMenuItem(R.id.menu_update);
        assertEquals(a.getString(R.string.update_msg_no_updates), message(answer()));
        assertFalse(settings.isForceUpdatePending());
    }

    @Test
    public void benchmarkTabChecksSilentlyWhileACheckIsNeeded() throws Exception {
        connect();
        offer(1, 0);
        // Creating the benchmark activity runs a check without any dialog while one is needed;
        // afterwards, isCheckNeeded is false.
        BenchmarkActivity a = Robolectric.buildActivity(BenchmarkActivity.class).setup().get();
        waitFor(() -> requests.get() == 1 && !AppUpdater.getInstance(a).isRunning());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new UpdateSettings(a).isCheckNeeded());

        // A second activity must not query the server again; the 200 ms sleep gives a check
        // started in error time to arrive.
        Robolectric.buildActivity(BenchmarkActivity.class).setup();
        Thread.sleep(200);
        assertEquals(1, requests.get());
    }
}
