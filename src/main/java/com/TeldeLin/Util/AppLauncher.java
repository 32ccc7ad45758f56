/*
 * Starts another installed app's launcher activity from any context, and does nothing when that
 * package has no launch intent.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.Intent;

public class AppLauncher {

	/** Starts the launcher activity of an installed package. */
	public static void launchApp(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// NEW_TASK lets a context that is not an activity, such as the application context,
			// start the activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
