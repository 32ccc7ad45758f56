/*
 * Click handler for the leave menu's exit and cancel views.
 */
package com.TeldeLin.View.Fragment;

import android.app.Activity;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.GroupApi;

final class MenuClickListener implements View.OnClickListener {
    final Activity activity;

    MenuClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_exit:
                // Exit sends GroupApi.requestGroupMembers for the current group, and
                // ExitResultHandler applies the reply. Any other view id sends nothing.
                GroupApi.requestGroupMembers(new ExitResultHandler(this), AppState.currentGroup.getId());
            default:
                break;
        }
        // Every click, exit or cancel, closes the menu and clears menuPopup, so the next
        // toggleMenu builds a fresh popup.
        if (GroupDetailHeaderFragment.menuPopup != null && GroupDetailHeaderFragment.menuPopup.isShowing()) {
            GroupDetailHeaderFragment.menuPopup.dismiss();
            GroupDetailHeaderFragment.menuPopup = null;
        }
    }
}
