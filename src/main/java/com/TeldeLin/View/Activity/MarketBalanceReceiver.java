/*
 * On any broadcast, refreshes the market screen's coin balance text from the session's user info,
 * ignoring the intent's contents. It skips the update while the view is unbound or no user info is
 * present.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TeldeLin.Util.UserSession;

class MarketBalanceReceiver extends BroadcastReceiver {

    final MarketMainActivity activity;

    MarketBalanceReceiver(MarketMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.coinRemainView != null && UserSession.getUserInfo() != null) {
            activity.coinRemainView.setText(UserSession.getUserInfo().getCoinCount() + "");
        }
    }
}
