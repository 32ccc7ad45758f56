/*
 * Links the refresh icon's rotation to the current-ranking query. Every start of the animation
 * sends the query, and every end restarts the animation while isLoadingCurrent is still set; that
 * restart sends the query again.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.animation.Animation;

class RefreshAnimationListener implements Animation.AnimationListener {
	final RefreshClickListener refreshListener;
	
	RefreshAnimationListener(RefreshClickListener refreshClickListener) {
		this.refreshListener = refreshClickListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		refreshListener.fragment.loadCurrentRank();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// keep spinning while the current ranking is still loading
		if (refreshListener.fragment.isLoadingCurrent) {
			refreshListener.fragment.refreshView.startAnimation(animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
