/*
 * Drives a device benchmark screen. On creation it shows the last results saved in the
 * test_case_result preferences. A start press passes through a clean-up warning to startTest,
 * which clears the scores and starts a progress animation and a CpuTestThread. Demo activities
 * report back through onActivityResult, whose frame rates go to messageHandler as messages 5 to 8.
 * submitScore posts the saved total, and parseRankResponse stores the returned rankings through
 * ScoreRankDbUtils. The start button's label holds the run state, the testing and firstTest flags
 * are shared across these steps, and the screen wake lock is taken at start and released in
 * onDestroy.
 */
package com.daldato.toolbox.benchmark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldato.toolbox.benchmark.scorerank.AllModelRank;
import com.daldato.toolbox.benchmark.scorerank.AllModelRankAround;
import com.daldato.toolbox.benchmark.scorerank.SameModelRank;
import com.daldato.toolbox.benchmark.scorerank.SameModelRankAround;
import com.daldato.toolbox.benchmark.scorerank.ScoreRankDbUtils;
import com.daldato.toolbox.benchmark.utils.ApiClient;
import com.daldato.toolbox.benchmark.utils.BenchmarkLog;
import com.daldato.toolbox.benchmark.utils.LogFileCleaner;
import com.daldato.toolbox.benchmark.utils.BenchmarkUtils;
import com.daldato.toolbox.benchmark.utils.PhoneInfoHelper;
import com.daldato.toolbox.benchmark.utils.StatsReporter;
import com.daldato.toolbox.benchmark.ui.AboutDialog;
import com.daldato.toolbox.benchmark.update.UpdateHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the start button itself as its click listener. The message handler, the dialog listeners
 * and the CPU test thread are each given this activity when they are built.
 */
