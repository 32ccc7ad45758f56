/*
 * Caches a game cell's image, name and image container views.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class VideoGameHolder {
    ImageView image;
    TextView name;
    View imageLayout;
}
