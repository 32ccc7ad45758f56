/*
 * Search bar built in code: a single-line input that takes the spare width, and a fixed cancel
 * text. The keyboard's search action and search(String) both call the one SearchClickListener,
 * which reads the query through getSearchText. The cancel text has no handler here; the screen
 * reaches it through getCancelTextView.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: a one-line input whose keyboard search key starts the search, and a cancel text on
 * the right (its click is set by the screen).
 */
public class SearchEditView extends LinearLayout {
	private EditText editText;
	private TextView cancelText;
	private SearchClickListener clickListener;

	public SearchEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 10dp in pixels, used for the cancel text's padding.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only when the search is handled, so other editor actions, and a
				// search with no listener, keep their default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && clickListener != null) {
					clickListener.onSearchClick();
					return true;
				}
				return false;
			}
		});
		// Width 0 with weight 1 gives the input all the space the cancel text leaves.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		cancelText = new TextView(context);
		cancelText.setText("取消");
		cancelText.setPadding(padding, padding, padding, padding);
		addView(cancelText);
	}

	public void setClickResponse(SearchClickListener listener) {
		clickListener = listener;
	}

	public TextView getCancelTextView() {
		return cancelText;
	}

	public String getSearchText() {
		// Trimmed, so a query of spaces alone reads as empty.
		return editText.getText().toString().trim();
	}

	public void setSearchText(String text) {
		editText.setText(text);
		// Moves the cursor to the end of the new text.
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Puts the keyword in the box and searches it.
	 */
	public void search(String keyword) {
		setSearchText(keyword);
		// Without a listener the keyword is only placed in the box.
		if (clickListener != null)
			clickListener.onSearchClick();
	}
}
