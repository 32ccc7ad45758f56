/*
 * Paints a pill-shaped background behind this RelativeLayout's children: an end circle at each
 * side joined by a rectangle. Each shape is first drawn in borderColor, then drawn again in
 * fillColor inset by borderWidth, which leaves a border ring. Colours and border width come from
 * styled attributes read in the constructor, and the corner radius is set to half the height on
 * the first draw.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.TeldeLin.GP.GPAttrIds;

public class RoundRelativeLayout extends RelativeLayout {
	public RoundRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setAntiAlias(true);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, GPAttrIds.RoundView);
		borderWidth = typedArray.getDimensionPixelSize(2, 4);
		borderColor = typedArray.getColor(1, 0xff000000);
		fillColor = typedArray.getColor(0, 0xffff0000);
		typedArray.recycle();

		// Needed so the framework calls onDraw for this ViewGroup.
		setWillNotDraw(false);
	}

	int borderColor;
	float borderWidth;

	int fillColor;
	// left and right radius
	float cornerRadius = -1;

	Paint paint;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Computed only once, so later height changes keep the first radius. For a height of 100
		// the end circles have radius 50, centred at x = 50 and at width - 50.
		if (cornerRadius < 0) cornerRadius = getHeight() / 2f;

		if (borderWidth > 0.0f) {
			paint.setColor(borderColor);
			canvas.drawCircle(cornerRadius, cornerRadius, cornerRadius, paint);
			canvas.drawCircle(getWidth() - cornerRadius, cornerRadius, cornerRadius, paint);
		}

		paint.setColor(fillColor);
		// The fill circles are smaller by borderWidth (50 - 4 = 46), which leaves a 4 px border
		// ring.
		canvas.drawCircle(cornerRadius, cornerRadius, cornerRadius - borderWidth, paint);
		canvas.drawCircle(getWidth() - cornerRadius, cornerRadius, cornerRadius - borderWidth, paint);

		if (borderWidth > 0.0f) {
			paint.setColor(borderColor);
			canvas.drawRect(cornerRadius, 0.0f, getWidth() - cornerRadius, getHeight(), paint);
		}

		paint.setColor(fillColor);
		// The fill rectangle is inset from the top and bottom by borderWidth, so the border
		// rectangle drawn before it shows as lines along both edges.
		canvas.drawRect(cornerRadius, 0.0f + borderWidth, getWidth() - cornerRadius, getHeight() - borderWidth, paint);

	}

}
