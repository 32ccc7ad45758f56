/*
 * Sets a loaded avatar as the background of a current-ranking image view; unlike
 * LastRankAvatarLoadCallback it applies the drawable even when it is null.
 */
package com.TeldeLin.View.Fragment.find;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;

class RankAvatarLoadCallback implements DrawableCallback {
	final RankFragment fragment;

	RankAvatarLoadCallback(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, ImageView view, String url) {
		view.setBackgroundDrawable(drawable);
	}
}
