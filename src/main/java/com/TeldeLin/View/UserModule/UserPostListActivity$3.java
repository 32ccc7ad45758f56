package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.Post;

class UserPostListActivity$3
    implements AdapterView.OnItemClickListener
{

    final UserPostListActivity activity;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        int headerCount = activity.listView.getHeaderViewsCount();
        // Header rows take the first positions. Taps on them are ignored, and other positions are
        // shifted by the header count to index items.
        if (i >= headerCount)
        {
            // The chosen post is shared through AppState.userInfo, and onRestart copies it back.
            // Request code 1 routes collect and delete changes to onActivityResult.
            AppState.userInfo = (Post) activity.items.get(Math.max(0, i - headerCount));
            activity.startActivityForResult(new Intent(activity, PostInfoDetailActivity.class), 1);
        }
    }

    UserPostListActivity$3(UserPostListActivity activity)
    {
        this.activity = activity;
    }
}
