/*
 * Holds the avatar, name, signature, role mark and unblock button views of one blocked-user row,
 * looked up once per inflated row so recycled rows skip the lookups.
 */
package com.TeldeLin.View.Chat;

import android.view.View;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.RoundAngleImageView;

class BlockItemHolder {
	TextView name, state;
	View cancelButton;
	View markView;
	RoundAngleImageView icon;
	
	/**
	 * The view must be inflated from a layout that contains all five ids.
	 */
	public BlockItemHolder(View v){
		icon = (RoundAngleImageView)v.findViewById(R.id.user_icon);
		name = (TextView)v.findViewById(R.id.user_name);
		state = (TextView)v.findViewById(R.id.user_state);
		cancelButton = v.findViewById(R.id.cancel_block);
		markView = v.findViewById(R.id.user_mark);
	}
}
