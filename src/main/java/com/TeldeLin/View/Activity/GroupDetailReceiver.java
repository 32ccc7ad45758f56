/*
 * Applies post changes broadcast from elsewhere to the group detail screen, choosing the action by
 * the "action_key" int extra. Key 6 swaps in the serialized Post at "position". Key 7 removes it
 * and notifies the activity, key 8 does nothing, and key 9 reloads the whole group by the
 * activity's groupId. A "data" payload that fails to parse is only logged.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.proto.model.Post;

class GroupDetailReceiver extends BroadcastReceiver {

    final GroupDetailActivity groupActivity;

    GroupDetailReceiver(GroupDetailActivity groupActivity) {
        this.groupActivity = groupActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getExtras().getInt("action_key") == 6) {

                groupActivity.adapter.replaceItem(Post.parseFrom(intent.getExtras().getByteArray(
                        "data")), intent.getExtras().getInt(
                        "position"));

            } else if (intent.getExtras().getInt("action_key") == 7) {

                Post post = Post.parseFrom(intent.getExtras().getByteArray("data"));

                groupActivity.adapter.removeItem(post, intent.getExtras().getInt("position"));

                // onPostChanged gets the same parsed post and position after the adapter has
                // already dropped the row.
                groupActivity.onPostChanged(post, intent.getExtras().getInt("position"));

            } else if (intent.getExtras().getInt("action_key") == 8) {

            } else if (intent.getExtras().getInt("action_key") == 9) {

                groupActivity.loadGroupDetail(groupActivity.groupId);

            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
