/*
 * Caches the seven child views of one deleted-post row for reuse through the row's tag, filled by
 * TrashPostAdapter.
 */
package com.TeldeLin.View.Adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TrashPostHolder {
    final TrashPostAdapter adapter;

    TextView title;
    TextView authorName;
    TextView groupMaster;
    TextView deleteTime;
    TextView reason;
    ImageView hasPicIcon;
    ImageView deleteButton;

    TrashPostHolder(TrashPostAdapter adapter){
        this.adapter=adapter;
    }
}
