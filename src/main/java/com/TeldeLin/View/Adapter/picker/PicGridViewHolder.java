/*
 * Caches a chooser cell's thumbnail, camera icon and selection mark; PicGridAdapter stores it as
 * the tag and toggles their visibility per position.
 */
package com.TeldeLin.View.Adapter.picker;

import android.view.View;
import android.widget.ImageView;

public class PicGridViewHolder {
	final PicGridAdapter adapter;
	  public ImageView image;
	  public ImageView cameraIcon;
	  public View selectedMark;
	  
	  public PicGridViewHolder(PicGridAdapter picGridAdapter)
      {
		  super();
		  adapter = picGridAdapter;
	  }
}
