package com.TeldeLin.View.UserModule;

import com.TeldeLin.net.http.EventListener;
import com.proto.model.PostListResult;

/**
 * Handles later favourites pages. Start and failure post message 1999; results post message 0 with
 * the posts.
 */
class UserPostListActivity$2
    implements EventListener
{

    final UserPostListActivity activity;

    @Override
    public void onStart()
    {
        activity.handler.obtainMessage(1999).sendToTarget();
    }

    @Override
    public void onEvent(int i, Object obj)
    {
        PostListResult result = (PostListResult)obj;
        // Advances the cursor so the next loadMore requests the following page.
        activity.lastPostId = result.getLastPostId();
        activity.handler.obtainMessage(0, result.getPostsList()).sendToTarget();
    }

    @Override
    public void onMessage(int i, Object obj)
    {
        activity.handler.obtainMessage(1999).sendToTarget();
    }

    UserPostListActivity$2(UserPostListActivity activity)
    {
        this.activity = activity;
    }
}
