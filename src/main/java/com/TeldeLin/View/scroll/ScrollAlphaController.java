/*
 * Fades target views in as content scrolls below an anchor view. addItem stores a distance below
 * the anchor for each target, and updateAlpha maps each measured view's current offset below the
 * anchor onto an alpha from 0 to 1. The anchor's window top and height are read once and then
 * cached, so later anchor moves are not seen.
 */
package com.TeldeLin.View.scroll;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class ScrollAlphaController {

	private View anchorView;
	private ArrayList items = new ArrayList();

	private int anchorTop = -1;
	private int anchorHeight = -1;

	public ScrollAlphaController(View view) {
		this.anchorView = view;
	}

	public static int distanceBelow(View sourceView, View anchorView) {
		int[] sourceLocation = new int[2];
		int[] anchorLocation = new int[2];
		anchorView.getLocationInWindow(sourceLocation);
		sourceView.getLocationInWindow(anchorLocation);
		// The result is sourceView's window y minus anchorView's window y minus the anchor's
		// height; an anchor at y 100 with height 50 and a source at y 400 gives 250.
		return anchorLocation[1] - sourceLocation[1] - anchorView.getHeight();
	}

	public int offsetFrom(View sourceView) {
		if (anchorTop < 0) {
			int[] location = new int[2];
			anchorView.getLocationInWindow(location);
			anchorTop = location[1];
		}
		if (anchorHeight < 0) {
			anchorHeight = anchorView.getMeasuredHeight();
		}
		int[] location = new int[2];
		sourceView.getLocationInWindow(location);
		return location[1] - anchorTop - anchorHeight;
	}

	public void updateAlpha() {
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			AlphaItem item = (AlphaItem) iterator.next();

			float deta = offsetFrom(item.fadeView);
			float range = item.distance;
			// An offset of 125 over a distance of 250 gives a rate of 0.5 and an alpha of
			// log2(1.5), about 0.585. Offsets at or beyond the distance give 1, and negative
			// offsets give 0.
			float rate = deta / range;
			if (rate > 1) {
				rate = 1;
			}
			if (rate < 0) {
				rate = 0;
			}

			// alpha 是以2为底，(rate + 1)为真数的对数 , y = log2(rate+1)
			float alpha = (float) (Math.log(rate + 1) / Math.log(2));

			item.targetView.setAlpha(alpha);
		}
	}

	public void addItem(View fadeView, View targetView, View compareView) {
		AlphaItem item = new AlphaItem(this);
		item.fadeView = fadeView;
		item.targetView = targetView;

		if (compareView != null) {
			item.distance = distanceBelow(compareView, anchorView);
		} else {
			item.distance = distanceBelow(fadeView, anchorView);
		}

		items.add(item);
	}
}
