/*
 * ServiceConnection that hands the connected IBinder to one caller. onServiceConnected puts it in
 * a one-slot blocking queue, and takeBinder blocks until it arrives. A second call to takeBinder
 * throws IllegalStateException.
 */
package com.TeldeLin.Util.report;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class ServiceBinderWaiter implements ServiceConnection {
	boolean taken = false;
	private final LinkedBlockingQueue binderQueue = new LinkedBlockingQueue(
			1);

	public IBinder takeBinder() throws InterruptedException {
		if (this.taken) {
			throw new IllegalStateException();
		}
		this.taken = true;
		return ((IBinder) this.binderQueue.take());
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			binderQueue.put(service);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
