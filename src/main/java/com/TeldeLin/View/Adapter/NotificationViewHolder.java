/*
 * Caches the views of one notification row so that NotificationAdapter.getView can reuse them on
 * recycled rows without finding them again.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class NotificationViewHolder {
	ImageView avatar;
	TextView nameText;
	TextView messageText;
	TextView timeText;
	TextView typeText;
	TextView contentText;
	View chatButton;
	TextView responseText;
	ImageView postImage;
	ImageView responseIcon;
	View userMark;
}
