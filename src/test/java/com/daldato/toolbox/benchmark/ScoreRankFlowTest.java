package com.daldato.toolbox.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Committing a score to the score server replacement, and the rank screens that show the answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreRankFlowTest {

    private ScoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BenchmarkActivity.isRunning = false;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        new java.io.File(Environment.getExternalStorageDirectory(), "testfile").delete();
    }

    /** Another phone reports its score to the server, as the app does. */
    private void report(String tk, String model, int score) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getPort() + "/misc/reportScore?model="
                + model.replace(" ", "+") + "&osVersion=4.0&tk=" + tk);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"score\":" + score + ",\"device\":{\"country\":\"X\",\"cpuFrequency\":1000}}").getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
        conn.getInputStream().close();
    }

    private static SharedPreferences results() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("test_case_result",
                Context.MODE_WORLD_READABLE);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fullRunIsCommittedAndTheRankTabShowsItsRanks() throws Exception {
        report("other-phone", Build.MODEL, 999999);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        BenchmarkTab.skipCleanUpWarning();
        BenchmarkTab tab = new BenchmarkTab();
        tab.clickStart();
        tab.waitForGraphicsTest();
        for (int i = 0; i < 4; i++) {
            tab.answerGraphicsTest();
        }

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BenchmarkTab.runUntil(() -> "tab_tag_rank".equals(tab.main.getTabHost().getCurrentTabTag()));
        SharedPreferences r = results();
        String total = r.getString("mTotal", null);
        assertEquals(total, r.getString("submit_mTotal", null));
        assertEquals("2", r.getString("allModelRank", null));
        assertEquals("1", r.getString("allModelMyPos", null));
        assertEquals("2", r.getString("sameModelRank", null));
        List<?> top = ScoreRankDbUtils.queryAllModelRank(tab.activity);
        assertEquals(2, top.size());
        assertEquals(999999, ((AllModelRank) top.get(0)).getScore());
        assertEquals(Integer.parseInt(total), ((AllModelRank) top.get(1)).getScore());

        Intent intent = shadowOf(shadowOf(tab.main.getTabHost()).getSpecByTag("tab_tag_rank")).getContentAsIntent();
        ScoreRankActivity rank = Robolectric.buildActivity(ScoreRankActivity.class, intent).setup().get();
        rank.findViewById(R.id.world_rank).performClick();
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rank_person_info).getVisibility());
        assertEquals("2", text(rank, R.id.user_score_total_rank_content));
        assertEquals(total, text(rank, R.id.user_score_content));
        assertEquals(2, ((ListView) rank.findViewById(R.id.ranklist)).getAdapter().getCount());
    }

    @Test
    public void commitFailuresShowToasts() {
        BenchmarkActivity a = new BenchmarkTab().activity;
        a.showCommitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(a.getString(R.string.no_complete_test), ShadowToast.getTextOfLatestToast());

        results().edit().putString("mTotal", "3000").putString("mWriteSpeed", "12.5").commit();
        System.setProperty("http.proxyPort", "1");
        a.showCommitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.http_status_error), ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.showCommitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(a.getString(R.string.no_network_availabel), ShadowToast.getTextOfLatestToast());
    }
}
