/*
 * Click handler whose only work is calling the activity's shareToFriend. Unlike most handlers
 * here, it does no login check first.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$20
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$20(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.shareToFriend();
    }
}
