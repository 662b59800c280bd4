package com.daldato.toolbox.benchmark.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;

import com.daldato.toolbox.benchmark.FrameTestActivity;

/**
 * 2D image test: draws a small bitmap, made in code, at many moving positions each frame for a
 * fixed time, then returns the frames per second under the extra "iamge_fps" with result code 0.
 */
public class DrawImageActivity extends FrameTestActivity {

    private static final int RESULT_IMAGE = 0;
    private static final int IMAGE_COUNT = 40;
    private static final int IMAGE_SIZE = 48;

    private Bitmap image;

    public DrawImageActivity() {
        super(RESULT_IMAGE, "iamge_fps");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = makeImage();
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
    @Override
    protected void drawFrame(Canvas canvas, int width, int height, int frame) {
        int rangeX = Math.max(1, width - IMAGE_SIZE);
        int rangeY = Math.max(1, height - IMAGE_SIZE);
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < IMAGE_COUNT; i++) {
            int x = (i * 53 + frame * (1 + i % 5)) % rangeX;
            int y = (i * 97 + frame * (1 + i % 3)) % rangeY;
            canvas.drawBitmap(image, x, y, null);
        }
    }
}
