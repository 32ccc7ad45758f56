/*
 * Receives a possibly null loaded drawable together with its view and URL.
 */
package com.TeldeLin.net;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface DrawableCallback {
	public void onDrawableLoaded(Drawable drawable,ImageView view,String url);
}
