/*
 * A plain ScrollView subclass that adds nothing beyond its single three-argument constructor.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {

	public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
