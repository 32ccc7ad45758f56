/*
 * Listener for the qk edit request from PostInfoDetailActivity$18 that maps each outcome to an
 * empty handler message.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.net.callback.EventListener;

class PostInfoDetailActivity$18$1
implements EventListener {
    final boolean enable;
    final PostInfoDetailActivity$18 parent;

    PostInfoDetailActivity$18$1(PostInfoDetailActivity$18 parent, boolean enable) {
        this.parent = parent;
        this.enable = enable;
    }

    @Override
    public void onFailure(int code, Object data) {
        this.parent.activity.handler.sendEmptyMessage(code);
    }

    @Override
    public void onSuccess(int code, Object data) {
        // Success sends 20 if the request was enabling and 24 otherwise. Failure forwards the
        // server's code as what, and timeout sends 408.
        if (this.enable) {
            this.parent.activity.handler.sendEmptyMessage(20);
            return;
        }
        this.parent.activity.handler.sendEmptyMessage(24);
    }

    @Override
    public void onTimeout() {
        this.parent.activity.handler.sendEmptyMessage(408);
    }
}
