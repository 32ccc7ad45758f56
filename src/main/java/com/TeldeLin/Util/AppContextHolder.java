/*
 * Gives static access to the application context that GPApplication keeps in its appContext field.
 */
package com.TeldeLin.Util;

import android.content.Context;

import com.TeldeLin.Configs.GPApplication;

public class AppContextHolder {

	public static Context getContext() {
		return GPApplication.appContext;
	}
}
