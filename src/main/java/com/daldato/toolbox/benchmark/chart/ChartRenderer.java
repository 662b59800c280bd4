/*
 * Builds a comparison chart of benchmark scores as a bitmap. renderBitmap reads the device's saved
 * scores from shared preferences, or falls back to built-in defaults. It adds fixed reference
 * series, sorts them by total and computes the scale, wall, floor and per-segment bar geometry. It
 * then calls drawAxes and drawLegend on a fresh canvas. Those two methods read fields that
 * renderBitmap sets (context, paint, series, labels, floor, leftWall, tickSpacing and others), so
 * they only work after that setup. Each bar is a stack of six 3D segments, one per test group,
 * coloured by the palette that the legend shows.
 */
package com.daldato.toolbox.benchmark.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.daldato.toolbox.benchmark.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * Describe: Zeichnet das Vergleichsdiagramm der Testergebnisse als Bitmap.
 * 
 */
public final class ChartRenderer {

    /**
     * Offset of the 3D effect in pixels: the wall, floor and bar fronts are shifted left and down
     * by this amount.
     */
    private float depth = 15; // 3D Breite
    private float margin = 30; // chart margin
    /**
     * Score step between neighbouring axis ticks; with five intervals the axis runs from 0 to
     * 7500.
     */
    private int maxValue = 1500; // Wert pro Skalenschritt
    /**
     * Vertical spacing added between successive bars on top of the bar thickness; 11 of these are
     * reserved when rowGap is computed.
     */
    private float rowHeight = 20; // Abstand zwischen den Balken
    /**
     * Legend entries per row: entry i goes to row i / columns and column i % columns.
     */
    private int columns = 3; // Spalten der Legende
    /**
     * Set only when saved scores were found; the legend then shows the own device's scores,
     * otherwise 0.
     */
    private boolean showValues = false; // Hat original value
    private float width, height; // Gesamtbildhoehe und breite
    /**
     * Set in renderBitmap: pixels between ticks, score units per pixel, y of the floor's back
     * edge, and the top of the dashed grid lines.
     */
    private float tickSpacing, valuePerPixel, chartBottom, gridTop;
    /**
     * Bar thickness in pixels, the same for every series.
     */
    private float rowGap;
    /**
     * Baseline of the tick labels, 10 px above the top axis line.
     */
    private float labelY;

    private Paint paint;
    private String[] labels;
    private DeviceSeries[] series;

    private Context context;
    private DashPathEffect dashEffect;

    /**
     * Four corners of the floor quadrilateral, filled in drawAxes; its front corners also place
     * the legend box.
     */
    private float floor[][]; // Boden Koordinaten
    /**
     * Four corners of the left wall; corner 1 also fixes the y of the first bar's front edge.
     */
    private float leftWall[][]; // Linke Wand Koordinaten
    /**
     * Top-left and bottom-right corners of the first legend row, filled in drawLegend.
     */
    private float[][] legendPositions = new float[2][2]; // Eckpunkte der Legende

