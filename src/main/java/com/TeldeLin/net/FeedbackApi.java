/*
 * Sends app-info reports and user feedback to the base API. Each method builds a request with
 * client info from ClientInfo and the device model. It wraps that in an AppInfoProto under command
 * 1001, with sub-command 5 for app info or 3 for feedback, and posts it in the background. An
 * AppInfoCallback turns the reply into a message for the given Handler.
 */
package com.TeldeLin.net;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.net.http.AsyncSender;
import com.proto.model.AppInfoProto;
import com.proto.model.AppInfoRequest;
import com.proto.model.FeedbackRequest;
import com.proto.message.codec.PacketEncoder;

public class FeedbackApi {
	/**
     * @param appName  软件名称
     * @param version  软件版本名
     * @param packageName  软件包名
     * @param channel  渠道名
     * @param mHandler 消息处理
     */
    public static void reportAppInfo(String appName, String version, String packageName, String channel,
    		Handler mHandler) {
        
        
        // Nothing is sent when appName is null or empty, or when there is no handler to receive
        // the result.
        if(!TextUtils.isEmpty(appName)&& mHandler!=null){
        	AppInfoRequest request = AppInfoRequest.newBuilder().setAppName(appName).setVersion(version)
        			.setPackageName(packageName).setChannel(channel).setClientInfo(ClientInfo.buildRequestInfo())
                    .setModel(Build.MODEL).build();
        	
        	String url = "http://api2.service.example/XXBaseAPI.php";
            byte[] data = PacketEncoder.encode(1001,
                    AppInfoProto.newBuilder().setResult(0).setSubCommand(5)
                            .setRequest(request).build().toByteString()).toByteArray();
            AsyncSender.sendInThread(url, data, new AppInfoCallback(mHandler));            
            
        }
    }

    public static void sendFeedback(String content, String phone, String email, String gjnum,
    		Handler mHandler) {
    	// Unlike reportAppInfo, no fields or handler are checked before building.
    	FeedbackRequest request = FeedbackRequest.newBuilder().setContent(content).setPhone(phone)
    			.setEmail(email).setGjnum(gjnum).setClientInfo(ClientInfo.buildRequestInfo())
                .setModel(Build.MODEL).build();

    	String url = "http://api2.service.example/XXBaseAPI.php";
        // Feedback travels in the feedbackRequest field of the same AppInfoProto envelope, so the
        // same callback decodes the reply.
        byte[] data = PacketEncoder.encode(1001,
                AppInfoProto.newBuilder().setResult(0).setSubCommand(3)
                        .setFeedbackRequest(request).build().toByteString()).toByteArray();
        AsyncSender.sendInThread(url, data, new AppInfoCallback(mHandler));
    }
}
