/*
 * Reports root as available when a shared RootShell answers "0" to echo $?, and caches that shell
 * so later calls return true at once. A failed check closes and drops the shell, so the next call
 * retries. The whole check runs under a class lock.
 */
package com.TeldeLin.Util;

public class RootChecker {

	public static RootShell shell;
	private static String logTag = "ShellTool";

	public static boolean isRootAvailable() {
		return checkRoot(true);
	}

	public static boolean checkRoot(boolean askSu) {
		boolean flag = true;
		synchronized (RootChecker.class) {
			try {
				if (shell != null) {
					return true;
				}

				shell = new RootShell();
				String output = shell.exec2("echo $?");
				flag = output != null && output.equals("0");
			} catch (Exception exception) {
				exception.printStackTrace();
				flag = false;
			}

			if (shell != null && !flag) {
				shell.close();
				shell = null;
			}
			return flag;
		}
	}
}
