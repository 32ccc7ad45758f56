/*
 * Caches one draft row's four text views so getView skips repeated lookups.
 */
package com.TeldeLin.View.UserModule;

import android.widget.TextView;

class DraftItemHolder {
	TextView titleView;
	TextView contentView;
	TextView dateView;
	TextView groupView;
	final DraftBoxAdapter adapter;

	DraftItemHolder(DraftBoxAdapter adapter) {
		this.adapter = adapter;
	}
}
