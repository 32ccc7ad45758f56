/*
 * Applies post changes broadcast under "refresh_mygame_action" to a HomeFragment's adapter. The
 * action_key extra picks the change: 3 replaces the item at position, 4 removes it and 5 inserts
 * the post at the top, with data holding the serialized Post. When a removal empties the list, the
 * fragment shows its spinner and checks the user's joined groups. Exceptions such as missing
 * extras or unparsable bytes are caught and printed.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.proto.model.Post;

class PostBroadcastReceiver extends BroadcastReceiver {

    /**
     * Its adapter and views are read and changed directly, through package access.
     */
    final HomeFragment owner;

    PostBroadcastReceiver(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //  修改、删除或新增帖子的时候
        try {
            if (intent.getExtras().getInt("action_key") == 3) {
                owner.adapter.replaceItem(Post.parseFrom(intent.getExtras().getByteArray("data")), intent.getExtras().getInt("position"));
            } else if (intent.getExtras().getInt("action_key") == 4) {
                owner.adapter.removeItem(Post.parseFrom(intent.getExtras().getByteArray("data")), intent.getExtras().getInt("position"));
                if (owner.adapter.getCount() == 0) {
                    owner.loadingView.setVisibility(View.VISIBLE);
                    owner.requestJoinedGroups();
                }
            } else if (intent.getExtras().getInt("action_key") == 5) {
                owner.adapter.insertItem(Post.parseFrom(intent.getExtras().getByteArray("data")), 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
