package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a group row's views in its tag so lookups run once per inflated row.
 */
class GroupViewHolder {
    ImageView image;
    TextView name;
    TextView focusNumber;
    TextView topicNumber;
    TextView joinButton;
    View markView;
    TextView introduce1;
    TextView introduce2;
    TextView introduce3;
    View introduce1Layout;
    View introduce2Layout;
    View introduce3Layout;
    ImageView manager1;
    ImageView manager2;
    ImageView manager3;
    ImageView manager4;
    ImageView manager5;
    View userMark1;
    View userMark2;
    View userMark3;
    View userMark4;
    View userMark5;
}
