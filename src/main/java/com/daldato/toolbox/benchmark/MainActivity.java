/*
 * Builds a three-tab screen hosting the benchmark, score-rank and phone-info activities. Each tab
 * has an icon and title taken from its own inflated indicator layout. setupTabs must run before
 * the change listener is attached, because it is what assigns tabHost. selectTab lets other code
 * switch tabs by tag.
 */
package com.daldato.toolbox.benchmark;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener {
    private TabHost tabHost;

    int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setupTabs();

        tabHost.setOnTabChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabChanged(String tab) {
    }

    /**
     * tab should be one of the tags set in setupTabs, such as "tab_tag_rank"; the tab whose tag
     * matches becomes current.
     */
    public void selectTab(String tab) {
        tabHost.setCurrentTabByTag(tab);
    }

    private void setupTabs() {
        tabHost = getTabHost();

        String tag1 = "tab_tag_test";
        String tag2 = "tab_tag_rank";
        String tag3 = "tab_tag_info";

        // Tabs are added in this order, so index 0 is the benchmark tab that setCurrentTab(0)
        // selects below.
        tabHost.addTab(createTabSpec(tag1, R.string.benchmark, R.drawable.tab_benchmark, new Intent(this,
                BenchmarkActivity.class)));
        tabHost.addTab(createTabSpec(tag2, R.string.score_rank, R.drawable.tab_rank, new Intent(this,
                ScoreRankActivity.class)));
        tabHost.addTab(createTabSpec(tag3, R.string.phone_info, R.drawable.tab_devices, new Intent(this,
                PhoneInfoActivity.class)));

        tabHost.setCurrentTab(0);
    }

    private TabHost.TabSpec createTabSpec(String tag, int title, int iconResId, Intent intent) {
        return tabHost.newTabSpec(tag).setIndicator(createIndicatorView(title, iconResId)).setContent(intent);
    }

    private View createIndicatorView(int title, int iconResId) {
        // A new indicator is inflated for each tab. The layout must contain views with the ids
        // icon and title, or the lookups below return null.
        View indicator = getLayoutInflater().inflate(R.layout.tab_main_indicator, null);
        ImageView icon = (ImageView) indicator.findViewById(R.id.icon);
        icon.setImageResource(iconResId);
        TextView tabTitle = (TextView) indicator.findViewById(R.id.title);
        tabTitle.setText(title);
        return indicator;
    }
}
