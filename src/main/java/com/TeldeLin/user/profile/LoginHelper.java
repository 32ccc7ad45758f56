/*
 * Runs a two-step account login against a remote user API and turns each outcome into UI feedback
 * through one shared Handler. loginWithExtra first sends a type-101 request with the user name and
 * optional check code, reads a salt from the reply, stores it, passes salt plus priKey through
 * PasswordEncryptor.encrypt and hands the result to register. register sends a type-102 request
 * with that value as the password; on success it stores the user id and login key and posts 0, and
 * on failure forwards the server code through dispatchResult. The static fields hold the latest
 * caller's Activity, Context, loading view and UserDao, which resultHandler reads later, so a flow
 * started before an earlier one replies overwrites what the earlier one's messages will use.
 */
package com.TeldeLin.user.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.PasswordEncryptor;
import com.TeldeLin.View.Activity.MainActivity;
import com.TeldeLin.View.UserModule.LoginActivity;
import com.TeldeLin.database.UserDao;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.ApiMessage;
import com.proto.model.LoginRequest;
import com.proto.model.Packet;
import com.google.protobuf.InvalidProtocolBufferException;
import com.igexin.sdk.PushManager;

public class LoginHelper {

    /**
     * Replaced by a new UserDao on each entry call; loginWithExtra writes the salt and register
     * the uin, both keyed by user name.
     */
    static UserDao accountStore;
    static LinearLayout loadingView;
    /**
     * Always the same object as activity, since both entry points assign them together; case 1004
     * relies on this when it casts context to Activity.
     */
    static Context context;
    static Activity activity;
    /**
     * Counts failed push-alias rebinds in case 2; reset to 0 only when a rebind succeeds or the
     * session is no longer logged in.
     */
    static int loginRetryCount = 0;

