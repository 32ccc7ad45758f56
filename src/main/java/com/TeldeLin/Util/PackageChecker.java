package com.TeldeLin.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** 
 *@function  	 检查应用程序是否安装 的基本类. 
 *
*/

public class PackageChecker {

	/**
	 * 检查应用程序是否已经安装.
	 *
	 * @param context 调用者应用程序库的上下文对象.
	 * @param packageName 要检查的应用程序的包名.
	 * @return 包已安装则返回true， 否则返回false.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		// A missing package throws NameNotFoundException and leaves packageInfo null, so the
		// result is false.
		PackageInfo packageInfo = null;

		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		return (packageInfo != null);
	}
	
	/**
	 * 检查应用程序是否已经安装.
	 *
	 * @param context 调用者应用程序库的上下文对象.
	 * @param motherPackageName 要检查的应用程序的包名.
	 * @param minMotherVersionName 要求的应用程序版本名称.
	 * @return 包已安装 并且 版本等于 minMotherVersionName 则返回true， 否则返回false.
	 */
	public static boolean isInstalledWithVersion(Context context, String motherPackageName, String minMotherVersionName){
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(motherPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			;
		}
		if( packageInfo == null){
			return false;
		}
		// Uses exact string equality, so any other version name, higher or lower, returns false.
		if( packageInfo.versionName.equals(minMotherVersionName)){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	
}
