package com.daldato.toolbox.benchmark.rect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Random;

/**
 * 2D rectangle test: draws many filled rectangles of random colours at random positions each
 * frame for a fixed time, then returns the frames per second under the extra "rect_fps" with
 * result code 1.
 */
public class DrawRectActivity extends Activity {

    private static final long TEST_TIME_MS = 5000;
    private static final int RESULT_RECT = 1;
    private static final int RECT_COUNT = 100;
    private static final int MAX_RECT_SIZE = 80;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Paint paint = new Paint();
    private FrameView view;
    private Bitmap frame;
    private Canvas canvas;
    private long startTime;
    private int frames;
    private boolean done;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed >= TEST_TIME_MS) {
                endTest(elapsed);
                return;
            }
            drawFrame();
            frames++;
            handler.postDelayed(this, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paint.setStyle(Paint.Style.FILL);
        view = new FrameView(this);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!done) {
            startTime = SystemClock.uptimeMillis();
            frames = 0;
            handler.removeCallbacks(loop);
            handler.post(loop);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(loop);
        super.onPause();
    }

    /** Draws RECT_COUNT rectangles with random colour, size and position. */
    private void drawFrame() {
        prepareCanvas();
        int w = frame.getWidth();
        int h = frame.getHeight();
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < RECT_COUNT; i++) {
            int left = random.nextInt(w);
            int top = random.nextInt(h);
            paint.setColor(0xFF000000 | random.nextInt(0x1000000));
            canvas.drawRect(left, top, left + 1 + random.nextInt(MAX_RECT_SIZE),
                    top + 1 + random.nextInt(MAX_RECT_SIZE), paint);
        }
        view.invalidate();
    }

    /** Makes the off-screen bitmap the size of the view, or of the display before layout. */
    private void prepareCanvas() {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            w = getResources().getDisplayMetrics().widthPixels;
            h = getResources().getDisplayMetrics().heightPixels;
        }
        w = Math.max(1, w);
        h = Math.max(1, h);
        if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
            frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(frame);
            view.frame = frame;
        }
    }

    private void endTest(long elapsed) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(loop);
        Intent data = new Intent();
        data.putExtra("rect_fps", frames * 1000f / elapsed);
        setResult(RESULT_RECT, data);
        finish();
    }

    /** Shows the last drawn frame. */
    private static class FrameView extends View {

        Bitmap frame;

        FrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (frame != null) {
                canvas.drawBitmap(frame, 0, 0, null);
            }
        }
    }
}
