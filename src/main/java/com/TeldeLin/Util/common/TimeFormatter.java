/*
 * formatTime steps through minute, hour and day thresholds and falls back to formatDate from three
 * days on; counts and sizes are shown rounded to one decimal.
 */
package com.TeldeLin.Util.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Display texts for times (seconds since the epoch), counts and sizes. */
public class TimeFormatter {

	public static String formatTime(long seconds) {
		// A time in the future gives a negative diff and so falls into the first branch.
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60)
			return "刚刚";
		if (diff < 3600)
			return diff / 60 + "分钟前";
		if (diff < 86400)
			return diff / 3600 + "小时前";
		if (diff < 86400 * 3)
			return diff / 86400 + "天前";
		return formatDate(seconds);
	}

	public static String formatDate(long seconds) {
		// The date is formatted in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	public static String formatCount(long count) {
		if (count < 10000)
			return String.valueOf(count);
		// 12345 shows as 1.2 with the ten-thousand suffix; %.1f rounds, so 99999 shows as 10.0.
		return String.format("%.1f万", count / 10000.0);
	}

	public static String formatSize(long bytes) {
		if (bytes < 1024)
			return bytes + "B";
		if (bytes < 1024 * 1024)
			return String.format("%.1fK", bytes / 1024.0);
		if (bytes < 1024L * 1024 * 1024)
			return String.format("%.1fM", bytes / 1024.0 / 1024);
		return String.format("%.1fG", bytes / 1024.0 / 1024 / 1024);
	}
}
