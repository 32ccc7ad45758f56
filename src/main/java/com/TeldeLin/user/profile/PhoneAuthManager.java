/*
 * Builds account requests for sending SMS codes, checking codes, registering and unbinding a
 * phone. Each AccountMessage is wrapped in a Packet with a shared header and posted by AsyncSender
 * to one endpoint. A callback per request parses the reply and, except for unbinding, forwards it
 * to the shared ResultHandler, which acts on the last activity stored here. The methods depend on
 * call order: sendVerifyCode sets formData.reqType, verifyPhoneCode uses it and stores the code,
 * and register reads that code.
 */
package com.TeldeLin.user.profile;

import android.app.Activity;
import android.os.Handler;

import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.UserRegister.RegisterBaseActivity;
import com.TeldeLin.model.RegisterInfo;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.http.AsyncSender;
import com.proto.model.AccountMessage;
import com.proto.model.CheckCode;
import com.proto.model.CheckSmsCodeRequest;
import com.proto.model.Packet;
import com.proto.model.PacketHeader;
import com.proto.model.RegisterRequest;
import com.proto.model.RequestType;
import com.proto.model.SendSmsCodeRequest;

public class PhoneAuthManager {
    /**
     * Created on the first getInstance call and kept for the life of the process, so formData and
     * the header carry over between flows.
     */
    private static PhoneAuthManager instance;
    /**
     * Holds the outgoing packet and is overwritten by the callbacks with the parsed reply.
     */
    Packet request;
    /**
     * Holds the outgoing message body and is later overwritten by ResultHandler with the parsed
     * response.
     */
    AccountMessage ackMessage;
    public RegisterInfo formData;
    public boolean needsNickname;
    /**
     * Counts alias-binding retries made by ResultHandler; a retry is scheduled only while the
     * count after incrementing is below 3.
     */
    int bindRetryCount;
    /**
     * Created in the constructor with the no-argument Handler constructor, so the first
     * getInstance call must happen on a thread with a Looper.
     */
    Handler handler;
    RegisterBaseActivity activity;
    /**
     * Starts with version 1205 and RT_User. verifyPhoneCode (bind type) and unbindPhone reassign
     * it with the user id and login key, and later requests reuse that reassigned header.
     */
    private PacketHeader commonHeader;

    private PhoneAuthManager() {
        needsNickname = true;
        bindRetryCount = 0;
        handler = new ResultHandler(this);
        commonHeader = PacketHeader.newBuilder().setVersion(1205).setRequestType(RequestType.RT_User)
            .setClientInfo(ClientInfo.buildRequestInfo()).build();
        formData = new RegisterInfo();
    }

    public static PhoneAuthManager getInstance() {
        if (instance == null) {
            instance = new PhoneAuthManager();
        }
        return instance;
    }

