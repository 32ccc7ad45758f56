package com.TeldeLin.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables for large backgrounds. loadDrawable decodes the bitmap itself in RGB_565 to keep
 * memory low; getDrawable goes through the resources.
 */
public class DrawableHelper {

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	public static Drawable loadDrawable(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
