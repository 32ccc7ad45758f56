package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;

/**
 * Opens PicGetOnlineViewpagerActivity at the captured image position and passes along the
 * activity's full-size and thumbnail URL arrays. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed
 * through activity.context even if that context is not an Activity.
 */
class PostInfoDetailActivity$38 implements View.OnClickListener {

	PostInfoDetailActivity$38(PostInfoDetailActivity postInfoDetailActivity, int i) {
		this.activity = postInfoDetailActivity;	this.position = i;
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.context, PicGetOnlineViewpagerActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("urls", activity.imageUrls);
		intent.putExtra("ThumbnailUrls", activity.thumbnailUrls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.context.startActivity(intent);
	}

	final PostInfoDetailActivity activity;
	final int position;
}
