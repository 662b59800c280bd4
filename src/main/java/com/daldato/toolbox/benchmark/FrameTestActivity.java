package com.daldato.toolbox.benchmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Base of the graphics tests: draws frames into an off-screen bitmap, the size of the view or of
 * the display before layout, for a fixed time and shows the last one. The frames are driven by a
 * main-looper Handler that re-posts itself with a 1 ms delay, so the loop never depends on
 * View.onDraw being called. When the time is up it returns the frames per second as a float
 * extra with the result code the subclass gives, and finishes.
 */
public abstract class FrameTestActivity extends Activity {

    private static final long TEST_TIME_MS = 5000;

    private final int resultCode;
    private final String fpsExtra;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
            prepareCanvas();
            drawFrame(canvas, frame.getWidth(), frame.getHeight(), frames);
            view.invalidate();
            frames++;
            handler.postDelayed(this, 1);
        }
    };

    /**
     * @param resultCode the result code set when the test ends
     * @param fpsExtra the key of the float extra that holds the frames per second
     */
    protected FrameTestActivity(int resultCode, String fpsExtra) {
        this.resultCode = resultCode;
        this.fpsExtra = fpsExtra;
    }

    /**
     * Draws one whole frame.
     *
     * @param canvas the off-screen canvas to draw into
     * @param width the canvas width in pixels
     * @param height the canvas height in pixels
     * @param frame the number of frames drawn before this one
     */
    protected abstract void drawFrame(Canvas canvas, int width, int height, int frame);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        data.putExtra(fpsExtra, frames * 1000f / elapsed);
        setResult(resultCode, data);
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
