/*
 * Click handler bound to one PostComment and its list position. A click sends a delete request
 * built from the comment's user, post and comment ids. The child listener reports the result to
 * the activity handler, which gets the same position.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.PostComment;

class PostInfoDetailActivity$6 implements View.OnClickListener
{
	final PostInfoDetailActivity activity;
	final PostComment item;
	final int position;
	
	PostInfoDetailActivity$6(PostInfoDetailActivity activity, PostComment item, int position)
	{
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		BbsEditRequests.sendDeletePost(this.item.getUserId(),
				this.item.getPostId(),
				this.item.getCommentId(),
				new PostInfoDetailActivity$6$1(this));
	}
}
