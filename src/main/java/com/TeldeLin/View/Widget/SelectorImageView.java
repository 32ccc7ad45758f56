/*
 * An ImageView that drops to 60% opacity on touch down and returns to full opacity on up or
 * cancel. Every event is then passed on to ImageView's own handling.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SelectorImageView extends ImageView {
	public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Being clickable lets ImageView consume the down event, so the later up or cancel reaches
		// this view and restores the alpha.
		setClickable(true);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Only down, up and cancel change the alpha; move events leave it as it was set on down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setAlpha(0.6f);
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setAlpha(1.0f);
			invalidate();
		}

		return super.onTouchEvent(event);
	}
}
