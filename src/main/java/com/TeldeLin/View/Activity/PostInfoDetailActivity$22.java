/*
 * Click handler that closes the image preview. It hides previewLayout (8 is View.GONE) and clears
 * previewImage's background drawable, but only when one is set.
 */
package com.TeldeLin.View.Activity;

import android.view.View;

class PostInfoDetailActivity$22
implements View.OnClickListener {
    final PostInfoDetailActivity activity;

    PostInfoDetailActivity$22(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.previewLayout.setVisibility(8);
        if (this.activity.previewImage.getBackground() != null) {
            this.activity.previewImage.setBackgroundDrawable(null);
        }
    }
}
