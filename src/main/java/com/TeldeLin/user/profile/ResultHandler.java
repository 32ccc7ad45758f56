/*
 * Runs on the thread whose Looper was current when PhoneAuthManager was created. It turns callback
 * messages into UI actions on manager.activity. what 1 means a network or parse failure, and what
 * 2 retries push alias binding. Any other what, including the 0 the callbacks send, carries a
 * Packet whose AccountMessage result and type choose the toast, dialog, session update or next
 * screen. Routing also depends on formData.reqType, set earlier by PhoneAuthManager.
 */
package com.TeldeLin.user.profile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.UserModule.ResetPswActivity;
import com.TeldeLin.View.UserRegister.SetPswActivity;
import com.TeldeLin.View.UserRegister.SetUserHeadIconActivity;
import com.TeldeLin.View.UserRegister.SetUserNicknameActivity;
import com.igexin.sdk.PushManager;
import com.proto.model.AccountMessage;
import com.proto.model.AuthInfo;
import com.proto.model.CheckCode;
import com.proto.model.Packet;

class ResultHandler extends Handler {

    final PhoneAuthManager manager;

    ResultHandler(PhoneAuthManager phoneauthmanager) {
        super();
        manager = phoneauthmanager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // A failed bind while logged in schedules another try in 5 seconds. With the first try
        // made in case 2, the count reaches 1, 2 and 3, so there are at most three delayed
        // retries. The count resets only on success or when logged out.
        if (message.what == 2) {
            // 绑定个推
            if (!PushManager.getInstance().bindAlias(
                manager.activity,
                (new StringBuilder()).append(UserSession.getCurrentUser().getUin())
                    .toString())
                && UserSession.isLoggedIn(manager.activity)) {
                if (++manager.bindRetryCount < 3) {
                    manager.handler.sendEmptyMessageDelayed(2, 5000L);
                }
            } else {
                manager.bindRetryCount = 0;
            }
        } else if (message.what == 1) {
            manager.activity.hideLoading(manager.activity);
            manager.activity.showToast(manager.activity.getString(R.string.text_net_error));
        } else {
            // A body that can't be parsed returns without any UI change, so loading stays shown.
            try {
                manager.ackMessage = AccountMessage.parseFrom(((Packet) message.obj).getBody());
            } catch (Exception e) {
                return;
            }
            switch (manager.ackMessage.getResult()) {
                case 0:
                    // Type 2 carries the register response, and type 6 is the code check whose
                    // phone and code are bundled by VerifyCodeCallback.
                    switch (manager.ackMessage.getType()) {
                        case 2:
                            AuthInfo authinfo = manager.ackMessage.getRegisterResponse().getAuthInfo();
                            if (manager.ackMessage.getResult() == 0) {
                                String s1 = authinfo.getLoginKey();
                                long l2 = authinfo.getUserId();
                                UserSession.setLoginKey(s1);
                                UserSession.getCurrentUser().setUsername(manager.formData.account)
                                    .setUin((int) l2);
                                UserSession.saveLoginState(manager.activity);
                                UserSession
                                    .saveLoginName(
                                        manager.activity,
                                        TextUtils.isEmpty(manager.formData.account) ? manager.formData.phoneNum
                                            : manager.formData.account);
                                manager.activity.showToast("注册成功");
                                if (manager.formData.reqType == CheckCode.XXSMSCodeReqType_Reg) {
                                    UserSession.getCurrentUser().setPhoneNum(manager.formData.phoneNum);
                                    Intent intent = new Intent(manager.activity,
                                        SetUserHeadIconActivity.class);
                                    intent.putExtra("isFromPhoneRegister", true);
                                    manager.activity.startActivity(intent);
                                    manager.activity.finish();
                                } else if (manager.formData.reqType == CheckCode.XXSMSCodeReqType_Bind) {
                                    Intent intent = new Intent(manager.activity,
                                        SetUserHeadIconActivity.class);
                                    manager.activity.startActivity(intent);
                                    manager.activity.finish();
                                }

                                PushManager.getInstance().turnOnPush(manager.activity);
                                // If the first alias bind fails, the what 2 retry loop above
                                // starts.
                                if (!PushManager.getInstance()
                                    .bindAlias(
                                        manager.activity,
                                        (new StringBuilder()).append(
                                            UserSession.getCurrentUser().getUin()).toString()))
                                    manager.handler.sendEmptyMessageDelayed(2, 5000L);
                            }
                            break;
                        case 4:
                            manager.activity.showToast("验证码已发送");
                            break;
                        case 6:
                            manager.activity.hideLoading(manager.activity);
                            switch (manager.formData.reqType) {
                                case XXSMSCodeReqType_Pwd:
                                    // The current intent keeps its extras and only its target
                                    // class changes.
                                    Intent intent = manager.activity.getIntent().setClass(manager.activity,
                                        ResetPswActivity.class);
                                    intent.putExtra("phonenum", message.getData().getString("phonenum"));
                                    intent.putExtra("code", message.getData().getString("code"));
                                    manager.activity.startActivity(intent);
                                    manager.activity.showToast("验证通过");
                                    break;
                                case XXSMSCodeReqType_Bind:
                                    manager.activity.showToast("手机绑定成功");
                                    UserSession.getCurrentUser().setPhoneNum(manager.formData.phoneNum);
                                    // The nickname screen is skipped only when the user has a
                                    // nickname and getUin() is non-zero.
                                    if (!TextUtils.isEmpty(UserSession.getCurrentUser().getNickname())
                                        && UserSession.getCurrentUser().getUin() != 0)
                                        manager.needsNickname = false;
                                    else
                                        manager.needsNickname = true;
                                    // When a nickname is needed, the nickname screen starts and
                                    // the activity still finishes at the break below.
                                    if (manager.needsNickname) {
                                        Intent intent1 = manager.activity.getIntent()
                                            .setClass(manager.activity,
                                                SetUserNicknameActivity.class);
                                        manager.activity.startActivity(intent1);
                                    } else {
                                        manager.activity.finish();
                                    }
                                    break;
                                case XXSMSCodeReqType_Reg:
                                    manager.activity.startActivity(manager.activity.getIntent()
                                        .setClass(manager.activity, SetPswActivity.class));
                                    manager.activity.showToast("验证通过");
                                    break;
                                default:
                                    break;
                            }
                            manager.activity.finish();
                            break;
                        case 8:
                            manager.activity.showToast("设置成功");
                            break;
                    }
                    // Loading is hidden for every success type, including types not listed.
                    manager.activity.hideLoading(manager.activity);
                    return;
                case 1002:
                    manager.activity.hideLoading(manager.activity);
                    manager.activity.showToast("验证码错误，请重新输入");
                    return;
                case 1028:
                    // For any request type other than password reset, this result returns with no
                    // UI change.
                    if (manager.formData.reqType == CheckCode.XXSMSCodeReqType_Pwd)
                        AlertDialogUtil.showAlert(manager.activity, "提示",
                            "该手机号码尚未注册",
                            new DialogCloseListener2(this));
                    return;
                case 1998:
                    manager.activity.hideLoading(manager.activity);
                    manager.activity.showToast("注册失败，请联系客服");
                    return;
                case 1001:
                    manager.activity.hideLoading(manager.activity);
                    manager.activity.showToast("星盒号已存在");
                    return;
                case 1003:
                    manager.activity.hideLoading(manager.activity);
                    AlertDialogUtil.showAlert(manager.activity, "提示",
                        "手机号已被注册", new DialogCloseListener(this));
                    return;
                case 1004:
                    manager.activity.hideLoading(manager.activity);
                    UserAccountApi.startLoginFailedAlert(manager.activity);
                    return;
                // Unknown result codes are shown in the toast so they can be reported.
                default:
                    manager.activity.hideLoading(manager.activity);
                    manager.activity.showToast("注册失败，请联系客服(" + manager.ackMessage.getResult() + ")");
                    return;
            }
        }
    }
}
