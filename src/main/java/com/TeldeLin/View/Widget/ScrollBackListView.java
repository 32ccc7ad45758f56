/*
 * A ListView that slows overscroll movement and allows it to go 200 pixels past the ends. Each
 * vertical delta reaching overScrollBy is cut to 30%, and the vertical overscroll limit is
 * replaced with MAX_OVER_SCROLL_Y.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollBackListView extends ListView {private Context context;
    /** 滑动速度因子 **/
    private static final float SPEED_FACTOR = 0.3f;
    /** 弹性高度 **/
    private static final int MAX_OVER_SCROLL_Y = 200;

    public ScrollBackListView(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollBackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScrollBackListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // Example: a deltaY of 10 becomes 3. A deltaY of 3 truncates to 0, so the unscaled 3 is
        // passed instead, which keeps small moves from being dropped. Horizontal values pass
        // through unchanged.
        int scaledDeltaY = (int) (deltaY * SPEED_FACTOR);// 调整滑动速度,SPEED_FACTOR越小，滑动越"慢"。范围[0,+∞)

        return super.overScrollBy(deltaX, scaledDeltaY == 0 ? deltaY : scaledDeltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, MAX_OVER_SCROLL_Y, isTouchEvent);
    }

}
