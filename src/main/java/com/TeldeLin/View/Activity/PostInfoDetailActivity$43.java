/*
 * Listens for a post-detail request. Each event's data is handed, as a PostDetailResponse, to a
 * Runnable built from this listener and run on the activity's UI thread. The start and message
 * callbacks do nothing.
 */
package com.TeldeLin.View.Activity;

import com.proto.model.PostDetailResponse;
import com.TeldeLin.net.http.EventListener;

class PostInfoDetailActivity$43 implements EventListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$43(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onEvent(int stype, Object data)
	{
		// Assumes every event carries a PostDetailResponse; any other type throws here.
		PostDetailResponse newdata = (PostDetailResponse) data;
		this.activity.runOnUiThread(new PostInfoDetailActivity$43$1(this, newdata));
	}

	@Override
	public void onMessage(int stype, Object message)
	{

	}
}
