/*
 * Checks the benchmark tab's options menu and the back key on every tab: About shows a dialog with
 * the app name and version, and Exit finishes the activity. Back asks first, stays on No and
 * finishes on Yes, adding one to a stats counter.
 */
package com.daldato.toolbox.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.daldato.stats.client.StatsAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuAndQuitTest {

    @Test
    public void aboutShowsTheVersionAndExitFinishes() {
        BenchmarkActivity a = new BenchmarkTab().activity;
        shadowOf(a).clickMenuItem(R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.about_title), shadowOf(about).getTitle().toString());
        // The message begins with the app name, a space and 1.0.
        assertTrue(shadowOf(about).getMessage().toString().startsWith(a.getString(R.string.app_name) + " 1.0"));
        assertFalse(a.isFinishing());
        // Exit finishes the activity straight from the menu click.
        shadowOf(a).clickMenuItem(R.id.menu_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeQuittingOnEachTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String tag : new String[] {"tab_tag_test", "tab_tag_rank", "tab_tag_info"}) {
            Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
            Activity tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(tab).setParent(main);
            // The count is read first, as it may already hold quits from earlier tabs in this
            // loop.
            StatsAgent stats = StatsAgent.getInstance(tab);
            int quits = stats.getCount("click", "quit");

            // onKeyDown returns true, so Back is consumed and only shows the dialog.
            assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(tab.getString(R.string.quit_desc), shadowOf(quit).getMessage().toString());
            // Answering No and then running the looper leaves the tab open.
            quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(tag, tab.isFinishing());

            tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The second Back raises a new dialog, and Yes finishes the tab.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.interrupted(); // the quit listeners interrupt the thread that handles the click
            assertTrue(tag, tab.isFinishing());
            // The counter rises by exactly one, so the No answer counted no quit.
            assertEquals(tag, quits + 1, stats.getCount("click", "quit"));
        }
    }
}
