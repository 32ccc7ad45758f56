/*
 * Listener for the delete request sent by its parent click handler. It posts 408 on start and, on
 * success, message 13 with the parent's row position as obj. Any message callback's stype is
 * forwarded to the handler as an empty message.
 */
package com.TeldeLin.View.Activity;

import android.os.Message;

import com.TeldeLin.net.http.EventListener;

class PostInfoDetailActivity$6$1 implements EventListener
{
	final PostInfoDetailActivity$6 parent;
	
	PostInfoDetailActivity$6$1(PostInfoDetailActivity$6 parent)
	{
		this.parent = parent;
	}

	@Override
	public void onStart()
	{
		this.parent.activity.handler.sendEmptyMessage(408);
	}

	@Override
	public void onEvent(int stype, Object data)
	{
		Message msg = Message.obtain();
		msg.what = 13;
		msg.obj = this.parent.position;
		this.parent.activity.handler.sendMessage(msg);
	}

	@Override
	public void onMessage(int stype, Object message)
	{
		this.parent.activity.handler.sendEmptyMessage(stype);
	}
}
