/*
 * Send listener for the input box. It checks login and non-empty text, clears the image loader
 * cache, shows the loading view and starts PostInfoDetailActivity$28$1 on a new thread to build
 * and send the reply, then hides the input box if it is visible.
 */
package com.TeldeLin.View.Activity;

import android.widget.EditText;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.image.AsyncImageLoader;
import com.TeldeLin.View.InputSystem.OnSendListener;

class PostInfoDetailActivity$28
implements OnSendListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$28(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(EditText editText) {
        // Trimming applies only to the emptiness test; the background task rereads the untrimmed
        // EditText.
        String text = editText.getText().toString().trim();
        if (UserSession.requireLogin(PostInfoDetailActivity.currentActivity)) {
            // Whitespace-only input counts as empty, so a toast appears and nothing is sent.
            if (text.equals("")) {
                ToastUtil.showText(this.activity.context, "\u56de\u590d\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            AsyncImageLoader.clearCache();
            this.activity.loadingView.setVisibility(0);
            // Image compression and the request run off the UI thread. The task holds the EditText
            // itself and reads its text when it runs.
            new Thread(new PostInfoDetailActivity$28$1(this, editText)).start();
            if (this.activity.inputSystem.getVisibility() == 0) {
                this.activity.hideInputBox();
            }
        }
    }
}
