/*
 * Request listener bound to the activity itself that reports each outcome as an empty handler
 * message. It sends 16 on success, 408 on timeout, and on failure the server's code unchanged as
 * what.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.net.callback.EventListener;

class PostInfoDetailActivity$21
implements EventListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$21(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int code, Object data) {
        this.activity.handler.sendEmptyMessage(code);
    }

    @Override
    public void onSuccess(int code, Object data) {
        this.activity.handler.sendEmptyMessage(16);
    }

    @Override
    public void onTimeout() {
        this.activity.handler.sendEmptyMessage(408);
    }
}
