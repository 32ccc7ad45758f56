/*
 * Shows the installed app version on the about screen and starts an automatic update check as the
 * screen opens. Button taps go to store rating, a user-requested update check, an in-app web page
 * for the user agreement, or an external browser link. onCreate must bind versionText before
 * calling showVersion, because showVersion writes to it at once.
 */
package com.TeldeLin.View.UserModule;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.View.Activity.SimpleWebViewActivity;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.UpdateChecker;
import com.proto.model.RequestType;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    private TextView versionText;

    private void showVersion() {
        versionText.setText("版本: " + ClientInfo.getAppVersion(getActivity()));
        // The automatic check passes a Handler that reads the server's version string from
        // msg.obj. The what codes 101, 102 and 103 all share one branch.
        UpdateChecker.checkUpdate(this, RequestType.RT_Auto, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 101:
                    case 102:
                    case 103:
                        String serverVersion = (String) msg.obj;
                        // The branch is reached only when the server version is non-null and
                        // differs from the local one by exact string comparison, so "1.2" and
                        // "1.2.0" count as different.
                        if (serverVersion != null && !ClientInfo.getAppVersion(AboutActivity.this).equals(serverVersion)) {
                        }
                        break;
                }
            }
        });
    }

    public void openUrl(String urlString) {
        Uri uri = Uri.parse(urlString);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    // 点返回
    public void clickBack(View v) {
        finish();
    }

    public void onClickScore(View v) {
        try {
            // The market: scheme asks a store app to open this app's own listing through
            // getPackageName(). If no app handles it, startActivity throws
            // ActivityNotFoundException and the catch shows a toast instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException noMarket
                ) {
            Toast.makeText(this, "还没安装市场应用，无法评分！", Toast.LENGTH_SHORT).show();
        }

    }

    public void onClickUpdate(View v) {
        // RT_User marks this check as user-requested, unlike the RT_Auto check in showVersion.
        // Passing null for the Handler means no reply is handled on this screen.
        UpdateChecker.checkUpdate(this, RequestType.RT_User, null);
    }

    public void onClickUserTreaty(View v) {
        Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
        // The "webview_url" and "webview_title" extras carry the page address and the title to the
        // web view screen.
        intent.putExtra("webview_url", "http://www.gamestore.example/zcxy.html");
        intent.putExtra("webview_title", "用户协议");
        startActivity(intent);
    }

    public void onClickWeibo(View v) {
        openUrl("http://weibo.com/gamestoreofficial");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_about);
        versionText = (TextView) findViewById(R.id.tv_version);
        showVersion();

    }
}
