/*
 * Looks up a row's icon, info text and room layout once. After the icon's first layout, when its
 * width is known, it sets the icon's height to 3/8 of that width.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;

class ActionHolder {
    ImageView icon;
    TextView info;
    View roomLayout;
    
    public ActionHolder(View convertView) {
        super();
        icon = (ImageView) convertView.findViewById(R.id.action_icon);
        icon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the resize runs once. Otherwise the
                // requestLayout below would fire this listener again on the next layout pass.
                icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams lp = icon.getLayoutParams();
                lp.width = icon.getWidth();
                // Integer math: a 400-pixel-wide icon gets a 150-pixel height.
                lp.height = icon.getWidth() * 3 / 8;
                icon.requestLayout();
                
            }
        });
        info = (TextView) convertView.findViewById(R.id.action_info);
        roomLayout = convertView.findViewById(R.id.room_layout);
        
    }
}
