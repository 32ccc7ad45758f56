/*
 * Callback through which SearchHistoryView passes the stored string of a tapped history row.
 */
package com.TeldeLin.View.Widget;

public interface OnHistoryItemSelectedListener {
	void onHistoryItemSelected(String historyItem);
}
