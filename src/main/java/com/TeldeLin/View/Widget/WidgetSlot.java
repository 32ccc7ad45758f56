/*
 * Holds a parent ViewGroup, a tag object and a flag together.
 */
package com.TeldeLin.View.Widget;

import android.view.ViewGroup;

class WidgetSlot {
	public ViewGroup parent;
	public Object tag;
	public boolean flag;
	private WidgetSlot() {
	}
}
