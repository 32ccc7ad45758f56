/*
 * Builds the shared two-button dialog when its single message arrives on the main looper. Button
 * clicks never call the caller's listeners directly. Each click listener records which side was
 * pressed in rightClicked and dismisses the dialog, and the dismiss listener then calls the right
 * or left callback. This routing gives every way of closing the dialog at most one callback.
 */
package com.TeldeLin.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;

final class TwoButtonHandler extends Handler {
	final Context context;
	final boolean cancelable;
	final String title;
	final String content;
	final String rightText;
	final String leftText;
	final boolean singleButton;
	final View.OnClickListener rightListener;
	final View.OnClickListener leftListener;
	/**
	 * The click listeners write this just before dismissing, and the dismiss listener reads it; it
	 * starts false.
	 */
	boolean rightClicked = false;

	TwoButtonHandler(Looper looper, Context context, boolean cancelable,
	String title, String content, String rightText, String leftText,
	boolean singleButton, View.OnClickListener rightListener,
	View.OnClickListener leftListener) {
		super(looper);
		this.context = context;
		this.cancelable = cancelable;
		this.title = title;
		this.content = content;
		this.rightText = rightText;
		this.leftText = leftText;
		this.singleButton = singleButton;
		this.rightListener = rightListener;
		this.leftListener = leftListener;
	}

	@Override
	public void handleMessage(Message msg) {
		final Dialog alert = new AlertDialog.Builder(context).create();
		try {
			// If show() throws, the method returns before any view is set up, so no listener is
			// attached and no callback will run.
			alert.show();
		} catch (Exception e) {
			return;
		}
		alert.setCancelable(cancelable);
		alert.setCanceledOnTouchOutside(cancelable);
		alert.setContentView(R.layout.dialog_new_base_twobutton);

		TextView titleView = (TextView) alert.findViewById(R.id.title);
		TextView contentView = (TextView) alert.findViewById(R.id.content);
		TextView rightButton = (TextView) alert.findViewById(R.id.button_right);
		TextView leftButton = (TextView) alert.findViewById(R.id.button_left);

		titleView.setText(title);
		contentView.setText(content);
		// Empty or null texts keep the layout's default button labels.
		if (!TextUtils.isEmpty(rightText)) {
			rightButton.setText(rightText);
		}

		if (!TextUtils.isEmpty(leftText)) {
			leftButton.setText(leftText);
		}

		// Single-button mode hides the left button and its divider and restyles the right button
		// to span the bottom. The left click listener is still attached below.
		if (singleButton) {
			leftButton.setVisibility(View.GONE);
			alert.findViewById(R.id.dialog_divider_two).setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.drawable.bg_dialog_bottom_whole_btn);
		}

		rightButton.setOnClickListener(new TwoButtonRightClickListener(this, alert));
		leftButton.setOnClickListener(new TwoButtonLeftClickListener(this, alert));
		alert.setOnDismissListener(new TwoButtonDismissListener(this, rightButton, leftButton));
	}
}