    /**
     * The salt parameter carries the already encrypted salt+priKey value and is sent as the
     * password field. It sets the static fields itself, so it can be called directly as well as
     * from loginWithExtra's callback.
     */
    public static void register(final Activity activity,
                         final String name,
                         final String priKey,
                         final String checkCode,
                         final String salt,
                         final LinearLayout loadingView) {
        LoginHelper.loadingView = loadingView;
        LoginHelper.context = activity;
        LoginHelper.activity = activity;
        accountStore = new UserDao(activity);

        LoginRequest accountRequest = null;
        // A null or empty checkCode leaves the check code field unset; otherwise both builders are
        // identical.
        if(checkCode == null || checkCode.equals("")){
            accountRequest = LoginRequest.newBuilder()
                    .setType(102)
                    .setClientInfo(ClientInfo.buildRequestInfo())
                    .setUserName(name)
                    .setPassword(salt)
                    .build();
        }else {
            accountRequest = LoginRequest.newBuilder()
                    .setType(102)
                    .setClientInfo(ClientInfo.buildRequestInfo())
                    .setUserName(name)
                    .setPassword(salt)
                    .setCheckCode(checkCode)
                    .build();
        }
        final LoginRequest request = accountRequest;

        ApiMessage ok = ApiMessage.newBuilder()
                .setVersion(1)
                .setCmd(15)
                .setLoginRequest(request)
                .build();

        byte[] b = com.proto.message.codec.PacketEncoder
                .encode(1205, ok.toByteString())
                .toByteArray();

        AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", b, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                try {
                    if (data != null) {
                        Packet response = Packet.parseFrom(data);
                        // Only an outer packet version of 0 is read as a normal reply; any other
                        // version logs out and forwards the body's code.
                        if (response.getVersion() == 0) {
                            ApiMessage data2 = ApiMessage.parseFrom(response.getBody());
                            if (data2 != null) {
                                if (data2.getCode() == 0) {

                                    String key =  data2.getAuthInfo().getLoginKey();
                                    // The id arrives as a long and is narrowed to int, so a value
                                    // outside int range wraps, e.g. 4294967297 becomes 1.
                                    long uin = data2.getAuthInfo().getUserId();
                                    accountStore.updateUin(name, (int)uin);
                                    // Key and uin go into UserSession before message 0 is posted,
                                    // because case 0 reads the uin from
                                    // UserSession.getCurrentUser() to bind the push alias.
                                    UserSession.setLoginKey(key);
                                    UserSession.getCurrentUser().setUin((int)uin);
                                    UserSession.saveLoginState(activity);
                                    UserSession.saveLoginName(activity, name);
                                    resultHandler.sendEmptyMessage(0);
                                } else {
                                    // A nonzero code clears the session and forwards the code,
                                    // e.g. 1028 shows the account-not-exists toast.
                                    UserSession.logout(activity);
                                    dispatchResult(ApiMessage.parseFrom(response.getBody()));
                                }
                            } else {
                                UserSession.logout(activity);
                                dispatchResult(ApiMessage.parseFrom(response.getBody()));
                            }

                        } else {
                            UserSession.logout(activity);
                            dispatchResult(ApiMessage.parseFrom(response.getBody()));
                        }
                    } else {
                        resultHandler.sendEmptyMessage(2001);
                        UserSession.logout(activity);
                    }
                } catch (InvalidProtocolBufferException e) {
                    // A malformed reply logs out but posts no message, so resultHandler does not
                    // run for it.
                    UserSession.logout(activity);
                    e.printStackTrace();
                }

            }
        });
    }

    public static void login(final String name,
                             final String priKey,
                             final Activity activity,
                             final LinearLayout loadingView) {
        loginWithExtra(name, priKey, null, activity, loadingView);
    }

    /**
     * First step: the type-101 request carries no password; priKey is used only after the salt
     * arrives.
     */
    public static void loginWithExtra(final String name,
                                      final String priKey,
                                      final String checkCode,
                                      final Activity activity,
                                      final LinearLayout loadingView) {
        LoginHelper.loadingView = loadingView;
        LoginHelper.activity = activity;
        context = activity;
        accountStore = new UserDao(activity);

        LoginRequest accountRequest = null;
        if(checkCode == null || checkCode.equals("")){
            accountRequest = LoginRequest.newBuilder()
                    .setType(101)
                    .setClientInfo(ClientInfo.buildRequestInfo())
                    .setUserName(name)
                    .build();
        }else {
            accountRequest = LoginRequest.newBuilder()
                    .setType(101)
                    .setClientInfo(ClientInfo.buildRequestInfo())
                    .setUserName(name)
                    .setCheckCode(checkCode)
                    .build();
        }

        final LoginRequest request = accountRequest;
        ApiMessage ok = ApiMessage.newBuilder()
                .setVersion(1)
                .setCmd(15)
                .setLoginRequest(request)
                .build();

        byte[] b = com.proto.message.codec.PacketEncoder
                .encode(1205, ok.toByteString())
                .toByteArray();

        AsyncSender.sendInThread("http://userapi.gameportal.example/userAccount.php", b, new ResultCallback() {
            @Override
            public void onResult(byte[] data) {
                try {
                    if (data != null) {
                        Packet response = Packet.parseFrom(data);
                        if (response.getVersion() == 0) {
                            // Step 1: get salt...
                            String salt = ApiMessage.parseFrom(response.getBody()).getAuthInfo().getSalt();
                            if (salt != null) {
                                // The salt is saved per user name before step 2, so it stays
                                // stored even if the second request fails.
                                accountStore.updateSalt(name, salt);
                                // Step 2: send the salted key...
                                String saltedKey = PasswordEncryptor.encrypt(salt + priKey);
                                register(activity, name, priKey, checkCode, saltedKey, loadingView);
                            }
                        } else {
                            // Unlike register, this step does not log the session out when it
                            // forwards a failure code.
                            dispatchResult(ApiMessage.parseFrom(response.getBody()));
                        }
                    } else {
                        resultHandler.sendEmptyMessage(2001);
                    }
                } catch (InvalidProtocolBufferException e) {

                    // A parse failure is only printed; no result code reaches resultHandler.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this class, and the view and Toast calls below need that to be the main thread.
     */
    static Handler resultHandler = new Handler() {
        @Override
        @SuppressLint("InlinedApi")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0, 2 and 2001 are posted by this class itself; every other case is reached
            // only through dispatchResult, and a code with no case is dropped.
            switch (msg.what) {
                case 0:// 注册成功
                    loadingView.setVisibility(View.GONE);
                    // Destroy login activity
                    try {
                        // Finishes the registered LoginActivity instance before MainActivity
                        // starts; any exception from finish is swallowed.
                        if (LoginActivity.sActivity != null)
                            LoginActivity.sActivity.finish();
                    } catch (Exception e) {
                    }
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task,
                    // removing the login screens from the back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();

                    PushManager.getInstance().turnOnPush(context);

                    // The alias is the uin as a decimal string, e.g. uin 123 binds "123"; a failed
                    // bind schedules case 2 after 5000 ms.
                    if (!PushManager.getInstance().bindAlias(context,
                            "" + UserSession.getCurrentUser()
                                    .getUin()))
                        resultHandler.sendEmptyMessageDelayed(2, 5000);
                    break;
                case 1999: // 连接服务器错误
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.login_fail_wrong_Fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2001:
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context, R.string.text_net_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:// retry binding the push alias
                    if (!PushManager.getInstance().bindAlias(context,
                            "" + UserSession.getCurrentUser()
                                    .getUin())
                            && UserSession.isLoggedIn(context)) {
                        // at most 3 attempts
                        loginRetryCount++;
                        // Trace from a count of 0: the bind fails in case 0, case 2 fails at
                        // counts 1 and 2 and reschedules, and at count 3 stops, so at most four
                        // bind attempts are made.
                        if (loginRetryCount < 3)
                            resultHandler.sendEmptyMessageDelayed(2, 5000);
                    } else
                        loginRetryCount = 0;
                    break;
                case 1001:
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_UserName_Exist,Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_Fail,Toast.LENGTH_SHORT).show();
                    break;
                case 1026:
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_number,Toast.LENGTH_SHORT).show();
                    break;
                case 1027:
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_checknum,Toast.LENGTH_SHORT).show();
                    break;
                case 1028:// 账号不存在
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_AccountNotExists,Toast.LENGTH_SHORT).show();
                    break;
                case 1029:// 封号状态
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_AccountFrozen,Toast.LENGTH_SHORT).show();
                    break;
                case 1030:// IP 限制
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_IPLimited,Toast.LENGTH_SHORT).show();
                    break;
                case 1031:// 账号被拉黑
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_AccountBlacked,Toast.LENGTH_SHORT).show();
                    break;
                case 1032:
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_OutOfData,Toast.LENGTH_SHORT).show();
                    break;
                case 1033:
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(context,
                            R.string.login_fail_wrong_DeviceLimited,Toast.LENGTH_SHORT).show();
                    break;
                case 1004:// 登录失败
                    // This case shows an alert instead of a toast and leaves the loading view as
                    // it is.
                    UserAccountApi.startLoginFailedAlert((Activity) context);
                    break;
            }
        }
    };

    /**
     * Forwards the server's result code unchanged as the message's what, so the code picks the
     * toast; a code of 0 would take the success path.
     */
    public static void dispatchResult(ApiMessage ok) {

        int errCode = ok.getCode();
        resultHandler.sendEmptyMessage(errCode);
    }
}
