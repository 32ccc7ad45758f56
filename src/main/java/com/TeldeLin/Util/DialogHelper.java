/*
 * Static entry points that put up the app's dialogs from any thread. The rank, medal, goods and
 * help methods take an Activity, wrap their arguments in a Runnable task and post it with
 * runOnUiThread. The gift and two-button methods take a Context, build a Handler on the context's
 * main looper and send it one empty message. Either way the dialog is built on the main thread.
 * The four two-button variants all call showTwoButtonDialog and differ only in button texts,
 * listener pairs, the single-button flag and cancelability. showConfirmActivity launches a
 * separate activity instead of a dialog.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Dialog.ComfirmDialogActivity;

public class DialogHelper {

	/**
	 * show info about user rank
	 * 
	 * @param activity
	 *            dialog needs
	 * @param medalRank
	 *            user rank
	 */
	public static void showRankDialog(Activity activity, int medalRank) {
		// A null activity is ignored: no dialog is shown and no error is raised.
		if (activity != null) {
			activity.runOnUiThread(new RankDialogTask(activity, medalRank));
		}
	}

	/**
	 * show info about user medal
	 * 
	 * @param activity
	 *            dialog needs
	 * @param title
	 *            user medal
	 * @param content
	 *            user medal
	 */
	public static void showMedalDialog(Activity activity, String title,
			String content) {
		if (activity != null) {
			activity.runOnUiThread(new MedalDialogTask(activity, title, content));
		}
	}

	public static void showGoodsDialog(Activity activity, String imgUrl,
			String title, int count, View.OnClickListener okListener) {
		if (activity != null) {
			activity.runOnUiThread(new GoodsDialogTask(activity, imgUrl, title, count, okListener));
		}
	}

	public static void showHelpDialog(Activity activity) {
		if (activity != null) {
			activity.runOnUiThread(new HelpDialogTask(activity));
		}
	}

	/**
	 * Does nothing unless UserSession reports a login; the path reaches the new activity as the
	 * "data" extra.
	 */
	public static void showConfirmActivity(Context context, String path) {
		if (UserSession.isLoggedIn(context)) {
			Intent intent = new Intent(context, ComfirmDialogActivity.class);
			intent.putExtra("data", path);
			// NEW_TASK is needed when startActivity is called on a Context that is not an
			// Activity, such as the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void showSingleButtonDialog(Context context, String title, String content, View.OnClickListener listener) {
		// Null texts keep the layout's default labels, and singleButton=true hides the left
		// button, so only listener, bound to the right button, is reachable by a click.
		showTwoButtonDialog(context, title, content, null, null, listener, null, true, true);
	}

	public static void showDualButtonDialog(Context context, String title,
			String content,
			final View.OnClickListener rightListener,
			final android.view.View.OnClickListener leftListener) {
		showTwoButtonDialog(context, title, content, null, null, rightListener, leftListener, false, true);
	}

	public static void showConfirmDialog(Context context, String title,
			String content, String rightText, View.OnClickListener listener) {
		// TextUtils.isEmpty treats the empty left text like null, so the left label is never
		// changed; single-button mode hides that button anyway.
		showTwoButtonDialog(context, title, content, rightText, "", listener, null, true, true);
	}

	public static void showCancelDialog(Context context, String title,
			String content, String rightText,
			final View.OnClickListener rightListener,
			final android.view.View.OnClickListener leftListener) {
		// Unlike the other variants this dialog is not cancelable: back presses and outside taps
		// do not close it, so it closes only through a button.
		showTwoButtonDialog(context, title, content, rightText,
				context.getString(R.string.cancel), rightListener, leftListener, false, false);
	}

	public static void showGiftDialog(Context context, String imageUrl, String title, String content,
			View.OnClickListener okListener, View.OnClickListener closeListener, boolean cancelable) {
		// A null content skips the dialog entirely, while a null title or image URL is passed
		// through unchecked.
		if (context != null && content != null) {
			new GiftDialogHandler(context.getMainLooper(), context, cancelable, imageUrl, title,
					content, okListener, closeListener).sendEmptyMessage(0);
		}
	}

	public static void showTwoButtonDialog(Context context, String title, String content, String rightText, String leftText,
			View.OnClickListener rightListener, View.OnClickListener leftListener, boolean singleButton, boolean cancelable) {
		// Same null rule as the gift dialog; each handler built here receives only this one
		// message.
		if (context != null && content != null) {
			new TwoButtonHandler(context.getMainLooper(), context, cancelable, title, content,
					rightText, leftText, singleButton, rightListener, leftListener).sendEmptyMessage(0);
		}
	}

}
