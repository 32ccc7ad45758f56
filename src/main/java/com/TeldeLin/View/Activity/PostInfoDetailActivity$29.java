package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.state.AppState;

class PostInfoDetailActivity$29
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$29(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.context, GroupDetailActivity.class);
        // AppState.currentGroup is set to the current group before the group screen starts. The input
        // box is collapsed before starting it.
        AppState.currentGroup = AppState.currentPost.getGroup();
        this.activity.inputSystem.collapse();
        this.activity.startActivity(intent);
    }
}
