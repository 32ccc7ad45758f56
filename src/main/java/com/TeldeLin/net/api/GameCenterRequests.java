/*
 * Provides two game-zone queries that reply in different styles. requestGameCenterData frames a
 * GameCenterPacket with codec id 1054, posts it to its own endpoint, and delivers the outcome as
 * an Android Message on the caller's Handler: the result code goes in what and the zone content in
 * obj. requestSoftDataByPackage skips the codec and sends a bare SoftDataByPkgNameRequest carrying
 * a header and client info. It parses the reply directly and reports to an EventListener. Both
 * methods return at once when given no receiver.
 */
package com.TeldeLin.net.api;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.RequestInfo;
import com.proto.model.GameCenterPacket;
import com.proto.model.GameZoneRequest;
import com.proto.model.RequestBuilder;
import com.proto.model.SoftDataByPkgNameRequest;
import com.proto.model.SoftDataByPkgNameResponse;
import com.google.protobuf.InvalidProtocolBufferException;

	/***
	 * 
	 *专区相关api封装
	 */
	public class GameCenterRequests {
		public static void requestGameCenterData(int id, final Handler handler) {
			// Without a handler there is nowhere to post the result, so nothing is sent.
			if (handler == null) {
				return;
			}
			GameZoneRequest request = GameZoneRequest.newBuilder().setId(id).build();
			GameCenterPacket packet = GameCenterPacket.newBuilder().setResult(0)
					.setGameZoneRequest(request).setOperation(1) .build();
			byte[] body = com.proto.message.codec.PacketEncoder.encode(1054, packet.toByteString()).toByteArray();
			AsyncSender.sendInThread("http://sqapi.gamehub.example/XXBBSGameCenter.php",
					body, new ResultCallback() {
						@Override
						public void onResult(byte[] data) {
							// The message is obtained before the try, so each caught exception
							// below still reaches the single sendToTarget call at the end.
							Message message = handler.obtainMessage();
							try {
								GameCenterPacket message_packet = (GameCenterPacket) com.proto.message.codec.PacketDecoder.decode(data, GameCenterPacket.class);
								if (data == null || message_packet==null) {
									// 1999 marks a local failure, and obj stays unset on this
									// path, so the handler must check what before reading obj.
									message.what = 1999;
								} else {
									// The server's result is used as is, even when non-zero, and
									// obj still carries the zone content in that case.
									message.what = message_packet.getResult();
									message.obj = message_packet.getGameZoneResponse().getContent();
								}
							} catch (AuthException e) {
								e.printStackTrace();
								message.what = 1999;
							} catch (PacketException e) {
								e.printStackTrace();
								message.what = 1999;
							} catch (ServerException e) {
								e.printStackTrace();
								message.what = 1999;
							} catch (ResponseException e) {
								e.printStackTrace();
								message.what = 1999;
							}
							message.sendToTarget();
						}
					});
		}

		public static void requestSoftDataByPackage(String pkg,
												   final EventListener listener) {
			if(listener==null){
				return;
			}
			Logger.debug("GameCenterRequest", "====  requestGame  pkg name " + pkg);
			// The header carries operation id 101 and version 1 together with the operation name
			// string, and ClientInfo supplies the request info sent beside it.
			RequestBuilder requestBuilder = RequestBuilder.newBuilder().setOperationId(101)
					.setVersion(1).setOperationName("REQUEST_SOFTDATA_BYPKGNAME").build();

			RequestInfo clientInfo = ClientInfo.buildRequestInfo();

			AsyncSender.sendInThread("http://api.softhelper.example/SoftDataByPkgName.php",
					SoftDataByPkgNameRequest.newBuilder().setHeader(requestBuilder).setClientInfo(clientInfo)
							.setPackageName(pkg).build().toByteArray(), new ResultCallback() {
						@Override
						public void onResult(byte[] data) {
							try {
							if(data==null){
								listener.onStart();
							}
							else{
								// The reply is a raw SoftDataByPkgNameResponse, not a codec frame.
								// Its result code goes to onEvent whatever its value, so the
								// listener, not this method, has to tell success from failure.
								SoftDataByPkgNameResponse packet = SoftDataByPkgNameResponse.parseFrom(data);
								int code = packet.getResult();
								listener.onEvent(code,packet.getSoftData());
							}
							} catch (InvalidProtocolBufferException e) {
								// Any InvalidProtocolBufferException raised while parsing or inside the listener is reported as
								// 1999.
								listener.onMessage(1999,e);
							}
							
						}
					});
		}
}
