/*
 * Forces this LinearLayout to be square by measuring it a second time, using its measured width as
 * both exact width and exact height.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <h1>正方形布局</h1>
 * <p>
 * 继承LinearLayout的自绘的正方形控件：高度与宽度一致
 * <p>
 */
public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the parent's size for AT_MOST or EXACTLY and 0 for UNSPECIFIED.
        // This replaces the size from the first pass.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
                MeasureSpec.EXACTLY);

        // For example, a 300 px width gives an exact 300×300 measure.
        super.onMeasure(childHeightMeasureSpec, childHeightMeasureSpec);
    }
}
