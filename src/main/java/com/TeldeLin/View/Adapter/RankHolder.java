/*
 * Caches a ranking row's views, with the RankAdapter that created it, so recycled rows skip
 * findViewById.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class RankHolder {
    final RankAdapter owner;
    
    public TextView userName;
    public ImageView avatar;
    public View vipMark;
    public TextView videoTitle;
    public TextView flowerCount;
    public ImageView videoImage;
    public View rankTip;

    RankHolder(RankAdapter owner) {
        this.owner = owner;
    }
}
