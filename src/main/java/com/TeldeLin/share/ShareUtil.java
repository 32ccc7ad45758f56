package com.TeldeLin.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Shares a link through the system share sheet, with the picture at imagePath if there is one. */
public class ShareUtil {

	public static void share(Context context, String url, String title, String content, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
		if (imagePath != null && new File(imagePath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