    /**
     * Sends a type 5 check. formData.reqType must already be set by sendVerifyCode because it goes
     * into the request and later picks the next screen. A null phone or a null or empty code
     * returns without sending.
     */
    public void verifyPhoneCode(Activity activityPar, String phoneNum, String code) {
        if (phoneNum == null || code == null || code.equals("")) {
            return;
        }
        activity = (RegisterBaseActivity)activityPar;
        formData.code = code;
        formData.phoneNum = phoneNum;

        CheckSmsCodeRequest req;
        try {
            req = CheckSmsCodeRequest.newBuilder().setClientInfo(ClientInfo.buildRequestInfo())
                .setPhoneNum(formData.phoneNum).setSmsCode(formData.code).setReqType(formData.reqType).build();
            ackMessage = AccountMessage.newBuilder().setVersion(1).setType(5).setCheckSmsCodeRequest(req).build();
            // Only bind checks add credentials; if reading the user or key throws, the old header
            // is kept and the request is still sent.
            if (formData.reqType == CheckCode.XXSMSCodeReqType_Bind) {
                try {
                    commonHeader = commonHeader.toBuilder().setUserId(
                        (long) UserSession.getCurrentUser().getUin()).setLoginKey(UserSession.getLoginKey())
                        .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            request = Packet.newBuilder().setVersion(1).setHeader(commonHeader)
                .setBody(ackMessage.toByteString()).build();
        } catch (Exception e1) {
            return;
        }
        AsyncSender.sendInThread("https://userapi.gamebox.example/userAccount.php",
            request.toByteArray(), new VerifyCodeCallback(this, phoneNum, code));
    }

    /**
     * Results bypass ResultHandler and go to the given listener through UnbindCallback, so
     * activity is not updated here. Credentials are always stamped into the header.
     */
    public void unbindPhone(Activity activityPar, String phoneNum, String code, DataCallback listener) {
        if (phoneNum == null || code == null || code.equals("")) {
            return;
        }
        CheckSmsCodeRequest req;
        try {
            req = CheckSmsCodeRequest.newBuilder().setClientInfo(ClientInfo.buildRequestInfo()).setPhoneNum(phoneNum)
                .setSmsCode(code).setReqType(CheckCode.XXSMSCodeReqType_UnBind).build();
            ackMessage = AccountMessage.newBuilder().setVersion(1).setType(5).setCheckSmsCodeRequest(req).build();
            commonHeader = commonHeader.toBuilder()
                .setUserId((long) UserSession.getCurrentUser().getUin())
                .setLoginKey(UserSession.getLoginKey()).build();
            request = Packet.newBuilder().setVersion(1).setHeader(commonHeader)
                .setBody(ackMessage.toByteString()).build();
        } catch (Exception e1) {
            return;
        }
        AsyncSender.sendInThread("https://userapi.gamebox.example/userAccount.php",
            request.toByteArray(), new UnbindCallback(this, listener));
    }

    /**
     * Sends a type 3 request and stores the type, which ResultHandler later uses to route after
     * the code check and after registration.
     */
    public void sendVerifyCode(RegisterBaseActivity activityPar, String phoneNum, CheckCode type) {
        if (phoneNum == null || phoneNum.equals("") || type == null) {
            return;
        }
        activity = activityPar;
        formData.reqType = type;
        SendSmsCodeRequest req = SendSmsCodeRequest.newBuilder().setClientInfo(ClientInfo.buildRequestInfo())
            .setPhoneNum(phoneNum).setReqType(formData.reqType).build();
        ackMessage = AccountMessage.newBuilder().setVersion(1).setType(3).setSendSmsCodeRequest(req).build();
        request = Packet.newBuilder().setVersion(1).setHeader(commonHeader)
            .setBody(ackMessage.toByteString()).build();
        AsyncSender.sendInThread("https://userapi.gamebox.example/userAccount.php",
            request.toByteArray(), new SendCodeCallback(this));
    }

    /**
     * Sends a type 1 request. A null phone and a missing earlier code are sent as empty strings;
     * account and password must not be null.
     */
    public void register(RegisterBaseActivity activityPar, String account, String password, String phoneNum) {
        if (activityPar == null || account == null || password == null) {
            return;
        }
        activity = activityPar;
        formData.account = account;
        formData.phoneNum = phoneNum;
        RegisterRequest req = RegisterRequest.newBuilder().setClientInfo(ClientInfo.buildRequestInfo())
            .setAccount(formData.account).setPassword(password)
            .setPhoneNum(formData.phoneNum == null ? "" : formData.phoneNum)
            .setSmsCode(formData.code == null ? "" : formData.code).build();
        ackMessage = AccountMessage.newBuilder().setVersion(1).setType(1).setRegisterRequest(req).build();
        request = Packet.newBuilder().setVersion(1).setHeader(commonHeader)
            .setBody(ackMessage.toByteString()).build();
        AsyncSender.sendInThread("https://userapi.gamebox.example/userAccount.php",
            request.toByteArray(), new RegisterCallback(this));
    }

    public CheckCode getReqType() {
        return formData.reqType;
    }

    /**
     * The stored type goes into formData, but the request itself always uses
     * XXSMSCodeReqType_UnBind.
     */
    public void sendUnbindCode(RegisterBaseActivity activity, String phoneNum, CheckCode type) {
        if (phoneNum == null || phoneNum.equals("") || type == null) {
            return;
        }
        this.activity = activity;
        formData.reqType = type;
        SendSmsCodeRequest req = SendSmsCodeRequest.newBuilder().setClientInfo(ClientInfo.buildRequestInfo())
            .setPhoneNum(phoneNum)
            .setReqType(CheckCode.XXSMSCodeReqType_UnBind).build();
        ackMessage = AccountMessage.newBuilder().setVersion(1).setType(3).setSendSmsCodeRequest(req).build();
        request = Packet.newBuilder().setVersion(1).setHeader(commonHeader)
            .setBody(ackMessage.toByteString()).build();
        AsyncSender.sendInThread("https://userapi.gamebox.example/userAccount.php",
            request.toByteArray(), new UnbindCodeCallback(this));
    }
}
