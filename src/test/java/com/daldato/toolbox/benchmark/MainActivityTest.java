/*
 * Checks that MainActivity opens on the test tab, and that each of its three tabs' intents names
 * the expected activity, which then starts, shows its main view and does not finish.
 */
package com.daldato.toolbox.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreeTabsThatEachOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        assertEquals("tab_tag_test", tabHost.getCurrentTabTag());

        // The three arrays line up by index: tag, activity class, and a view id that this
        // activity's layout must contain.
        String[] tags = {"tab_tag_test", "tab_tag_rank", "tab_tag_info"};
        Class<?>[] activities = {BenchmarkActivity.class, ScoreRankActivity.class, PhoneInfoActivity.class};
        int[] views = {R.id.start_test, R.id.ranklist, android.R.id.list};
        for (int i = 0; i < tags.length; i++) {
            Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent();
            // Compares class names because the intent holds only the component name.
            assertEquals(activities[i].getName(), intent.getComponent().getClassName());
            Activity tab = Robolectric.buildActivity(activities[i].asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(tab).setParent(main);
            assertNotNull(tab.findViewById(views[i]));
            // A tab that finished during setup would fail here.
            assertFalse(tab.isFinishing());
        }
    }
}
