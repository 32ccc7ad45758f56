package com.TeldeLin.View.Widget.SlidePic;

import android.view.View;

/**
 * A tap on the photo; x and y are fractions (0 to 1) of the displayed image.
 */
public interface OnPhotoTapListener {
	void onPhotoTap(View view, float x, float y);
}
