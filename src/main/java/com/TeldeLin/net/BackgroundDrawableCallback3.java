/*
 * DrawableCallback that sets a non-null loaded drawable as the view's background, so a null result
 * leaves the old background in place.
 */
package com.TeldeLin.net;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class BackgroundDrawableCallback3 implements DrawableCallback {
	final ImageLoader imageLoader;

	BackgroundDrawableCallback3(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, ImageView view, String url) {
		if(drawable!=null)
			view.setBackgroundDrawable(drawable);
	}
}
