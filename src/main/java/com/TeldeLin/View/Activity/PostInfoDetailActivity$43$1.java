/*
 * Runnable holding the outer $43 instance and a PostDetailResponse. When run, it passes the
 * response's post info to PostInfoDetailActivity.updatePostInfo for outer.activity, on whichever
 * thread runs it.
 */
package com.TeldeLin.View.Activity;

import com.proto.model.PostDetailResponse;

class PostInfoDetailActivity$43$1 implements Runnable {

	PostInfoDetailActivity$43$1(PostInfoDetailActivity$43 postinfodetailactivity$43, PostDetailResponse posthone) {
		this.outer = postinfodetailactivity$43;	this.info = posthone;
	}
	@Override
	public void run() {
		PostInfoDetailActivity.updatePostInfo(outer.activity, info.getPostInfo());
	}

	final PostInfoDetailActivity$43 outer;
	final PostDetailResponse info;
}
