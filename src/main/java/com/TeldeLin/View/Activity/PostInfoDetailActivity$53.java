/*
 * Request listener that posts one handler message per stage: 408 at start, 26 after a result, and
 * the received stype itself for message callbacks. When it is built with shouldShare true, a
 * result is first recorded through EventReporter, using the current post's account name and the
 * activity's eventLabel.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.net.http.EventListener;

class PostInfoDetailActivity$53 implements EventListener
{
	final PostInfoDetailActivity activity;
	final boolean shouldShare;
	
	PostInfoDetailActivity$53(PostInfoDetailActivity activity, boolean shouldShare)
	{
		this.activity = activity;
		this.shouldShare = shouldShare;
	}

	@Override
	public void onStart()
	{
		this.activity.handler.sendEmptyMessage(408);
	}

	@Override
	public void onEvent(int stype, Object data)
	{
		// Needs AppState.currentPost and its account to be set, or this throws.
		if (shouldShare)
			EventReporter.trackEventWithPair2009(this.activity.context,
					AppState.currentPost.getAccount().getName(),
					this.activity.eventLabel);
		// Sent after the optional tracking call, so the handler sees 26 only once the event has
		// been reported.
		this.activity.handler.sendEmptyMessage(26);
	}

	@Override
	public void onMessage(int stype, Object message)
	{
		this.activity.handler.sendEmptyMessage(stype);
	}
}
