/*
 * Menu opener placed on the join button after a join on the Activity path. It toggles
 * GroupDetailHeaderFragment's popup and shows it over the activity's decor view at offset 0, 0.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

class JoinedMenuActivityClickListener implements android.view.View.OnClickListener {
    final JoinActivityResultHandler resultHandler;

    JoinedMenuActivityClickListener(JoinActivityResultHandler handler) {
        resultHandler = handler;
    }

    @Override
    public void onClick(View view) {
        // toggleMenu leaves menuPopup non-null in both of its branches, which the showAtLocation
        // call below relies on.
        GroupDetailHeaderFragment.toggleMenu(resultHandler.listener.activity);
        GroupDetailHeaderFragment.menuPopup.showAtLocation(resultHandler.listener.activity.getWindow()
                .getDecorView(), 51, 0, 0);
    }
}
