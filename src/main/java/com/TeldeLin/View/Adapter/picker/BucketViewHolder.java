/*
 * Caches one album row's cover, check mark, name and count views; BucketAdapter stores it as the
 * row's tag.
 */
package com.TeldeLin.View.Adapter.picker;

import android.widget.ImageView;
import android.widget.TextView;

class BucketViewHolder {
	final BucketAdapter adapter;
	ImageView cover;
	ImageView checkIcon;
	TextView nameText;
	TextView countText;
	
	BucketViewHolder(BucketAdapter bucketAdapter)
    {
		super();
		adapter = bucketAdapter;
	}
}
