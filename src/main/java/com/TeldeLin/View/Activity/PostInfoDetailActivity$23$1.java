/*
 * Listener for the mark-best request from PostInfoDetailActivity$23. Failure forwards the server's
 * code as what, and timeout sends 408.
 */
package com.TeldeLin.View.Activity;

import android.os.Message;

import com.TeldeLin.net.callback.EventListener;

class PostInfoDetailActivity$23$1
implements EventListener {
    final PostInfoDetailActivity$23 parent;

    PostInfoDetailActivity$23$1(PostInfoDetailActivity$23 parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(int code, Object data) {
        // Success sends message 32 with arg1 set to the list position and obj set to the comment,
        // so the handler can tell which row was marked. Message.obtain reuses a pooled message.
        Message message = Message.obtain();
        message.what = 32;
        message.arg1 = this.parent.position;
        message.obj = this.parent.comment;
        this.parent.activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(int code, Object data) {
        this.parent.activity.handler.sendEmptyMessage(code);
    }

    @Override
    public void onTimeout() {
        this.parent.activity.handler.sendEmptyMessage(408);
    }
}
