/*
 * Caches one row's three cells and each cell's image, shade and video-icon views, indexed by
 * column 0 to 2.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;

class PhotoGridViewHolder {
    View[] cells;
    ImageView[] images;
    View[] shades;
    View[] videoIcons;
    final PhotoGridAdapter owner;
    PhotoGridViewHolder(PhotoGridAdapter owner){
        super();
        this.owner=owner;
    }
}
