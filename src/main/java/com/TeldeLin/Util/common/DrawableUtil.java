/*
 * Looks up drawables, colours and strings in the context's resources by id, using the methods that
 * take no theme argument.
 */
package com.TeldeLin.Util.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	public static int getColor(Context context, int resId) {
		return context.getResources().getColor(resId);
	}

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
