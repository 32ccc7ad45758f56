/*
 * Callback that NetworkMonitor calls with each recomputed state, noNetState included.
 */
package com.TeldeLin.Receiver;

public interface NetworkStateListener {
	public abstract void onNetworkStateChanged(NetworkState networkstate);
}
