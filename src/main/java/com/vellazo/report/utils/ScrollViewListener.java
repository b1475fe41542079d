/*
 * Callback receiving the new and previous scroll offsets of an ObservableScrollView.
 */
package com.vellazo.report.utils;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int curX, int curY, int oldX, int oldY);
}
