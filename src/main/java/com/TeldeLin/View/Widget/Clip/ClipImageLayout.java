/*
 * Stacks a ZoomImageView2 under a ClipImageBorderView, both filling the layout, with the border
 * added second so it draws on top. setZoomImageViewSrc hands a bitmap to the zoom view, and clip
 * delegates to it to cut out the framed square.
 */
package com.TeldeLin.View.Widget.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {
    private ZoomImageView2 zoomImageView;
    private ClipImageBorderView borderView;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ZoomImageView2(context);
        borderView = new ClipImageBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(zoomImageView,lp);
        addView(borderView,lp);
    }
    public Bitmap clip(){
        return zoomImageView.clip();
    }
    public void setZoomImageViewSrc(Bitmap src){
        zoomImageView.setImageBitmap(src);
    }
}
