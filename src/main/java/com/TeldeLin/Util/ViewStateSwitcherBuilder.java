/*
 * Collects views and retry actions for a ViewStateSwitcher and passes them to its package-private
 * constructor in build. Any value that is not set stays null, which the switcher treats as absent.
 * Each build call creates a new switcher whose touch listeners replace those of an earlier one on
 * the same views.
 */
package com.TeldeLin.Util;

import android.view.View;

public class ViewStateSwitcherBuilder {
	private View loadingView;
	private Runnable retryAction;
	private Runnable noDataRetryAction;
	private View sendingView;
	private View noNetView;
	private View noDataView;
	private View finishView;
	private View hotKeyView;

	public ViewStateSwitcher build() {
		return new ViewStateSwitcher(loadingView, sendingView, noNetView,
				noDataView, finishView, hotKeyView, retryAction,
				noDataRetryAction);
	}

	public ViewStateSwitcherBuilder withLoadingView(View loadingView) {
		this.loadingView = loadingView;
		return this;
	}

	/**
	 * This action runs when the no-net view is touched.
	 */
	public ViewStateSwitcherBuilder withRetryAction(Runnable retryAction) {
		this.retryAction = retryAction;
		return this;
	}

	public ViewStateSwitcherBuilder withSendingView(View view) {
		this.sendingView = view;
		return this;
	}

	public ViewStateSwitcherBuilder withNoNetView(View view) {
		this.noNetView = view;
		return this;
	}

	public ViewStateSwitcherBuilder withNoDataView(View view) {
		this.noDataView = view;
		return this;
	}
}
