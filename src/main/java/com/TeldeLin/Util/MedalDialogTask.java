/*
 * Runnable that shows the medal dialog on the UI thread, with a plain-text title and
 * HTML-formatted content, closable by a tap.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Html;
import android.widget.TextView;

import com.TeldeLin.GP.R;

final class MedalDialogTask implements Runnable {
	final Activity activity;
	final String title;
	final String content;

	MedalDialogTask(Activity activity, String title, String content) {
		this.activity = activity;
		this.title = title;
		this.content = content;
	}

	@Override
	public void run() {
		Dialog alert = new AlertDialog.Builder(activity).create();
		alert.show();
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);
		alert.setContentView(R.layout.dialog_medal_info);
		TextView titleView = (TextView) alert.findViewById(R.id.tv_title);
		TextView contentView = (TextView) alert.findViewById(R.id.tv_content);
		titleView.setText(title);
		// Content is parsed as HTML, so markup such as bold tags is rendered rather than shown
		// literally.
		contentView.setText(Html.fromHtml(content));

		// The close handler sits on the view with id dialog, so a tap on that view dismisses the
		// dialog.
		alert.findViewById(R.id.dialog).setOnClickListener(new MedalCloseClickListener(this, alert));
	}
}
