/*
 * Watches wifi and mobile states and reports changes to the handler it is given. It reports
 * msgWifiLost when wifi drops while mobile stays up, msgWifiOn when wifi returns, and msgNoNet
 * whenever both are down. It does this only on API level 19 or lower.
 */
package com.TeldeLin.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class WifiStateReceiver extends BroadcastReceiver {
	public static int retryState = 1;
	private WifiLinkState currentState;
	Handler handler;

	public static int msgWifiLost = 10000;
	public static int msgWifiOn = 10001;
	public static int msgNoNet = 10002;

	public WifiStateReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context arg0, Intent intent) {
		// On platforms newer than KitKat the receiver does nothing.
		if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT)
			return;
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) arg0
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivity != null) {
				NetworkInfo i = mConnectivity
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo j = mConnectivity
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State iState = null;
				if (i == null) {
				} else {
					iState = i.getState();
				}
				NetworkInfo.State jState = null;
				if (j == null) {
				} else {
					jState = j.getState();
				}
				// If either NetworkInfo is null, only the wifi-connected branch below can match.
				if (iState != null
						&& jState != null
						&& NetworkInfo.State.CONNECTED != iState
						&& NetworkInfo.State.CONNECTED == jState) {
					// currentState starts as null, so the first broadcast records a state without
					// sending a transition message.
					if (currentState != WifiLinkState.NOWIFI
							&& currentState == WifiLinkState.WIFI) {
						handler.sendEmptyMessage(msgWifiLost);
					}
					currentState = WifiLinkState.NOWIFI;
					Log.e("wifiState", "1");
				} else if (iState != null
						&& jState != null
						&& NetworkInfo.State.CONNECTED != iState
						&& NetworkInfo.State.CONNECTED != jState) {
					// Unlike the other branches, this one sends msgNoNet on every such broadcast,
					// not only on a change, and it resets retryState to 1.
					currentState = WifiLinkState.NOWIFI;
					retryState = 1;
					handler.sendEmptyMessage(msgNoNet);
					Log.e("wifiState", "2");
				} else if (iState != null
						&& NetworkInfo.State.CONNECTED == iState) {
					// msgWifiOn is sent only when wifi comes back after a recorded NOWIFI state.
					if (currentState != WifiLinkState.WIFI
							&& currentState == WifiLinkState.NOWIFI) {
						handler.sendEmptyMessage(msgWifiOn);
					}
					currentState = WifiLinkState.WIFI;
					retryState = 1;
					Log.e("wifiState", "3");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
