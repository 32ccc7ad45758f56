package com.TeldeLin.View.Widget.fenster.view;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

/**
 * Video view for network streams: plays a URL from a start second, with the MediaPlayerControl
 * calls and player listeners of VideoView.
 */
public class FensterVideoView extends VideoView {

	public FensterVideoView(Context context) {
		super(context);
	}

	public void setVideo(String url, int seekInSeconds) {
		setVideoURI(Uri.parse(url));
		seekTo(seekInSeconds * 1000);
	}
}
