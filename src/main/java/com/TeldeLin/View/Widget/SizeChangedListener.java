package com.TeldeLin.View.Widget;

/**
 * Told when a view's size changes.
 */
public interface SizeChangedListener {
	void onSizeChanged(int w, int h, int oldw, int oldh);
}
