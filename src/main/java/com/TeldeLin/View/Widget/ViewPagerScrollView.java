/*
 * A list that takes a touch gesture away from its children only when the base list wants to
 * intercept and the gesture detector also agrees.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.TeldeLin.View.Widget.ExListView.ExListView;

/**
 * ListView，方便在ViewPager中使用，以区分左右、上下滑动事件<br>
 */
public class ViewPagerScrollView extends ExListView{

	private GestureDetector gestureDetector;


	public ViewPagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestureDetector();
	}


	private void initGestureDetector() {
		gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener(ViewPagerScrollView.this));
		setFadingEdgeLength(0);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The && short-circuits, so the detector sees only the events the base list already wants
		// to intercept.
		return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
	}

	static class EmptyPlaceholder {}
}
