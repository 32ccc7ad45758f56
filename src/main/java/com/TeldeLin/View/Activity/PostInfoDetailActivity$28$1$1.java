/*
 * Listener for the reply request sent by PostInfoDetailActivity$28$1. Failure forwards the
 * server's code as what, and timeout sends 408.
 */
package com.TeldeLin.View.Activity;

import android.os.Message;

import com.TeldeLin.net.callback.EventListener;

class PostInfoDetailActivity$28$1$1
implements EventListener {
    final PostInfoDetailActivity$28$1 task;

    PostInfoDetailActivity$28$1$1(PostInfoDetailActivity$28$1 task) {
        this.task = task;
    }

    @Override
    public void onSuccess(int code, Object data) {
        // Success sends message 9 with the server's response object as obj, so the handler
        // receives the payload as well as the outcome.
        Message message = Message.obtain();
        message.what = 9;
        message.obj = data;
        this.task.parent.activity.handler.sendMessage(message);
    }

    @Override
    public void onFailure(int code, Object data) {
        this.task.parent.activity.handler.sendEmptyMessage(code);
    }

    @Override
    public void onTimeout() {
        this.task.parent.activity.handler.sendEmptyMessage(408);
    }
}
