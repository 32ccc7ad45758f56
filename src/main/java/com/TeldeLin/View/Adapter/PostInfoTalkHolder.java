/*
 * Caches the child views of one comment row so PostInfoTalkAdapter.getView looks them up once per
 * inflated row and reuses them through the view tag. The adapter fills the fields, and the adapter
 * reference is only stored.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.View.Widget.PostInfoResponsePicListview;
import com.TeldeLin.View.Widget.PostInfoResponseTextView;
import com.TeldeLin.View.Widget.RoundAngleImageView;

class PostInfoTalkHolder{
    final PostInfoTalkAdapter adapter;

    RoundAngleImageView avatar;
    TextView userName;
    LinearLayout userNameLayout;
    TextView time;
    TextView content;
    View moreLayout;
    View floorHostMark;
    View headmanMark;
    View tripHeadmanMark;
    View editorMark;
    View bestTip;
    View responseLayout;
    PostInfoResponseTextView response1;
    PostInfoResponseTextView response2;
    TextView responseMore;
    TextView groundText;
    PostInfoResponsePicListview picLayout;
    View personMark;

    PostInfoTalkHolder(PostInfoTalkAdapter adapter) {
        this.adapter = adapter;
    }
}
