/*
 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.TeldeLin.View.Gift;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	public TextView nameView;
	public TextView timeView;
	public TextView codeView;
	public ImageView logoView;
	public TextView copyView;
}
