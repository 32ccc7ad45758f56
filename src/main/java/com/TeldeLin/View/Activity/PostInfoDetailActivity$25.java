/*
 * Click handler with the same effect as PostInfoDetailActivity$24: it only calls the activity's
 * refreshList, with no login check.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$25
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$25(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshList();
    }
}
