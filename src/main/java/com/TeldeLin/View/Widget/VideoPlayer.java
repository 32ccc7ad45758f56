/*
 * A VideoView that, in full-video mode, sizes itself to the largest box with the video's aspect
 * ratio that fits the root view, instead of using VideoView's own measuring. The caller supplies
 * the video size through setWidth and setHeight before measuring. Long and short sides are
 * compared rather than width and height, so the result works in either orientation.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class VideoPlayer extends VideoView {

    boolean fullVideo = false;

    int width;
    int height;

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context, boolean fullVideo) {
        super(context);
        this.fullVideo = fullVideo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("getRootView().getWidth()",getRootView().getWidth() + "");
        Log.e("getRootView().getHeight()",getRootView().getHeight() + "");
        Log.e("width",width + "");
        Log.e("height",height+ "");

        // Both width and height must be positive on this path; a zero shorter side makes the
        // division below throw.
        if (fullVideo) {
            int rootHeight = getRootView().getHeight();   //根View的高
            int rootWidth = getRootView().getWidth();     //根View的宽

            int videoWidth = width>height?width:height;
            int videoHeight = width>height?height:width;
            int realWidth = rootWidth>rootHeight?rootWidth:rootHeight;
            int realHeight = rootWidth>rootHeight?rootHeight:rootWidth;

            //按视频长短边比例缩放，不超出根View
            if (realHeight * videoWidth / videoHeight > realWidth) {
                realHeight = videoHeight * realWidth / videoWidth;
            } else {
                realWidth = videoWidth * realHeight / videoHeight;
            }

            // Swaps the sides back to match the video's orientation, so the example above measures
            // 1080 wide and 1440 high.
            if (width > height) {
                setMeasuredDimension(realWidth,realHeight);
            } else {
                setMeasuredDimension(realHeight,realWidth);
            }


        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setFullVideo(boolean fullVideo) {
        this.fullVideo = fullVideo;
        invalidate();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
