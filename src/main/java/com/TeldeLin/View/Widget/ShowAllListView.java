/*
 * A ListView measured with a very large AT_MOST height, so it sizes itself to the combined height
 * of all its rows and dividers instead of scrolling within a viewport.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ShowAllListView extends ListView {
	/**
	 * expand listview container
	 */
	public ShowAllListView(Context context) {
		super(context);
	}

	public ShowAllListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public ShowAllListView(Context context, AttributeSet attributeset, int defStyle) {
		super(context, attributeset, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 使 Listview 显示全部
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Only the height limit is replaced: any exact or bounded height from the parent is
		// ignored, and the width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
