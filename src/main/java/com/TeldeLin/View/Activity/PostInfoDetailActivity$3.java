/*
 * Listener that removes the attached image at the given position, then passes the remaining
 * imagePaths size to inputSystem.setRedData. Removing first makes the count exclude the removed
 * image; for example, 3 images become 2.
 */
package com.TeldeLin.View.Activity;

import com.TeldeLin.View.Widget.OnPositionChangedListener;

class PostInfoDetailActivity$3
implements OnPositionChangedListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$3(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionChanged(int position) {
        this.activity.removeImage(position);
        this.activity.inputSystem.setRedData(this.activity.imagePaths.size());
    }
}
