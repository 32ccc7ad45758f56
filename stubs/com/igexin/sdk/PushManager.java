// Stand-in for the Getui push SDK's PushManager: keeps the push switch and the bound alias in memory.
package com.igexin.sdk;

import android.content.Context;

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
     * is bound here, as the SDK's broadcast (action 10001 with the payload) to the app's receiver.
     */
    public static void deliver(String alias, byte[] payload) {
        Context c = instance.context;
        if (c == null || !instance.pushOn || !alias.equals(instance.alias))
            return;
        try {
            String appId = c.getPackageManager().getApplicationInfo(c.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            c.sendBroadcast(new android.content.Intent("com.igexin.sdk.action." + appId).setPackage(c.getPackageName())
                    .putExtra("action", 10001).putExtra("appid", appId).putExtra("payload", payload)
                    .putExtra("taskid", "").putExtra("messageid", ""));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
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
