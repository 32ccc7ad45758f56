package com.TeldeLin.View.Widget;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Right text click: invokes the public context method named by rightBtnOnClick, taking one View.
 */
class XxTopbar$4 implements View.OnClickListener {
    final XxTopbar topbar;
    final String rightBtnOnClick;

    XxTopbar$4(XxTopbar topbar, String rightBtnOnClick)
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
                // The argument is the topbar. With a null name nothing happens, and any failure is
                // ignored.
                method.invoke(topbar.context, topbar);
            }
            catch(Exception exception) { }
    }
}
