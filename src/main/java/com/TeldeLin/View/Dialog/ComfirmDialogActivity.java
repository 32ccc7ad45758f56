package com.TeldeLin.View.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.JsonUtil;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.net.api.BbsEditRequests;

import org.json.JSONObject;

/**
 * Two-button dialog built from the JSON "data" extra. msgString is the text, and data.type chooses
 * the right button: 2 opens a link or post, 3 opens the market screen. Without the extra, it
 * finishes at once.
 */
public class ComfirmDialogActivity extends Activity {

	TextView titleView;
	TextView contentView;
	TextView rightButton;
	TextView leftButton;
	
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
		
		if(!getIntent().hasExtra("data")){
			finish();
			return;
		}
		
		final String data = getIntent().getExtras().getString("data");
		String content = JsonUtil.getString(data, "msgString", "");
		contentView.setText(content);
		// With no inner "data" object, or any other type, only the left button is wired.
		final JSONObject jsonObject = JsonUtil.getJSONObject(data, "data", (JSONObject)null);
		if(jsonObject != null){
			int type = JsonUtil.getInt(jsonObject, "type", -1);
			if(type == 2){
				final Intent intent = new Intent();
				String openUrl = JsonUtil.getString(jsonObject, "openUrl", "");
				// A valid URL opens directly in the web view.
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
							// The post is fetched asynchronously. The callback sets the intent's
							// target class.
							BbsEditRequests.sendHqQuery(fid, tid, new ComfirmDialogActivity$1(this, intent));
						}
					}
				}
				// The button shares this intent object, so a target set later by the callback
				// applies to later taps.
				rightButton.setOnClickListener(new ComfirmDialogActivity$2(this, intent));
			}else if(type == 3){
				rightButton.setOnClickListener(new ComfirmDialogActivity$3(this));
			}
		}
		
		
		leftButton.setOnClickListener(new ComfirmDialogActivity$4(this));
		
	}
	
	/**
	 * Created at field initialisation, so it exists before onCreate starts the query.
	 */
	Handler handler = new ComfirmDialogActivity$5(this);

}
