/*
 * Menu opener placed on the join button after a fragment-path join. It toggles the header's popup
 * and shows it over the owner activity's decor view at offset 0, 0.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

class JoinedMenuClickListener implements android.view.View.OnClickListener {
    final JoinResultHandler resultHandler;

    JoinedMenuClickListener(JoinResultHandler handler) {
        resultHandler = handler;
    }

    @Override
    public void onClick(View view) {
        // toggleMenu leaves menuPopup non-null in both of its branches, which the showAtLocation
        // call below relies on.
        GroupDetailHeaderFragment.toggleMenu(resultHandler.listener.owner.getActivity());
        GroupDetailHeaderFragment.menuPopup.showAtLocation(resultHandler.listener.owner.getActivity()
                .getWindow().getDecorView(), 51, 0, 0);
    }
}
