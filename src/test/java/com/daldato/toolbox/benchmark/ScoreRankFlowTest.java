/*
 * Drives the score commit and the rank screens under Robolectric against a local ScoreServer. The
 * app's own HTTP requests reach that server because setup points the JVM proxy properties at it,
 * while report() posts other phones' scores to it directly. Results and rank positions are read
 * back from the test_case_result preferences and from the rank tables through ScoreRankDbUtils.
 * Where a test skips the server, storeRow fills those tables by hand. Setup also clears the static
 * BenchmarkActivity.scoreCommitted flag and marks a connected Wi-Fi network as active, and
 * teardown removes the proxy properties again.
 */
package com.daldato.toolbox.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.scoreserver.ScoreServer;
import com.daldato.toolbox.benchmark.scorerank.AllModelRank;
import com.daldato.toolbox.benchmark.scorerank.ScoreRankDbUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Committing a score to the score server replacement, and the rank screens that show the answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreRankFlowTest {

    private ScoreServer server;

    @Before
    public void startServer() throws Exception {
        // The port is not fixed; it is read back with getPort both for the proxy setting and for
        // report().
        server = new ScoreServer(0);
        // HttpURLConnection requests that use the default proxy selection honour these properties,
        // so the app's commit is routed to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Context app = RuntimeEnvironment.getApplication();
        // The commit looks for an active network, and this connected Wi-Fi entry lets it go ahead;
        // commitFailuresShowToasts removes it later to get the no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The flag is static, so the true value set by rankScreensShowWhatIsStored would otherwise
        // carry into the next test.
        BenchmarkActivity.scoreCommitted = false;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Removes a file named testfile from external storage so that one left behind by a test
        // does not outlast it.
        new java.io.File(Environment.getExternalStorageDirectory(), "testfile").delete();
    }

    /** Another phone reports its score to the server, as the app does. */
    private void report(String tk, String model, int score) throws Exception {
        // Spaces in the model become '+', the form encoding of a space in a query string. tk names
        // the reporting phone: laterCommitReplacesTheStoredTopLists reports twice with tk a, and
        // only the second score remains.
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/misc/reportScore?model="
                + model.replace(" ", "+") + "&osVersion=4.0&tk=" + tk);
        // NO_PROXY keeps this request off the proxy properties set in setup, so it goes straight
        // to the server's port.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"score\":" + score + ",\"device\":{\"country\":\"X\",\"cpuFrequency\":1000}}").getBytes("UTF-8"));
        }
        // Any status other than 200 fails the test here, before any app code has run.
        assertEquals(200, conn.getResponseCode());
        conn.getInputStream().close();
    }

    /**
     * The preferences where the benchmark's measured values (mTotal and the per-test keys) live
     * and where the commit writes the rank keys that the tests check.
     */
    private static SharedPreferences results() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("test_case_result",
                Context.MODE_PRIVATE);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fullRunIsCommittedAndTheRankTabShowsItsRanks() throws Exception {
        // A phone of this same model reports 999999, which the asserts below expect to stay above
        // this run's total. This device therefore comes second in both lists: allModelRank 2,
        // allModelMyPos 1 and sameModelRank 2.
        report("other-phone", Build.MODEL, 999999);
        // The run needs external storage, so it is reported as mounted and given StatFs figures
        // for its space checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        BenchmarkTab.skipCleanUpWarning();
        BenchmarkTab tab = new BenchmarkTab();
        tab.clickStart();
        tab.waitForGraphicsTest();
        // The graphics test is answered four times. The latest alert dialog after that is the one
        // whose positive button sends the commit, as the submit_mTotal assert shows.
        for (int i = 0; i < 4; i++) {
            tab.answerGraphicsTest();
        }

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        // The commit finishes asynchronously, so the test loops until the main activity has
        // switched to the rank tab, the sign that the answer has been handled.
        BenchmarkTab.runUntil(() -> "tab_tag_rank".equals(tab.main.getTabHost().getCurrentTabTag()));
        SharedPreferences r = results();
        String total = r.getString("mTotal", null);
        // The total that was committed must be the one this run measured.
        assertEquals(total, r.getString("submit_mTotal", null));
        assertEquals("2", r.getString("allModelRank", null));
        // Positions count from 0: this device is the second row, so its position is 1 while its
        // rank is 2.
        assertEquals("1", r.getString("allModelMyPos", null));
        assertEquals("2", r.getString("sameModelRank", null));
        // The stored top list is in rank order: the other phone's 999999 first, this run's total
        // second.
        List<?> top = ScoreRankDbUtils.queryAllModelRank(tab.activity);
        assertEquals(2, top.size());
        assertEquals(999999, ((AllModelRank) top.get(0)).getScore());
        assertEquals(Integer.parseInt(total), ((AllModelRank) top.get(1)).getScore());

        // The rank screen is built from the intent the rank tab was given, so it starts as the tab
        // would start it.
        Intent intent = shadowOf(shadowOf(tab.main.getTabHost()).getSpecByTag("tab_tag_rank")).getContentAsIntent();
        ScoreRankActivity rank = Robolectric.buildActivity(ScoreRankActivity.class, intent).setup().get();
        // world_rank selects the all-models view; with a committed score, the personal panel shows
        // rank 2 and this run's total.
        rank.findViewById(R.id.world_rank).performClick();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rank_person_info).getVisibility());
        assertEquals("2", text(rank, R.id.user_score_total_rank_content));
        assertEquals(total, text(rank, R.id.user_score_content));
        assertEquals(2, ((ListView) rank.findViewById(R.id.ranklist)).getAdapter().getCount());
    }

    @Test
    public void commitFailuresShowToasts() {
        // Nothing has been measured for this activity yet, so the first commit stops with the
        // no_complete_test toast.
        BenchmarkActivity a = new BenchmarkTab().activity;
        a.showCommitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_complete_test), ShadowToast.getTextOfLatestToast());

        // With a total and a write speed stored, the commit goes on to the network. Proxy port 1
        // is not the local server's port, so the request fails and the http_status_error toast is
        // expected.
        results().edit().putString("mTotal", "3000").putString("mWriteSpeed", "12.5").commit();
        System.setProperty("http.proxyPort", "1");
        a.showCommitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.http_status_error), ShadowToast.getTextOfLatestToast());

        // With no active network, the third commit gives the no-network toast.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.showCommitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_network_availabel), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scores of the stored all-models top list, in the order queryAllModelRank returns them.
     */
    private static List<Integer> topScores(Context c) {
        List<Integer> scores = new java.util.ArrayList<Integer>();
        for (Object row : ScoreRankDbUtils.queryAllModelRank(c)) {
            scores.add(((AllModelRank) row).getScore());
        }
        return scores;
    }

    @Test
    public void laterCommitReplacesTheStoredTopLists() throws Exception {
        report("a", "Model A", 9000);
        report("b", "Model B", 8000);
        // Phone c has this device's model, so it also enters the same-model list.
        report("c", Build.MODEL, 7000);
        BenchmarkActivity a = new BenchmarkTab().activity;
        results().edit().putString("mTotal", "5000").putString("mWriteSpeed", "12.5").commit();
        // Called directly, submitScore sends the commit and parseRankResponse stores the server's
        // answer, with no dialog or looper involved.
        a.parseRankResponse(a.submitScore());
        // Four entries, highest first: the three reports and this device's 5000.
        assertEquals(java.util.Arrays.asList(9000, 8000, 7000, 5000), topScores(a));

        // Phone a reports again with 4000. After the next commit its 9000 is gone, so the stored
        // list is replaced by the new answer rather than merged with the old one.
        report("a", "Model A", 4000);
        // Only mTotal changes; mWriteSpeed stays from the first edit.
        results().edit().putString("mTotal", "6000").commit();
        a.parseRankResponse(a.submitScore());
        assertEquals(java.util.Arrays.asList(8000, 7000, 6000, 4000), topScores(a));
        // The same-model list holds phone c's 7000 and this device's 6000.
        assertEquals(2, ScoreRankDbUtils.querySameModelRank(a).size());
        // 8000 and 7000 lead, so 6000 ranks third.
        assertEquals("3", results().getString("allModelRank", null));
    }

    @Test
    public void rankScreensShowWhatIsStored() {
        // MainActivity supplies the rank tab's intent. The controller is kept so the screen can be
        // paused and resumed later.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_tag_rank")).getContentAsIntent();
        org.robolectric.android.controller.ActivityController<ScoreRankActivity> controller =
                Robolectric.buildActivity(ScoreRankActivity.class, intent).setup();
        ScoreRankActivity rank = controller.get();
        rank.findViewById(R.id.world_rank).performClick();
        // Nothing is stored yet, so the all-models view shows the no-complete layout and hides the
        // personal panel.
        assertEquals(View.VISIBLE, rank.findViewById(R.id.no_complete_layout).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.rank_person_info).getVisibility());

        // Two all-models rows with this device second and one same-model row for this device,
        // matching the rank keys stored next.
        storeRow(rank, true, 1, "Model A", 9000);
        storeRow(rank, true, 2, Build.MODEL, 5000);
        storeRow(rank, false, 1, Build.MODEL, 5000);
        results().edit().putString("allModelRank", "2").putString("allModelMyPos", "1")
                .putString("sameModelRank", "1").putString("sameModelMyPos", "0")
                .putString("submit_mTotal", "5000").commit();
        // The rank keys and this flag are set after setup, so the pause and resume are what make
        // the screen show them.
        BenchmarkActivity.scoreCommitted = true;
        controller.pause().resume();
        rank.findViewById(R.id.world_rank).performClick();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rank_person_info).getVisibility());
        assertEquals(Build.MODEL, text(rank, R.id.user_devices_name));
        assertEquals("5000", text(rank, R.id.user_score_content));
        assertEquals("2", text(rank, R.id.user_score_total_rank_content));
        assertEquals("1", text(rank, R.id.user_score_rank_content));
        ListView list = (ListView) rank.findViewById(R.id.ranklist);
        assertEquals(2, list.getAdapter().getCount());
        // Each list item is a map, and devices_of_rank holds the model shown in that row.
        assertEquals("Model A", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("devices_of_rank"));
        rank.findViewById(R.id.same_device_rank).performClick();
        // The same-model view fills the same list view with its single row.
        assertEquals(1, list.getAdapter().getCount());

        // user_rank starts MyRankActivity, which is built here from the intent the rank screen
        // started.
        rank.findViewById(R.id.user_rank).performClick();
        MyRankActivity mine = Robolectric.buildActivity(MyRankActivity.class,
                shadowOf(rank).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) mine.findViewById(R.id.myranklist);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is this device, matching allModelMyPos 1. It shows the my_devices label instead of
        // the model, on background color 0xffeff8e7.
        View own = rows.getAdapter().getView(1, null, rows);
        assertEquals(mine.getString(R.string.my_devices), text(own, R.id.my_devices_of_rank));
        assertEquals(0xffeff8e7, ((android.graphics.drawable.ColorDrawable) own.getBackground()).getColor());
        assertEquals("Model A", text(rows.getAdapter().getView(0, null, rows), R.id.my_devices_of_rank));
        // The same-model view of this screen has only this device's row.
        mine.findViewById(R.id.my_same_device_rank).performClick();
        assertEquals(1, rows.getAdapter().getCount());
    }

    private static int openDatabases() {
        // Calls SQLiteDatabase's hidden static getActiveDatabases by reflection and counts the
        // databases it lists as open.
        return ((List<?>) ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases")).size();
    }

    @Test
    public void rankLookupsAndRefusedRowsCloseTheDatabase() {
        Context c = RuntimeEnvironment.getApplication();
        storeRow(c, false, 1, Build.MODEL, 5000);
        // The lookup finds the stored row and must close the database it used.
        assertTrue(ScoreRankDbUtils.existsSameModelRank(1, c));
        assertEquals(0, openDatabases());
        // Storing again at an occupied position must also leave no database open, whatever becomes
        // of the duplicate row.
        storeRow(c, false, 1, Build.MODEL, 5000);
        assertEquals(0, openDatabases());
    }

    /** Counts the gray text pixels in the white legend box under the chart's floor. */
    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void chartLegendShowsTheScoresOnMidSizeScreens() {
        // Seven per-test scores of 500 give the chart values to draw.
        SharedPreferences.Editor scores = results().edit();
        for (String key : new String[] {"mRsaData", "mFloatDat", "mMomeryTest", "mWriteScore",
                "mReadScore", "mFps_2d", "mFps_3d"}) {
            scores.putString(key, "500");
        }
        scores.commit();
        ScoreRankActivity rank = Robolectric.buildActivity(ScoreRankActivity.class).setup().get();
        // The activity draws its chart as a bitmap into the ChartView image.
        Bitmap chart = ((BitmapDrawable) ((ImageView) rank.findViewById(R.id.ChartView)).getDrawable()).getBitmap();
        // At the default density, 400dp is 400 pixels, so the chart spans the configured screen
        // width.
        assertEquals(400, chart.getWidth());
        int text = 0;
        // Scans the 48 rows from 60 to 13 pixels above the bottom edge, across the full width.
        for (int y = chart.getHeight() - 60; y < chart.getHeight() - 12; y++) {
            for (int x = 0; x < chart.getWidth(); x++) {
                int p = chart.getPixel(x, y);
                // A pixel counts as text when red, green and blue are equal and below 200, that
                // is, gray darker than the white box. More than 50 such pixels means the scores
                // were drawn.
                if (Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p) && Color.red(p) < 200) {
                    text++;
                }
            }
        }
        assertTrue("legend text pixels: " + text, text > 50);
    }

    /**
     * Same lookup as the other text overload, but for a list row view instead of an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Stores a top row and the same row around this device, as a commit's answer does. */
    private static void storeRow(Context c, boolean allModels, int position, String model, int score) {
        // Each branch writes a top-list row at the given position plus an around row whose rank is
        // that same position, so both lists contain the entry.
        if (allModels) {
            AllModelRank top = new AllModelRank();
            top.setModel(model);
            top.setOsVersion("4.0");
            top.setScore(score);
            ScoreRankDbUtils.insertAllModelRank(position, top, c);
            com.daldato.toolbox.benchmark.scorerank.AllModelRankAround around =
                    new com.daldato.toolbox.benchmark.scorerank.AllModelRankAround();
            around.setRank(position);
            around.setModel(model);
            around.setScore(score);
            ScoreRankDbUtils.insertAllModelRankAround(around, c);
        } else {
            com.daldato.toolbox.benchmark.scorerank.SameModelRank top =
                    new com.daldato.toolbox.benchmark.scorerank.SameModelRank();
            top.setModel(model);
            top.setScore(score);
            ScoreRankDbUtils.insertSameModelRank(position, top, c);
            com.daldato.toolbox.benchmark.scorerank.SameModelRankAround around =
                    new com.daldato.toolbox.benchmark.scorerank.SameModelRankAround();
            around.setRank(position);
            around.setModel(model);
            around.setScore(score);
            ScoreRankDbUtils.insertSameModelRankAround(around, c);
        }
    }
}
