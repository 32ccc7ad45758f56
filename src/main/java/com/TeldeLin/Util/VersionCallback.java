/*
 * Callbacks for the three outcomes of VersionChecker.checkVersion.
 */
package com.TeldeLin.Util;

public interface VersionCallback {

	void onFirstLaunch();

	void onVersionChanged();

	void onSameVersion();
}
