/*
 * Action that bindData gives a joined group's button. It toggles the leave menu and shows it over
 * the owner activity's decor view.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

class ShowMenuClickListener implements android.view.View.OnClickListener {
    final GroupDetailHeaderFragment owner;

    ShowMenuClickListener(GroupDetailHeaderFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // toggleMenu leaves menuPopup non-null in both of its branches, so showAtLocation always
        // has a popup.
        GroupDetailHeaderFragment.toggleMenu(owner.getActivity());
        GroupDetailHeaderFragment.menuPopup.showAtLocation(owner.getActivity().getWindow()
                .getDecorView(), 51, 0, 0);
    }
}
