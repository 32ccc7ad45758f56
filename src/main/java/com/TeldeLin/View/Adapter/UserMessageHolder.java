/*
 * Per-row widget cache for UserMessageAdapter: it holds the adapter and one message row's views.
 * The constructor sets only the adapter, so the view fields start null.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class UserMessageHolder {
    final UserMessageAdapter adapter;
    ImageView headImage;
    TextView nameText;
    TextView lastMessageText;
    TextView timeText;

    TextView tipCountText;

    RelativeLayout tipLayout;

    View markView;


    UserMessageHolder(UserMessageAdapter adapters) {
        adapter = adapters;
    }
}
