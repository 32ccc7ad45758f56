/*
 * Click handler whose only work is calling the activity's onClickMore, with no login check or menu
 * change of its own.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$26
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$26(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onClickMore();
    }
}
