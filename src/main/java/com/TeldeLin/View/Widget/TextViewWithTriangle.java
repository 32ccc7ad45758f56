/*
 * Paints a speech-bubble background behind TextView text, then lets TextView draw the text. The
 * bubble is a rounded rectangle filling the view except a bottom strip of triangleHeight, plus a
 * triangle centred in that strip pointing down, both in one color. Size changes are forwarded to
 * an optional SizeChangedListener.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.GPAttrIds;
import com.TeldeLin.GP.R;

/**
 * <h1>带三角提示框的文字框</h1>
 * <p>继承自TextView：绘制带三角提示框的文字框
 * <p>
 */
public class TextViewWithTriangle extends TextView {

    private SizeChangedListener sizeChangedListener;

    private int color;
    private float triangleWidth;
    private float triangleHeight;

    private RectF bounds;
    private Path trianglePath;
    private Paint paint;

    public TextViewWithTriangle(Context context) {
        super(context);

        trianglePath = new Path();
        bounds = new RectF();
        paint = new Paint();

        paint.setAntiAlias(true);

        // This constructor makes the triangle 10 dp and takes the color from R.color.Green. The
        // attribute constructor instead defaults to 10 pixels and Color.GREEN.
        triangleWidth = GPApplication.dpToPx(10);
        triangleHeight = GPApplication.dpToPx(10);

        color = context.getResources().getColor(R.color.Green);
    }

    public TextViewWithTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);

        trianglePath = new Path();
        bounds = new RectF();
        paint = new Paint();

        paint.setAntiAlias(true);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, GPAttrIds.TextViewWithTriangle);
        triangleWidth = styledAttrs.getDimensionPixelSize(0, 10);
        triangleHeight = styledAttrs.getDimensionPixelSize(1, 10);
        color = styledAttrs.getColor(2, Color.GREEN);
        styledAttrs.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // For example, a 100×50 view with a 10×10 triangle gets a body from (0,0) to (100,40) and
        // a triangle through (45,40), (50,50) and (55,40).
        bounds.set(0.0f, 0.0f, getWidth(), getHeight() - triangleHeight);

        // 主体
        canvas.drawRoundRect(bounds, GPApplication.dpToPx(2), GPApplication.dpToPx(2), paint);

        // 三角
        trianglePath.reset();
        trianglePath.moveTo((getWidth() - triangleWidth) / 2.0f, getHeight() - triangleHeight);
        trianglePath.lineTo(getWidth() / 2.0f, getHeight());
        trianglePath.lineTo((getWidth() + triangleWidth) / 2.0f, getHeight() - triangleHeight);
        canvas.drawPath(trianglePath, paint);

        // Called last so the text is drawn over the bubble.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is optional; when set, it receives the same sizes after the TextView has
        // handled them.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }
}
