/*
 * Shows a two-button prompt built from a JSON string in the "data" extra: msgString becomes the
 * body, and the nested data object's type decides what the right button does. Type 2 builds an
 * intent for a web page from openUrl or, when tData holds ids, starts sendHqQuery, whose
 * PostQueryListener points that same intent at the post detail screen once the post arrives. Type
 * 3 opens the market screen, and the left button always just closes. Request failures reach the
 * user as toasts through FailureToastHandler.
 */
package com.TeldeLin.View.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.content.ActivityNotFoundException;
import android.view.View;
import android.os.Message;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.JsonUtil;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.Post;
import com.TeldeLin.View.Activity.MarketMainActivity;
import com.TeldeLin.Util.common.ToastUtil;

import org.json.JSONObject;

public class ComfirmDialogActivity extends Activity {

	TextView titleView;
	TextView contentView;
	TextView rightButton;
	TextView leftButton;
	
	/**
	 * The activity itself, stored so the listeners can start activities and show toasts through
	 * it.
	 */
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setContentView(R.layout.dialog_new_base_twobutton);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		rightButton = (TextView) findViewById(R.id.button_right);
		leftButton = (TextView) findViewById(R.id.button_left);
		
		// With no payload nothing is shown; the dialog closes at once.
		if(!getIntent().hasExtra("data")){
			finish();
			return;
		}
		
		final String data = getIntent().getExtras().getString("data");
		String content = JsonUtil.getString(data, "msgString", "");
		contentView.setText(content);
		// If the nested object is missing, or its type is neither 2 nor 3, the right button gets
		// no listener.
		final JSONObject jsonObject = JsonUtil.getJSONObject(data, "data", (JSONObject)null);
		if(jsonObject != null){
			int type = JsonUtil.getInt(jsonObject, "type", -1);
			if(type == 2){
				final Intent intent = new Intent();
				String openUrl = JsonUtil.getString(jsonObject, "openUrl", "");
				// A non-empty openUrl that already passes TextUtil.isUrl goes straight to the web
				// view, and tData is ignored.
				if(TextUtil.isEmpty(openUrl) == false && TextUtil.isUrl(openUrl)){
					//外部地址
					intent.setClass(context, SimpleWebViewActivity.class);
	        		intent.putExtra("webview_url", openUrl);
	        		intent.putExtra("webview_title", "活动推送");
				}else{
					JSONObject tDataObject = JsonUtil.getJSONObject(jsonObject, "tData", (JSONObject)null);
					if(tDataObject != null){
						int fid = JsonUtil.getInt(tDataObject, "fid", -1);
						int tid = JsonUtil.getInt(tDataObject, "tid", -1);
						if(fid == -1 && tid == -1){
							if(TextUtil.isUrl(openUrl) == false){
								openUrl = "http://" + openUrl;
							}
							intent.setClass(context, SimpleWebViewActivity.class);
			        		intent.putExtra("webview_url", openUrl);
			        		intent.putExtra("webview_title", "活动推送");
						}else{
							// The intent is shared with the right-button listener and is only
							// given a target when the query returns a Post. A tap before that, or
							// with tData missing, starts an intent with no target.
							BbsEditRequests.sendHqQuery(fid, tid, new PostQueryListener(this, intent));
						}
					}
				}
				rightButton.setOnClickListener(new OpenIntentClickListener(this, intent));
			}else if(type == 3){
				rightButton.setOnClickListener(new OpenMarketClickListener(this));
			}
		}
		
		
		leftButton.setOnClickListener(new CloseClickListener(this));
		
	}
	
	/**
	 * Although written after onCreate, this field is set during construction, so it already exists
	 * when onCreate starts the query.
	 */
	Handler handler = new FailureToastHandler(this);

	/**
	 * Callback for sendHqQuery. Only a Post result points the intent at PostInfoDetailActivity and
	 * stores the post in AppState.currentPost. Other results leave the intent unchanged.
	 */
	static class PostQueryListener implements EventListener {
		final ComfirmDialogActivity activity;
		final Intent intent;

		PostQueryListener(ComfirmDialogActivity activity,Intent intent) {
			super();
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onStart() {
			activity.handler.sendEmptyMessage(1);
		}

		@Override
		public void onEvent(int success, Object detail) {
			if(detail instanceof Post){
				intent.setClass(activity.context, PostInfoDetailActivity.class);
				AppState.currentPost = (Post)detail;
			}
		}

		@Override
		public void onMessage(int success, Object detail) {
			// A message from the request counts as a failure: what 1 makes FailureToastHandler
			// show the network-failure toast.
			activity.handler.sendEmptyMessage(1);
		}

	}

	static class OpenIntentClickListener implements View.OnClickListener {
		final ComfirmDialogActivity activity;
		final Intent intent;

		OpenIntentClickListener(ComfirmDialogActivity activity,Intent intent) {
			super();
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			try {
				activity.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No target has been set on the intent yet; just close the dialog.
			}
			activity.finish();
		}
	}

	static class OpenMarketClickListener implements View.OnClickListener {
		final ComfirmDialogActivity activity;

		OpenMarketClickListener(ComfirmDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(activity.context, MarketMainActivity.class);
			// Position 1 is passed so MarketMainActivity can open on that page.
			intent.putExtra("position", 1);
			activity.context.startActivity(intent);
			activity.finish();
		}

	}

	static class CloseClickListener implements View.OnClickListener {
		final ComfirmDialogActivity activity;

		CloseClickListener(ComfirmDialogActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();

		}

	}

	static class FailureToastHandler extends Handler {
		final ComfirmDialogActivity activity;

		FailureToastHandler(ComfirmDialogActivity activity) {
			super();
			this.activity = activity;	
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled; other codes are ignored.
			switch(msg.what){
			case 1:
				ToastUtil.showText(activity.context, "网络获取失败");
				break;
			}
		}
	};

}
