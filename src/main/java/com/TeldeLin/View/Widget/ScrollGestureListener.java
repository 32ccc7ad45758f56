package com.TeldeLin.View.Widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Claims a scroll for the list only when it is more vertical than horizontal, so sideways swipes
 * stay with the ViewPager.
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ViewPagerScrollView view;

	ScrollGestureListener(ViewPagerScrollView view) {
		this.view = view;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) >= Math.abs(distanceX);
	}
}
