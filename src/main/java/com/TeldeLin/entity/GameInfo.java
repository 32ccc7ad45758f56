/*
 * Holds one game's fields: fid, package name, app name, version text and code, and its GameBase,
 * with no checks. versionCode has a getter but no setter and is never assigned here, so it reads
 * 0. gameBase has a setter but no getter.
 */
package com.TeldeLin.entity;

import com.proto.model.GameBase;

/** A game from the server's software list, stored in UserGame; fid is its game (group) id. */
public class GameInfo {

	private int fid;
	private String packageName;
	private String appName;
	private String version;
	private int versionCode;
	private GameBase gameBase;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setGameBase(GameBase gameBase) {
		this.gameBase = gameBase;
	}
}
