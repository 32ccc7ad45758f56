/*
 * Adds to StretchScrollView one optional listener, which receives this view with the new and old
 * scroll offsets after the superclass has handled each change. Setting a listener replaces the
 * previous one, and null stops the reports.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;

public class ObservableScrollView extends StretchScrollView {

	private ObservableScrollViewListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public void setScrollViewListener(ObservableScrollViewListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
