/*
 * Holds three strings describing an installed app. Each has a getter and a setter with no checks,
 * and each stays null until set.
 */
package com.TeldeLin.model;

/** An app installed on the device. */
public class AppItem {

	private String appName;
	private String packageName;
	private String versionName;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
