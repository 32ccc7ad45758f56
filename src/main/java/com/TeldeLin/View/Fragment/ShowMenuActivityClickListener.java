/*
 * Action that updateJoinButton gives a joined group's button. It toggles the leave menu and shows
 * it over the activity's decor view.
 */
package com.TeldeLin.View.Fragment;

import android.app.Activity;
import android.view.View;

final class ShowMenuActivityClickListener implements android.view.View.OnClickListener {
    final Activity activity;

    ShowMenuActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // toggleMenu leaves menuPopup non-null in both of its branches, so showAtLocation always
        // has a popup.
        GroupDetailHeaderFragment.toggleMenu(activity);
        GroupDetailHeaderFragment.menuPopup.showAtLocation(activity.getWindow()
                .getDecorView(), 51, 0, 0);
    }
}
