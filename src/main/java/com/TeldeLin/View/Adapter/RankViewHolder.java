/*
 * Caches one rank row's connector lines, badge image, left and right rank and date texts, and side
 * layouts.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RankViewHolder {
    View lineTop;
    View lineBottom;
    ImageView rankImage;
    TextView rankLeftText;
    TextView rankRightText;
    TextView dateLeftText;
    TextView dateRightText;

    View leftLayout;
    View rightLayout;
}
