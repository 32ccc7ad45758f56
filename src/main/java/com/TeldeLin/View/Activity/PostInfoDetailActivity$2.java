/*
 * Click handler whose only work is calling the activity's toggleActionMenu, with no login check or
 * other state change.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$2
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$2(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toggleActionMenu();
    }
}
