/*
 * Shows the view for the current ViewState and hides all the others, then notifies the listeners.
 * Any view may be null, and showView and hideView skip nulls. The constructor is package-private,
 * so instances come from ViewStateSwitcherBuilder. It also installs touch handling: the loading
 * and sending views consume touches so the content behind them cannot be used, and the no-net and
 * no-data views run their retry actions.
 */
package com.TeldeLin.Util;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ViewStateSwitcher {

	Runnable noNetRetryAction;
	Runnable noDataRetryAction;
	private ViewState currentState = null;
	private View loadingView;
	private View sendingView;
	private View noNetView;
	private View noDataView;
	private View finishView;
	private View hotKeyView;

	private ArrayList<ViewStateListener> listeners = new ArrayList<ViewStateListener>();

	/**
	 * Setting these touch listeners replaces any listener already on the same views.
	 */
	ViewStateSwitcher(View loadingView, View sendingView, View noNetView,
			View noDataView, View finishView, View hotkeyView,
			Runnable retryAction, Runnable noDataRetryAction) {
		this.loadingView = loadingView;
		this.sendingView = sendingView;
		this.noNetView = noNetView;
		this.noDataView = noDataView;
		this.finishView = finishView;
		this.hotKeyView = hotkeyView;
		this.noNetRetryAction = retryAction;
		this.noDataRetryAction = noDataRetryAction;
		if (this.loadingView != null) {
			this.loadingView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Consuming the touch without acting blocks input while loading.
					return true;
				}
			});
		}
		if (this.sendingView != null) {
			this.sendingView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
		}
		if (this.noNetView != null) {
			this.noNetView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Runs on any touch event the view receives, not only on a completed tap.
					if (noNetRetryAction != null)
						noNetRetryAction.run();
					return true;
				}
			});
		}
		if (this.noDataView != null) {
			this.noDataView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (ViewStateSwitcher.this.noDataRetryAction != null)
						ViewStateSwitcher.this.noDataRetryAction.run();
					return true;
				}
			});
		}
	}

	private void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null until setState has been called.
	 */
	public ViewState getState() {
		return currentState;
	}

	/**
	 * Every view is hidden first, so only the new state's views end up visible. For example,
	 * switching from NoNet to Loading hides the no-net view and shows only the loading view.
	 */
	public void setState(ViewState state) {
		currentState = state;
		hideView(loadingView);
		hideView(sendingView);
		hideView(noNetView);
		hideView(noDataView);
		hideView(finishView);
		hideView(hotKeyView);
		switch (state) {
		case Loading:
			showView(loadingView);
			break;
		case Sending:
			showView(sendingView);
			break;
		case NoNet:
			showView(noNetView);
			break;
		case NoData:
			showView(noDataView);
			break;
		case Finish:
			showView(finishView);
			// Finish also shows the hot key view
		case HotKey:
			showView(hotKeyView);
			break;
		}

		// Listeners are called after the views have been updated, so they see the final
		// visibility.
		for (ViewStateListener listener : listeners) {
			listener.onStateChanged(state);
		}
	}

}
