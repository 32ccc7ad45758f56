/*
 * Runs FastBlur on a drawable's bitmap on a new thread and hands the result to a DrawableCallback,
 * passing along an optional key so the caller can tell requests apart.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.TeldeLin.net.DrawableCallback;

/** Blurs a drawable on a worker thread; the callback runs on that thread. */
public class BlurUtil {

	public static void blurAndNotify(Activity activity, BitmapDrawable drawable, int radius,
			DrawableCallback callback) {
		// No key is given here, so the callback receives null as its key.
		loadBlurredPhoto(activity, drawable, radius, null, callback);
	}

	public static void loadBlurredPhoto(final Activity activity, final BitmapDrawable drawable,
			final int radius, final String key, final DrawableCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap blurred = FastBlur.blur(activity, drawable.getBitmap(), radius);
				// A null result from FastBlur reaches the callback as a null drawable instead of
				// being wrapped, and the callback's second argument is always null.
				callback.onDrawableLoaded(blurred == null ? null
						: new BitmapDrawable(activity.getResources(), blurred), null, key);
			}
		}).start();
	}
}
