/*
 * A click listener whose onClick does nothing. It fills a dialog button's listener slot where no
 * extra action is wanted.
 */
package com.TeldeLin.user.profile;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
