package com.daldato.toolbox.benchmark.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * 3D box test: draws six boxes of different sizes in a 3 x 2 grid, each spinning at its own
 * speed. Each frame the 8 vertices of every box are rotated and perspective-projected and the
 * visible faces (back faces culled) are filled as Paths. After a fixed time it returns the
 * frames per second under the extra "FPS_box" with result code 3.
 */
public class BoxActivity extends Activity {

    private static final long TEST_TIME_MS = 5000;
    private static final int RESULT_BOX = 3;
    private static final float DISTANCE = 8f;

    private static final float[][] VERTICES = {
        {-1, -1, -1}, {1, -1, -1}, {1, 1, -1}, {-1, 1, -1},
        {-1, -1, 1}, {1, -1, 1}, {1, 1, 1}, {-1, 1, 1}
    };
    /** Vertex indices of each face, counter-clockwise seen from outside the box. */
    private static final int[][] FACES = {
        {0, 3, 2, 1}, {4, 5, 6, 7}, {0, 4, 7, 3}, {1, 2, 6, 5}, {0, 1, 5, 4}, {3, 7, 6, 2}
    };
    private static final int[] FACE_COLORS = {
        Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA
    };
    /** Each box: centre x, centre y, half width, half height, half depth, spin speed. */
    private static final float[][] BOXES = {
        {-2.4f, 1.3f, 0.7f, 0.5f, 0.4f, 0.020f},
        {0f, 1.3f, 0.5f, 0.5f, 0.5f, 0.035f},
        {2.4f, 1.3f, 0.4f, 0.7f, 0.3f, 0.025f},
        {-2.4f, -1.3f, 0.3f, 0.3f, 0.8f, 0.040f},
        {0f, -1.3f, 0.7f, 0.3f, 0.5f, 0.015f},
        {2.4f, -1.3f, 0.5f, 0.6f, 0.6f, 0.030f}
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float[][] points = new float[8][3];
    private final float[] screenX = new float[8];
    private final float[] screenY = new float[8];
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

    private void drawFrame() {
        prepareCanvas();
        float focal = Math.min(frame.getWidth(), frame.getHeight()) * 0.9f;
        canvas.drawColor(Color.BLACK);
        for (float[] box : BOXES) {
            drawBox(box, focal);
        }
        view.invalidate();
    }

    /** Rotates, places and projects one box, then fills each face that points to the viewer. */
    private void drawBox(float[] box, float focal) {
        float cx = frame.getWidth() / 2f;
        float cy = frame.getHeight() / 2f;
        double ax = frames * box[5];
        double ay = frames * box[5] * 1.5;
        float cosX = (float) Math.cos(ax);
        float sinX = (float) Math.sin(ax);
        float cosY = (float) Math.cos(ay);
        float sinY = (float) Math.sin(ay);
        for (int i = 0; i < 8; i++) {
            float x = VERTICES[i][0] * box[2];
            float y = VERTICES[i][1] * box[3];
            float z = VERTICES[i][2] * box[4];
            float x1 = x * cosY + z * sinY;
            float z1 = z * cosY - x * sinY;
            float y2 = y * cosX - z1 * sinX;
            float z2 = y * sinX + z1 * cosX;
            points[i][0] = x1 + box[0];
            points[i][1] = y2 + box[1];
            points[i][2] = z2 + DISTANCE;
            screenX[i] = cx + points[i][0] * focal / points[i][2];
            screenY[i] = cy - points[i][1] * focal / points[i][2];
        }
        for (int f = 0; f < FACES.length; f++) {
            int[] face = FACES[f];
            if (!facesViewer(points[face[0]], points[face[1]], points[face[2]])) {
                continue;
            }
            path.reset();
            path.moveTo(screenX[face[0]], screenY[face[0]]);
            for (int k = 1; k < face.length; k++) {
                path.lineTo(screenX[face[k]], screenY[face[k]]);
            }
            path.close();
            paint.setColor(FACE_COLORS[f]);
            canvas.drawPath(path, paint);
        }
    }

    /** True when the face normal (b - a) x (c - a) points towards the viewer at the origin. */
    private static boolean facesViewer(float[] a, float[] b, float[] c) {
        float ux = b[0] - a[0];
        float uy = b[1] - a[1];
        float uz = b[2] - a[2];
        float vx = c[0] - a[0];
        float vy = c[1] - a[1];
        float vz = c[2] - a[2];
        float nx = uy * vz - uz * vy;
        float ny = uz * vx - ux * vz;
        float nz = ux * vy - uy * vx;
        return nx * a[0] + ny * a[1] + nz * a[2] < 0;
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
        data.putExtra("FPS_box", frames * 1000f / elapsed);
        setResult(RESULT_BOX, data);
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
