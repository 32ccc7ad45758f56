/*
 * The network states NetworkMonitor derives and passes to its listeners.
 */
package com.TeldeLin.Receiver;

public enum NetworkState {
	wifiState, mobileState, noNetState, otherState
}
