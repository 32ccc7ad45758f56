package com.TeldeLin.Util;

public class PercentFormat {

	/** part of total as a whole percentage, e.g. 30 of 120 gives "25%". */
	public static String format2(long part, long total) {
		return (total == 0 ? 0 : part * 100 / total) + "%";
	}
}
