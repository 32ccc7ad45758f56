/*
 * Listener for the rc edit request from PostInfoDetailActivity$11 that turns each outcome into an
 * empty message on the activity's handler.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.net.callback.EventListener;

class PostInfoDetailActivity$11$1
implements EventListener {
    final boolean enable;
    final PostInfoDetailActivity$11 parent;

    PostInfoDetailActivity$11$1(PostInfoDetailActivity$11 parent, boolean enable) {
        this.parent = parent;
        this.enable = enable;
    }

    @Override
    public void onFailure(int code, Object data) {
        this.parent.activity.handler.sendEmptyMessage(code);
    }

    @Override
    public void onSuccess(int code, Object data) {
        // On success, the enable flag captured before the request picks the message: 18 when
        // enabling, 22 when disabling. Failure forwards the server's code itself as what, and
        // timeout sends 408.
        if (this.enable) {
            this.parent.activity.handler.sendEmptyMessage(18);
            return;
        }
        this.parent.activity.handler.sendEmptyMessage(22);
    }

    @Override
    public void onTimeout() {
        this.parent.activity.handler.sendEmptyMessage(408);
    }
}
