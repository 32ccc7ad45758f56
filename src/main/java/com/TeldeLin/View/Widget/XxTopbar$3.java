package com.TeldeLin.View.Widget;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Right icon click: invokes the public context method named by the rightBtnOnClick attribute,
 * taking one View.
 */
class XxTopbar$3 implements View.OnClickListener {
    final XxTopbar topbar;
    final String rightBtnOnClick;

    XxTopbar$3(XxTopbar topbar, String rightBtnOnClick)
    {
        this.topbar = topbar;
        this.rightBtnOnClick = rightBtnOnClick;
    }

    @Override
    public void onClick(View view)
    {
        // 通过反射调用宿主Context中与属性同名的方法
        if(rightBtnOnClick != null)
            try
            {
                Method method = topbar.context.getClass().getMethod(rightBtnOnClick, View.class);
                method.setAccessible(true);
                // Passes the topbar, not the clicked view. A missing method or a thrown error is
                // silently ignored.
                method.invoke(topbar.context, topbar);
            }
            catch(Exception exception) { }
    }
}
