package com.TeldeLin.View.Widget.SlidePic;

import android.graphics.RectF;

/**
 * Told the displayed bounds of the photo after each zoom or drag.
 */
public interface OnMatrixChangeListener {
	void onMatrixChanged(RectF rect);
}
