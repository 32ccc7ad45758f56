/*
 * Tracks connectivity. The constructor stores the current state and registers a
 * ConnectivityReceiver, which sends each recomputed state to notifyListeners. Listeners hear every
 * state at once. A lost network only reaches the static currentState after a background check
 * waits five seconds and still finds no network. Because currentState is static, all instances
 * share it.
 */
package com.TeldeLin.Receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.net.DownloadManager2;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

	private ConnectivityReceiver receiver;
	private List listeners;
	public static NetworkState currentState = NetworkState.otherState;
	Context context;

	/**
	 * A missing or unconnected active network gives noNetState. Wifi gives wifiState, the mobile
	 * types give mobileState, and Bluetooth or any other type gives otherState.
	 */
	public static NetworkState getNetworkState(Context context) {
		NetworkState state = NetworkState.noNetState;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected()) {
			switch (activeInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				break;
			case ConnectivityManager.TYPE_WIFI:
				Logger.debug("NetworkBroadcast", "TYPE_WIFI");
				return NetworkState.wifiState;
			// DUN, HIPRI, MMS and SUPL fall through to the labels below them and log each one
			// before breaking to the mobileState return. For example, HIPRI logs HIPRI, MMS and
			// SUPL.
			case ConnectivityManager.TYPE_MOBILE_DUN:
				Logger.debug("NetworkBroadcast", "TYPE_MOBILE_DUN");
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
				Logger.debug("NetworkBroadcast", "TYPE_MOBILE_HIPRI");
			case ConnectivityManager.TYPE_MOBILE_MMS:
				Logger.debug("NetworkBroadcast", "TYPE_MOBILE_MMS");
			case ConnectivityManager.TYPE_MOBILE_SUPL:
				Logger.debug("NetworkBroadcast", "TYPE_MOBILE_SUPL");
				break;
			case ConnectivityManager.TYPE_BLUETOOTH:
				Logger.debug("NetworkBroadcast", "TYPE_BLUETOOTH");
				return NetworkState.otherState;
			default:
				Logger.debug("NetworkBroadcast", "otherState");
				return NetworkState.otherState;
			}
			// 所有移动网络类型都归为移动流量状态
			Logger.debug("NetworkBroadcast", "TYPE_MOBILE");
			return NetworkState.mobileState;
		}
		return state;// 没有网络
	}

	void notifyListeners(NetworkState state) {
		if (listeners != null) {
			for (NetworkStateListener listener : (List<NetworkStateListener>) listeners)
				listener.onNetworkStateChanged(state);
			// The check thread starts only when it is not running, so repeated broadcasts during
			// the wait do not pile up checks. A terminated thread can't be restarted, so a new one
			// wrapping checkTask is made instead.
			if (state == NetworkState.noNetState) {
				try {
					if (!checkThread.isAlive()) {
						if (checkThread.getState() == Thread.State.TERMINATED) {
							checkThread = new Thread(checkTask);
						}
						checkThread.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				currentState = state;
			}
		}
	}

	/**
	 * Sleeps five seconds, then reads the network again. If the network is still absent, it posts
	 * the error toast to the main looper when DownloadManager2 allows it and records noNetState.
	 */
	Thread checkThread = new Thread() {
		public void run() {
			try {
				sleep(5 * 1000);
				if (NetworkMonitor.getNetworkState(context) == NetworkState.noNetState) {
					Logger.debug("NetworkBroadcast", "no net1");

					Handler h = new Handler(context.getMainLooper());
					h.post(new Runnable() {

						@Override
						public void run() {
							if (DownloadManager2.shouldShowNetError()) {
								ToastUtil.showText(context,
										R.string.guopan_net_error);
							}

						}
					});

					currentState = NetworkState.noNetState;
				} else {
					Logger.debug("NetworkBroadcast",
							"net1:" + NetworkMonitor.getNetworkState(context));
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Keeps the first thread object as a Runnable, so every replacement thread runs the same body.
	 */
	private final Runnable checkTask = checkThread;

	private void registerReceiver(Context context) {
		IntentFilter localIntentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new ConnectivityReceiver(this);
		context.registerReceiver(receiver, localIntentFilter);
	}

	/**
	 * Null or duplicate listeners are ignored, so each listener gets one call per change.
	 */
	public void addListener(NetworkStateListener listener) {
		if (listener == null || listeners.contains(listener)) {
		} else {
			listeners.add(listener);
		}
	}

	public void removeListener(NetworkStateListener listener) {
		if (listener == null) {
			return;
		}
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	/**
	 * The list is created before the receiver is registered, so the first broadcast finds it
	 * ready.
	 */
	public NetworkMonitor(Context context) {
		this.context = context;
		listeners = new ArrayList<NetworkStateListener>();
		currentState = getNetworkState(context);
		registerReceiver(context);
	}
}
