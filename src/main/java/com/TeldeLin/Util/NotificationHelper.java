/*
 * Posts and cancels notifications on one default channel, each opening an intent chosen by the
 * caller when tapped; the id links showNotification to cancelNotification.
 */
package com.TeldeLin.Util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {

	private static final String CHANNEL_ID = "default";

	/** Shows a notification that opens intent when tapped; returns its id for cancelNotification. */
	public static int showNotification(Context context, int id, int iconRes, String ticker,
			String title, String text, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registering a channel whose id already exists does not make a second channel, so this
		// call can run before every notification.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
				NotificationManager.IMPORTANCE_DEFAULT));
		// The notification id is also the request code, so each id gets its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same id, and
		// FLAG_IMMUTABLE is required from Android 12 on.
		PendingIntent pending = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// setAutoCancel removes the notification once it is tapped.
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconRes).setTicker(ticker).setContentTitle(title)
				.setContentText(text).setContentIntent(pending).setAutoCancel(true).build();
		// Posting with an id that is already shown replaces that notification instead of adding
		// another.
		nm.notify(id, notification);
		return id;
	}

	public static void cancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