    /**
     * Zeichnet die Achse mit Skalenwerten und Hilfslinien sowie linke Wand und Boden.
     */
    private void drawAxes(Canvas canvas) {
        // The top axis line runs from margin to 10 px past the right margin, the same x as
        // floor[1].
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        canvas.drawLine(margin, margin, width - margin + 10, margin, paint);
        paint.getFontMetrics();

        // Six ticks for 0 to 5 steps; with width 480, tickSpacing is 78, so ticks sit at x 30,
        // 108, … 420, labelled 0 to 7500.
        for (int i = 0; i <= 5; i++) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(DensityUtils.dpToPx(context, 14));
            paint.setTextAlign(Paint.Align.CENTER);
            // Reset on every pass because the end of each iteration switches the paint to the
            // thin, dashed grid-line style.
            paint.setPathEffect(null);
            int maxVal = maxValue * i;
            String base = String.valueOf(maxVal);// Skalenwert
            float xPos = margin + (tickSpacing * i);// Position des Skalenwerts
            canvas.drawText(base, xPos, labelY, paint);
            paint.setStrokeWidth(1.0f);
            paint.setPathEffect(dashEffect);
            // gestrichelte Hilfslinie
            canvas.drawLine(xPos, gridTop, xPos, chartBottom, paint);

        }
        // Back to a solid fill without the dash, so the wall and floor are painted as solid grey
        // shapes.
        paint.setColor(Color.GRAY);
        paint.setPathEffect(null);
        // linke Wand
        paint.setStyle(Paint.Style.FILL);
        drawPolygon(leftWall, paint, canvas);
        drawPolygon(floor, paint, canvas);// Boden
    }

    /**
     * Zeichnet einen Pfad durch die gegebenen Punkte.
     * 
     * @param pl Punkte als {x, y}
     * @param canvas Zeichenflaeche
     */
    public static void drawPolygon(float[][] pl, Paint paint, Canvas canvas) {
        // Moves to the first point and joins the rest in order; with FILL style, Canvas fills the
        // open path as if closed, while with STROKE only the joined edges appear; an empty array
        // draws nothing.
        Path trianglePath = new Path();
        for (int ii = 0; ii < pl.length; ++ii) {
            if (ii == 0) {
                trianglePath.moveTo(pl[0][0], pl[0][1]);
            } else {
                trianglePath.lineTo(pl[ii][0], pl[ii][1]);
            }
        }
        canvas.drawPath(trianglePath, paint);
        trianglePath.close();
    }

    /**
     * Zeichnet die Balken aller Geraete und darunter die Legende.
     * 
     * @param canvas Zeichenflaeche
     */
    private void drawLegend(Canvas canvas) {
        // Each series paints its bar and its name with the shared paint; rowGap places the name
        // inside the bar.
        for (DeviceSeries ds : series) {
            ds.draw(canvas, paint, rowGap);
        }
        // The first legend row spans from the left margin to floor[2] x, starting margin / 3 below
        // the floor's front edge and margin tall; with margin 30 and chartBottom 690 this is y 715
        // to 745.
        legendPositions[0] = new float[] {
                margin, floor[3][1] + margin / 3
        };
        legendPositions[1] = new float[] {
                floor[2][0],
                floor[2][1] + margin / 3 + margin
        };
        int size = series[0].colors.length;
        float x1 = legendPositions[0][0];
        float y1 = legendPositions[0][1];
        float x2 = legendPositions[1][0];
        float y2 = legendPositions[1][1];
        float h = y2 - y1;

        // rows counts legend rows beyond the first, that is ceil(size / columns) - 1: 6 colours in
        // 3 columns give 1, 7 give 2 and 3 give 0.
        int rows;
        if (size % columns != 0) {
            rows = size / columns;
        } else {
            rows = size / columns - 1;
        }

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dpToPx(this.context, 12));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The white box covers the first row plus rows further rows of height h.
        canvas.drawRect(x1, y1, x2, y2 + h * (rows), paint);

        // Legend colours and values come from the series with highlight 1, the own device, which
        // renderBitmap always adds.
        DeviceSeries ds = null;
        for (DeviceSeries i : series) {
            if (i.highlight == 1) {
                ds = i;
                break;
            }
        }

        // Row pitch is the first row's height minus 1; the columns share the width that is left
        // after 22 px for the swatch.
        float tableWidth = legendPositions[1][0] - legendPositions[0][0] - 1;
        float tableHeight = legendPositions[1][1] - legendPositions[0][1] - 1;
        float colWidth = (tableWidth - 22) / columns;
        for (int ii = 0; ii < labels.length; ++ii) {
            // With 3 columns, entry 4 lands in row 1, column 1.
            int row = ii / columns;
            float yPos = tableHeight * row;
            int col = ii % columns;
            float xPos = colWidth * col;
            // A 12 px square swatch, vertically centred on the row's middle and 13 px right of the
            // column start.
            paint.setColor(ds.colors[ii]);
            // Farbfeld
            canvas.drawRect(
                    margin + 13 + xPos,
                    y1 + yPos + margin / 2 - 6,
                    margin + 25 + xPos,
                    y1 + yPos + margin / 2 + 6,
                    paint);
            paint.setColor(Color.BLACK);
            // category Substantiv Original value
            String value = labels[ii] + ":";
            // Without saved scores, each entry reads the label followed by 0.
            if (showValues) {
                value += (int) ds.values[ii];
            } else {
                value += 0;
            }
            // Measured at the 12 dp size set above, before the size changes for drawing, so the x
            // offsets below use that width.
            float w = paint.measureText(value);
            // The drawn text size depends only on the bitmap width: 8 under 300 px, 9 under 480
            // px, otherwise 15.
            if (width < 480) {
                if (width < 300) {
                    paint.setTextSize(8);
                } else {
                    paint.setTextSize(9);
                }
            } else {
                paint.setTextSize(15);
            }

            // The text is centre-aligned, so x is its middle: a fixed gap past the swatch plus a
            // fraction of the measured width, chosen by the bitmap width. The y term lowers the
            // baseline by half the text height, taken from the 12 dp metrics, to centre it on the
            // row.
            if (width < 720) {
                if (width == 480) {
                    canvas.drawText(
                            value,
                            margin + 45 + xPos + w / 4,
                            y1 + yPos + margin / 2 - (fm.descent + fm.ascent) / 2, paint);// align the text center
                } else if (width <= 320) {
                    canvas.drawText(
                            value,
                            margin + 35 + xPos + w / 3,
                            y1 + yPos + margin / 2 - (fm.descent + fm.ascent) / 2, paint);
                } else {
                    canvas.drawText(
                            value,
                            margin + 46 + xPos + w / 4,
                            y1 + yPos + margin / 2 - (fm.descent + fm.ascent) / 2, paint);
                }
            } else {
                canvas.drawText(
                        value,
                        margin + 53 + xPos + w / 6,
                        y1 + yPos + margin / 2 - (fm.descent + fm.ascent) / 2, paint);
            }
        }
    }

    /**
     * 
     * @return Bitmap
     */
    public final Bitmap renderBitmap(Context context) {
        // Kept for the draw methods and for dp conversion.
        this.context = context;
        // width and height
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screens at most 240 px wide get a larger canvas (30 px wider, 120 px taller); others use
        // the screen width and 50 px less than its height, so 480×800 gives 480×750.
        if (dm.widthPixels <= 240) {
            // bigger pic (chart and description table)
            width = dm.widthPixels + 30;
            height = dm.heightPixels + 120;
        } else {
            width = dm.widthPixels;
            height = dm.heightPixels - 50;
        }

        /**
         * Get the score of test cases and the total score
         */
        SharedPreferences result = context.getSharedPreferences("test_case_result", Context.MODE_PRIVATE);
        String rsStr = result.getString("mRsaData", null);
        String fdStr = result.getString("mFloatDat", null);
        String mtStr = result.getString("mMomeryTest", null);
        String mwStr = result.getString("mWriteScore", null);
        String mrStr = result.getString("mReadScore", null);
        String f2Str = result.getString("mFps_2d", null);
        String f3Str = result.getString("mFps_3d", null);
        // Built-in default scores for the six groups, in the same order as labels and colors.
        float rsa = 634;
        float floatData = 503;
        float momery = 518;
        float score_3d = 1145, score_2d = 913;
        float disk = 278;
        float[] values = {
                rsa, floatData, momery, disk, score_2d, score_3d
        };

        // A stored write score decides whether saved results are used; if so, every score string
        // is parsed, disk becomes write plus read, and the legend shows the real values.
        if (!TextUtils.isEmpty(mwStr)) {
            rsa = Float.parseFloat(rsStr);// scores of RSA
            floatData = Float.parseFloat(fdStr);
            momery = Float.parseFloat(mtStr);
            disk = Float.parseFloat(mwStr) + Float.parseFloat(mrStr);
            score_2d = Float.parseFloat(f2Str);
            score_3d = Float.parseFloat(f3Str);
            values = new float[] {
                    rsa, floatData, momery, disk, score_2d, score_3d
            };
            showValues = true;
        }
        // ownTotal sums the truncated scores and is appended to the own device's name.
        int ownTotal = 0;
        // With the defaults, 634 + 503 + 518 + 278 + 913 + 1145 = 3991.
        for (float iii : values) {
            ownTotal += (int) iii;
        }

        ArrayList<DeviceSeries> seriesList = new ArrayList<DeviceSeries>();

        // The same six colours for every series, matched by index to values and labels.
        int[] colors = {
                Color.parseColor("#37378e"), Color.parseColor("#1681b1"),
                Color.parseColor("#41ba66"), Color.parseColor("#d7b705"),
                Color.parseColor("#f29a00"), Color.parseColor("#f35a36")
        };

        // Vergleichswerte bekannter Geraete
        float[] p1 = {
                1485, 607, 784, 258, 762, 1168,
        };
        // Reference series get highlight 0; only the own series added below is marked 1.
        seriesList.add(new DeviceSeries(p1, colors, context, "Galaxy Nexus"));

        float[] p2 = {
                338, 210, 237, 141, 949, 1768,
        };
        seriesList.add(new DeviceSeries(p2, colors, context, "GT-S5830"));

        float[] p3 = {
                1872, 531, 849, 320, 1152, 1193
        };
        seriesList.add(new DeviceSeries(p3, colors, context, "Mi-one plus"));

        float[] p4 = {
                1631, 643, 956, 385, 870, 1198
        };
        seriesList.add(new DeviceSeries(p4, colors, context, "Samsung-I9100"));

        float[] p5 = {
                496, 344, 374, 123, 638, 1283
        };
        seriesList.add(new DeviceSeries(p5, colors, context, "meizu M9"));

        float[] p6 = {
                792, 340, 453, 318, 1001, 1161
        };
        seriesList.add(new DeviceSeries(p6, colors, context, "HTC-G10"));

        float[] p7 = {
                601, 507, 593, 203, 968, 1049
        };
        seriesList.add(new DeviceSeries(p7, colors, context, "Nexus S"));

        float[] p8 = {
                689, 433, 590, 332, 990, 1025
        };
        seriesList.add(new DeviceSeries(p8, colors, context, "HTC G7"));

        float[] p9 = {
                769, 540, 687, 365, 931, 1085
        };
        seriesList.add(new DeviceSeries(p9, colors, context, "Samsung-I9000"));

        // The own series is named with its total appended when real scores exist, otherwise with a
        // fixed name; highlight 1 lets drawLegend find it.
        if (showValues) {
            seriesList.add(new DeviceSeries(values, colors, context, context.getString(R.string.my_devices_for_chart)
                    + ownTotal, 1));
        } else {
            seriesList.add(new DeviceSeries(values, colors, context, "HTC N1", 1));
        }

        // Sorts by total, highest first, via compareTotal, so the top bar is the highest-scoring
        // device.
        Collections.sort(seriesList);

        // Only the first six entries are used, so the array must hold at least six.
        String[] test_group_score_name = context.getResources().getStringArray(R.array.chart_bottom_word);
        labels = new String[] {
                test_group_score_name[0],
                test_group_score_name[1],
                test_group_score_name[2],
                test_group_score_name[3],
                test_group_score_name[4],
                test_group_score_name[5]
        };

        // Zeichenpinsel
        paint = new Paint();
        paint.setAntiAlias(true);// Kantenglaettung
        // Dashes 6 px on and 2 px off, starting 6 px into the pattern, used for the grid lines.
        float[] intervals = new float[] {
                6, 2, 6, 2
        };
        dashEffect = new DashPathEffect(intervals, 6.0f);

        series = seriesList.toArray(new DeviceSeries[0]);

        // Five tick intervals span the width minus three margins. For width 480: tickSpacing 78,
        // valuePerPixel about 19.2, so a score of 1500 is drawn 78 px long.
        tickSpacing = (width - margin * 3) / 5;// Abstand der Skalenstriche
        valuePerPixel = maxValue / tickSpacing;// Wert pro Pixel
        // For height 750: chartBottom 690, gridTop 25, labelY 20.
        chartBottom = height - margin * 2;
        gridTop = margin - 5;
        labelY = margin - 10;

        // The back edge lies along chartBottom; the front edge is depth left and lower. For width
        // 480, margin 30 and depth 15: (30,690), (460,690), (445,705), (15,705).
        floor = new float[4][2]; // Boden Koordinaten Festlegung
        floor[0] = new float[] {
                margin, chartBottom
        };
        floor[1] = new float[] {
                width - margin + 10, chartBottom
        };
        floor[2] = new float[] {
                width - margin + 10 - depth, chartBottom + depth
        };
        floor[3] = new float[] {
                margin - depth, chartBottom + depth
        };

        //Linke Wand Koordinaten Festlegung
        leftWall = new float[4][2];
        // The back edge is at x = margin from the axis top down to chartBottom, and the front edge
        // is depth further left; with margin 30, corner 1 is (15,40).
        leftWall[0] = new float[] {
                margin, margin
        };
        leftWall[1] = new float[] {
                margin - depth, gridTop + depth
        };
        leftWall[2] = new float[] {
                margin - depth, chartBottom + depth
        };
        leftWall[3] = new float[] {
                margin, chartBottom
        };
        // The height between the axis top and chartBottom, minus 11 rowHeight gaps, shared among
        // the series; ten series at chartBottom 690 give (690 - 30 - 220) / 10 = 44.
        rowGap = (chartBottom - margin - 11 * (rowHeight)) / series.length;// Balkendicke

        for (int ii = 0; ii < series.length; ++ii) {
            for (int i3 = 0; i3 < series[ii].lengths.length; ++i3) {
                // Each score becomes a pixel length on the same scale as the ticks.
                series[ii].lengths[i3] = series[ii].values[i3] / valuePerPixel;
            }

            // Each segment has six corners: 0 and 5 are the back top edge, 1 and 4 the front top
            // edge, 2 and 3 the front bottom edge.
            if (ii != 0) {
                // erstes Segment unter dem Balken davor
                series[ii].polygons[0][0][0] = margin;
                // Later bars take the previous bar's first-segment y values shifted down by
                // rowHeight + rowGap (64 px when rowGap is 44); their left x stays fixed.
                series[ii].polygons[0][0][1] = series[ii - 1].polygons[0][0][1] + rowHeight + rowGap;
                series[ii].polygons[0][1][0] = margin - depth;
                series[ii].polygons[0][1][1] = series[ii - 1].polygons[0][1][1] + rowHeight + rowGap;
                series[ii].polygons[0][2][0] = series[0].polygons[0][1][0];
                series[ii].polygons[0][2][1] = series[ii - 1].polygons[0][2][1] + rowHeight + rowGap;
                series[ii].polygons[0][3][0] = series[ii].polygons[0][2][0] + series[ii].lengths[0];
                series[ii].polygons[0][3][1] = series[ii - 1].polygons[0][3][1] + rowHeight + rowGap;
                series[ii].polygons[0][4][0] = series[ii].polygons[0][1][0] + series[ii].lengths[0];
                series[ii].polygons[0][4][1] = series[ii - 1].polygons[0][4][1] + rowHeight + rowGap;
                series[ii].polygons[0][5][0] = series[ii].polygons[0][0][0] + series[ii].lengths[0];
                series[ii].polygons[0][5][1] = series[ii - 1].polygons[0][5][1] + rowHeight + rowGap;
            } else {
                // 1st
                series[0].polygons[0][0][0] = margin;
                // The first bar starts rowHeight below the axis line, and its front edge rowHeight
                // below leftWall[1]: p0 (30,50), p1 (15,60), p2 (15,60 + rowGap).
                series[0].polygons[0][0][1] = margin + rowHeight;
                series[0].polygons[0][1][0] = margin - depth;
                series[0].polygons[0][1][1] = leftWall[1][1] + rowHeight;
                series[0].polygons[0][2][0] = series[0].polygons[0][1][0];
                series[0].polygons[0][2][1] = series[0].polygons[0][1][1] + rowGap;
                series[0].polygons[0][3][0] = series[0].polygons[0][2][0] + series[0].lengths[0];
                series[0].polygons[0][3][1] = series[0].polygons[0][2][1];
                series[0].polygons[0][4][0] = series[0].polygons[0][1][0] + series[0].lengths[0];
                series[0].polygons[0][4][1] = series[0].polygons[0][1][1];
                series[0].polygons[0][5][0] = series[0].polygons[0][0][0] + series[0].lengths[0];
                series[0].polygons[0][5][1] = series[0].polygons[0][0][1];

            }
            // weitere Segmente schliessen am vorherigen an
            for (int ii2 = 1; ii2 < series[ii].polygons.length; ++ii2) {
                // The next segment reuses the previous segment's right-hand corner arrays by
                // reference, so segments join exactly and share those points.
                series[ii].polygons[ii2][0] = series[ii].polygons[ii2 - 1][5];
                series[ii].polygons[ii2][1] = series[ii].polygons[ii2 - 1][4];
                series[ii].polygons[ii2][2] = series[ii].polygons[ii2 - 1][3];
                series[ii].polygons[ii2][3][0] = series[ii].polygons[ii2][2][0] + series[ii].lengths[ii2];
                series[ii].polygons[ii2][3][1] = series[ii].polygons[ii2][2][1];
                // letztes Segment bekommt die rechte Seitenflaeche
                if (ii2 == series[ii].polygons.length - 1) { 
                    // The last segment's point 4 moves depth to the right and down to the bar's
                    // bottom, so the filled polygon also covers the bar's right end face.
                    series[ii].polygons[ii2][4][0] = series[ii].polygons[ii2][1][0] + series[ii].lengths[ii2] + depth; 
                    series[ii].polygons[ii2][4][1] = series[ii].polygons[ii2][0][1] + rowGap;
                } else {
                    series[ii].polygons[ii2][4][0] = series[ii].polygons[ii2][1][0] + series[ii].lengths[ii2];
                    series[ii].polygons[ii2][4][1] = series[ii].polygons[ii2][1][1];
                }
                series[ii].polygons[ii2][5][0] = series[ii].polygons[ii2][0][0] + series[ii].lengths[ii2];
                series[ii].polygons[ii2][5][1] = series[ii].polygons[ii2][0][1];
            }
        }

        // The bitmap is margin + 5 px taller than height so that the legend below the floor fits.
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) (height + margin + 5), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first, then the axes, wall and floor, then the bars over them
        // and the legend.
        canvas.drawColor(Color.parseColor("#e8e7e7"));// Hintergrund

        // 1. Achse, Wand und Boden
        drawAxes(canvas);
        // 2. Balken und Legende
        drawLegend(canvas);
        return bitmap;
    }
}
