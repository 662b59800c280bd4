package com.daldato.toolbox.benchmark;

import android.widget.TextView;

/**
 * Holder for the text views of a rank row.
 * 
 */
class ResultViews {
	/**
	 * Each field is one text view of a single rank row.
	 */
	TextView deviceView;
	TextView scoreView;
	TextView cpuFrequencyView;
	TextView systemView;
	TextView positionView;
};
