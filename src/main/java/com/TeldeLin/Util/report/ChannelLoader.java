package com.TeldeLin.Util.report;

import com.TeldeLin.Util.AppContextHolder;

public class ChannelLoader {
	/**
	 * Stays empty until the background fetch succeeds; a failed fetch leaves it empty.
	 */
	static String channel = "";

	private static volatile boolean loading = false;

	// Starts a one-time background load and returns the value known so far.
	public static String getChannel() {
		if(!loading) {
			loading = true;
			new Thread(new Runnable() {
				public void run() {
					try {
						channel = ConfigFetcher.fetch(AppContextHolder.getContext()).getKey();
					} catch (Exception e) {
					}
				}
			}).start();
		}
		return channel;
	}
}
