/*
 * A GridView measured with a very large AT_MOST height, so it grows to fit all its rows instead of
 * limiting them to a scrolling viewport.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShowAllGridView extends GridView {
	/**
	 * 显示全部内容的 GridView
	 */
	public ShowAllGridView(Context context) {
		super(context);
	}

	public ShowAllGridView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public ShowAllGridView(Context context, AttributeSet attributeset, int defStyle) {
		super(context, attributeset, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in the 30 bits MeasureSpec keeps for the size, leaving the
		// top two bits for the mode. The width spec passes through unchanged.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
