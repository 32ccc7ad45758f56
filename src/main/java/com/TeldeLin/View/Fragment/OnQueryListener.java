/*
 * Callback that receives a keyword for a new search, such as a tapped history entry.
 */
package com.TeldeLin.View.Fragment;

public interface OnQueryListener {
	public void onQuery(String keyword);
}
