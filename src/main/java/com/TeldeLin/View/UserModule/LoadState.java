/*
 * Records which list load is in flight, so the handler can route each result.
 */
package com.TeldeLin.View.UserModule;

public enum LoadState {
	DONE, INIT_LIST, REFRESHING, LOADING_MORE,
}
