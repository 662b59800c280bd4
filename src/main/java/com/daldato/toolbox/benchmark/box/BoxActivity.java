package com.daldato.toolbox.benchmark.box;

import android.graphics.Canvas;
import android.graphics.Color;

import com.daldato.toolbox.benchmark.FrameTestActivity;
import com.daldato.toolbox.benchmark.cube.CubePainter;

/**
 * 3D box test: draws six boxes of different sizes in a 3 x 2 grid, each spinning at its own
 * speed. Each frame the 8 vertices of every box are rotated and perspective-projected and the
 * visible faces (back faces culled) are filled as Paths. After a fixed time it returns the
 * frames per second under the extra "FPS_box" with result code 3.
 */
public class BoxActivity extends FrameTestActivity {

    private static final int RESULT_BOX = 3;
    private static final float DISTANCE = 8f;

    /** Each box: centre x, centre y, half width, half height, half depth, spin speed. */
    private static final float[][] BOXES = {
        {-2.4f, 1.3f, 0.7f, 0.5f, 0.4f, 0.020f},
        {0f, 1.3f, 0.5f, 0.5f, 0.5f, 0.035f},
        {2.4f, 1.3f, 0.4f, 0.7f, 0.3f, 0.025f},
        {-2.4f, -1.3f, 0.3f, 0.3f, 0.8f, 0.040f},
        {0f, -1.3f, 0.7f, 0.3f, 0.5f, 0.015f},
        {2.4f, -1.3f, 0.5f, 0.6f, 0.6f, 0.030f}
    };

    private final CubePainter painter = new CubePainter();

    public BoxActivity() {
        super(RESULT_BOX, "FPS_box");
    }

    /** Draws every box at DISTANCE in front of the viewer, each turning at its own speed. */
    @Override
    protected void drawFrame(Canvas canvas, int width, int height, int frame) {
        float focal = Math.min(width, height) * 0.9f;
        canvas.drawColor(Color.BLACK);
        for (float[] box : BOXES) {
            painter.draw(canvas, width / 2f, height / 2f, focal, frame * box[5],
                    frame * box[5] * 1.5, box[2], box[3], box[4], box[0], box[1], DISTANCE);
        }
    }
}
