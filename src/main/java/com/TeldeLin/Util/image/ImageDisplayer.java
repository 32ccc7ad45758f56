package com.TeldeLin.Util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows what AsyncImageLoader decoded; params are the paths given to load. */
public interface ImageDisplayer {
	public void displayImage(ImageView imageView, Bitmap bitmap, Object... params);

	public void showPlaceholder(ImageView imageView, Object... params);
}
