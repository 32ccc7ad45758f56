/*
 * A LinearLayout that stores the Context given to its constructors; its setOnTouchListener
 * override forwards straight to LinearLayout, so touch handling and layout are those of the base
 * class.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class VideoLayout extends LinearLayout {
    private Context context;
    public VideoLayout(Context context) {

        super(context);
        this.context = context;
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }
}
