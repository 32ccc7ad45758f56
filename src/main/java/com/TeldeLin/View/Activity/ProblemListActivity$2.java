package com.TeldeLin.View.Activity;

import android.os.Message;

import com.TeldeLin.net.http.EventListener;

class ProblemListActivity$2 implements EventListener
{
	final ProblemListActivity activity;

	ProblemListActivity$2(ProblemListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStart()
	{
		// Message 408 is posted when the request starts.
		activity.handler.sendEmptyMessage(408);
	}

	@Override
	public void onEvent(int stype, Object data)
	{
		Message msg = Message.obtain();
		// Success is message 0, with the response in obj.
		msg.what = 0;
		msg.obj = data;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onMessage(int stype, Object message)
	{
		// Any failure is message 1, whatever its type.
		activity.handler.sendEmptyMessage(1);
	}
}
