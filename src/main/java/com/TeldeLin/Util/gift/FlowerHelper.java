/*
 * Keeps the signed-in user's flower count in UserSession up to date on the client and turns error
 * codes into messages. The check methods gate an action on login and network. addFlowers and
 * sendFlowers change the stored count, send the "action_refresh_flower_and_honey" broadcast and
 * ask UserSession to refresh. A negative amount in any paired method is handed to its opposite
 * with the sign flipped.
 */
package com.TeldeLin.Util.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.NetworkUtil;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.UserModule.BindPhoneFromLoginedActivity;
import com.proto.model.ApiResponse;

/**
 * 用于封装有关收取和赠送花朵的业务逻辑
 *
 */
public class FlowerHelper {

    Context context;

    public FlowerHelper(Context context) {
        // The check methods cast this context to Activity, so it must be one when they are used.
        this.context = context;
    }

    private boolean isLoggedIn() {
        return UserSession.getUserInfo() != null;
    }

    private void notifyRefresh() {
        Intent intent = new Intent("action_refresh_flower_and_honey");
        context.sendBroadcast(intent);
        // Listeners get the broadcast first, then UserSession is asked to refresh flower and honey
        // counts.
        UserSession.refreshFlowerAndHoney(context, null);
    }

    private void updateFlowerCount(int flowerCount) {
        if (UserSession.getUserInfo() != null) {
            // The user info is rebuilt through its builder with the new count and stored back;
            // when logged out nothing changes.
            UserSession.setUserInfo(UserSession.getUserInfo().toBuilder().setFlowerCount(flowerCount).build());
        }
    }

    public int getFlowerCount() {
        if (!isLoggedIn()) {
            // -1 marks "not logged in"; add and send check login first, so -1 never enters their
            // arithmetic.
            return -1;
        }
        return UserSession.getUserInfo().getFlowerCount();
    }

    public void handleFlowerError(int error, Object errorObj) {
        // Only an ApiResponse error object gets a specific message; anything else shows the raw
        // code.
        if (errorObj instanceof ApiResponse) {
            if (error == 1007) {
                ToastUtil.showText(context, "已经送过花了哦");
            }
            else if (error == 1004) {
                ToastUtil.showText(context, "你的可用鲜花数不足");
            }
            else if (error == 1003) {
                ToastUtil.showText(context, "操作失败，帖子已被删除");
            }
            else if (error == 1013) {
                // Code 1013 opens a two-button dialog. Its confirm button starts
                // BindPhoneFromLoginedActivity, and the cancel button has no listener.
                DialogHelper.showTwoButtonDialog(context, "提示", "需要绑定手机号才能使用此功能哦", "绑定手机", "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BindPhoneFromLoginedActivity.class);
                        context.startActivity(intent);
                    }
                }, null, false, true);
            }
            else if (error == 1015) {
                ToastUtil.showText(context, "不能给自己送花哦");
            }
            else if (error == 1016) {
                ToastUtil.showText(context, "操作失败，评论已被删除");
            }
            else {
                ToastUtil.showText(context, "未知错误码(XXBBSPostsProto):" + error);
            }
        } else {
            ToastUtil.showText(context, "未知错误码:" + error);
        }
    }

    public boolean addFlowers(int flowerCount) {
        if (flowerCount < 0) {
            // addFlowers(-3) behaves exactly like sendFlowers(3).
            return sendFlowers(-flowerCount);
        } else {
            if (!isLoggedIn()) {
                return false;
            }
            updateFlowerCount(getFlowerCount() + flowerCount);
            notifyRefresh();
            return true;
        }
    }

    public boolean sendFlowers(int flowerCount) {
        if (flowerCount < 0) {
            return addFlowers(-flowerCount);
        } else {
            // With a count of 2, sending 3 returns false and leaves the count and listeners
            // untouched.
            if (!isLoggedIn() || (getFlowerCount() - flowerCount) < 0) {
                return false;
            }
            updateFlowerCount(getFlowerCount() - flowerCount);
            notifyRefresh();
            return true;
        }
    }

    /**
     * 增加鲜花前的检查逻辑
     *
     */
    public boolean checkCanAddFlowers(int flowerCount) {
        // When requireLogin returns false the method stops here, before any amount or network
        // check.
        if (!UserSession.requireLogin((Activity)context)) {
            return false;
        }
        else if (flowerCount < 0) {
            // Adding needs no network check by itself; only the redirected negative case gets one.
            return checkCanSendFlowers(-flowerCount);
        }
        else {
            return true;
        }
    }

    public boolean checkCanSendFlowers(int flowerCount) {
        if (!UserSession.requireLogin((Activity)context)) {
            return false;
        }
        else if (flowerCount < 0) {
            // The balance is not checked here; sendFlowers refuses an overdraw later.
            return checkCanAddFlowers(-flowerCount);
        }
        else if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showText(context, context.getString(R.string.text_net_error));
            return false;
        }
        return true;
    }
}
