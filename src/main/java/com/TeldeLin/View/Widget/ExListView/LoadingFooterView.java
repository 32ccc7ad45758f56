/*
 * Footer row for ExListView: a centred spinner and hint inside an outer layout. setState picks the
 * hint and shows the spinner only in state 2. show toggles only the inner box, so the outer row
 * stays in the list but wraps to no height. setHint replaces the state 3 text.
 */
package com.TeldeLin.View.Widget.ExListView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer with a spinner and a hint. States: 0 normal, 1 ready to load, 2 loading, 3 no more
 * data. Hidden, the footer keeps its row but takes no height.
 */
public class LoadingFooterView extends LinearLayout {
	private LinearLayout content;
	private ProgressBar progressBar;
	private TextView hintView;
	/**
	 * Text for state 3, replaced through setHint.
	 */
	private String noMoreHint = "没有更多了";

	public LoadingFooterView(Context context) {
		super(context);
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		content.setPadding(0, padding, 0, padding);
		progressBar = new ProgressBar(context);
		int size = (int) (20 * density);
		content.addView(progressBar, new LayoutParams(size, size));
		hintView = new TextView(context);
		hintView.setPadding(padding, 0, 0, 0);
		content.addView(hintView);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Starts in state 0.
		setState(0);
	}

	public void setState(int state) {
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		// Any value other than 1, 2 or 3 gets the state 0 text.
		if (state == 1)
			hintView.setText("松开载入更多");
		else if (state == 2)
			hintView.setText("正在加载...");
		else if (state == 3)
			hintView.setText(noMoreHint);
		else
			hintView.setText("查看更多");
	}

	public void setHint(String hint) {
		noMoreHint = hint;
		// Shown at once whatever the current state; the next setState overwrites it.
		hintView.setText(hint);
	}

	public void show(boolean visible) {
		content.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
