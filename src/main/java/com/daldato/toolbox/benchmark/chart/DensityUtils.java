/*
 * Converts dp to pixels by multiplying by the display density and rounding; 14 at density 1.5
 * gives 21.
 */
package com.daldato.toolbox.benchmark.chart;

import android.content.Context;

/**
 * 
 * Rechnet dp-Werte in Pixel um.
 * 
 */
public final class DensityUtils {

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
