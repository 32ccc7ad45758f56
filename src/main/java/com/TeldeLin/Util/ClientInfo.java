/*
 * Gathers device and app details into a builder-made RequestInfo. These are the IMEI from
 * GPApplication, the OS release and SDK level, the app version name, the SIM operator code, the
 * connection type and AppConfig.maxCount. encodeRequestInfo serializes that message, encrypts the
 * bytes with Crypto and returns them Base64-encoded as a String. Each helper returns a default
 * value instead of throwing for the failures it catches.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.TeldeLin.Configs.AppConfig;
import com.TeldeLin.Configs.GPApplication;
import com.proto.message.codec.Crypto;
import com.proto.model.ConnectType;
import com.proto.model.PlatformType;
import com.proto.model.ProductId;
import com.proto.model.SdkPlatformType;
import com.proto.model.RequestInfo;

public class ClientInfo {

	public static RequestInfo buildRequestInfo() {

		final Context context = GPApplication.appContext;
		String imei = GPApplication.deviceImei;

		String osVersion = Build.VERSION.RELEASE;
		// A null OS release is replaced with an empty string before it reaches the builder.
		if (osVersion == null) {
			osVersion = "";
		}

		final RequestInfo requestInfo = RequestInfo
				.newBuilder()
				.setImei(imei)
				.setProductId(ProductId.PI_GP)//代表是什么产品的渠道ID
				.setAppVersion(ClientInfo.getAppVersion(context))
				.setOsVersion(osVersion)//操作系统版本 android
				.setSdkInt((int) Build.VERSION.SDK_INT)
				.setPlatformType(PlatformType.PT_Android)
				.setOperatorCode(getSimOperatorCode(context))//将设备信息中的曾家号和运营商转换为一个id值
				.setConnectType(ClientInfo.getNetworkType(context))
				.setMaxCount(AppConfig.maxCount)
				.setSdkPlatformType(SdkPlatformType.SPT_Android_General)//代表SDK是什么渠道上的
				.build();

		return requestInfo;
	}

	/**
	 * 获取RequestInfo的字符串形式
	 */
	public static String encodeRequestInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		byte data[] = buildRequestInfo().toByteArray();
		byte[] temp = Crypto.encrypt(data, data.length,
				"YOUR_DATA_KEY".getBytes());

		// Base64.DEFAULT inserts line breaks into long output; each byte is widened to a char,
		// which keeps the text exact because Base64 output is ASCII.
		byte[] out = Base64.encode(temp, Base64.DEFAULT);

		for (int i = 0; i < out.length; ++i)
			sb.append("" + (char) (out[i] & 0xff));
		return sb.toString();
	}

	/**
	 * 获取版本名称
	 */
	public static String getAppVersion(Context context) {

		// An empty string is returned when the package manager cannot find this app's own package.
		String version = "";

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}

		return version;

	}

	/**
	 * 获取服务厂商标识 将设备信息中的曾家号和运营商转化为一个id值
	 */
	public static int getSimOperatorCode(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int mSimOperator = 0;
		try {
			// The operator string is parsed as a decimal number, e.g. "12345" gives 12345 and "01"
			// gives 1; null or empty gives 0, and a non-numeric value also leaves 0 after the
			// caught NumberFormatException.
			if (tm.getSimOperator() == null
					|| tm.getSimOperator().equals("")) {
				mSimOperator = 0;
			} else {
				mSimOperator = Integer.valueOf(tm.getSimOperator()).intValue();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return mSimOperator;
	}

	/**
	 * 获取网络状况
	 */
	public static ConnectType getNetworkType(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				// Only Wi-Fi and mobile map to a connection type; any other active type, and no
				// active network at all, both give EConnect_NoWeb.
				return (info.getType() == ConnectivityManager.TYPE_WIFI) ? ConnectType.EConnect_Wifi
						: (info.getType() == ConnectivityManager.TYPE_MOBILE) ? ConnectType.EConnect_GPRS
								: ConnectType.EConnect_NoWeb;
			}

		}

		return ConnectType.EConnect_NoWeb;

	}
}
