/*
 * Runnable that hands a stored message type and payload to the activity's errorHandler.handleError
 * when it runs on the UI thread.
 */
package com.TeldeLin.View.Activity;

class PostInfoDetailActivity$52$1 implements Runnable
{
	final PostInfoDetailActivity$52 outer;
	final int index;
	final Object data;

	PostInfoDetailActivity$52$1(PostInfoDetailActivity$52 outer, int index, Object data)
	{
		this.outer = outer;
		this.index = index;
		this.data = data;
	}

	@Override
	public void run()
	{
		outer.activity.errorHandler.handleError(index, data);
	}
}
