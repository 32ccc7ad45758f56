/*
 * Caches the child views of one two-post row for RecommendVideoAdapter. That is the title bar
 * plus, for each side, its layout, video mark, title, author name, head, role mark and cover.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RecommendVideoHolder
{
    View titleBar;
    View leftLayout;
    View leftVideoMark;
    TextView leftTitle;
    TextView leftUserName;
    ImageView leftImage;
    ImageView leftUserHead;
    View rightLayout;
    View rightVideoMark;
    TextView rightTitle;
    TextView rightUserName;
    ImageView rightUserHead;
    ImageView rightImage;
    View leftUserMark;
    View rightUserMark;
}
