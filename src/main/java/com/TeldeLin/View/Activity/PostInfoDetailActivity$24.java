/*
 * Click handler that only calls the activity's refreshList, the same reload that the group-mode
 * toggle in PostInfoDetailActivity$13 triggers.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$24
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$24(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.refreshList();
    }
}
