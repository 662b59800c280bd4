/*
 * Presents benchmark results in two tabs: a performance chart that ChartRenderer draws into a
 * bitmap, and ranking lists read from the score database for all models and for the same model.
 * onCreate wires the views and loads both lists as adapter-ready maps. onClick switches tabs and
 * sub-tabs by toggling selected states and layout visibility. onResume redraws the chart, and it
 * reloads the lists only when BenchmarkActivity.scoreCommitted is set, clearing the flag
 * afterwards. The user's own score and ranks come from string values in the test_case_result
 * shared preferences.
 */
package com.daldato.toolbox.benchmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.toolbox.benchmark.chart.ChartRenderer;
import com.daldato.toolbox.benchmark.scorerank.AllModelRank;
import com.daldato.toolbox.benchmark.scorerank.SameModelRank;
import com.daldato.toolbox.benchmark.scorerank.ScoreRankDbUtils;
import com.daldato.toolbox.benchmark.ui.AboutDialog;
import com.daldato.toolbox.benchmark.update.UpdateHelper;
import com.daldato.toolbox.benchmark.utils.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreRankActivity extends Activity implements OnClickListener {

    private TextView userDevicesText;

    private TextView userScoreText;

    private TextView userTotalRankText;

    private TextView userSameRankText;

    private Button userRankButton;

    private Button performanceButton;

    private Button worldRankButton;

    private Button totalRankButton;

    private Button sameDeviceRankButton;

    /**
     * Rows for the all-model ranking, built by buildRankItems. The field is assigned in onCreate
     * before any click can arrive, so onClick can call size() on it, and it is replaced on resume
     * after a commit.
     */
    ArrayList worldRankList;

    /**
     * Rows for the same-model ranking. They are rebuilt from the database on every same-device
     * click and after a committed score.
     */
    ArrayList sameDeviceRankList;

    private ListView rankListView;

    private LinearLayout personInfoLayout;

    private LinearLayout chartLayout;

    private LinearLayout noCompleteLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score_rank);
        // Must run before anything below, since showRankList uses rankListView and onClick uses
        // the buttons and layouts assigned here.
        initViews();

        ChartRenderer cRender = new ChartRenderer();
        ImageView mImageView = (ImageView)findViewById(R.id.ChartView);
        Bitmap bitmap = cRender.renderBitmap(ScoreRankActivity.this);
        mImageView.setImageBitmap(bitmap);

        // The list is bound only when it has rows; with none, the list view is left without an
        // adapter.
        worldRankList = buildRankItems(ScoreRankDbUtils.queryAllModelRank(ScoreRankActivity.this));
        if (worldRankList.size() != 0) {
            showRankList(worldRankList);
        }

        // Built here but not shown yet; the same-device sub-tab queries the database again when
        // clicked anyway.
        sameDeviceRankList = buildLocalRankItems(ScoreRankDbUtils
                .querySameModelRank(ScoreRankActivity.this));
    }

    /**
     * Looks up every view once and registers this activity as the listener for all five buttons,
     * so onClick dispatches on view id. The starting state matches the performance tab: chart
     * visible, personal info hidden, and the total-ranking sub-tab preselected.
     */
    public void initViews() {
        performanceButton = (Button)findViewById(R.id.performance);
        worldRankButton = (Button)findViewById(R.id.world_rank);
        totalRankButton = (Button)findViewById(R.id.total_rank);
        sameDeviceRankButton = (Button)findViewById(R.id.same_device_rank);
        userRankButton = (Button)findViewById(R.id.user_rank);

        performanceButton.setOnClickListener(this);
        worldRankButton.setOnClickListener(this);
        totalRankButton.setOnClickListener(this);
        sameDeviceRankButton.setOnClickListener(this);
        userRankButton.setOnClickListener(this);

        totalRankButton.setSelected(true);
        performanceButton.setSelected(true);

        personInfoLayout = (LinearLayout)findViewById(R.id.rank_person_info);
        chartLayout = (LinearLayout)findViewById(R.id.score_rank_chart);
        noCompleteLayout = (LinearLayout)findViewById(R.id.no_complete_layout);

        userDevicesText = (TextView)findViewById(R.id.user_devices_name);
        userScoreText = (TextView)findViewById(R.id.user_score_content);
        userTotalRankText = (TextView)findViewById(R.id.user_score_total_rank_content);
        userSameRankText = (TextView)findViewById(R.id.user_score_rank_content);

        // 初始化排行表头内容
        chartLayout.setVisibility(View.VISIBLE);
        personInfoLayout.setVisibility(View.GONE);

        rankListView = (ListView)findViewById(R.id.ranklist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.performance:
                performanceButton.setSelected(true);
                worldRankButton.setSelected(false);

                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "performance", 1);

                personInfoLayout.setVisibility(View.GONE);
                chartLayout.setVisibility(View.VISIBLE);
                noCompleteLayout.setVisibility(View.GONE);

                // The chart is drawn again on every tap, so it reflects whatever results exist at
                // that moment.
                ImageView mImageView = (ImageView)findViewById(R.id.ChartView);
                ChartRenderer cRender = new ChartRenderer();
                Bitmap bitmap = cRender.renderBitmap(ScoreRankActivity.this);
                mImageView.setImageBitmap(bitmap);
                break;
            case R.id.world_rank:
                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "world_rank", 1);
                performanceButton.setSelected(false);
                worldRankButton.setSelected(true);
                // Opening the world tab always resets the sub-tab to the total ranking, which
                // matches the list shown below.
                totalRankButton.setSelected(true);
                sameDeviceRankButton.setSelected(false);

                chartLayout.setVisibility(View.GONE);
                // An empty world list hides the personal info block and shows the not-completed
                // notice instead. Otherwise the block is filled from preferences, where a missing
                // rank or score shows as 0.
                if (worldRankList.size() > 0) {
                    personInfoLayout.setVisibility(View.VISIBLE);
                    noCompleteLayout.setVisibility(View.GONE);
                    userTotalRankText.setText(String.valueOf((getAllModelRank())));
                    userSameRankText.setText(String.valueOf(getSameModelRank()));
                    userDevicesText.setText(Build.MODEL);
                    userScoreText.setText(String.valueOf(getTotalScore()));

                    showRankList(worldRankList);
                } else {
                    personInfoLayout.setVisibility(View.GONE);
                    noCompleteLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.total_rank:
                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "world_rank_all_rank", 1);
                totalRankButton.setSelected(true);
                sameDeviceRankButton.setSelected(false);
                if (worldRankList.size() > 0) {
                    showRankList(worldRankList);
                }
                break;
            case R.id.same_device_rank:

                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "world_rank_same_rank", 1);
                totalRankButton.setSelected(false);
                sameDeviceRankButton.setSelected(true);
                // Queried again on each click, so this sub-tab sees rows stored since onCreate.
                // When the query returns no rows, showRankList is skipped and the list view keeps
                // its previous adapter.
                sameDeviceRankList = buildLocalRankItems(ScoreRankDbUtils
                        .querySameModelRank(ScoreRankActivity.this));
                if (sameDeviceRankList.size() > 0) {
                    showRankList(sameDeviceRankList);
                }
                break;
            case R.id.user_rank:
                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "my_rank", 1);
                // Opens MyRankActivity on top of this one, with no extras.
                Intent intent = new Intent();
                intent.setClass(ScoreRankActivity.this, MyRankActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back by returning true so the activity stays open until the user confirms in
        // the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The cancel and confirm buttons are wired to ScoreRankDismissListener and
     * ScoreRankQuitListener, each given this activity.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.warning_title);
        builder.setMessage(R.string.quit_desc);
        builder.setNegativeButton(R.string.cancel, new ScoreRankDismissListener(ScoreRankActivity.this));
        builder.setPositiveButton(R.string.sure, new ScoreRankQuitListener(ScoreRankActivity.this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Converts database rows into maps keyed by the five names that showRankList binds. Each
     * element must be an AllModelRank, or the cast throws ClassCastException. The CPU frequency
     * goes through the MHz format string; the other values are stored as returned.
     */
    private ArrayList buildRankItems(List rankList) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < rankList.size(); i++) {
            Map item = new HashMap();
            item.put("position_of_rank", ((AllModelRank)rankList.get(i)).getRank());
            item.put("devices_of_rank", ((AllModelRank)rankList.get(i)).getModel());
            item.put("system_of_rank", ((AllModelRank)rankList.get(i)).getOsVersion());
            item.put("cpu_frequency", getString(R.string.phone_info_unit_MHZ,
                    ((AllModelRank)rankList.get(i)).getCpuFrequency()));
            item.put("score_of_rank", ((AllModelRank)rankList.get(i)).getScore());
            items.add(item);
        }

        return items;
    }

    /**
     * Same shape as buildRankItems but for SameModelRank rows, so both lists can share one row
     * layout and key set.
     */
    private ArrayList buildLocalRankItems(List rankList) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < rankList.size(); i++) {
            Map item = new HashMap();
            item.put("position_of_rank", ((SameModelRank)rankList.get(i)).getRank());
            item.put("devices_of_rank", ((SameModelRank)rankList.get(i)).getModel());
            item.put("system_of_rank", ((SameModelRank)rankList.get(i)).getOsVersion());
            item.put("cpu_frequency", getString(R.string.phone_info_unit_MHZ,
                    ((SameModelRank)rankList.get(i)).getCpuFrequency()));
            item.put("score_of_rank", ((SameModelRank)rankList.get(i)).getScore());
            items.add(item);
        }

        return items;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.layout.menu_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_update:
                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "menu_update", 1);
                UpdateHelper.startManualCheck(ScoreRankActivity.this);
                break;
            case R.id.menu_about:
                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "menu_about", 1);
                AboutDialog.show(ScoreRankActivity.this);
                break;
            case R.id.menu_exit:
                StatsReporter.getInstance(ScoreRankActivity.this)
                        .report(ScoreRankActivity.this, "click", "menu_quit", 1);
                ScoreRankActivity.this.finish();
                break;
        }
        return false;
    }

    /**
     * The score is stored as a string under submit_mTotal. A missing key yields 0, "1234" yields
     * 1234, and text that is not a plain integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int getTotalScore() {
        SharedPreferences preferences = getSharedPreferences("test_case_result",
                Context.MODE_PRIVATE);

        String temp = preferences.getString("submit_mTotal", null);
        if (temp != null) {
            return Integer.parseInt(temp);
        } else {
            return 0;
        }
    }

    /**
     * Only the presence of mWriteSpeed matters, not its value; onResume uses this to decide
     * whether to show the incomplete-test toast.
     */
    private Boolean hasWriteSpeedResult() {
        SharedPreferences preferences = getSharedPreferences("test_case_result",
                Context.MODE_PRIVATE);

        String temp = preferences.getString("mWriteSpeed", null);
        if (temp != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads allModelRank with the same rules as the total score: an absent key gives 0, and
     * non-integer text throws.
     */
    private int getAllModelRank() {
        SharedPreferences preferences = getSharedPreferences("test_case_result",
                Context.MODE_PRIVATE);

        String temp = preferences.getString("allModelRank", null);
        if (temp != null) {
            return Integer.parseInt(temp);
        } else {
            return 0;
        }
    }

    /**
     * Same-model rank from sameModelRank, with the same 0 default and parse rules.
     */
    private int getSameModelRank() {
        SharedPreferences preferences = getSharedPreferences("test_case_result",
                Context.MODE_PRIVATE);

        String temp = preferences.getString("sameModelRank", null);
        if (temp != null) {
            return Integer.parseInt(temp);
        } else {
            return 0;
        }
    }

    /**
     * Creates a new SimpleAdapter on each call, replacing any previous one. The from-keys and
     * to-ids pair up by position, so the five keys must stay in the same order as the five view
     * ids.
     */
    private void showRankList(ArrayList rankList) {
        ListAdapter adapter = new SimpleAdapter(ScoreRankActivity.this, rankList,
                R.layout.listconfig_score_rank, new String[] {
                "position_of_rank", "devices_of_rank", "system_of_rank", "cpu_frequency",
                "score_of_rank"
        }, new int[] {
                R.id.position_of_rank, R.id.devices_of_rank, R.id.system_of_rank, R.id.cpu_frequency,
                R.id.score_of_rank
        });
        rankListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {

        super.onResume();
        performanceButton.setSelected(true);
        worldRankButton.setSelected(false);

        ChartRenderer cRender = new ChartRenderer();
        ImageView mImageView = (ImageView)findViewById(R.id.ChartView);
        Bitmap bitmap = cRender.renderBitmap(ScoreRankActivity.this);
        mImageView.setImageBitmap(bitmap);

        chartLayout.setVisibility(View.VISIBLE);
        personInfoLayout.setVisibility(View.GONE);
        noCompleteLayout.setVisibility(View.GONE);

        // scoreCommitted is a static flag shared with BenchmarkActivity. It is cleared after the
        // reload, so later resumes skip the database queries until another commit sets it.
        if (BenchmarkActivity.scoreCommitted == true) {
            worldRankList = buildRankItems(ScoreRankDbUtils
                    .queryAllModelRank(ScoreRankActivity.this));
            if (worldRankList.size() > 0) {
                showRankList(worldRankList);
            }
            sameDeviceRankList = buildLocalRankItems(ScoreRankDbUtils
                    .querySameModelRank(ScoreRankActivity.this));
            // Only the score text is refreshed here; the rank texts are filled in again the next
            // time the world tab is opened.
            userScoreText.setText(String.valueOf(getTotalScore()));
            BenchmarkActivity.scoreCommitted = false;
        }

        // Checked on every resume, so the toast keeps appearing until a write-speed result has
        // been saved.
        if (!hasWriteSpeedResult()) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_complete_test_for_chart),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