public class BenchmarkActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "BenchmarkActivity";

    /**
     * Each view field is looked up once in initViews, except progressAnim, which showProgressAnim
     * looks up.
     */
    ImageView progressHighlight;

    TextView progressNumText;

    ImageView progressRemind;

    ImageView progressAnim;

    TextView scoreText;

    Button startButton;

    TextView testCaseText;

    TextView titleText;

    TextView cpuIntScore;

    TextView cpuFloatScore;

    TextView ramScore;

    TextView sdcardWriteSpeed;

    TextView sdcardReadSpeed;

    TextView test2dScore;

    TextView test3dScore;

    TextView sdcardWriteScore;

    TextView sdcardReadScore;

    ImageView cpuIntComplete;

    ImageView cpuFloatComplete;

    ImageView ramComplete;

    ImageView sdcardReadComplete;

    ImageView sdcardWriteComplete;

    ImageView test2dComplete;

    ImageView test3dComplete;

    View startLayout;

    View waitLayout;

    /**
     * These five counters are set back to zero by resetViews at the start of each run.
     */
    int totalScore = 0;

    int fps2d = 0;

    int fps3d = 0;

    int cpuIntResult = 0;

    int cpuFloatResult = 0;

    String rsaData;

    String floatData;

    String memoryTest;

    String writeSpeedRaw;

    String readSpeedRaw;

    String writeScoreRaw;

    String readScoreRaw;

    /**
     * Set from elapsedRealtime in startTest, a clock counted from boot that changes to the wall
     * clock do not move.
     */
    long startTime = 0;

    /**
     * Created anew by each startTest with the pattern yyyy-MM-dd HH:mm in the default locale.
     */
    SimpleDateFormat dateFormat;

    StatsReporter statsTracker;

    private PowerManager powerManager;

    /**
     * Screen-bright lock made in initViews, acquired on a start press and released in onDestroy.
     */
    PowerManager.WakeLock wakeLock;

    // Commit Score
    private static final String reportUrl = "http://benchmark.example/misc/reportScore";

    ProgressDialog progressDialog;

    public boolean sdcardAvailable = true;

    /**
     * Set on a start press and again by startTest, and cleared by a stop press and by onDestroy. A
     * stop press ends no thread itself: it clears this flag, disables the button and shows the
     * wait notice.
     */
    public boolean testing = true;

    /**
     * True only when loadLastResult found no saved total. parseRankResponse clears it at the first
     * top-list entry it stores.
     */
    public boolean firstTest = false;

    /**
     * Static, so it is shared by every instance and outlives this one; onDestroy resets it.
     */
    public static Boolean scoreCommitted = false;

    String testDate;

    /**
     * Built during field initialization with this activity, so it exists before onCreate runs.
     */
    Handler messageHandler = new BenchmarkHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views, and initViews must run
        // before loadLastResult fills them.
        setContentView(R.layout.benchmark);

        initViews();
        loadLastResult();
        applyHttpSettings();

        UpdateHelper.startAutoCheck(this);
        statsTracker = StatsReporter.getInstance(this);
        statsTracker.flush(this);
    }

    private void initViews() {
        startButton = (Button) findViewById(R.id.start_test);
        startButton.setOnClickListener(this);

        scoreText = (TextView) findViewById(R.id.score);

        testCaseText = (TextView) findViewById(R.id.test_case);
        titleText = (TextView) findViewById(R.id.title);

        cpuIntScore = (TextView) findViewById(R.id.cpu_int_test_sroce);
        cpuFloatScore = (TextView) findViewById(R.id.cpu_float_test_sroce);
        ramScore = (TextView) findViewById(R.id.ram_test_sroce);

        sdcardReadScore = (TextView) findViewById(R.id.sdcard_read_sroce);
        sdcardWriteScore = (TextView) findViewById(R.id.sdcard_write_sroce);

        test2dScore = (TextView) findViewById(R.id.test_2d_sroce);
        test3dScore = (TextView) findViewById(R.id.test_3d_sroce);

        sdcardWriteSpeed = (TextView) findViewById(R.id.sdcard_writespeed);
        sdcardReadSpeed = (TextView) findViewById(R.id.sdcard_readspeed);

        cpuIntComplete = (ImageView) findViewById(R.id.cpu_int_complete);
        cpuFloatComplete = (ImageView) findViewById(R.id.cpu_float_complete);

        ramComplete = (ImageView) findViewById(R.id.ram_complete);

        sdcardReadComplete = (ImageView) findViewById(R.id.sdcard_read_complete);
        sdcardWriteComplete = (ImageView) findViewById(R.id.sdcard_write_complete);

        test2dComplete = (ImageView) findViewById(R.id.test_2d_complete);
        test3dComplete = (ImageView) findViewById(R.id.test_3d_complete);

        progressHighlight = (ImageView) findViewById(R.id.progress_anim_highlight);
        progressRemind = (ImageView) findViewById(R.id.progress_anim_remind);
        progressNumText = (TextView) findViewById(R.id.progress_num);
        startLayout = findViewById(R.id.start_layout);
        waitLayout = findViewById(R.id.wait_layout);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // An empty tag is passed; while held, the lock keeps the screen on and bright.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");
        // One hold however often a run starts, so a single release lets the screen go.
        wakeLock.setReferenceCounted(false);
    }

    /**
     * Only the result code picks the demo; the request code is not read. Each branch passes the
     * demo's frame rate through BenchmarkUtils.round, stores ten times that value back into the
     * same extras and sends the whole bundle as one handler message, so a rounded 23.5 fps reaches
     * the handler as 235.0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Message msg;
        Bundle extras;
        double fpsCube, fpsBox, fpsRect, fpsImage;

        // A demo left with back returns no data, and the run is given up as at the SD card warning.
        if (data == null) {
            new RestartClickListener(this).onClick(null, 0);
            return;
        }
        // The result code tells which demo has finished
        switch (resultCode) {
            case 0:
                extras = data.getExtras();
                // The value is read under iamge_fps but written under image_fps, so the bundle
                // carries both keys; message 6 marks this demo.
                fpsImage = extras.getFloat("iamge_fps");
                fpsImage = BenchmarkUtils.round(fpsImage, 1, 0);
                extras.putFloat("image_fps", (float) (fpsImage * 10));
                msg = messageHandler.obtainMessage(6);
                msg.setData(extras);
                messageHandler.sendMessage(msg);
                break;

            case 1:
                extras = data.getExtras();
                // Here the scaled value replaces rect_fps under the same key, and the message is
                // 5.
                fpsRect = extras.getFloat("rect_fps");
                fpsRect = BenchmarkUtils.round(fpsRect, 1, 0);
                extras.putFloat("rect_fps", (float) (fpsRect * 10));
                msg = messageHandler.obtainMessage(5);
                msg.setData(extras);
                messageHandler.sendMessage(msg);
                break;

            case 2:
                extras = data.getExtras();
                // Read from FPS_cube and forwarded as cube_fps with message 7.
                fpsCube = extras.getFloat("FPS_cube");
                fpsCube = BenchmarkUtils.round(fpsCube, 1, 0);
                extras.putFloat("cube_fps", (float) (fpsCube * 10));
                msg = messageHandler.obtainMessage(7);
                msg.setData(extras);
                messageHandler.sendMessage(msg);
                break;

            case 3:
                // A garbage collection is requested before the box result is handled; the value
                // goes out as box_fps with message 8.
                System.gc();
                extras = data.getExtras();
                fpsBox = extras.getFloat("FPS_box");
                fpsBox = BenchmarkUtils.round(fpsBox, 1, 0);
                extras.putFloat("box_fps", (float) (fpsBox * 10));
                msg = messageHandler.obtainMessage(8);
                msg.setData(extras);
                messageHandler.sendMessage(msg);
                break;

            // Any other result code is ignored and sends no message.
            default:
                break;
        }
    }

    /**
     * Clears the five score counters and every per-test score and tick mark before a new run.
     */
    private void resetViews() {
        totalScore = 0;
        fps2d = 0;
        fps3d = 0;
        cpuIntResult = 0;
        cpuFloatResult = 0;

        cpuIntScore.setText("");
        cpuFloatScore.setText("");
        ramScore.setText("");

        sdcardWriteSpeed.setText("");
        sdcardReadSpeed.setText("");
        sdcardReadScore.setText("");
        sdcardWriteScore.setText("");

        test2dScore.setText("");
        test3dScore.setText("");

        cpuIntComplete.setVisibility(View.INVISIBLE);
        cpuFloatComplete.setVisibility(View.INVISIBLE);
        ramComplete.setVisibility(View.INVISIBLE);
        sdcardReadComplete.setVisibility(View.INVISIBLE);
        sdcardWriteComplete.setVisibility(View.INVISIBLE);
        test2dComplete.setVisibility(View.INVISIBLE);
        test3dComplete.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_test:
                // The label is compared with the localized start text, so the button's text is the
                // run state: startTest changes it to the stop text.
                CharSequence currentText = startButton.getText();

                if (currentText.equals(getString(R.string.start))) {
                    testing = true;
                    // The lock is taken before the warning, so the screen stays on while the
                    // dialog is up.
                    wakeLock.acquire();
                    statsTracker.report(this, "click", "start_test", 1);
                    showCleanUpWarning();

                } else {
                    // Stopping shows the wait notice in place of the progress figure, marks the
                    // run as not testing and disables the button.
                    statsTracker.report(this, "click", "stop_test", 1);

                    titleText.setText(R.string.total_score);
                    testCaseText.setText(R.string.wait_stop);

                    scoreText.setVisibility(View.VISIBLE);
                    progressNumText.setVisibility(View.INVISIBLE);
                    // progressAnim is assigned only in showProgressAnim, which startTest calls in
                    // the same step that shows the stop label.
                    progressAnim.setVisibility(View.INVISIBLE);
                    progressRemind.setVisibility(View.VISIBLE);
                    progressRemind.setImageResource(R.drawable.remind_wait);

                    progressAnim.clearAnimation();

                    testing = false;
                    startButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Writes one string into the test_case_result preferences, which loadLastResult, getTotalScore
     * and hasSdcardData read. commit writes synchronously before returning.
     */
    public void saveResult(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("test_case_result",
                MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * A saved mTotal decides which view is shown. With it, every stored figure is put back and the
     * test time is appended to its label. Without it, the screen is set up for a first run and
     * firstTest is raised for parseRankResponse.
     */
    public void loadLastResult() {
        SharedPreferences settings = getSharedPreferences("test_case_result",
                MODE_PRIVATE);
        String mRsaData = settings.getString("mRsaData", null);
        String mFloatDat = settings.getString("mFloatDat", null);
        String mMomeryTest = settings.getString("mMomeryTest", null);
        String mWriteSpeed = settings.getString("mWriteSpeed", null);
        String mReadSpeed = settings.getString("mReadSpeed", null);
        String mWriteScore = settings.getString("mWriteScore", null);
        String mReadScore = settings.getString("mReadScore", null);

        String mFps_2d = settings.getString("mFps_2d", null);
        String mFps_3d = settings.getString("mFps_3d", null);
        String mTotal = settings.getString("mTotal", null);

        String testTime = settings.getString("testTime", null);
        if (mTotal != null) {
            titleText.setText(R.string.total_score);
            scoreText.setText(mTotal);
            testCaseText.setText(getString(R.string.test_time) + testTime);

            cpuIntScore.setText(mRsaData);
            cpuFloatScore.setText(mFloatDat);
            ramScore.setText(mMomeryTest);

            // The four SD card fields depend on mWriteSpeed alone; without it they are blanked
            // even if other SD values were saved.
            if (mWriteSpeed != null) {
                sdcardWriteSpeed.setText(getString(R.string.phone_info_unit_speed, mWriteSpeed));
                sdcardReadSpeed.setText(getString(R.string.phone_info_unit_speed, mReadSpeed));
                sdcardReadScore.setText(mReadScore);
                sdcardWriteScore.setText(mWriteScore);
            } else {
                sdcardWriteSpeed.setText("");
                sdcardReadSpeed.setText("");
                sdcardReadScore.setText("");
                sdcardWriteScore.setText("");
            }
            test2dScore.setText(mFps_2d);
            test3dScore.setText(mFps_3d);
        } else {
            firstTest = true;
            titleText.setText(R.string.first_test);
            // The case label is removed from the layout, while the score is hidden but keeps its
            // space.
            testCaseText.setVisibility(View.GONE);
            scoreText.setVisibility(View.INVISIBLE);

            cpuIntScore.setText("");
            cpuFloatScore.setText("");
            ramScore.setText("");

            sdcardWriteSpeed.setText("");
            sdcardReadSpeed.setText("");
            sdcardReadScore.setText("");
            sdcardWriteScore.setText("");

            test2dScore.setText("");
            test3dScore.setText("");
        }
    }

    /**
     * The CleanUp_Buckle flag in the default preferences, false unless set, decides whether the
     * warning shows; when it is set, the test starts at once.
     */
    private void showCleanUpWarning() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean warning = prefs.getBoolean("CleanUp_Buckle", false);

        if (warning == false) {
            // The do-not-remind box starts checked and is handed, with the preferences, to
            // CleanUpListener, the positive button's handler. A dialog dismissed without that
            // button does not reach startTest from here.
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(R.string.no_remind);
            checkBox.setChecked(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning_title);
            builder.setView(checkBox);
            builder.setMessage(R.string.warning_content);
            builder.setPositiveButton(R.string.sure,
                    new CleanUpListener(this, checkBox, prefs));

            builder.show();
        } else {
            startTest();
        }
    }

    /**
     * Not cancelable, so one of the two buttons must be chosen. Continue goes to
     * DrawImageClickListener and leave goes to RestartClickListener, the same listener
     * onActivityResult calls when a demo returns no data.
     */
    final void showSdcardWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning_title));
        builder.setMessage(getString(R.string.sdcard_warn));
        builder.setPositiveButton(getString(R.string.go_on), new DrawImageClickListener(this));
        builder.setNegativeButton(getString(R.string.go_out), new RestartClickListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Built like the SD card warning but for the memory case, with DrawImageDialogListener to
     * continue and ResetClickListener to leave.
     */
    final void showSdcardMemoryWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning_title));
        builder.setMessage(getString(R.string.sdcard_memory_warn));
        builder.setPositiveButton(getString(R.string.go_on), new DrawImageDialogListener(this));
        builder.setNegativeButton(getString(R.string.go_out), new ResetClickListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Reached from the back key; cancel and confirm each go to their own listener.
     */
    private void showQuitDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.warning_title);
        build.setMessage(R.string.quit_desc);
        build.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        build.setPositiveButton(R.string.sure, new QuitClickListener(this));
        build.create().show();
    }

    /**
     * Confirming hands over to StartClickListener and cancelling to BenchmarkDismissListener.
     * Unlike the SD card warnings, this dialog can be dismissed.
     */
    final void showCommitDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.warning_title);
        build.setMessage(R.string.commit_score);
        build.setPositiveButton(R.string.sure, new StartClickListener(this));
        build.setNegativeButton(R.string.cancel, new BenchmarkDismissListener(this));
        build.create().show();
    }

    /**
     * Starts the progress_anim animation on the spinner and schedules message 100 on the handler
     * 1.2 seconds later.
     */
    private void showProgressAnim() {
        progressAnim = (ImageView) findViewById(R.id.progress_anim);
        progressAnim.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
        progressAnim.startAnimation(anim);

        messageHandler.sendEmptyMessageDelayed(100, 1200);
    }

    /**
     * Clears the last results and the log file, flips the button to the stop label so the next
     * press takes the stop branch of onClick, and shows the progress figure at 0%.
     */
    final void startTest() {
        resetViews();
        LogFileCleaner.deleteLogFile();
        startButton.setText(R.string.stop);

        testing = true;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        startTime = SystemClock.elapsedRealtime();

        progressNumText.setVisibility(View.VISIBLE);
        progressNumText.setText("0%");
        progressHighlight.setVisibility(View.INVISIBLE);

        progressRemind.setVisibility(View.INVISIBLE);
        testCaseText.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.INVISIBLE);

        showProgressAnim();

        titleText.setText(R.string.testing);

        if (testing) {
            // The CPU load level is read right before the CPU test thread is built and is passed
            // to it together with the value 1.
            int level = PhoneInfoHelper.getCpuLoadState();
            CpuTestThread cpuTest = new CpuTestThread(this, 1, level);
            cpuTest.start();
        } else {
            postResultMessage();
        }
    }

    /**
     * Queues message 19 on messageHandler behind any messages already waiting there.
     */
    public void postResultMessage() {
        Message updateMessage = messageHandler.obtainMessage(19);
        messageHandler.sendMessage(updateMessage);
    }

    /**
     * No active network gives null and counts as not connected.
     */
    final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is inflated from a resource kept under the layout name R.layout.menu_layout.
        inflater.inflate(R.layout.menu_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item reports its click before acting. The method returns false in every case,
        // including the handled ones.
        switch (item.getItemId()) {
            case R.id.menu_update:
                statsTracker.report(this, "click", "menu_update", 1);
                UpdateHelper.startManualCheck(this);
                break;

            case R.id.menu_about:
                statsTracker.report(this, "click", "menu_about", 1);
                AboutDialog.show(this);
                break;

            case R.id.menu_exit:
                statsTracker.report(this, "click", "menu_quit", 1);
                finish();
                break;
        }

        return false;
    }

    /**
     * Builds a body such as {"score":4321,"device":{"country":"France","cpuFrequency":1400}} and
     * posts it to reportUrl. The score comes from the saved mTotal, not from totalScore, and the
     * country is its display name in the default locale. Returns whatever ApiClient.postParams
     * returns, or null after a JSON or IO error.
     */
    final String submitScore() {
        try {
            Locale locale = Locale.getDefault();

            JSONObject root = new JSONObject();
            root.put("score", getTotalScore());

            JSONObject device = new JSONObject();
            device.put("country", locale.getDisplayCountry());
            device.put("cpuFrequency", PhoneInfoHelper.getMaxCpuFreqMhz());
            root.put("device", device);

            String body = root.toString();

            BenchmarkLog.info(TAG, "body = " + body);

            return ApiClient.postParams(this, reportUrl, body);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses the saved total and returns 0 when none is saved. A saved value that is not an
     * integer throws NumberFormatException.
     */
    private int getTotalScore() {
        SharedPreferences settings = getSharedPreferences("test_case_result",
                MODE_PRIVATE);
        String mTotal = settings.getString("mTotal", null);

        if (mTotal != null) {
            return Integer.parseInt(mTotal);
        } else {
            return 0;
        }
    }

    /**
     * True exactly when a write speed is saved; the read speed and SD scores are not checked.
     */
    final boolean hasSdcardData() {
        boolean result = true;

        SharedPreferences settings = getSharedPreferences("test_case_result",
                MODE_PRIVATE);
        String sdcardScore = settings.getString("mWriteSpeed", null);

        if (sdcardScore != null) {
            BenchmarkLog.debug(TAG, "sdcardScore = " + sdcardScore);
            BenchmarkLog.debug(TAG, "SDCARD IS NOT NULL");
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Expects response.allmodel and response.samemodel, each with mypos, rank, aroundme and top.
     * Positions and ranks go to preferences, the around-me lists refill their cleared tables, and
     * the top lists overwrite rows by position. Only JSONException is caught; it ends the method
     * where it occurs and keeps whatever was already stored.
     */
    final void parseRankResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            JSONObject result = obj.getJSONObject("response");
            // AllModel
            JSONObject allModel = result.getJSONObject("allmodel");
            int myPos = allModel.getInt("mypos");
            int allrank = allModel.getInt("rank");
            saveResult("allModelMyPos", String.valueOf(myPos));
            saveResult("allModelRank", String.valueOf(allrank));

            // AllModelAroundMe
            JSONArray allAroundMeArray = allModel.getJSONArray("aroundme");

            // The table is emptied first, so entries from an earlier response do not remain.
            ScoreRankDbUtils.clearAllModelRankAround(BenchmarkActivity.this);

            for (int i = 0; i < allAroundMeArray.length(); i++) {

                JSONObject aroundMe = (JSONObject) allAroundMeArray.opt(i);
                AllModelRankAround allRankAround = new AllModelRankAround();

                // Entries before mypos sit above this device and the rest below it, leaving rank
                // free for the device. With rank 50, mypos 2 and four entries, the ranks become
                // 48, 49, 51 and 52.
                if (i < myPos) {
                    allRankAround.setRank(allrank - myPos + i);
                    allRankAround.setModel(aroundMe.getString("model"));
                    allRankAround.setOsVersion(aroundMe.getString("osVersion"));
                    allRankAround.setCpuFrequency(aroundMe.getInt("cpuFrequency"));
                    allRankAround.setScore(aroundMe.getInt("score"));

                    ScoreRankDbUtils.insertAllModelRankAround(allRankAround,
                            BenchmarkActivity.this);

                } else if (i >= myPos) {
                    allRankAround.setRank(allrank - myPos + i + 1);
                    allRankAround.setModel(aroundMe.getString("model"));
                    allRankAround.setOsVersion(aroundMe.getString("osVersion"));
                    allRankAround.setCpuFrequency(aroundMe.getInt("cpuFrequency"));
                    allRankAround.setScore(aroundMe.getInt("score"));

                    ScoreRankDbUtils.insertAllModelRankAround(allRankAround,
                            BenchmarkActivity.this);
                }

                // The same object is reused to insert this device at its own rank once for each
                // entry of the around-me array. rank is the table's primary key, so the repeats
                // are refused and the table holds this row once.
                allRankAround.setRank(allrank);
                allRankAround.setModel(Build.MODEL);
                allRankAround.setOsVersion(Build.VERSION.RELEASE);
                allRankAround.setCpuFrequency(PhoneInfoHelper.getMaxCpuFreqMhz());
                allRankAround.setScore(getTotalScore());

                ScoreRankDbUtils.insertAllModelRankAround(allRankAround, BenchmarkActivity.this);
            }

            // AllModelTop
            JSONArray allTopArray = allModel.getJSONArray("top");

            // Top entries get ranks 1, 2, 3 and so on, in array order.
            for (int j = 0; j < allTopArray.length(); j++) {

                JSONObject top = (JSONObject) allTopArray.opt(j);
                AllModelRank allRank = new AllModelRank();

                allRank.setRank(j + 1);
                allRank.setModel(top.getString("model"));
                allRank.setOsVersion(top.getString("osVersion"));
                allRank.setCpuFrequency(top.getInt("cpuFrequency"));
                allRank.setScore(top.getInt("score"));

                // firstTest lets only the first entry skip the existence check and is cleared
                // there. The following entries, and the whole same-model top list unless this list
                // was empty, take the delete-and-insert path.
                if (firstTest == true) {
                    firstTest = false;
                    ScoreRankDbUtils.insertAllModelRank(j + 1, allRank, BenchmarkActivity.this);
                } else {
                    // An existing row at this rank is deleted and written again, so either way the
                    // row ends up holding this entry.
                    if (ScoreRankDbUtils.existsAllModelRank(j + 1, BenchmarkActivity.this)) {
                        BenchmarkLog.debug(TAG, "UPDATE");
                        ScoreRankDbUtils.deleteAllModelRank(j + 1, BenchmarkActivity.this);

                        ScoreRankDbUtils.insertAllModelRank(j + 1, allRank, BenchmarkActivity.this);
                    } else {
                        ScoreRankDbUtils.insertAllModelRank(j + 1, allRank, BenchmarkActivity.this);
                    }
                }

            }

            // SameModel
            JSONObject sameModel = result.getJSONObject("samemodel");
            int mypos = sameModel.getInt("mypos");
            int rank = sameModel.getInt("rank");
            saveResult("sameModelMyPos", String.valueOf(mypos));
            saveResult("sameModelRank", String.valueOf(rank));

            // SameModelAroundMe
            JSONArray sameAroundMeArray = sameModel.getJSONArray("aroundme");

            // Cleared, like the all-model table, before it is refilled.
            ScoreRankDbUtils.clearSameModelRankAround(BenchmarkActivity.this);

            // When the same-model around-me list is empty, the else branch still inserts this
            // device's row. The all-model loop, by contrast, inserts no device row when its list
            // is empty.
            if (sameAroundMeArray.length() > 0) {

                for (int k = 0; k < sameAroundMeArray.length(); k++) {

                    JSONObject aroundMe = (JSONObject) sameAroundMeArray.opt(k);
                    SameModelRankAround sameRankAround = new SameModelRankAround();

                    // Ranks are split around the free rank in the same way as the all-model list.
                    if (k < mypos) {
                        sameRankAround.setRank(rank - mypos + k);
                        sameRankAround.setModel(aroundMe.getString("model"));
                        sameRankAround.setOsVersion(aroundMe.getString("osVersion"));
                        sameRankAround.setCpuFrequency(aroundMe.getInt("cpuFrequency"));
                        sameRankAround.setScore(aroundMe.getInt("score"));

                        ScoreRankDbUtils.insertSameModelRankAround(sameRankAround,
                                BenchmarkActivity.this);

                    } else if (k >= mypos) {
                        sameRankAround.setRank(rank - mypos + k + 1);
                        sameRankAround.setModel(aroundMe.getString("model"));
                        sameRankAround.setOsVersion(aroundMe.getString("osVersion"));
                        sameRankAround.setCpuFrequency(aroundMe.getInt("cpuFrequency"));
                        sameRankAround.setScore(aroundMe.getInt("score"));

                        ScoreRankDbUtils.insertSameModelRankAround(sameRankAround,
                                BenchmarkActivity.this);
                    }

                    // As in the all-model loop, this device's row is written once per list entry.
                    sameRankAround.setRank(rank);
                    sameRankAround.setModel(Build.MODEL);
                    sameRankAround.setOsVersion(Build.VERSION.RELEASE);
                    sameRankAround.setCpuFrequency(PhoneInfoHelper.getMaxCpuFreqMhz());
                    sameRankAround.setScore(getTotalScore());

                    ScoreRankDbUtils.insertSameModelRankAround(sameRankAround,
                            BenchmarkActivity.this);

                }

            } else {
                SameModelRankAround sameRankAround = new SameModelRankAround();
                sameRankAround.setRank(rank);
                sameRankAround.setModel(Build.MODEL);
                sameRankAround.setOsVersion(Build.VERSION.RELEASE);
                sameRankAround.setCpuFrequency(PhoneInfoHelper.getMaxCpuFreqMhz());
                sameRankAround.setScore(getTotalScore());

                ScoreRankDbUtils.insertSameModelRankAround(sameRankAround, BenchmarkActivity.this);
            }

            // SameModelTop
            JSONArray sameTopArray = sameModel.getJSONArray("top");

            // The rank is not set on the object; it is passed as m + 1 to each insert.
            for (int m = 0; m < sameTopArray.length(); m++) {

                JSONObject top = (JSONObject) sameTopArray.opt(m);
                SameModelRank sameRank = new SameModelRank();

                sameRank.setModel(top.getString("model"));
                sameRank.setOsVersion(top.getString("osVersion"));
                sameRank.setCpuFrequency(top.getInt("cpuFrequency"));
                sameRank.setScore(top.getInt("score"));

                if (firstTest == true) {
                    firstTest = false;
                    ScoreRankDbUtils.insertSameModelRank(m + 1, sameRank, BenchmarkActivity.this);
                } else {
                    if (ScoreRankDbUtils.existsSameModelRank(m + 1, BenchmarkActivity.this)) {
                        ScoreRankDbUtils.deleteSameModelRank(m + 1, BenchmarkActivity.this);
                        ScoreRankDbUtils.insertSameModelRank(m + 1, sameRank, BenchmarkActivity.this);
                    } else {
                        ScoreRankDbUtils.insertSameModelRank(m + 1, sameRank, BenchmarkActivity.this);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyHttpSettings() {
        // Before Froyo, HTTP connection reuse is turned off for the whole process through the
        // standard http.keepAlive property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    @Override
    public void onDestroy() {
        // scoreCommitted is static and outlives this instance, so it is reset here together with
        // the instance flags.
        testing = false;
        firstTest = false;
        scoreCommitted = false;
        // The screen lock of a run that did not reach its end goes with the screen.
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resume and pause add nothing to the platform's own handling.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The back key always opens the quit dialog and is consumed, so back never leaves the screen
     * directly; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
