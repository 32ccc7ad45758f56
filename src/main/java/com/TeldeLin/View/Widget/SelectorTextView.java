/*
 * A TextView that calls setAlpha(0.6f) on touch down and setAlpha(255) on up or cancel, then
 * passes each event on to TextView.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SelectorTextView extends TextView {

	public SelectorTextView(Context context) {
		super(context);
	}

	public SelectorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// set a transparent effect when touched
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Up and cancel only arrive after a down if TextView's onTouchEvent reported the down as
		// consumed, for example when the view is clickable. Move events leave the alpha unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setAlpha(0.6f);
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setAlpha(255);
			invalidate();
		}

		return super.onTouchEvent(event);
	}
}
