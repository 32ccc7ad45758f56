/*
 * Keeps the signed-in user's honey count in UserSession up to date on the client and maps error
 * codes to messages. Collecting and sending each have their own error handler. collectHoney and
 * sendHoney change the stored count, send the "action_refresh_flower_and_honey" broadcast and ask
 * UserSession to refresh. Each check or change method with a negative amount calls its opposite
 * with the sign flipped.
 */
package com.TeldeLin.Util.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.common.NetworkUtil;
import com.proto.model.ApiResponse;

/**
 * 用于封装有关收取和赠送蜜的业务逻辑
 *
 */
public class HoneyHelper {

    private Context context;

    public HoneyHelper(Context context) {
        // checkCanCollect and checkCanSend cast this context to Activity, so it must be one for
        // them.
        this.context = context;
    }

    private boolean isLoggedIn() {
        return UserSession.getUserInfo() != null;
    }

    private void notifyRefresh() {
        Intent intent = new Intent("action_refresh_flower_and_honey");
        context.sendBroadcast(intent);
        // Uses the same broadcast action as FlowerHelper, so one receiver refreshes both counts.
        UserSession.refreshFlowerAndHoney(context, null);
    }

    private void updateHoneyCount(int honeyCount) {
        if (UserSession.getUserInfo() != null) {
            // The user info is rebuilt with the new honey count and stored back; when logged out
            // nothing is written.
            UserSession.setUserInfo(UserSession.getUserInfo().toBuilder().setHoneyCount(honeyCount).build());
        }
    }

    public int getHoneyCount() {
        if (!isLoggedIn()) {
            // -1 marks "not logged in"; the change methods test login before doing any arithmetic
            // with it.
            return -1;
        }
        return UserSession.getUserInfo().getHoneyCount();
    }

    public void handleCollectError(int error, Object errorObj) {
        // Collect errors: 1008, 1009 and 1014 get their own messages; any other code, or a
        // non-ApiResponse object, shows the code after "unknown".
        if (errorObj instanceof ApiResponse) {
            if (error == 1008) {
                ToastUtil.showText(context, "已经采过蜜了哦");
            }
            else if (error == 1009) {
                ToastUtil.showText(context, "采蜜需要先关注TA哦！");
            }
            else if (error == 1014) {
                ToastUtil.showText(context, "当天采蜜数量已达上限");
            }
            else {
                ToastUtil.showText(context, "unknown(XXBBSPostsProto):" + error);
            }
        } else {
            ToastUtil.showText(context, "unknown:" + error);
        }
    }

    public boolean collectHoney(int flowerCount) {
        if (flowerCount < 0) {
            // A negative amount is sent instead: collectHoney(-2) equals sendHoney(2).
            return sendHoney(-flowerCount);
        } else {
            if (!isLoggedIn()) {
                return false;
            }
            updateHoneyCount(getHoneyCount() + flowerCount);
            notifyRefresh();
            return true;
        }
    }

    public void handleSendError(int error, Object errorObj) {
        // Send errors share 1009 with collecting but have their own message for it; 1004 reports
        // too little honey.
        if (errorObj instanceof ApiResponse) {
            if (error == 1004) {
                ToastUtil.showText(context, "你的可用花蜜数不足");
            }
            else if (error == 1009) {
                ToastUtil.showText(context, "送蜜需要先关注TA哦！");
            }
            else {
                ToastUtil.showText(context, "unknown(XXBBSPostsProto):" + error);
            }
        } else {
            ToastUtil.showText(context, "unknown:" + error);
        }
    }

    public boolean sendHoney(int honeyCount) {
        if (honeyCount < 0) {
            return collectHoney(-honeyCount);
        } else {
            // With 5 honey, sending 6 returns false and nothing changes.
            if (!isLoggedIn() || (getHoneyCount() - honeyCount) < 0) {
                return false;
            }
            updateHoneyCount(getHoneyCount() - honeyCount);
            notifyRefresh();
            return true;
        }
    }

    /**
     * 采蜜前的检查逻辑
     *
     */
    public boolean checkCanCollect(int honeyCount) {
        // Login is checked before the sign, so a negative amount reaches checkCanSend only for a
        // logged-in user.
        if (!UserSession.requireLogin((Activity)context)) {
            return false;
        }
        else if (honeyCount < 0) {
            return checkCanSend(-honeyCount);
        }
        else if (!NetworkUtil.isConnected(context)) {
            // Unlike adding flowers, collecting honey also requires a network connection.
            ToastUtil.showText(context, context.getString(R.string.text_net_error));
            return false;
        }
        return true;
    }

    public boolean checkCanSend(int honeyCount) {
        if (!UserSession.requireLogin((Activity)context)) {
            return false;
        }
        else if (honeyCount < 0) {
            return checkCanCollect(-honeyCount);
        }
        else if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showText(context, context.getString(R.string.text_net_error));
            return false;
        }
        else if ((getHoneyCount() - honeyCount) < 0) {
            ToastUtil.showText(context, "你的可用花蜜数不足");
            return false;
        }
        return true;
    }
}
