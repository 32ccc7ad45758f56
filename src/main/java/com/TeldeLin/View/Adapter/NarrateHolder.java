package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a narrator row's views (the user and two videos) in its tag.
 */
class NarrateHolder {
    TextView userName;
    TextView userIntroduce;
    ImageView userImage;
    View userMark;
    TextView videoTitle1;
    TextView videoTitle2;
    ImageView videoImage1;
    ImageView videoImage2;
    View videoLayout1;
    View videoLayout2;
    final NarrateAdapter owner;

    NarrateHolder(NarrateAdapter owner) {
        this.owner = owner;
    }
}
