/*
 * Phases of a list load that decide how BaseListFragment's handler treats a reply.
 */
package com.TeldeLin.View.Fragment;

public enum LoadState {
	DONE,
	INIT_LIST,
	REFRESHING,
	LOADING_MORE

}
