/*
 * Click listener that finishes the activity held by the PhoneAuthManager; ResultHandler attaches
 * it to the alert for result 1003.
 */
package com.TeldeLin.user.profile;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {

    final ResultHandler resultHandler;

    DialogCloseListener(ResultHandler resulthandler) {
        super();
        resultHandler = resulthandler;
    }

    @Override
    public void onClick(View v) {
        resultHandler.manager.activity.finish();
    }

}
