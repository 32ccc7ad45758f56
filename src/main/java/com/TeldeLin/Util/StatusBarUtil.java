/*
 * Reads the system status bar height once and caches it, and reads or sets FLAG_TRANSLUCENT_STATUS
 * on an activity's window. Below KitKat, isTranslucent returns false and setTranslucent changes
 * nothing.
 */
package com.TeldeLin.Util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

	/**
	 * -1 means not read yet; 0 stays cached when the platform has no status_bar_height resource,
	 * so the lookup is never repeated.
	 */
	private static int cachedStatusBarHeight = -1;

	public static int getStatusBarHeight(Context context) {
		if (cachedStatusBarHeight >= 0) {
			return cachedStatusBarHeight;
		} else {
			cachedStatusBarHeight = 0;
			int phoneState = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (phoneState > 0) {
				cachedStatusBarHeight = context.getResources().getDimensionPixelSize(phoneState);
			}
			return cachedStatusBarHeight;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isTranslucent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
			if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) > 0) {
				return true;
			}
		}

		return false;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean setTranslucent(Activity activity, boolean translucent) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		} else {

			// Window attributes are written only when the state differs. The method returns true
			// on KitKat and above even when nothing changed, and false only below KitKat.
			if (isTranslucent(activity) != translucent) {
				Window window = activity.getWindow();
				WindowManager.LayoutParams winParams = window.getAttributes();
				if (translucent) {
					winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				} else {
					winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				}
				window.setAttributes(winParams);
			}

			return true;
		}
	}

}
