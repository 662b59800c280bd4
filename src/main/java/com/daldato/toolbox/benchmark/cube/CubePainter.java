package com.daldato.toolbox.benchmark.cube;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws a cube, stretched into a box, in 3D: its 8 vertices are rotated, moved and
 * perspective-projected, and the faces that point towards the viewer (back faces culled) are
 * filled as Paths, each face in its own colour. Shared by the cube and the box tests.
 */
public class CubePainter {

    private static final float[][] VERTICES = {
        {-1, -1, -1}, {1, -1, -1}, {1, 1, -1}, {-1, 1, -1},
        {-1, -1, 1}, {1, -1, 1}, {1, 1, 1}, {-1, 1, 1}
    };
    /** Vertex indices of each face, counter-clockwise seen from outside the cube. */
    private static final int[][] FACES = {
        {0, 3, 2, 1}, {4, 5, 6, 7}, {0, 4, 7, 3}, {1, 2, 6, 5}, {0, 1, 5, 4}, {3, 7, 6, 2}
    };
    private static final int[] FACE_COLORS = {
        Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float[][] points = new float[8][3];
    private final float[] screenX = new float[8];
    private final float[] screenY = new float[8];

    public CubePainter() {
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Scales the unit cube to the given half sizes, rotates it by ay about the y axis and then by
     * ax about the x axis, moves its centre to (x, y, z) with the viewer at the origin, projects
     * it with the given focal length onto the canvas around (cx, cy), and fills each face that
     * points towards the viewer.
     */
    public void draw(Canvas canvas, float cx, float cy, float focal, double ax, double ay,
            float halfWidth, float halfHeight, float halfDepth, float x, float y, float z) {
        float cosX = (float) Math.cos(ax);
        float sinX = (float) Math.sin(ax);
        float cosY = (float) Math.cos(ay);
        float sinY = (float) Math.sin(ay);
        for (int i = 0; i < 8; i++) {
            float vx = VERTICES[i][0] * halfWidth;
            float vy = VERTICES[i][1] * halfHeight;
            float vz = VERTICES[i][2] * halfDepth;
            float x1 = vx * cosY + vz * sinY;
            float z1 = vz * cosY - vx * sinY;
            float y2 = vy * cosX - z1 * sinX;
            float z2 = vy * sinX + z1 * cosX;
            points[i][0] = x1 + x;
            points[i][1] = y2 + y;
            points[i][2] = z2 + z;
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
}
