/*
 * Scans installed packages once and keeps the user-visible apps in a static list and in a static
 * map keyed by package name. Both collections are shared by every instance. loadInstalledApps
 * fills them. getAppName only reads the map, so it returns null until a load has run, and also for
 * system apps or the two filtered packages.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.TeldeLin.model.AppItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstalledAppList {

	private PackageManager pm;

	public InstalledAppList(Context context) {
		pm = context.getPackageManager();
	}

	/**
	 * Maps a package name to its AppItem. It is filled together with appList, so both hold the
	 * same items.
	 */
	public static Map appMap = new HashMap();
	public static ArrayList appList = new ArrayList();

	public static String getAppName(String packageName)
	{
		String appName = null;
		if(appMap.containsKey(packageName))
		{
			AppItem appItem = (AppItem) appMap.get(packageName);
			appName =appItem.getAppName();
		}

		return appName;
		
	}
	
	public ArrayList loadInstalledApps() {

		// A non-empty list means a scan has already run. If a scan found no user apps, every call
		// scans again.
		if(appList.size()!=0)
		{
			return InstalledAppList.appList;
		}
		
		// GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled with their data
		// kept.
		List<PackageInfo> packages = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (Iterator it = packages.iterator(); it.hasNext();) {
			AppItem appItem = new AppItem();

			PackageInfo info = (PackageInfo) it.next();
			String packageName = info.packageName;
			String versionName = info.versionName;

			// 过滤掉加速器自带
			if (packageName.equals("com.xxAssistant") || packageName.equals("com.xxassistant.gamespeed")) {
				continue;
			}
			
			// The placeholder is stored so the item never has a null version.
			if(versionName == null)
			{
				versionName = "unkonw";
			}
			appItem.setVersionName(versionName);
			appItem.setPackageName(packageName);

			ApplicationInfo applicationInfo = info.applicationInfo;

			String appName = applicationInfo.loadLabel(pm).toString();

			appItem.setAppName(appName);
			// 显示非系统应用

			if (isUserApp(applicationInfo))
			{
				appList.add(appItem);
				appMap.put(packageName, appItem);
			}
		}
		return InstalledAppList.appList;
	}

	/**
	 * Returns true for an updated system app, or for any app without FLAG_SYSTEM. For example,
	 * flags with FLAG_SYSTEM set and FLAG_UPDATED_SYSTEM_APP clear give false.
	 */
	public boolean isUserApp(ApplicationInfo applicationInfo) {

		if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
			return true;
		if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
			return true;
		return false;
	}

}
