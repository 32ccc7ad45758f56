/*
 * Wraps a caller's EventListener for the full profile request. On a response it replaces
 * UserSession.userInfo with the received profile, forwards the event to the delegate if there is
 * one, and then broadcasts action_refresh_person_data. Start and message callbacks are only
 * forwarded.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.Intent;

import com.TeldeLin.net.http.EventListener;
import com.proto.model.UserProfile;

final class RefreshPersonDataListener implements EventListener {
	final EventListener listener;
	final Context context;

	RefreshPersonDataListener(EventListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onStart() {
		if (listener != null)
			listener.onStart();
	}

	@Override
	public void onEvent(int code, Object obj) {
		// The profile is replaced before forwarding, so the delegate sees the new data.
		UserSession.userInfo = (UserProfile) obj;
		if (listener != null)
			listener.onEvent(code, obj);

		Intent intent = new Intent("action_refresh_person_data");
		context.sendBroadcast(intent);
	}

	@Override
	public void onMessage(int code, Object obj) {
		if (listener != null)
			listener.onMessage(code, obj);
	}
}
