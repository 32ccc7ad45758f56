/*
 * Universal Image Loader displayer that wraps the bitmap in a BitmapDrawable and passes it to the
 * callback with the view and URL fixed at construction.
 */
package com.TeldeLin.net;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class BitmapLoadListener2 implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
	final ImageLoader imageLoader;
	final DrawableCallback callback;
	final ImageView imageView;
	final String url;

	BitmapLoadListener2(ImageLoader imageLoader, DrawableCallback callback,
			ImageView imageView, String url) {
		this.imageLoader = imageLoader;
		this.callback = callback;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware target, com.nostra13.universalimageloader.core.assist.LoadedFrom origin) {
		// A null bitmap is still reported, as a null drawable, and the target and origin arguments
		// are ignored in favour of the stored view.
		if (bitmap != null)
			callback.onDrawableLoaded(new BitmapDrawable(bitmap), imageView, url);
		else
			callback.onDrawableLoaded(null, imageView, url);
	}
}
