/*
 * Search history categories; SearchHistoryView keeps a separate preferences entry for each one.
 */
package com.TeldeLin.View.Widget;

public enum SearchHistoryType {
	POST,
	PRESON,
	GIFT
}
