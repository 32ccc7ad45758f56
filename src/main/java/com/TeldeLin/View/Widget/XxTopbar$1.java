package com.TeldeLin.View.Widget;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Left icon click: invokes the public context method named by the leftBtnOnClick attribute, taking
 * one View.
 */
class XxTopbar$1 implements View.OnClickListener {
    final XxTopbar topbar;
    final String leftBtnOnClick;

    XxTopbar$1(XxTopbar topbar, String leftBtnOnClick)
    {
        this.topbar = topbar;
        this.leftBtnOnClick = leftBtnOnClick;
    }

    @Override
    public void onClick(View view)
    {
        // 通过反射调用宿主Context中与属性同名的方法
        if(leftBtnOnClick != null)
            try
            {
                Method method = topbar.context.getClass().getMethod(leftBtnOnClick, View.class);
                method.setAccessible(true);
                // Passes the topbar, not the clicked view. A missing method or a thrown error is
                // silently ignored.
                method.invoke(topbar.context, topbar);
            }
            catch(Exception exception) { }
    }
}
