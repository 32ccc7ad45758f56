/*
 * Builds and shows the gift dialog when its single message arrives on the main looper. It fills in
 * the image, title and content, then wires the OK and close buttons. Those button listeners
 * dismiss the dialog and then read the caller's callbacks back through this handler instance. All
 * inputs are captured as final fields at construction, so one handler describes exactly one
 * dialog.
 */
package com.TeldeLin.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.ImageLoader;

final class GiftDialogHandler extends Handler {
	final Context context;
	final boolean cancelable;
	final String imageUrl;
	final String title;
	final String content;
	final View.OnClickListener okListener;
	final View.OnClickListener closeListener;

	GiftDialogHandler(Looper looper, Context context, boolean cancelable, String imageUrl, String title,
	String content, View.OnClickListener okListener, View.OnClickListener closeListener) {
		super(looper);
		this.context = context;
		this.cancelable = cancelable;
		this.imageUrl = imageUrl;
		this.title = title;
		this.content = content;
		this.okListener = okListener;
		this.closeListener = closeListener;
	}

	@Override
	public void handleMessage(Message msg) {
		final Dialog alert = new AlertDialog.Builder(context).create();
		// The custom layout is set after show() so that it replaces the AlertDialog's built-in
		// content, which is installed when the dialog is first created. The views are looked up
		// only after that.
		alert.show();
		// Back presses and outside taps follow the same flag, and a cancel calls neither
		// okListener nor closeListener.
		alert.setCancelable(cancelable);
		alert.setCanceledOnTouchOutside(cancelable);
		alert.setContentView(R.layout.dialog_get_game_gift);

		TextView titleView = (TextView) alert.findViewById(R.id.title);
		TextView contentView = (TextView) alert.findViewById(R.id.content);
		TextView okButton = (TextView) alert.findViewById(R.id.button_ok);
		View closeButton = alert.findViewById(R.id.button_close);

		ImageView giftImg = (ImageView) alert.findViewById(R.id.gift_img);
		ImageLoader.getInstance().displayImage(imageUrl, giftImg);

		titleView.setText(title);
		contentView.setText(content);
		okButton.setOnClickListener(new GiftOkClickListener(this, alert));
		closeButton.setOnClickListener(new GiftCloseClickListener(this, alert));
	}
}
