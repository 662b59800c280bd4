/*
 * Shows the device's benchmark ranking in a list with two modes, all models and same model,
 * switched by two buttons. The selected button marks the active mode. Rank entries from
 * ScoreRankDbUtils are turned into row maps for RankListAdapter, and the row at the saved "my
 * position" index is labelled as this device. Rows are built in onCreate. They are rebuilt in
 * onResume when BenchmarkActivity has flagged a committed score, and the flag is then cleared.
 */
package com.daldato.toolbox.benchmark;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.daldato.toolbox.benchmark.scorerank.AllModelRankAround;
import com.daldato.toolbox.benchmark.scorerank.ScoreRankDbUtils;
import com.daldato.toolbox.benchmark.scorerank.SameModelRankAround;
import com.daldato.toolbox.benchmark.utils.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRankActivity extends Activity implements View.OnClickListener {

    private Button totalRankButton;

    private Button sameDeviceButton;

    private ListView rankListView;

    /**
     * Row maps for the all-models list, with the keys written by buildAllModelRows.
     */
    ArrayList totalRanks;

    ArrayList sameDeviceRanks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_rank_score_tab_layout);

        bindViews();

        List<AllModelRankAround> allModels = ScoreRankDbUtils.queryAllModelRankAround(this);
        totalRanks = buildAllModelRows(allModels);
        // With no rows the adapter is not set, so the list stays empty until another mode supplies
        // rows.
        if (totalRanks.size() != 0) {
            showRanks(totalRanks);
        }

        List<SameModelRankAround> sameModels = ScoreRankDbUtils.querySameModelRankAround(this);
        // Built now but shown only after the same-model button is pressed.
        sameDeviceRanks = buildSameModelRows(sameModels);
    }

    private void bindViews() {
        totalRankButton = (Button) findViewById(R.id.my_total_rank);
        sameDeviceButton = (Button) findViewById(R.id.my_same_device_rank);
        totalRankButton.setOnClickListener(this);
        sameDeviceButton.setOnClickListener(this);
        totalRankButton.setSelected(true);
        sameDeviceButton.setSelected(false);
        rankListView = (ListView) findViewById(R.id.myranklist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_total_rank:
                StatsReporter.getInstance(this).report(this,"click","my_rank_all_rank",1);
                totalRankButton.setSelected(true);
                sameDeviceButton.setSelected(false);
                // With no rows the adapter is not replaced, so the list keeps showing whatever it
                // showed before.
                if (totalRanks.size() != 0) {
                    showRanks(totalRanks);
                }
                break;
            case R.id.my_same_device_rank:
            	StatsReporter.getInstance(this).report(this,"click","my_rank_same_rank",1);
                totalRankButton.setSelected(false);
                sameDeviceButton.setSelected(true);
                if (sameDeviceRanks.size() != 0) {
                    showRanks(sameDeviceRanks);
                }
                break;
        }
    }

    /**
     * Turns each entry into a map with the keys position_of_rank, devices_of_rank, system_of_rank,
     * cpu_frequency and score_of_rank, which RankListAdapter reads. CPU frequency is formatted
     * through the phone_info_unit_MHZ string. The saved position is reread from preferences for
     * every row.
     */
    private ArrayList buildSameModelRows(List sameModelRankAround) {
        ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < sameModelRankAround.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("position_of_rank", ((SameModelRankAround) sameModelRankAround.get(i)).getRank());
            // If no position is saved, the index is 0 and the first row gets the my_devices label.
            // A saved "3" labels the fourth row instead of showing its model name.
            if (sameModelMyPosition() == i) {
                item.put("devices_of_rank", getString(R.string.my_devices));
            } else {
                item.put("devices_of_rank", ((SameModelRankAround) sameModelRankAround.get(i)).getModel());
            }
            item.put("system_of_rank", ((SameModelRankAround) sameModelRankAround.get(i)).getOsVersion());
            item.put("cpu_frequency",
                    getString(R.string.phone_info_unit_MHZ, ((SameModelRankAround) sameModelRankAround.get(i)).getCpuFrequency()));
            item.put("score_of_rank", ((SameModelRankAround) sameModelRankAround.get(i)).getScore());
            rows.add(item);
        }
        return rows;
    }

    private ArrayList buildAllModelRows(List allModelRankAround) {
        ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < allModelRankAround.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("position_of_rank", ((AllModelRankAround) allModelRankAround.get(i)).getRank());

            // Uses the all-models saved index, with the same fallback to the first row.
            if (allModelMyPosition() == i) {
                item.put("devices_of_rank", getString(R.string.my_devices));
            } else {
                item.put("devices_of_rank", ((AllModelRankAround) allModelRankAround.get(i)).getModel());
            }
            item.put("system_of_rank", ((AllModelRankAround) allModelRankAround.get(i)).getOsVersion());
            item.put("cpu_frequency",
                    getString(R.string.phone_info_unit_MHZ, ((AllModelRankAround) allModelRankAround.get(i)).getCpuFrequency()));
            item.put("score_of_rank", ((AllModelRankAround) allModelRankAround.get(i)).getScore());
            rows.add(item);
        }
        return rows;
    }

    private void showRanks(ArrayList rows) {
        RankListAdapter rankListAdapter = new RankListAdapter(this, rows);
        rankListView.setAdapter(rankListAdapter);
    }

    /**
     * Reads the all-models index, which is saved as a string in the test_case_result preferences;
     * absent means 0. A stored value that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int allModelMyPosition() {
        String myAllModelPos = getSharedPreferences("test_case_result", Context.MODE_PRIVATE).getString(
                "allModelMyPos", null);
        return myAllModelPos != null ? Integer.parseInt(myAllModelPos) : 0;
    }

    /**
     * Same lookup as allModelMyPosition, but for the same-model index under the key
     * sameModelMyPos.
     */
    private int sameModelMyPosition() {
        String mySameModelPos = getSharedPreferences("test_case_result", Context.MODE_PRIVATE).getString(
                "sameModelMyPos", null);
        return mySameModelPos != null ? Integer.parseInt(mySameModelPos) : 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // scoreCommitted is a static flag shared with BenchmarkActivity. Clearing it after the
        // rebuild means each commit causes one reload here rather than one on every resume.
        if (BenchmarkActivity.scoreCommitted) {
            List<AllModelRankAround> allModels = ScoreRankDbUtils.queryAllModelRankAround(this);
            totalRanks = buildAllModelRows(allModels);
            if (totalRanks.size() != 0) {
                showRanks(totalRanks);
            }

            List<SameModelRankAround> sameModels = ScoreRankDbUtils.querySameModelRankAround(this);
            sameDeviceRanks = buildSameModelRows(sameModels);

            // Puts the buttons back into all-models mode to match the list just shown.
            totalRankButton.setSelected(true);
            sameDeviceButton.setSelected(false);
            BenchmarkActivity.scoreCommitted = false;
        }

    }

}
