/*
 * Exposes callHandler to a WebView's JavaScript, and each call is posted to the given Handler and
 * dispatched by name. openWebview parses a JSON object from data and starts SimpleWebViewActivity
 * with its url. getAuthentication builds a javascript: URL that calls the page's callback with a
 * status and login fields, and the hosting GameboxInfoActivity loads it.
 */
package com.TeldeLin.Util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.GameboxInfoActivity;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

	public static final String TAG = "GPP";

	Context mContext;

	private Handler mHandler;

	public JsBridge(Context c, Handler handler) {
		mContext = c;
		mHandler = handler;
	}

	@JavascriptInterface
	public void callHandler(final String name, final String data,
							final String callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.e("bridge", "callHandler:" + name);
				// The callback must look like fn(a,b) with no whitespace. Group 1, the function
				// name, is used in the reply, and getAuthentication does nothing when the pattern
				// does not match.
				Pattern pattern = Pattern
						.compile("(\\S+)\\((\\S+),(\\S+)\\)");
				Matcher matcher = pattern.matcher(callback);
				final boolean matched = matcher.find();

				if (name.equals("openWebview")) {
					try {
						// The first and last characters of data are dropped before parsing, e.g.
						// "{...}" in quotes becomes {...}. data shorter than two characters throws
						// StringIndexOutOfBoundsException, which is caught along with JSON errors.
						Log.e("bridge", "openWebview:"+data.substring(1, data.length()-1));
						JSONObject reqJsonObj = new JSONObject(data.substring(1, data.length()-1));

						String url = reqJsonObj.getString("url");
						Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
						intent.putExtra("webview_url", url);
						mContext.startActivity(intent);

					} catch (JSONException | StringIndexOutOfBoundsException e) {
						ToastUtil.showText(mContext, "json解析出错");
						e.printStackTrace();
					}

				} else if (name.equals("getAuthentication") && matched) {

					if (UserSession.isLoggedIn(mContext)) {
						TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

						// A logged-in user gets 200 with login key, device id and uin; otherwise
						// the reply is 401 with empty fields. mContext must be a
						// GameboxInfoActivity for the cast.
						String jString = String.format("javascript:void((function(){%s(%s,{loginKey:'%s',uuid:'%s',uin:'%s'})})())",
								matcher.group(1),
								"200",
								UserSession.getLoginKey(),
								tm.getDeviceId(),
								UserSession.getCurrentUser().getUin());

						((GameboxInfoActivity)mContext).loadJavascript(jString);


					}else{
						String jString = String.format("javascript:void((function(){%s(%s,{loginKey:'%s',uuid:'%s',uin:'%s'})})())",
								matcher.group(1),
								"401",
								"",
								"",
								"");
						((GameboxInfoActivity)mContext).loadJavascript(jString);
					}
				}
			}
		});
	}
}
