package com.TeldeLin.Util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.TeldeLin.Configs.GPApplication;

import java.io.File;

/**
 * Empties the image cache folder (GPApplication.imagesPath) once a week; the time of the last
 * clearing is kept in the default preferences.
 */
public class CacheCleaner {
	private static final long CLEAR_INTERVAL = 7L * 24 * 60 * 60 * 1000;

	public static void clearCacheIfDue(Activity activity) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		long now = System.currentTimeMillis();
		long last = prefs.getLong("last_clear_cache_time", 0);
		if (last == 0) {
			prefs.edit().putLong("last_clear_cache_time", now).commit();
			return;
		}
		if (now - last < CLEAR_INTERVAL)
			return;
		File[] files = new File(GPApplication.imagesPath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile())
					file.delete();
			}
		}
		prefs.edit().putLong("last_clear_cache_time", now).commit();
	}
}
