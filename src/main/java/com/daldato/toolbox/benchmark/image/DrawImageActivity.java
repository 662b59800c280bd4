package com.daldato.toolbox.benchmark.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * 2D image test: draws a small bitmap, made in code, at many moving positions each frame for a
 * fixed time, then returns the frames per second under the extra "iamge_fps" with result code 0.
 */
public class DrawImageActivity extends Activity {

    private static final long TEST_TIME_MS = 5000;
    private static final int RESULT_IMAGE = 0;
    private static final int IMAGE_COUNT = 40;
    private static final int IMAGE_SIZE = 48;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameView view;
    private Bitmap image;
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
        image = makeImage();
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

    /** Makes a square bitmap with a colour gradient and a dark border. */
    private static Bitmap makeImage() {
        int[] pixels = new int[IMAGE_SIZE * IMAGE_SIZE];
        for (int y = 0; y < IMAGE_SIZE; y++) {
            for (int x = 0; x < IMAGE_SIZE; x++) {
                boolean border = x < 2 || y < 2 || x >= IMAGE_SIZE - 2 || y >= IMAGE_SIZE - 2;
                pixels[y * IMAGE_SIZE + x] = border ? Color.DKGRAY
                        : Color.rgb(x * 255 / IMAGE_SIZE, y * 255 / IMAGE_SIZE, 160);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_SIZE, IMAGE_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, IMAGE_SIZE, 0, 0, IMAGE_SIZE, IMAGE_SIZE);
        return bitmap;
    }

    /** Draws the bitmap at IMAGE_COUNT positions that move with the frame number. */
    private void drawFrame() {
        prepareCanvas();
        int rangeX = Math.max(1, frame.getWidth() - IMAGE_SIZE);
        int rangeY = Math.max(1, frame.getHeight() - IMAGE_SIZE);
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < IMAGE_COUNT; i++) {
            int x = (i * 53 + frames * (1 + i % 5)) % rangeX;
            int y = (i * 97 + frames * (1 + i % 3)) % rangeY;
            canvas.drawBitmap(image, x, y, null);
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
        data.putExtra("iamge_fps", frames * 1000f / elapsed);
        setResult(RESULT_IMAGE, data);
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
