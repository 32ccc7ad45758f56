/*
 * Runnable that passes a failed request's code and payload to the activity's
 * postManager.onRequestFailed. PostInfoDetailActivity$1$1.onFailure posts it with runOnUiThread,
 * so that call runs on the UI thread.
 */
package com.TeldeLin.View.Activity;

class PostInfoDetailActivity$1$1$1
implements Runnable {
    final PostInfoDetailActivity$1$1 callback;
    final int code;
    final Object data;

    PostInfoDetailActivity$1$1$1(PostInfoDetailActivity$1$1 callback, int code, Object data) {
        this.callback = callback;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        this.callback.parent.activity.postManager.onRequestFailed(this.code, this.data);
    }
}
