/*
 * Creates a folder together with any missing parent folders, and ignores whether that succeeded.
 */
package com.TeldeLin.Util;

import java.io.File;

public class DirUtil {

	public static void createDir(String path) {
		new File(path).mkdirs();
	}
}
