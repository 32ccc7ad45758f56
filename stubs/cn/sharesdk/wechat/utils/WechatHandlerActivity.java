// Stand-in for ShareSDK's WeChat entry screen: hands the request WeChat starts it with (command type 3 get, 4 show) to the handlers, then closes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        if (getIntent().hasExtra("_wxappextendobject_extInfo")) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = getIntent().getStringExtra("_wxappextendobject_extInfo");
            msg.mediaObject = obj;
        }
        int type = getIntent().getIntExtra("_wxapi_command_type", 0);
        if (type == 3)
            onGetMessageFromWXReq(msg);
        else if (type == 4)
            onShowMessageFromWXReq(msg);
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
