/*
 * Compares the installed versionName of com.TeldeLin.GP with the value stored under "version" in
 * the default preferences. It stores the current version and reports a first launch, a changed
 * version or the same version. Any difference counts as a change, including a lower version. For
 * example, stored 1.2.0 with 1.3.0 installed calls onVersionChanged and stores 1.3.0.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class VersionChecker {
	public static void checkVersion(Context context, VersionCallback callback) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		String curVersion = null;
		String lastVersion = null;
		try {
			curVersion = context.getPackageManager().getPackageInfo(
					"com.TeldeLin.GP", 0).versionName;
			lastVersion = sp.getString("version", "0.0.0");
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}

		// 如果这个是程序第一次启动
		if (lastVersion.equals("0.0.0")) {
			sp.edit().putString("version", curVersion)
					.commit();
			callback.onFirstLaunch();
		} else {
			// 如果发现当前版本和上次存的不一样，说明更新版本了，所以用当前的版本覆盖存
			if (lastVersion.compareTo(curVersion) != 0) {
				sp.edit().putString("version", curVersion)
						.commit();
				callback.onVersionChanged();
			} else {
				callback.onSameVersion();
			}
		}
	}
}
