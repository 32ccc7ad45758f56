// Stand-in for the Getui push SDK's PushManager: keeps the push switch and the bound alias in memory.
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private boolean pushOn = false;
    private String alias = null;
    private Context context;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * The push service's side: a message for alias reaches this device, while push is on and the alias
     * is bound here, as the SDK's intent (action 10001 with the payload) to the receivers the app's
     * manifest declares for it, each made and run on the main thread as the system does.
     */
    public static void deliver(String alias, byte[] payload) {
        Context c = instance.context;
        if (c == null || !instance.pushOn || !alias.equals(instance.alias))
            return;
        try {
            String appId = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            Intent intent = new Intent("com.igexin.sdk.action." + appId).setPackage(c.getPackageName())
                    .putExtra("action", 10001).putExtra("appid", appId).putExtra("payload", payload)
                    .putExtra("taskid", "").putExtra("messageid", "");
            for (ResolveInfo r : c.getPackageManager().queryBroadcastReceivers(intent, 0))
                new Handler(Looper.getMainLooper()).post(() -> receive(c, r.activityInfo.name, intent));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void receive(Context c, String receiver, Intent intent) {
        try {
            ((BroadcastReceiver) Class.forName(receiver).getConstructor().newInstance()).onReceive(c, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias) {
        if (alias.equals(this.alias))
            this.alias = null;
        return true;
    }
}
