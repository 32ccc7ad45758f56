/*
 * Caches a post row's views so PostAdapter can skip findViewById when a row view is recycled.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class PostHolder {
    TextView time;
    View jiajingIcon;
    TextView content;
    TextView title;
    ImageView photo;
    TextView likeCount;
    TextView commentCount;
    TextView author;
    ImageView videoPhoto;
}
