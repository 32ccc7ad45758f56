/*
 * Runnable posted to the UI thread that shows the goods dialog: an image loaded from a URL, a
 * title and a count. The dialog is always cancelable. OK dismisses it and then calls the caller's
 * listener, while close only dismisses, and a cancel by back press or outside tap calls nothing.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.ImageLoader;

final class GoodsDialogTask implements Runnable {
	final Activity activity;
	final String imageUrl;
	final String title;
	final int count;
	final View.OnClickListener okListener;

	GoodsDialogTask(Activity activity, String imageUrl, String title, int count, View.OnClickListener okListener) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.title = title;
		this.count = count;
		this.okListener = okListener;
	}

	@Override
	public void run() {
		Dialog alert = new AlertDialog.Builder(activity).create();
		alert.show();
		alert.setCancelable(true);
		alert.setCanceledOnTouchOutside(true);
		alert.setContentView(R.layout.dialog_get_goods);
		TextView titleView = (TextView) alert.findViewById(R.id.title);
		TextView contentView = (TextView) alert.findViewById(R.id.content);
		TextView okButton = (TextView) alert.findViewById(R.id.button_ok);
		View closeButton = alert.findViewById(R.id.button_close);

		ImageView giftImg = (ImageView) alert.findViewById(R.id.gift_img);
		ImageLoader.getInstance().displayImage(imageUrl, giftImg);

		titleView.setText(title);
		// The count appears as its decimal text in the content field; for example, 3 becomes "3"
		// and 0 becomes "0".
		contentView.setText(count + "");
		okButton.setOnClickListener(new GoodsOkClickListener(this, alert));
		closeButton.setOnClickListener(new GoodsCloseClickListener(this, alert));
	}
}
