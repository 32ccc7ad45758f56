package com.TeldeLin.View.Widget;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Left text click: invokes the public context method named by leftBtnOnClick, taking one View.
 */
class XxTopbar$2 implements View.OnClickListener {
    final XxTopbar topbar;
    final String leftBtnOnClick;

    XxTopbar$2(XxTopbar topbar, String leftBtnOnClick)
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
                // The argument is the topbar. With a null name nothing happens, and any failure is
                // ignored.
                method.invoke(topbar.context, topbar);
            }
            catch(Exception exception) { }
    }
}
