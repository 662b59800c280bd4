package com.daldato.toolbox.benchmark.cube;

import android.graphics.Canvas;
import android.graphics.Color;

import com.daldato.toolbox.benchmark.FrameTestActivity;

/**
 * 3D cube test: draws one rotating cube whose 8 vertices are rotated and perspective-projected
 * each frame, with the visible faces (back faces culled) filled as Paths. After a fixed time it
 * returns the frames per second under the extra "FPS_cube" with result code 2.
 */
public class CubenchActivity extends FrameTestActivity {

    private static final int RESULT_CUBE = 2;
    private static final float DISTANCE = 5f;

    private final CubePainter cube = new CubePainter();

    public CubenchActivity() {
        super(RESULT_CUBE, "FPS_cube");
    }

    /** Draws the cube at DISTANCE in front of the viewer, turning with the frame number. */
    @Override
    protected void drawFrame(Canvas canvas, int width, int height, int frame) {
        float focal = Math.min(width, height) * 1.2f;
        canvas.drawColor(Color.BLACK);
        cube.draw(canvas, width / 2f, height / 2f, focal, frame * 0.02, frame * 0.03,
                1f, 1f, 1f, 0f, 0f, DISTANCE);
    }
}
