/*
 * NetworkMonitor registers this receiver for connectivity broadcasts. Each broadcast recomputes
 * the network state and passes it to that monitor's listeners.
 */
package com.TeldeLin.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {

	final NetworkMonitor monitor;

	ConnectivityReceiver(NetworkMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		monitor.notifyListeners(NetworkMonitor.getNetworkState(context));// 网络广播接收
	}
}
