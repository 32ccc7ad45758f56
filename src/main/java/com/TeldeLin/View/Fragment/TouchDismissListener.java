/*
 * Touch listener on the leave menu's root view that closes an open menu and clears menuPopup.
 */
package com.TeldeLin.View.Fragment;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if (GroupDetailHeaderFragment.menuPopup != null && GroupDetailHeaderFragment.menuPopup.isShowing()) {
            GroupDetailHeaderFragment.menuPopup.dismiss();
            GroupDetailHeaderFragment.menuPopup = null;
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
