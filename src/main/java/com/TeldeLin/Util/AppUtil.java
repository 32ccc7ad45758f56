/*
 * Uses ActivityManager's list of running processes to tell whether the process named after a
 * package is in the foreground.
 */
package com.TeldeLin.Util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {

	/** Whether the process of packageName is the foreground one. */
	public static boolean isAppOnForeground(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The list can be null when no processes are reported, and that counts as not in the
		// foreground.
		if (processes == null)
			return false;
		// A match needs both the exact process name and foreground importance, so a process in
		// another state, or one named with a suffix such as "pkg:remote", doesn't count.
		for (ActivityManager.RunningAppProcessInfo process : processes)
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		return false;
	}
}
