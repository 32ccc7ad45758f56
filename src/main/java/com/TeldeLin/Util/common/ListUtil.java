/*
 * Joins strings with the separator between them; an empty list gives an empty string.
 */
package com.TeldeLin.Util.common;

import java.util.List;

public class ListUtil {

	public static String join(List<String> list, String separator) {
		return String.join(separator, list);
	}
}
