/*
 * Draws a round selection indicator whose radii and colors come from styled attributes. Each
 * constructor reads them through initAttributes. onDraw chooses between two looks from the local
 * selected flag, and setSelected keeps that flag and redraws.
 */
package com.TeldeLin.View.Widget.EditImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.TeldeLin.GP.GPAttrIds;

public class CircleRadioButton extends View {
    private Paint paint;
    private float outerRadius;
    private float innerRadius;
    private int selectedColor;
    private int unselectedColor;
    private int innerColor;

    private boolean selected;

    public CircleRadioButton(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public CircleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public CircleRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Initialize the control. This code is in a separate method so that it can be
     * called from all constructors.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, GPAttrIds.CircleRadioButton, defStyle, 0);

        // Attributes are read by position in GPAttrIds.CircleRadioButton: 0 outer radius, 1 inner
        // radius, 2 selected color, 3 inner color, 4 unselected color. The defaults of 100 and 50
        // pixels apply when an attribute is absent.
        outerRadius = a.getDimensionPixelSize(
                0, 100);

        innerRadius = a.getDimensionPixelSize(
                1, 50);

        selectedColor = a.getColor(
                2, 0xff000000);

        innerColor = a.getColor(
                3, 0xffffffff);

        unselectedColor = a.getColor(
                4, 0xffcccccc);

        // All values are copied into fields before recycling, because the TypedArray must not be
        // read after recycle.
        a.recycle();

        // Set up a default paint object
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The button starts in the selected look, and this call also schedules the first redraw.
        setSelected(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The selected look is a ring: a full outer disc, then an inner disc drawn over it. With
        // the defaults this leaves a band 100 - 50 = 50 pixels wide in selectedColor.
        if (selected){
            paint.setColor(selectedColor);
            canvas.drawCircle(getWidth()/2, getHeight()/2, outerRadius, paint);
            paint.setColor(innerColor);
            canvas.drawCircle(getWidth()/2, getHeight()/2, innerRadius, paint);
        }else{
            // The unselected look is a single disc the size of the inner circle, with no ring.
            paint.setColor(unselectedColor);
            canvas.drawCircle(getWidth()/2, getHeight()/2, innerRadius, paint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps View's own selected state in step, while the local field is what
        // onDraw reads.
        super.setSelected(selected);
        this.selected = selected;
        invalidate();
    }
}
