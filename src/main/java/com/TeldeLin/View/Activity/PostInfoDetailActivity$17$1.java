/*
 * Listener for the qw edit request from PostInfoDetailActivity$17 that maps each outcome to an
 * empty handler message.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.net.callback.EventListener;

class PostInfoDetailActivity$17$1
implements EventListener {
    final boolean enable;
    final PostInfoDetailActivity$17 parent;

    PostInfoDetailActivity$17$1(PostInfoDetailActivity$17 parent, boolean enable) {
        this.parent = parent;
        this.enable = enable;
    }

    @Override
    public void onFailure(int code, Object data) {
        this.parent.activity.handler.sendEmptyMessage(code);
    }

    @Override
    public void onSuccess(int code, Object data) {
        // Success sends 33 if the request was enabling and 35 otherwise. Failure reuses the
        // server's code as what, and timeout sends 408, so the handler has to accept all of these.
        if (this.enable) {
            this.parent.activity.handler.sendEmptyMessage(33);
            return;
        }
        this.parent.activity.handler.sendEmptyMessage(35);
    }

    @Override
    public void onTimeout() {
        this.parent.activity.handler.sendEmptyMessage(408);
    }
}
