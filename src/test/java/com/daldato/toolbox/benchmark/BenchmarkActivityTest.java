/*
 * Drives BenchmarkActivity through BenchmarkTab as a person would and checks what it shows and
 * stores: the first start and a stored result, the clean-up warning and the wake lock, a full run
 * with progress, ticks and graphics tests, stopping mid-run, and SD cards that are missing,
 * unwritable or full. Results are read from the test_case_result preferences; runs move on through
 * BenchmarkTab.runUntil, and graphics tests are answered one at a time.
 */
package com.daldato.toolbox.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.daldato.toolbox.benchmark.box.BoxActivity;
import com.daldato.toolbox.benchmark.cube.CubenchActivity;
import com.daldato.toolbox.benchmark.image.DrawImageActivity;
import com.daldato.toolbox.benchmark.rect.DrawRectActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BenchmarkActivityTest {

    /**
     * Deletes the write test's file after each test, so a run that ended before removing it leaves
     * nothing for the next test.
     */
    @After
    public void removeTestFile() {
        new java.io.File(Environment.getExternalStorageDirectory(), "testfile").delete();
    }

    private static SharedPreferences results() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("test_case_result",
                Context.MODE_PRIVATE);
    }

    /**
     * Stores a finished result as the activity would find it; passing null for writeSpeed removes
     * that key, as putString with null does.
     */
    private static void storeResult(String total, String writeSpeed) {
        results().edit().putString("mTotal", total).putString("testTime", "2026-01-02 03:04(95s)")
                .putString("mRsaData", "600").putString("mWriteSpeed", writeSpeed).commit();
    }

    private static String text(BenchmarkActivity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Marks external storage mounted and gives it the same count for total, free and available
     * blocks; 100000 lets the card tests run, while 1000 draws the memory warning in
     * sdcardWithoutRoomGoesOut.
     */
    private static void mountSdcard(int freeBlocks) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeBlocks, freeBlocks,
                freeBlocks);
    }

    @Test
    public void firstStartAndStoredResult() {
        BenchmarkActivity first = new BenchmarkTab().activity;
        // With no stored result the title asks for a first test and the score stays hidden.
        assertEquals(first.getString(R.string.first_test), text(first, R.id.title));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.score).getVisibility());

        storeResult("4321", "12.5");
        BenchmarkActivity again = new BenchmarkTab().activity;
        assertEquals("4321", text(again, R.id.score));
        assertEquals(again.getString(R.string.test_time) + "2026-01-02 03:04(95s)", text(again, R.id.test_case));
        assertEquals("600", text(again, R.id.cpu_int_test_sroce));
        // The stored write speed is shown with " MB/s" after it.
        assertEquals("12.5 MB/s", text(again, R.id.sdcard_writespeed));
    }

    @Test
    public void startWarnsOnceThenStartsAndHoldsWakeLock() {
        BenchmarkTab tab = new BenchmarkTab();
        BenchmarkActivity a = tab.activity;
        tab.clickStart();
        // The wake lock is held from the click on, before the warning is answered.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.warning_content), shadowOf(warning).getMessage().toString());
        // The warning's check box starts checked, and answering Yes stores CleanUp_Buckle as true,
        // so later starts skip the warning.
        assertTrue(((CheckBox) shadowOf(warning).getView()).isChecked());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("CleanUp_Buckle", false));
        assertEquals(a.getString(R.string.stop), a.startButton.getText().toString());
        // Stopping waits until the running step ends, and that releases the wake lock.
        tab.stopAndWait();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Clearing the last dialog lets the next line show that the second start raises no
        // warning.
        ShadowAlertDialog.reset();
        tab.clickStart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(R.string.stop), a.startButton.getText().toString());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Destroying the activity mid-run releases the wake lock, and the run still winds down
        // until Start is enabled again before the test ends.
        tab.controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        BenchmarkTab.runUntil(() -> a.startButton.isEnabled());
    }

    @Test
    public void fullRunStoresAndShowsEveryScore() throws Exception {
        // Room on the card lets the write and read tests run; skipping the clean-up warning makes
        // the run start at once.
        mountSdcard(100000);
        BenchmarkTab.skipCleanUpWarning();
        BenchmarkTab tab = new BenchmarkTab();
        BenchmarkActivity a = tab.activity;
        tab.clickStart();

        List<Integer> progress = new ArrayList<Integer>();
        // Each pass samples the progress text, keeping only values that end in %, until the first
        // graphics test has been started.
        BenchmarkTab.runUntil(() -> {
            String p = a.progressNumText.getText().toString();
            if (p.endsWith("%")) {
                progress.add(Integer.parseInt(p.substring(0, p.length() - 1)));
            }
            return shadowOf(a).peekNextStartedActivityForResult() != null;
        });
        for (int i = 1; i < progress.size(); i++) {
            assertTrue("progress climbs: " + progress, progress.get(i) >= progress.get(i - 1));
        }
        // The run has reached 75% when it hands over to the graphics tests, with all five earlier
        // steps ticked.
        assertEquals(75, (int) progress.get(progress.size() - 1));
        for (View tick : new View[] {a.cpuIntComplete, a.cpuFloatComplete, a.ramComplete,
                a.sdcardWriteComplete, a.sdcardReadComplete}) {
            assertEquals(View.VISIBLE, tick.getVisibility());
        }

        // The four graphics tests come in this order, each started only after the previous one's
        // result arrived; the 2D tick appears after the first two.
        assertEquals(DrawImageActivity.class, tab.answerGraphicsTest());
        assertEquals(DrawRectActivity.class, tab.answerGraphicsTest());
        assertEquals(View.VISIBLE, a.test2dComplete.getVisibility());
        assertEquals(CubenchActivity.class, tab.answerGraphicsTest());
        assertEquals(BoxActivity.class, tab.answerGraphicsTest());
        assertFalse(new java.io.File(Environment.getExternalStorageDirectory(), "testfile").exists());

        SharedPreferences r = results();
        int sum = 0;
        // Each of the seven stored scores is shown in its own view, and mTotal is their sum, shown
        // as the main score.
        for (String key : new String[] {"mRsaData", "mFloatDat", "mMomeryTest", "mWriteScore",
                "mReadScore", "mFps_2d", "mFps_3d"}) {
            String value = r.getString(key, null);
            assertEquals(value, text(a, idOf(key)));
            sum += Integer.parseInt(value);
        }
        assertEquals(String.valueOf(sum), r.getString("mTotal", null));
        assertEquals(r.getString("mTotal", null), text(a, R.id.score));
        // testTime is a date, an hour and minute, then the run's length in seconds in brackets.
        assertTrue(r.getString("testTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\(\\d+s\\)"));
        assertEquals(a.getString(R.string.phone_info_unit_speed, r.getString("mWriteSpeed", null)),
                text(a, R.id.sdcard_writespeed));
        assertTrue(text(a, R.id.sdcard_readspeed).endsWith(r.getString("mReadSpeed", null) + " MB/s"));
        // A finished run ends with a dialog asking to commit the score.
        assertEquals(a.getString(R.string.commit_score),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Maps a result key to the view that shows it; the default branch serves mFps_3d and any other
     * key.
     */
    private static int idOf(String key) {
        switch (key) {
            case "mRsaData": return R.id.cpu_int_test_sroce;
            case "mFloatDat": return R.id.cpu_float_test_sroce;
            case "mMomeryTest": return R.id.ram_test_sroce;
            case "mWriteScore": return R.id.sdcard_write_sroce;
            case "mReadScore": return R.id.sdcard_read_sroce;
            case "mFps_2d": return R.id.test_2d_sroce;
            default: return R.id.test_3d_sroce;
        }
    }

    @Test
    public void stopFinishesTheRunningStepAndShowsTheStoredResult() {
        storeResult("4321", null);
        BenchmarkTab.skipCleanUpWarning();
        BenchmarkTab tab = new BenchmarkTab();
        BenchmarkActivity a = tab.activity;
        tab.clickStart();
        // The second click stops the run at once: the case text asks to wait, and Start stays
        // disabled until the running step has finished.
        tab.clickStart();
        assertEquals(a.getString(R.string.wait_stop), text(a, R.id.test_case));
        assertFalse(a.startButton.isEnabled());

        BenchmarkTab.runUntil(() -> a.startButton.isEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(a.getString(R.string.start), a.startButton.getText().toString());
        // After the stop the view goes back to the stored result, the done tick is hidden and no
        // graphics test was started.
        assertEquals("4321", text(a, R.id.score));
        assertEquals("600", text(a, R.id.cpu_int_test_sroce));
        assertEquals(View.INVISIBLE, a.cpuIntComplete.getVisibility());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    /** Runs until the SD card warning that follows the memory test, and answers it. */
    private static void answerSdcardWarning(BenchmarkTab tab, int messageId, int button) {
        BenchmarkTab.skipCleanUpWarning();
        tab.clickStart();
        // With the clean-up warning skipped, the first dialog to appear is the SD card one; a
        // dialog left from earlier in the test would end this wait at once.
        BenchmarkTab.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tab.activity.getString(messageId), shadowOf(warning).getMessage().toString());
        warning.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingSdcardGoesOnWithGraphicsOnly() throws Exception {
        // Without mountSdcard the card counts as missing; going on skips the card tests and runs
        // the four graphics tests.
        storeResult("4321", "12.5");
        BenchmarkTab tab = new BenchmarkTab();
        BenchmarkActivity a = tab.activity;
        answerSdcardWarning(tab, R.string.sdcard_warn, DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 4; i++) {
            tab.answerGraphicsTest();
        }
        SharedPreferences r = results();
        assertNull(r.getString("mWriteSpeed", null));
        // The write speed key is removed, its view is left empty, and the total leaves out the two
        // card scores.
        assertEquals("", text(a, R.id.sdcard_writespeed));
        int sum = Integer.parseInt(r.getString("mRsaData", null)) + Integer.parseInt(r.getString("mFloatDat", null))
                + Integer.parseInt(r.getString("mMomeryTest", null)) + Integer.parseInt(r.getString("mFps_2d", null))
                + Integer.parseInt(r.getString("mFps_3d", null));
        assertEquals(String.valueOf(sum), r.getString("mTotal", null));
    }

    @Test
    public void leavingOrStoppingAGraphicsTestEndsTheRun() throws Exception {
        storeResult("4321", null);
        BenchmarkTab tab = new BenchmarkTab();
        BenchmarkActivity a = tab.activity;
        answerSdcardWarning(tab, R.string.sdcard_warn, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        android.app.Activity image = Robolectric.buildActivity(DrawImageActivity.class, started.intent).setup().get();
        // Leaving the image test with Back returns its result, which ends the whole run and
        // restores the stored score.
        image.onBackPressed();
        shadowOf(a).receiveResult(started.intent, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.startButton.isEnabled());
        assertEquals(a.getString(R.string.start), a.startButton.getText().toString());
        assertEquals("4321", text(a, R.id.score));

        // Reset so that the next wait sees only the new SD card warning.
        ShadowAlertDialog.reset();
        answerSdcardWarning(tab, R.string.sdcard_warn, DialogInterface.BUTTON_POSITIVE);
        assertEquals(DrawImageActivity.class, tab.answerGraphicsTest());
        // Stop pressed during the graphics tests lets the rect test that had already been started
        // finish, then starts no more and stores no new total.
        tab.clickStart();
        assertEquals(DrawRectActivity.class, tab.answerGraphicsTest());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        assertTrue(a.startButton.isEnabled());
        assertEquals("4321", results().getString("mTotal", null));
    }

    @Test
    public void sdcardThatCannotBeWrittenScoresZero() throws Exception {
        mountSdcard(100000);
        java.io.File card = Environment.getExternalStorageDirectory();
        // Deleting the card's directory, which succeeds only while it is empty, leaves it mounted
        // with room but not writable, so both card tests score 0 at 0.0 MB/s.
        assertTrue(card.delete());
        BenchmarkTab.skipCleanUpWarning();
        BenchmarkTab tab = new BenchmarkTab();
        BenchmarkActivity a = tab.activity;
        tab.clickStart();
        tab.waitForGraphicsTest();
        assertEquals(a.getString(R.string.phone_info_unit_speed, "0.0"), text(a, R.id.sdcard_writespeed));
        assertEquals("0", text(a, R.id.sdcard_write_sroce));
        assertEquals(a.getString(R.string.phone_info_unit_speed, "0.0"), text(a, R.id.sdcard_readspeed));
        assertEquals("0", text(a, R.id.sdcard_read_sroce));
    }

    @Test
    public void sdcardWithoutRoomGoesOut() {
        mountSdcard(1000);
        storeResult("4321", null);
        BenchmarkTab tab = new BenchmarkTab();
        BenchmarkActivity a = tab.activity;
        // With 1000 blocks the warning is the memory one, and answering No ends the run.
        answerSdcardWarning(tab, R.string.sdcard_memory_warn, DialogInterface.BUTTON_NEGATIVE);
        BenchmarkTab.runUntil(() -> a.startButton.isEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(a.startButton.isEnabled());
        assertEquals(a.getString(R.string.start), a.startButton.getText().toString());
        assertEquals("4321", text(a, R.id.score));
        // Ending this way hides the ticks again, even the one for the memory test that had
        // finished.
        assertEquals(View.INVISIBLE, a.ramComplete.getVisibility());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }
}
