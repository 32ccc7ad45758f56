/*
 * Returns the process's Application object and caches it in the public static field application.
 * If nothing is cached yet, it uses reflection: it reads RuntimeInit's stored application object,
 * follows that inner object's outer-instance reference to the ActivityThread, and calls
 * getApplication on it. If that call yields null, or any reflective step throws,
 * fallbackApplication is returned instead.
 */
package com.TeldeLin.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApplicationProvider {


    public static android.app.Application application;
    private static android.app.Application fallbackApplication;



    /**
     * Once a non-null result has been cached, later calls return at the first check. A null result
     * is not cached, so the next call tries the reflective lookup again.
     */
    public static android.app.Application getApplication() {
        if (application != null) {
            return application;
        }
        try {
            Class atClass = Class.forName("com.android.internal.os.RuntimeInit");
            Field f = atClass.getDeclaredField("mApplicationObject");
            f.setAccessible(true);
            // The field is static, so the argument passed to get is ignored and the stored value
            // is read.
            Object applicationObject = f.get(atClass);
            // this$0 is the compiler-generated reference from the inner ApplicationThread to its
            // enclosing ActivityThread.
            Field f0 = Class.forName("android.app.ActivityThread$ApplicationThread").getDeclaredField("this$0");
            f0.setAccessible(true);
            Object at = f0.get(applicationObject);
            Method m = Class.forName("android.app.ActivityThread").getMethod("getApplication");
            m.setAccessible(true);
            application = (android.app.Application) m.invoke(at);
            if (application == null) {
                if (fallbackApplication != null) {
                    return fallbackApplication;
                }
            }
            return application;
        } catch (Exception e) {
            e.printStackTrace();
            return fallbackApplication;
        }
    }
}
