/*
 * Request listener that reports to the activity's handler. It sends message 408 on start and 28 on
 * a result, and the result data is not used. A message callback's type and payload go to
 * errorHandler on the UI thread.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.net.http.EventListener;

class PostInfoDetailActivity$52 implements EventListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$52(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart()
	{
		this.activity.handler.sendEmptyMessage(408);
	}

	@Override
	public void onEvent(int stype, Object data)
	{
		this.activity.handler.sendEmptyMessage(28);
	}

	@Override
	public void onMessage(int stype, Object message)
	{
		this.activity.runOnUiThread(new PostInfoDetailActivity$52$1(this, stype, message));
	}
}
