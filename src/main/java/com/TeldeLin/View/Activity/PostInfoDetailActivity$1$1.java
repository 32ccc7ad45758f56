/*
 * Listener for the request sent by PostInfoDetailActivity$1. Success sends empty message 29 and
 * timeout sends 408 to the activity's handler. Failure goes to postManager on the UI thread
 * through PostInfoDetailActivity$1$1$1.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.net.callback.EventListener;

class PostInfoDetailActivity$1$1
implements EventListener {
    final PostInfoDetailActivity$1 parent;

    PostInfoDetailActivity$1$1(PostInfoDetailActivity$1 parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(int code, Object data) {
        this.parent.activity.runOnUiThread(new PostInfoDetailActivity$1$1$1(this, code, data));
    }

    @Override
    public void onSuccess(int code, Object data) {
        this.parent.activity.handler.sendEmptyMessage(29);
    }

    @Override
    public void onTimeout() {
        this.parent.activity.handler.sendEmptyMessage(408);
    }
}
