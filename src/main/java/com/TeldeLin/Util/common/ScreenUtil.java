/*
 * Reads screen facts for layout code: the status bar height, the display width and a
 * keyboard-detection threshold. It can also switch a window's fullscreen flag. The width and
 * height are stored in static fields on first use and shared by every later caller.
 */
package com.TeldeLin.Util.common;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ScreenUtil {

    private static int screenWidth;
    private static int screenHeight;

    public static int getStatusBarHeight(Context context) {
        int statusbarHeight = 0;
        if (context != null) {
            Class<?> localClass;
            try {
                // The status bar height's resource id is read by reflection from the internal
                // dimen class, then resolved to pixels for this context's resources. Any failure
                // along the way returns 0, and so does a null context.
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int fieldId = (Integer) localClass.getField("status_bar_height").get(localObject);
                statusbarHeight = context.getResources().getDimensionPixelSize(fieldId);
            } catch (Exception localException) {
                statusbarHeight = 0;
                localException.printStackTrace();
            }
        }
        return statusbarHeight;
    }

    public static void setFullscreen(Activity activity, boolean enabled) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (enabled) {
            // Only the FLAG_FULLSCREEN bit is set or cleared; other window flags are kept.
            // setAttributes is what applies the change.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        activity.getWindow().setAttributes(attrs);
    }

    public static int getScreenWidth(Context context) {
        // After the first call the stored value is returned, and the context passed in is not
        // used. Height is captured in the same step.
        if (screenWidth != 0) {
            return screenWidth;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        return screenWidth;
    }

    /** Smallest height difference, in pixels, that counts as a shown soft keyboard. */
    public static int getKeyboardMinHeight(Context context) {
        // 100 dp in pixels, e.g. 300 px at density 3.0.
        return (int) (100 * context.getResources().getDisplayMetrics().density);
    }

}
