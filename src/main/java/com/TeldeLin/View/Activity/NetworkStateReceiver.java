/*
 * On each broadcast, calls the activity's loadProfile if userInfo is still null and a network is
 * connected. It reads the Wi‑Fi state, plus the mobile state when the device reports a mobile
 * network. Together the two branches load when Wi‑Fi is connected, or when Wi‑Fi is down and
 * mobile is connected. Any exception during the checks is swallowed, so that broadcast then has no
 * effect.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateReceiver extends BroadcastReceiver {

    final OtherProfileActivity activity;

    NetworkStateReceiver(OtherProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取WiFi网络的连接情况
            NetworkInfo.State wifi = connMgr.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();

            // 获取移动网络的连接情况
            NetworkInfo.State mobile = null;
            if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                mobile = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).getState();
            }

            // With mobile null (no mobile network reported), this branch cannot match, and only
            // the Wi‑Fi check below can trigger a load.
            if (wifi != null && mobile != null
                    && NetworkInfo.State.CONNECTED != wifi
                    && NetworkInfo.State.CONNECTED == mobile) {
                if (activity.userInfo == null) {
                    activity.loadProfile();
                }
            } else if (!(wifi != null && mobile != null
                    && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile)) {
                // 有网络
                if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
                    if (activity.userInfo == null) {
                        activity.loadProfile();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
