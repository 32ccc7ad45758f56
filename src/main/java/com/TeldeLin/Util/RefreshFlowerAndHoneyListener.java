/*
 * Wraps a caller's EventListener for the flower-and-honey request. On a response it merges only
 * the four flower and honey counters into UserSession.userInfo and keeps every other profile
 * field. It then forwards the event and broadcasts action_refresh_flower_and_honey. It relies on
 * userInfo being non-null, which refreshFlowerAndHoney checks before creating it.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.Intent;

import com.TeldeLin.net.http.EventListener;
import com.proto.model.UserProfile;

final class RefreshFlowerAndHoneyListener implements EventListener {
	final EventListener listener;
	final Context context;

	RefreshFlowerAndHoneyListener(EventListener listener, Context context) {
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
		UserProfile userProfile = (UserProfile) obj;
		// The session is updated before the delegate runs, so the delegate and broadcast receivers
		// read the new counts.
		UserSession.userInfo = UserProfile.newBuilder(UserSession.userInfo)
				.setFlowerTotal(userProfile.getFlowerTotal()).setFlowerCount(userProfile.getFlowerCount())
				.setHoneyCount(userProfile.getHoneyCount()).setHoneyTotal(userProfile.getHoneyTotal()).build();
		if (listener != null)
			listener.onEvent(code, obj);
		Intent intent = new Intent(
				"action_refresh_flower_and_honey");
		context.sendBroadcast(intent);
	}

	@Override
	public void onMessage(int code, Object obj) {
		if (listener != null)
			listener.onMessage(code, obj);
	}
}
