/*
 * Receives network state changes and drives VideoUploader. A switch from wifi to mobile pauses
 * every upload and runs the mobile handling. Losing the network pauses every upload and, if the
 * device is still disconnected five seconds later, records that there is no network and runs the
 * no-network handling. Wifi only records the state, and a repeat of the last state is ignored.
 */
package com.TeldeLin.upload;

import android.os.Handler;

import com.TeldeLin.Receiver.NetworkState;
import com.TeldeLin.Receiver.NetworkStateListener;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.Util.common.NetworkUtil;

class NetworkChangeListener implements NetworkStateListener
{
	/**
	 * 上次通知的网络状态
	 */
	NetworkState lastState;
	final VideoUploader uploader;

	NetworkChangeListener(VideoUploader uploader)
	{
		this.uploader = uploader;
		// Starting from otherState means the first real report always counts as a change.
		this.lastState = NetworkState.otherState;
	}

	@Override
	public void onNetworkStateChanged(NetworkState type)
	{
		Logger.debug("Uploader", "type: " + type);
		if (type != this.lastState)
		{
			this.lastState = type;

			// 网络状态从wifi到手机状态
			if (type == NetworkState.mobileState)
			{
				if (uploader.networkState == NetworkState.wifiState)
				{
					uploader.pauseAllUploads();
					uploader.onMobileNetwork();
				}
				uploader.networkState = NetworkState.mobileState;
			} else if (type == NetworkState.noNetState)
			{
				uploader.pauseAllUploads();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run()
					{
						if (!NetworkUtil.isConnected(uploader.context))
						{
							uploader.networkState = NetworkState.noNetState;
							uploader.onNoNetwork();
						}
					}
				}, 5000);
			} else if (type == NetworkState.wifiState)
			{
				uploader.networkState = NetworkState.wifiState;
			}
		}
	}
}
