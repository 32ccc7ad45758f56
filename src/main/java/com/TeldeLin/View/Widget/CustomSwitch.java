/*
 * Acts as an on/off switch drawn by swapping background resources. A tap flips the state, and a
 * horizontal fling sets it on when moving right and off when moving left. Every change runs
 * through updateState, which redraws and notifies the listener. Call setup first, because checked
 * starts as a null Boolean and updateState unboxes it.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class CustomSwitch extends ImageView {

	Boolean checked;
	private int offRes;
	private int onRes;
	private OnCheckListener listener;

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent start, MotionEvent move, float velocityX, float velocityY) {

			float densityMoveX = move.getX() - start.getX();
			float densityMoveY = move.getY() - start.getY();

			// Only horizontal travel counts. A fling with no x movement leaves the state untouched
			// but is still consumed.
			if (densityMoveX > 0) {
				setChecked(true);

			} else if (densityMoveX < 0) {
				setChecked(false);
			}

			return true;
		}
	};

	GestureDetector gestureDetector;

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector=new GestureDetector(context, gestureListener);
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	final void updateState() {
		this.setBackgroundResource(checked ? onRes : offRes);
		// The listener fires on every update, including setChecked with the current value or a
		// resource change, not only on real state changes.
		if (listener != null)
			listener.onCheckChanged(checked);
	}

	public void setup(int onRes, int offRes, Boolean state) {
		this.offRes = offRes;
		this.onRes = onRes;
		this.checked = state;
		this.setClickable(true);
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checked = !checked;
				updateState();
			}
		});
		updateState();
	}

	public Boolean getChecked() {
		return checked;
	}

	public int getOffRes() {
		return offRes;
	}

	public int getOnRes() {
		return onRes;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
		updateState();
	}

	public void setOffRes(int offRes) {
		this.offRes = offRes;
		updateState();
	}

	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	public void setOnRes(int onRes) {
		this.onRes = onRes;
		updateState();
	}
}
