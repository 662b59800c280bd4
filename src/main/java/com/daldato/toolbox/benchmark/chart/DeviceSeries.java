/*
 * Holds one device's six scores, their total and the corner geometry of its stacked 3D bar.
 * ChartRenderer.renderBitmap fills in that geometry, and draw then paints it. Instances sort by
 * total, highest first. highlight 1 marks the series whose colours and values the legend shows.
 */
package com.daldato.toolbox.benchmark.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 
 * Describe: Testergebnisse eines Geraets als Balken im Diagramm; sortiert absteigend nach der Gesamtpunktzahl.
 */
public final class DeviceSeries implements Comparable {

    /** Eigentliche Daten. */
    public float[] values;
    /** Diagramm. diagram */
    public float[][][] polygons;
    /** Pixellaenge der Segmente. */
    public float[] lengths;
    /** Farben der Segmente. */
    public int[] colors;
    /** Spaltenname. */
    private String label;

    private Context context;
    /** Handyscoresumme. */
    private int total;
    /** 1 fuer das eigene Geraet. */
    public int highlight;

    @Override
    public int compareTo(Object another) {
        return compareTotal((DeviceSeries) another);
    }

    public DeviceSeries(float[] values, int[] colors, Context context, String label) {
        this(values, colors, context, label, 0);
    }

    /**
     * total sums the scores truncated to int; polygons gets one six-point segment per score, all
     * zero until ChartRenderer sets them.
     */
    public DeviceSeries(float[] values, int[] colors, Context context, String label, int highLight) {
        this.context = context;
        this.label = label;
        int val = values.length;
        for (int i = 0; i < val; i++) {
            total += (int) values[i];
        }
        this.values = values;
        this.polygons = new float[val][6][2];
        this.lengths = new float[values.length];
        this.colors = colors;
        this.highlight = highLight;
    }

    /**
     * Zeichnet die Segmente des Balkens und den Geraetenamen.
     * @param canvas Zeichenflaeche
     */
    public final void draw(Canvas canvas, Paint paint, float rowGap) {
        // Each segment is filled in its colour; after the last one, a 0.1 px outline traces the
        // bar's right end.
        for (int ii = 0; ii < colors.length; ++ii) {
            paint.setColor(colors[ii]);
            ChartRenderer.drawPolygon(polygons[ii], paint, canvas);

            if (ii == colors.length - 1) {
                paint.setStyle(Paint.Style.STROKE);

                paint.setStrokeWidth(0.1f);
                float polyLine[][] = new float[4][2];
                // Starts at the front top corner of the right end: p1 x plus the segment length,
                // at p1 y.
                polyLine[0] = new float[] {
                        polygons[ii][3][0]
                                - polygons[ii][2][0]
                                + polygons[ii][1][0],
                        polygons[ii][1][1]
                };
                polyLine[1] = polygons[ii][3];
                polyLine[2] = polygons[ii][4];
                polyLine[3] = polygons[ii][5];
                ChartRenderer.drawPolygon(polyLine, paint, canvas);

            }
        }

        paint.setColor(Color.WHITE);

        // Restores FILL for the label and for the next series, which shares the same paint.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.dpToPx(context, 14));
        paint.setTextAlign(Paint.Align.LEFT);

        // The name is drawn in white about 1 px offset and then in black on top, which gives a
        // light shadow; x is twice the bar's front-left x (30 px with margin 30 and depth 15), and
        // y is two thirds of the way down the bar.
        if (highlight != 1) {
            paint.setColor(Color.WHITE);
            canvas.drawText(label, polygons[0][1][0] * 2 + 1.3f, polygons[0][1][1] + (rowGap / 3) * 2 + 1.2f, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawText(label, polygons[0][1][0] * 2 + 1.3f, polygons[0][1][1] + (rowGap / 3) * 2 + 1.2f, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawText(label, polygons[0][1][0] * 2, polygons[0][1][1] + (rowGap / 3) * 2, paint);

    }

    /**
     * A higher total returns -1, so sorting puts the largest total first; equal totals keep their
     * order because Collections.sort is stable.
     */
    public int compareTotal(DeviceSeries another) {
        int ret;

        if (total > another.total) {
            ret = -1;
        } else if (total < another.total) {
            ret = 1;
        } else {
            ret = 0;
        }

        return ret;
    }
}
