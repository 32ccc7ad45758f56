/*
 * Overlay that darkens everything outside a centred square and outlines the square with a white
 * stroke. The square's side is the view width minus twice the horizontal margin, and the leftover
 * height is split evenly above and below. Both values are recomputed on each draw, so the frame
 * follows size changes. ZoomImageView2 uses the same 40 dp margin and centring formula, so the
 * drawn frame lines up with the region it crops.
 */
package com.TeldeLin.View.Widget.Clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {
    /**
     * 水平方向与View的间距
     */
    private int horizontalMargin = 40;
    /**
     * 垂直方向与View的间距
     */
    private int verticalMargin;

    /**
     * 绘制的矩形的宽度
     */
    private int squareSize;
    /**
     * 边框颜色
     */
    private int borderColor = Color.parseColor("#FFFFFF");

    /**
     * 边框宽度
     */
    private int borderWidth = 1;

    /**
     * 画笔
     */
    private Paint mPaint;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs once, so from here on the fields hold pixels; at density 2.0 the margin becomes 80
        // px and the border 2 px.
        horizontalMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalMargin, getResources().getDisplayMetrics());
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidth, getResources().getDisplayMetrics());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 1080x1920 view with 80 px margins gives a 920 px square and a vertical margin of 500.
        squareSize = getWidth() - horizontalMargin * 2;
        verticalMargin = (getHeight() - squareSize) / 2;
        // 绘制裁剪区域外的半透明遮罩
        mPaint.setColor(Color.parseColor("#aa000000"));
        // The side strips span the full height and the top and bottom strips only the space
        // between them, so no area is painted twice and the translucent shade stays even.
        mPaint.setStyle(Paint.Style.FILL);
        // 左
        canvas.drawRect(0, 0, horizontalMargin, getHeight(), mPaint);
        // 右
        canvas.drawRect(getWidth() - horizontalMargin, 0, getWidth(), getHeight(), mPaint);
        // 上
        canvas.drawRect(horizontalMargin, 0, getWidth() - horizontalMargin, verticalMargin, mPaint);
        // 下
        canvas.drawRect(horizontalMargin, getHeight() - verticalMargin, getWidth() - horizontalMargin, getHeight(), mPaint);
        // 绘制边框
        mPaint.setColor(borderColor);
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edge, so half its width lies over the mask.
        canvas.drawRect(horizontalMargin, verticalMargin, getWidth() - horizontalMargin, getHeight() - verticalMargin, mPaint);

    }
}
