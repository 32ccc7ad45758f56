/*
 * Caches a grid cell's icon and name views for MyGroupGridAdapter.
 */
package com.TeldeLin.View.Adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyGroupViewHolder {
    ImageView image;
    TextView name;
}
