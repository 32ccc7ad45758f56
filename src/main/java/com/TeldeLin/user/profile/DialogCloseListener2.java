/*
 * Click listener that finishes the manager's current activity; ResultHandler attaches it to the
 * alert for result 1028 during a password-reset check.
 */
package com.TeldeLin.user.profile;

import android.view.View;

class DialogCloseListener2 implements View.OnClickListener {

    final ResultHandler resultHandler;

    DialogCloseListener2(ResultHandler resulthandler) {
        super();
        resultHandler = resulthandler;
    }

    @Override
    public void onClick(View v) {
        resultHandler.manager.activity.finish();
    }

}
