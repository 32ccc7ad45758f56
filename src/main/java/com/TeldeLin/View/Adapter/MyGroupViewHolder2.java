/*
 * Holds one group cell's image and name views so MyGroupAdapter can rebind a recycled cell.
 */
package com.TeldeLin.View.Adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyGroupViewHolder2 {
	ImageView image;
	TextView name;
	
}
