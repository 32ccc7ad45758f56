/*
 * Callbacks through which the blocked-user list reports unblocks and an empty list.
 */
package com.TeldeLin.View.Chat;

public interface DataListener {
	void onPageRequested(int integer);
	void onEmpty();
}
