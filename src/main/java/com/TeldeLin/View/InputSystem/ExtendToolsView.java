/*
 * Inflates the extend-tool layout into this LinearLayout from either constructor, then calls
 * initViews, which is empty, so the view adds nothing beyond its layout.
 */
package com.TeldeLin.View.InputSystem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.TeldeLin.GP.R;

public class ExtendToolsView extends LinearLayout {

    private Context context;

    public ExtendToolsView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_inputsystem_extend_tool, this);
        initViews();
    }

    public ExtendToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_inputsystem_extend_tool, this);
        initViews();
    }

    private void initViews() {

    }
}
