package com.daldato.toolbox.benchmark;

import android.widget.TextView;

/**
 * Holder for the text views of a result row.
 * 
 */
class ResultViews {
	/**
	 * Each field is one text view of a single result row.
	 */
	TextView valueView;
	TextView hintView;
	TextView scoreView;
	TextView unitView;
	TextView labelView;
};
