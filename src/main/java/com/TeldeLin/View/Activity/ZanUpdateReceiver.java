/*
 * On any broadcast, takes the static zan user list from ZanUserListActivity.getZanUsers(), logs
 * its size and hands it to the activity's loadZanUsersAsync. The intent's own contents are
 * ignored.
 */
package com.TeldeLin.View.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.View.UserModule.ZanUserListActivity;

import java.util.List;

class ZanUpdateReceiver extends BroadcastReceiver {

    final PostInfoDetailActivity activity;

    ZanUpdateReceiver(PostInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List userList = ZanUserListActivity.getZanUsers();

        Logger.log("PostInfoDetailActivity", "UpdateZanReceiver===>" + userList.size());

        activity.loadZanUsersAsync(userList);
    }
}
