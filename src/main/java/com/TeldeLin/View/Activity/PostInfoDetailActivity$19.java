/*
 * Image-load callback that shares the current post once a drawable has loaded. It takes the cached
 * file path of the post's detail image and passes it to ShareUtil.share along with a thread share
 * URL, the title and the content.
 */
package com.TeldeLin.View.Activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.share.ShareUtil;

class PostInfoDetailActivity$19
implements DrawableCallback {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$19(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(Drawable drawable, ImageView imageView, String url) {
        String imagePath = ImageLoader.getCachePath(AppState.currentPost.getDetail().getImage().getUrl());
        // The two %d values are filled with the group id and then the thread id. The image path
        // comes from ImageLoader.getCachePath on the post's detail image URL, not from the
        // callback's own arguments.
        ShareUtil.share(this.activity.context, String.format("http://www.forum.example/h5/yxbd/index.html?fid=%d#/thread/%d?o=app", AppState.currentPost.getGroup().getId(), AppState.currentPost.getThreadId()), AppState.currentPost.getTitle(), AppState.currentPost.getContent(), imagePath);
    }
}
