package com.daldato.toolbox.benchmark.rect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.daldato.toolbox.benchmark.FrameTestActivity;

import java.util.Random;

/**
 * 2D rectangle test: draws many filled rectangles of random colours at random positions each
 * frame for a fixed time, then returns the frames per second under the extra "rect_fps" with
 * result code 1.
 */
public class DrawRectActivity extends FrameTestActivity {

    private static final int RESULT_RECT = 1;
    private static final int RECT_COUNT = 100;
    private static final int MAX_RECT_SIZE = 80;

    private final Random random = new Random();
    private final Paint paint = new Paint();

    public DrawRectActivity() {
        super(RESULT_RECT, "rect_fps");
        paint.setStyle(Paint.Style.FILL);
    }

    /** Draws RECT_COUNT rectangles with random colour, size and position. */
    @Override
    protected void drawFrame(Canvas canvas, int width, int height, int frame) {
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < RECT_COUNT; i++) {
            int left = random.nextInt(width);
            int top = random.nextInt(height);
            paint.setColor(0xFF000000 | random.nextInt(0x1000000));
            canvas.drawRect(left, top, left + 1 + random.nextInt(MAX_RECT_SIZE),
                    top + 1 + random.nextInt(MAX_RECT_SIZE), paint);
        }
    }
}
