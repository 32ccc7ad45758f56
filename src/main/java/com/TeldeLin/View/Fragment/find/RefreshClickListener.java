/*
 * Starts the refresh icon's rotation, whose listener sends the actual query. A click is ignored
 * while isLoadingCurrent is set.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.TeldeLin.GP.R;

class RefreshClickListener implements View.OnClickListener {
	final RankFragment fragment;

	RefreshClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		if (!fragment.isLoadingCurrent) {
			Animation operatingAnim = AnimationUtils.loadAnimation(fragment.context, R.anim.rotate);
			operatingAnim.setAnimationListener(new RefreshAnimationListener(this));
			fragment.refreshView.startAnimation(operatingAnim);
		}
	}
}
