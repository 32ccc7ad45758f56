/*
 * Receives bitmaps from AsyncImageLoader for BucketAdapter covers. It sets a bitmap only when the
 * view's tag still equals the first extra parameter, so a late result for a recycled row is
 * dropped.
 */
package com.TeldeLin.View.Adapter.picker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.TeldeLin.Util.image.ImageDisplayer;

class BucketImageCallback implements ImageDisplayer {

	final BucketAdapter adapter;
	BucketImageCallback(BucketAdapter bucketAdapter)
    {
		super();
		adapter = bucketAdapter;
	}
	
	@Override
	public void displayImage(ImageView imageView, Bitmap bitmap, Object ... params) {
		 if ((imageView != null) && (bitmap != null)) {
	        // only show the bitmap if the view still waits for this image
	        String url = (String)imageView.getTag();
	        // params[0] is read without a length check, so the loader must pass at least one
	        // parameter.
	        if ((url != null) && (params[0] != null) && (url.equals(params[0]))) {
	        	imageView.setImageBitmap(bitmap);
	        }
	      }
	}

	@Override
	public void showPlaceholder(ImageView imageView, Object ... params) {
		
	}

}
