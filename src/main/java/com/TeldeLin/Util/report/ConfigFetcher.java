package com.TeldeLin.Util.report;

import android.content.Context;

import com.TeldeLin.Util.ChannelUtils;

/** The report configuration: the app's channel id as key. */
public class ConfigFetcher {

	public static ReportConfig fetch(Context context) {
		String channel = ChannelUtils.readChannelId(context, "");
		return new ReportConfig(channel, channel.length() > 0);
	}
}
