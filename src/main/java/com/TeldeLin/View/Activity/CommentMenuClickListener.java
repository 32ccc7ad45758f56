package com.TeldeLin.View.Activity;

import android.view.Gravity;
import android.view.View;

import com.proto.model.PostComment;

/**
 * Stores the position and comment for one row's menu button. Both must be set before the click.
 */
public class CommentMenuClickListener implements View.OnClickListener {

    private int position;
    private PostComment comment;

    final PostInfoDetailActivity activity;

    public CommentMenuClickListener(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    public PostComment getComment() {
        return comment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setComment(PostComment comment) {
        this.comment = comment;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Prepared before showing, so the popup reflects the clicked comment.
        activity.dismissAndShowCommentMenu(getPosition(), getComment());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Placed to the left of the view and 20 px higher. For example, a view at x=600 with
        // popupWidth 300 puts the menu at x=298.
        activity.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                location[0] - activity.popupWidth - 2, location[1] - 20);
    }
}
