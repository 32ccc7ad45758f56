/*
 * Sets a loaded avatar as the background of a lower-ranking image view. A null drawable leaves the
 * default picture that refreshRankList set before the load.
 */
package com.TeldeLin.View.Fragment.find;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;

class LastRankAvatarLoadCallback implements DrawableCallback {
	final RankFragment fragment;

	LastRankAvatarLoadCallback(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, ImageView view, String url) {
		if (drawable != null) {
			view.setBackgroundDrawable(drawable);
		}
	}
}
