/*
 * Retry action on GroupGameFragment's load-failed view, which reloads the list from the start.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
    final GroupGameFragment owner;

    RetryClickListener(GroupGameFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // Forcing state to 100 lets onRefresh pass its not-102 guard even if an earlier refresh
        // never finished.
        GroupGameFragment.state = 100;
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.onRefresh();
    }
}
