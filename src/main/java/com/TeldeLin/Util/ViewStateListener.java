/*
 * Receives the new ViewState each time ViewStateSwitcher.setState runs.
 */
package com.TeldeLin.Util;

public interface ViewStateListener {

	public abstract void onStateChanged(ViewState state);
}
