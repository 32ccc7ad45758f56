/*
 * A ScrollView that reports each scroll offset change to one optional listener. It stops claiming
 * a touch gesture once the gesture has moved farther sideways than up and down in total, which
 * leaves horizontal drags to its children.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableOnlyScrollView extends ScrollView {

    private float lastY;
    private float lastX;
    private float verticalMove;
    private float horizontalMove;

	private ObservableOnlyScrollViewListener scrollListener = null;

	public ObservableOnlyScrollView(Context context) {
		super(context);
	}

    public ObservableOnlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableOnlyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * 判断再哪个方向上滑动的距离比较大，相应的方向容器可以拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart at each new gesture.
                verticalMove = 0;
                horizontalMove = 0;

                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();

                // Absolute steps are summed, so back-and-forth motion adds up rather than
                // cancelling. Moves of (10,2) then (5,3) give 15 horizontal against 5 vertical,
                // and the move is not intercepted.
                horizontalMove += Math.abs(x - lastX);
                verticalMove += Math.abs(y - lastY);

                lastX = x;
                lastY = y;

                if (horizontalMove > verticalMove) {
                    //若水平滑动的距离大于垂直滑动的距离 ，则优先考虑水平滑动
                    return false;
                }
        }
        // Down, up and vertical-leaning moves are left to ScrollView's own interception logic.
        return super.onInterceptTouchEvent(ev);
    }


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setScrollViewListener(ObservableOnlyScrollViewListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
