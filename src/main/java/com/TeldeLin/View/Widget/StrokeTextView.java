/*
 * Draws outlined text by letting TextView draw the same text twice in one onDraw. The first pass
 * uses the outer color with a 5-pixel, fake-bold FILL_AND_STROKE paint; the second uses the inner
 * color with no stroke, over the first. Before each pass the color is written into TextView's
 * private mCurTextColor field by reflection and into the paint. The color setters only store the
 * value and invalidate, so a new color shows on the next draw.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.TeldeLin.GP.GPAttrIds;

import java.lang.reflect.Field;

/**
 * <h1>描边文字</h1>
 * <p>继承自TextView：有内外颜色之分，外色描边，内色填充
 * <p>
 */
public class StrokeTextView extends TextView {

    int innerColor;
    int outerColor;
    TextPaint paint;
    private boolean strokeEnabled = true;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, GPAttrIds.StrokeTextView);
        // Without these attributes the inner fill is white and the outer stroke black.
        innerColor = styledAttrs.getColor(0, Color.WHITE);
        outerColor = styledAttrs.getColor(1, Color.BLACK);
        styledAttrs.recycle();

        // paint is the TextView's own TextPaint, so style changes made here apply to super.onDraw.
        paint = getPaint();
        paint.setAntiAlias(true);
    }

    public StrokeTextView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    public StrokeTextView(Context context, int outerColor, int innerColor) {
        super(context);

        paint = getPaint();

        this.innerColor = innerColor;
        this.outerColor = outerColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs, int outerColor, int innerColor) {
        super(context, attrs);

        paint = getPaint();

        this.innerColor = innerColor;
        this.outerColor = outerColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle, int outerColor, int innerColor) {
        super(context, attrs, defStyle);

        paint = getPaint();

        this.innerColor = innerColor;
        this.outerColor = outerColor;
    }

    /**
     * 反射修改内部颜色变量
     */
    private void setTextColorUseReflection(int color) {

        Field textColorField;

        try {
            // Sets TextView's current-color field so super.onDraw draws in this color. If
            // reflection fails, the stack trace is printed and only the paint color is set.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        paint.setColor(color);
    }

    public int getmInnerColor() {
        return innerColor;
    }

    public int getmOuterColor() {
        return outerColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (strokeEnabled) {

            // 描边效果
            setTextColorUseReflection(outerColor);
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            // A shadow layer with radius 1 and color 0, which is fully transparent.
            paint.setShadowLayer(1, 0, 0, 0);
            super.onDraw(canvas);

            // 字体正常效果
            setTextColorUseReflection(innerColor);
            // Resets the stroke width, bold and shadow (radius 0 clears the layer) so the
            // super.onDraw below draws the inner fill over the outline.
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(false);
            paint.setShadowLayer(0, 0, 0, 0);
        }

        super.onDraw(canvas);
    }

    public void setmInnerColor(int mInnerColor) {
        this.innerColor = mInnerColor;
        invalidate();
    }

    public void setmOuterColor(int mOuterColor) {
        this.outerColor = mOuterColor;
        invalidate();
    }

}
