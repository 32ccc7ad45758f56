/*
 * Applies comment changes broadcast for the open post to PostInfoDetailActivity, choosing the
 * action by the "action_key" extra. Key 0 swaps a parsed PostComment into the comment adapter at
 * "position" when the adapter exists. Key 1 refreshes the comment count text, drops the row, calls
 * changeZanCount(false) and toggles the no-comment placeholder. Other keys are ignored, and
 * unparsable data is only logged.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.PostComment;

class PostInfoReceiver extends BroadcastReceiver {

    final PostInfoDetailActivity activity;

    PostInfoReceiver(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getExtras().getInt("action_key") == 0) {
                if (activity.postAdapter != null) {
                    activity.postAdapter.replaceItem(PostComment.parseFrom(intent.getExtras().getByteArray(
                            "data")), intent.getExtras().getInt(
                            "position"));
                }
            } else if (intent.getExtras().getInt("action_key") == 1) {
                // The count comes from AppState.currentPost, not from the adapter's list.
                activity.speakText.setText("" + AppState.currentPost.getCommentCount());
                // Removed first so that changeZanCount and the empty check see the shortened
                // list.
                activity.postAdapter.removeItem(intent.getExtras().getInt("position"));
                activity.changeZanCount(false);

                // An emptied list shows noCommentView; any remaining row hides it.
                if (activity.postAdapter.getItems().size() != 0) {
                    activity.noCommentView.setVisibility(View.GONE);
                } else {
                    activity.noCommentView.setVisibility(View.VISIBLE);
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
