/*
 * Settings screen offering push and hide-screen-record switches, a cache size readout with a clear
 * action, account actions (bind or change phone, change password, logout), and links to the about,
 * FAQ and feedback pages. onCreate runs initViews to bind views and attach switch listeners, then
 * loadSettings to apply saved preferences, show the version and logout row, and start the cache
 * size calculation. The cache size is computed on BufferSizeThread and posted through
 * bufferSizeHandler into bufferSizeText; clearing the cache triggers the same calculation again.
 * settingsReady becomes true only after loadSettings has applied the stored switch states.
 */
package com.TeldeLin.View.UserModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.os.Message;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.ClientInfo;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Configs.PrefsHelper;
import com.TeldeLin.View.Activity.HtmlListPage;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.Widget.CustomSwitch;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.View.Widget.OnCheckListener;
import com.igexin.sdk.PushManager;
import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.ToastUtil;

import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity {
    private CustomSwitch pushSwitch;
    private CustomSwitch hideRecordSwitch;
    private TextView versionText;
    TextView bufferSizeText;
    private View logoutView;
    Context context;
    ImageLoader accountManager;

    /**
     * HideRecordSwitchListener reports events only once this is true, so state applied from
     * preferences during loadSettings is not reported as a user change.
     */
    boolean settingsReady = false;

    private void initViews() {
        pushSwitch = (CustomSwitch) findViewById(R.id.switchPushMsg);
        pushSwitch.setup(R.drawable.icon_on, R.drawable.icon_off, true);

        hideRecordSwitch = (CustomSwitch) findViewById(R.id.switchHideScreenRecord);
        hideRecordSwitch.setup(R.drawable.icon_on, R.drawable.icon_off, false);

        versionText = (TextView) findViewById(R.id.tv_version);
        bufferSizeText = (TextView) findViewById(R.id.tv_buffer_size);

        logoutView = findViewById(R.id.ll_logout);

        // The listeners are attached before loadSettings calls setChecked. PushSwitchListener has
        // no settingsReady check, unlike HideRecordSwitchListener.
        pushSwitch.setOnCheckListener(new PushSwitchListener(this));

        hideRecordSwitch.setOnCheckListener(new HideRecordSwitchListener(this));
    }

    private void loadSettings() {
        // When nothing is stored yet, push defaults to on and screen-record hiding defaults to
        // off.
        pushSwitch.setChecked(PrefsHelper.getBoolean2("is_push_msg", true));
        hideRecordSwitch.setChecked(PrefsHelper.getBoolean2("KEY_IS_HIDE_SCREEN_RECORD", false));

        versionText.setText("V" + ClientInfo.getAppVersion(this));

        if (UserSession.isLoggedIn(this)) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the logout row keeps its layout space when the user
            // is logged out.
            logoutView.setVisibility(View.INVISIBLE);
        }

        calcBufferSize();
        settingsReady = true;
    }

    Handler bufferSizeHandler = new BufferSizeHandler(this);

    /**
     * Each call starts a new thread. It is called from loadSettings and again after the cache is
     * cleared.
     */
    final void calcBufferSize() {
        new BufferSizeThread(this).start();
    }

    public void about(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void bindPhone(View view) {// 绑定手机
        // requireLogin gates the action. A user without a stored phone number goes to binding;
        // otherwise the user goes to changing the number.
        if (UserSession.requireLogin(this)) {
            if (TextUtils.isEmpty(UserSession.getCurrentUser().getPhoneNum()))
                startActivity(new Intent(this, BindPhoneFromLoginedActivity.class));
            else
                startActivity(new Intent(this, ChangePhoneNumActivity.class));
        }
    }

    public void changePassword(View view) {// 修改密码
        if (UserSession.requireLogin(this)) {
            startActivity(new Intent(this, ChangePwdActivity.class));
        }
    }

    public void clearBuffer(View view) {
        // Confirming the dialog runs ClearCacheClickListener, which clears the cache and then
        // refreshes the size.
        AlertDialogUtil.showConfirmDialog(this, "提示", "确定清空缓存？", new ClearCacheClickListener(this), null);
    }

    public void clickBack(View view) {
        defaultFinish();
    }

    public void faq(View view) {
        Intent intent = new Intent(this, HtmlListPage.class);
        intent.putExtra("webview_url", "http://www.gamebox.example/h5/checkinDev/faq.html");
        intent.putExtra("webview_title", "FAQ");
        startActivity(intent);
    }

    public void feedback(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void logout(View view) {
        AlertDialogUtil.showConfirmDialog(this, "提示", "确定退出帐号？", new LogoutConfirmListener(this), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_setting);

        context = this;
        accountManager = ImageLoader.getInstance();

        initViews();
        loadSettings();
    }

    static class PushSwitchListener implements OnCheckListener {
       final SettingActivity activity;

       PushSwitchListener(SettingActivity activity) {
          this.activity = activity;
       }

       @Override
       public void onCheckChanged(boolean isOpen) {
          // The preference is stored first, then the push service is switched on or off to match,
          // and an event is reported on every change.
          PrefsHelper.putBoolean("is_push_msg", isOpen);
          if(isOpen) {
             PushManager.getInstance().turnOnPush(this.activity.context);
          } else {
             PushManager.getInstance().turnOffPush(this.activity.context);
          }

          EventReporter.trackEvent2212(this.activity.getActivity());
       }
    }

    static class HideRecordSwitchListener implements OnCheckListener {
       final SettingActivity activity;

       HideRecordSwitchListener(SettingActivity activity) {
          this.activity = activity;
       }

       @Override
       public void onCheckChanged(boolean isOpen) {
          PrefsHelper.putBoolean("KEY_IS_HIDE_SCREEN_RECORD", isOpen);
          // 初始化设置完成后才上报
          if(this.activity.settingsReady) {
             // Reports 1 for on and 0 for off.
             if(isOpen) {
                EventReporter.trackEventWithInt2218(this.activity.context, 1);
             } else {
                EventReporter.trackEventWithInt2218(this.activity.context, 0);
             }
          }

       }
    }

    static class BufferSizeThread extends Thread {

        final SettingActivity activity;

       BufferSizeThread(SettingActivity activity) {
          super();
           this.activity = activity;
       }

       public void run() {
          super.run();
          long bufSize = 0L;
          // Sums the sizes of the three folders and divides by 1,000,000. For example, a total of
          // 2,500,000 gives 2.5, which BufferSizeHandler shows as "2.50M".
          bufSize += ImageUtil.getTotalSize(GPApplication.appPath);
          bufSize += ImageUtil.getTotalSize(GPApplication.imagesPath);
          bufSize += ImageUtil.getTotalSize(GPApplication.usersPath);
          double res = (double)bufSize / 1000000.0D;
          // The message is obtained from bufferSizeHandler, so sendToTarget delivers it to that
          // handler on the main thread, where bufferSizeText may be updated.
          Message msg = this.activity.bufferSizeHandler.obtainMessage();
          msg.obj = Double.valueOf(res);
          msg.sendToTarget();
       }
    }

    static class ClearCacheClickListener implements View.OnClickListener {
       final SettingActivity activity;

       ClearCacheClickListener(SettingActivity paramSettingActivity) {
           this.activity = paramSettingActivity;
       }

       public void onClick(View v) {
          // Only appPath and imagesPath are measured and cleared here. They are measured before
          // clearing so the toast can report the amount removed. usersPath is untouched, so the
          // refreshed size can stay above zero.
          long bufSize = 0L + ImageUtil.getTotalSize(GPApplication.appPath) + ImageUtil.getTotalSize(GPApplication.imagesPath);
          ImageUtil.clearFolder(GPApplication.appPath);
          ImageUtil.clearFolder(GPApplication.imagesPath);
          DecimalFormat format = new DecimalFormat("#0.00");
          // Dividing by 1000000.0D gives a double, which "#0.00" formats with two decimals. For
          // example, 1,234,567 becomes "1.23".
          ToastUtil.showText(this.activity.context, "\u6e05\u9664\u7f13\u5b58\u6210\u529f\uff0c\u6e05\u9664\u4e86" + format.format(bufSize / 1000000.0D) + "M\u7f13\u5b58");
          // Recalculates on a new thread so the displayed size reflects what is left after
          // clearing.
          this.activity.calcBufferSize();
       }
    }

    static class LogoutConfirmListener implements View.OnClickListener {

        final SettingActivity activity;

        LogoutConfirmListener(SettingActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Logs out, then opens LoginActivity without extra flags and finishes this page.
            UserSession.logout(activity);
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    static class BufferSizeHandler extends Handler {
       final SettingActivity activity;

       BufferSizeHandler(SettingActivity activity) {
          super();
           this.activity = activity;
       }

       public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // "#0.00" keeps at least one integer digit and two decimals: 0.5 becomes "0.50", and
          // 12.345678 becomes "12.35".
          DecimalFormat format = new DecimalFormat("#0.00");
          // obj is the Double posted by BufferSizeThread, already expressed in the
          // divided-by-1,000,000 unit.
          double bufferSize = ((Double)msg.obj).doubleValue();
          this.activity.bufferSizeText.setText(format.format(bufferSize) + "M");
       }
    }
}
