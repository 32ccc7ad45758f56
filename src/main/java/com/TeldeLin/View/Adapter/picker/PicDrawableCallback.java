/*
 * Receives drawables from ImageLoader for PicGridAdapter cells and sets each one on the view it
 * was loaded for.
 */
package com.TeldeLin.View.Adapter.picker;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.net.DrawableCallback;

class PicDrawableCallback implements DrawableCallback {
	final PicGridAdapter adapter;
  PicDrawableCallback(PicGridAdapter picGridAdapter)
  {
	  super();
	  adapter = picGridAdapter;
  }

@Override
public void onDrawableLoaded(Drawable bitmap, ImageView holder, String url) {
	// A null drawable leaves the placeholder that PicGridAdapter set before loading.
	if(bitmap != null)
	holder.setImageDrawable(bitmap);
}


}
