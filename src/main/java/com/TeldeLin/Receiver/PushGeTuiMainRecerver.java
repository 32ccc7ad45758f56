/*
 * Receives push broadcasts. Action 10001 carries a JSON payload whose data.type chooses the
 * response. Types 0 and 1 open the notification screen at that tab, type 3 opens the market tab,
 * and type 2 goes to dispatchPush for a web page or a post. Without a connection, types 0 and 1
 * request the unread count, while types 2 and 3 show a confirm dialog with the raw payload.
 * onReceive stores its context in a field, which dispatchPush's query callback and the toast
 * handler use later.
 */
package com.TeldeLin.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.Util.common.NetworkUtil;
import com.TeldeLin.Util.NotificationHelper;
import com.TeldeLin.Util.common.JsonUtil;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.MarketMainActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Fragment.Notification.NotificationActivity;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.api.MessageRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.Post;

import org.json.JSONObject;

public class PushGeTuiMainRecerver extends BroadcastReceiver {

	public static int pushTypeA = 0;
	public static int pushTypeB = 0;
	Context context;

	/**
	 * Tries three routes in order: a valid top-level openUrl, then a post named by tData fid or
	 * tid, then openUrl again with a scheme added. onReceive only calls this method with
	 * isNetWorkAvailable set to true, so its direct startActivity branches are not taken from
	 * there.
	 */
	protected void dispatchPush(Context context, final String msg,
			JSONObject data, final int type, final boolean isNetWorkAvailable) {

		String openUrl = JsonUtil.getString(data, "openUrl", "");

		// 如果存在有效的url，则直接打开网页；
		if (!TextUtil.isEmpty(openUrl) && TextUtil.isUrl(openUrl)) {
			Intent intent = new Intent();
			intent.setClass(context, SimpleWebViewActivity.class);
			intent.putExtra("webview_url", openUrl);
			intent.putExtra("webview_title", "活动推送");
			if (isNetWorkAvailable) {
				NotificationHelper.showNotification(context, type,
						R.drawable.ic_launcher, msg, "果盘", msg, intent);
			} else {
				this.context.startActivity(intent);
			}
		}
		// 没有找到直接跳转url的处理方案，进入常规推送处理。
		else {
			// 推送数据数据和基础内容解析
			JSONObject aData = JsonUtil.getJSONObject(data, "tData", (JSONObject) null);
			// Without tData nothing is shown.
			if (aData != null) {
				final int fid = JsonUtil.getInt(aData, "fid", -1);
				final int tid = JsonUtil.getInt(aData, "tid", -1);
				// 如果跳转帖子，请求数据并跳转
				if (fid != -1 || tid != -1) {
					EventListener jumpListener = new EventListener() {
						@Override
						public void onStart() {
							handler.sendEmptyMessage(1);
						}

						@Override
						public void onEvent(int event, Object data) {
							Intent intent = null;

							// A Post result is stored in AppState.currentPost for the detail
							// screen. Any other result leaves intent null.
							if (data instanceof Post) {
								intent = new Intent();
								intent.setClass(PushGeTuiMainRecerver.this.context,
										PostInfoDetailActivity.class);
								AppState.currentPost = (Post) data;
							}
							if (isNetWorkAvailable) {
								NotificationHelper.showNotification(
										PushGeTuiMainRecerver.this.context,
										type, R.drawable.ic_launcher, msg,
										"果盘", msg, intent);
							} else {
								PushGeTuiMainRecerver.this.context
										.startActivity(intent);
							}
						}

						@Override
						public void onMessage(int event, Object data) {
							handler.sendEmptyMessage(1);
						}
					};
					// The query runs asynchronously, and its result comes back through
					// jumpListener.onEvent.
					BbsEditRequests.sendHqQuery(fid, tid, jumpListener);
				}
				// 没有帖子信息时，按url打开网页
				else {
					// A value without a scheme gets the http scheme prepended.
					if (!TextUtil.isUrl(openUrl)) {
						openUrl = "http://" + openUrl;
					}
					Intent intent = new Intent();
					intent.setClass(context, SimpleWebViewActivity.class);
					intent.putExtra("webview_url", openUrl);
					intent.putExtra("webview_title", "活动推送");
					if (isNetWorkAvailable) {
						NotificationHelper.showNotification(context, type,
								R.drawable.ic_launcher, msg, "果盘", msg, intent);
					} else {

						this.context.startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must be set before dispatching, because the listener and the handler read this field
		// rather than the parameter.
		this.context = context;
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			// The user preference gates all push messages; it defaults to enabled.
			if (!PrefsHelper.getBoolean2("is_push_msg", true))
				break;
			// 获取个推消息的数据
			String appid = bundle.getString("appid");
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			if (payload != null) {
				// The bytes are decoded with the platform default charset before the JSON fields
				// are read.
				String tStr = new String(payload);
				String msgString = JsonUtil.getString(tStr, "msgString", "");
				JSONObject data = JsonUtil.getJSONObject(tStr, "data", (JSONObject) null);
				if (data != null) {
					int type = JsonUtil.getInt(data, "type", -1);

					// Types other than 0 to 3, and a missing type (-1), are ignored.
					if (type == 0) {
						boolean isNetWorkAvailable = NetworkUtil
								.isConnected(this.context);

						if (isNetWorkAvailable) {
							Intent intentMsg = new Intent();
							intentMsg.setClass(context,
									NotificationActivity.class);
							intentMsg.putExtra("position", 0);

							NotificationHelper.showNotification(context, type,
									R.drawable.ic_launcher, msgString, "果盘",
									msgString, intentMsg);

						} else {
							// Offline, no notification is shown; only the unread count is
							// requested.
							MessageRequests.requestUnreadCount(this.context);
						}
					} else if (type == 1) {
						boolean isNetWorkAvailable = NetworkUtil
								.isConnected(this.context);

						if (isNetWorkAvailable) {
							Intent intentMsg = new Intent();
							intentMsg.setClass(context,
									NotificationActivity.class);
							intentMsg.putExtra("position", 1);

							NotificationHelper.showNotification(context, type,
									R.drawable.ic_launcher, msgString, "果盘",
									msgString, intentMsg);

						} else {
							MessageRequests.requestUnreadCount(this.context);
						}
					} else if (type == 2) {
						// 先判断是否链接

						boolean isNetWorkAvailable = NetworkUtil
								.isConnected(this.context);

						if (isNetWorkAvailable) {
							dispatchPush(context, msgString, data, type, true);
						}
						else {
							DialogHelper.showConfirmActivity(this.context,
									tStr);
						}
					} else if (type == 3) {

						Intent intentMsg = new Intent();
						intentMsg.setClass(context, MarketMainActivity.class);
						intentMsg.putExtra("position", 1);
						boolean isNetWorkAvailable = NetworkUtil
								.isConnected(this.context);
						if (isNetWorkAvailable) {
							NotificationHelper.showNotification(context, type,
									R.drawable.ic_launcher, msgString, "果盘",
									msgString, intentMsg);
						} else {
							DialogHelper.showConfirmActivity(this.context,
									tStr);
						}
					}
				}
			}

			break;
		// The client id is read here and not stored.
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");

			break;
		default:
			break;
		}

	}

	/**
	 * what 1 shows the network-failure toast using the stored context; all other values are
	 * ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showText(context, "网络获取失败");
				break;

			default:
				break;
			}
		}
	};
}
