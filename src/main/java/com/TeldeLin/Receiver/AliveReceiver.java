/*
 * A broadcast receiver whose onReceive is empty, so no broadcast sent to it has any effect.
 */
package com.TeldeLin.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AliveReceiver extends BroadcastReceiver {

	String smsAction = "android.provider.Telephony.SMS_RECEIVED";

	public AliveReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
