/*
 * Keeps the posts shown on a profile in step with edits broadcast elsewhere. Only action_key 3
 * acts. It parses the Post, and when "position" lies inside the current post list and that slot
 * holds the same post id, it rebuilds userInfo with the post replaced and redraws the posts. Keys
 * 4 and 5 do nothing, and any exception, including a parse failure, is only logged.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.proto.model.Post;

class ProfileUpdateReceiver extends BroadcastReceiver {

    final OtherProfileActivity activity;

    ProfileUpdateReceiver(OtherProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent.getExtras().getInt("action_key") == 3
                    && activity.userInfo.getPostList() != null && !activity.userInfo.getPostList().isEmpty()) {

                Post post = Post.parseFrom(intent.getExtras().getByteArray("data"));

                int position = intent.getExtras().getInt("position");

                // For example, position 2 against a two-post list fails the range check, and a
                // slot at that position holding a different post id is skipped too.
                if (position < activity.userInfo.getPostList().size() && activity.userInfo.getPostList().get(position).getPostId() == post.getPostId()) {

                    activity.userInfo = activity.userInfo.toBuilder().setPost(position, post).build();

                    activity.showPosts(activity.userInfo.getPostList());

                }

            } else if (intent.getExtras().getInt("action_key") == 4) {

            } else if (intent.getExtras().getInt("action_key") == 5) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
