/*
 * Handles clicks on the fragment's no-data view; its click handler changes no state and starts no
 * load.
 */
package com.TeldeLin.View.Gift;

import android.view.View;

class EmptyClickListener implements View.OnClickListener{
	final MyGiftOverdueFragment fragment;
	
	EmptyClickListener(MyGiftOverdueFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onClick(View v) {

	}

}
