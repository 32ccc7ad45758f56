/*
 * Caches a video row's thumbnail, name and duration views, looked up once in the constructor; the
 * duration goes into the view with id video_size.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;

class VideoViewHolder{
    final VideoListAdapter outer;
    ImageView thumbnail;
    TextView nameView;
    TextView sizeView;
    public VideoViewHolder(VideoListAdapter outer, View view){
        this.outer=outer;
        this.thumbnail=(ImageView)view.findViewById(R.id.video_image);
        this.nameView=(TextView)view.findViewById(R.id.video_name);
        this.sizeView=(TextView)view.findViewById(R.id.video_size);
    }
}
