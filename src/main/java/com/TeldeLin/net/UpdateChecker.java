/*
 * Asks the update server whether a newer build exists and acts on its answer. checkAutoUpdate must
 * run first, because it sets the static prefs that isAutoCheckDue relies on. checkUpdate builds a
 * protobuf Packet wrapping an UpdateRequest and posts it through AsyncSender. Its callback decodes
 * the UpdateResponse, then either forwards the control code to the caller's Handler or shows a
 * toast or update activity itself.
 */
package com.TeldeLin.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.View.Dialog.EnforceUpdateWindowActivity;
import com.TeldeLin.View.Dialog.UpdateWindowActivity;
import com.TeldeLin.error.AuthException;
import com.TeldeLin.error.PacketException;
import com.TeldeLin.error.ResponseException;
import com.TeldeLin.error.ServerException;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.PhotoInfo;
import com.proto.message.codec.PacketDecoder;
import com.proto.model.RequestType;
import com.proto.model.UpdateControlCode;
import com.proto.model.Packet;
import com.proto.model.PacketHeader;
import com.proto.model.BaseMessage;
import com.proto.model.UpdateRequest;
import com.proto.model.UpdateResponse;

public class UpdateChecker {
	private static SharedPreferences prefs;

	public static void checkAutoUpdate(Context context) {
		// A null context skips both the prefs setup and the check.
		if (context != null) {
			// 缓存上次检查的时间
			if (prefs == null)
				prefs = context.getSharedPreferences("last_update_time",
						Context.MODE_PRIVATE);

			// Automatic checks pass no handler, so the response is handled by the built-in toast
			// and dialog logic.
			if (isAutoCheckDue())
				checkUpdate(context, RequestType.RT_Auto, null);
		}
	}

	public static void checkUpdate(final Context context,
			final RequestType requestType, final Handler handler) {
		// The handler is built on the calling thread, so that thread needs a Looper. Code 0 shows
		// the no-update toast; code 1999, sent on decode failure, has no case and is dropped.
		final Handler noneedHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.update_noneed), 100).show();
					break;
				}
			};
		};
		final PacketHeader req = PacketHeader.newBuilder().setVersion(1001).setRequestType(requestType).build();
		BaseMessage.Builder builder = BaseMessage.newBuilder().setType(0)
				.setSubType(1)
				.setUpdateRequest(UpdateRequest.newBuilder().setIdentifyInfo(ClientInfo.buildRequestInfo()).build());
		AsyncSender.sendInThread(
				"http://api2.gamecenter.example/XXBaseAPI.php",
				Packet.newBuilder().setVersion(0).setHeader(req).setBody(builder.build().toByteString()).build().toByteArray(),
				new ResultCallback() {
					@Override
					public void onResult(byte[] data) {
						try {
							// Each of the four checked exceptions below is logged, and then 1999
							// is sent to noneedHandler.
							UpdateResponse res = ((BaseMessage) PacketDecoder.decode(data, BaseMessage.class)).getUpdateResponse();
							Bundle tempPacketBundle = new Bundle();
							PhotoInfo object = res.getPhotoInfo();
							if (object != null)
								tempPacketBundle.putByteArray("object",
										object.toByteArray());
							final UpdateControlCode type = res.getUpdateControl();
							// The caller's message uses the control code's enum number as what and
							// the response version as obj, and no toast or dialog follows.
							if(handler!=null){
								handler.obtainMessage(type.getNumber(), res.getVersion()).sendToTarget();
								return;
							}
							switch (type) {
							case UPCTL_None:// 不需要更新
								// Only user-requested checks show the no-update toast; automatic
								// checks stay silent.
								if (requestType == RequestType.RT_User
										&& noneedHandler != null)
									noneedHandler.sendEmptyMessage(0);
								break;
							// The photo bytes, under key "object", plus the description and
							// version travel to the dialog as extras.
							case UPCTL_UserOpt:
								Intent intent = new Intent(context,
										UpdateWindowActivity.class);
								if (object != null)
									intent.putExtras(tempPacketBundle);
								intent.putExtra("description", res.getDescription());
								intent.putExtra("version", res.getVersion());
								context.startActivity(intent);
								break;
							case UPCTL_SlientUpdate:
							case UPCTL_UserForce:
								intent = new Intent(context,
										EnforceUpdateWindowActivity.class);
								if (object != null)
									intent.putExtras(tempPacketBundle);
								intent.putExtra("description", res.getDescription());
								intent.putExtra("version", res.getVersion());
								context.startActivity(intent);
								break;
							}
							// Returning here keeps a successful response from reaching the failure
							// message below.
							return;
						} catch (AuthException e) {
							e.printStackTrace();
						} catch (PacketException e) {
							e.printStackTrace();
						} catch (ServerException e) {
							e.printStackTrace();
						} catch (ResponseException e) {
							e.printStackTrace();
						}
						noneedHandler.sendEmptyMessage(1999);
					}
				});
	}

	/**
	 * A due check stores the current time, so later calls return false until the gap exceeds
	 * 360000 ms. The method also returns false when prefs is null, external storage is not
	 * mounted, or anything throws.
	 */
	public static boolean isAutoCheckDue() {
		if (prefs != null)
			try {
				if ("mounted".equals(Environment.getExternalStorageState())) {

					long last = prefs.getLong("lastAutoCheckUpdateTime", -1), now = System
							.currentTimeMillis();
					if (last == -1) {// 没有记录的情况下，保存当前时间
						prefs.edit().putLong("lastAutoCheckUpdateTime", now)
								.commit();
						return true;
					} else {// 有记录时
						// A negative gap means the clock fell behind the stored time, and that
						// counts as due. For example, last 1,000,000 and now 1,200,000 give a gap
						// of 200,000, so the check is not due.
						if (now - last < 0 || now - last > 360000) {// 间隔>6分钟
							prefs.edit().putLong("lastAutoCheckUpdateTime", now)
									.commit();
							return true;
						}
					}
				}
			} catch (Exception e) {
			}
		return false;
	}
}
