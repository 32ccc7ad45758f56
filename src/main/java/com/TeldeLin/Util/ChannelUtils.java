/*
 * Reads the CHANNEL_ID meta-data value from the app's own manifest entry and falls back to a given
 * default.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The channel id is the application meta-data "CHANNEL_ID" of the manifest.
 */
public class ChannelUtils {

	public static String readChannelId(Context context, String defaultId) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle or key gives the default, and a numeric value comes back
			// as its toString text, so 1001 becomes "1001".
			if (info.metaData != null && info.metaData.get("CHANNEL_ID") != null)
				return info.metaData.get("CHANNEL_ID").toString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		// This line is also reached when the package lookup throws NameNotFoundException.
		return defaultId;
	}
}
