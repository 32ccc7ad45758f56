/*
 * One fade binding: the measured view, the view whose alpha changes, and the distance at which it
 * becomes fully opaque.
 */
package com.TeldeLin.View.scroll;

import android.view.View;

public class AlphaItem {
	View fadeView;
	View targetView;
	int distance;

	final ScrollAlphaController owner;

	public AlphaItem(ScrollAlphaController owner) {
		this.owner = owner;
	}
}
