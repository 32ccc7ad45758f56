/*
 * Paints the same pill shape as RoundRelativeLayout behind a TextView's text. End circles and a
 * joining rectangle are drawn in borderColor, then drawn again inset by borderWidth in fillColor.
 * Colours and border width come from styled attributes, and the radius is set to half the height
 * on the first draw.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.TeldeLin.GP.GPAttrIds;

public class RoundView extends TextView {

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setAntiAlias(true);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, GPAttrIds.RoundView);
		borderWidth = typedArray.getDimensionPixelSize(2, 4);
		borderColor = typedArray.getColor(1, 0xff000000);
		fillColor = typedArray.getColor(0, 0xffff0000);
		typedArray.recycle();
	}

	int borderColor;
	float borderWidth;

	@Override
	protected void onDraw(Canvas canvas) {
		// Computed only once: for a height of 60 the radius is 30, and the fill circles use 30 -
		// borderWidth.
		if (cornerRadius < 0) cornerRadius = getHeight() / 2f;

		if (borderWidth > 0.0f) {
			paint.setColor(borderColor);
			canvas.drawCircle(cornerRadius, cornerRadius, cornerRadius, paint);
			canvas.drawCircle(getWidth() - cornerRadius, cornerRadius, cornerRadius, paint);
		}

		paint.setColor(fillColor);
		canvas.drawCircle(cornerRadius, cornerRadius, cornerRadius - borderWidth, paint);
		canvas.drawCircle(getWidth() - cornerRadius, cornerRadius, cornerRadius - borderWidth, paint);

		if (borderWidth > 0.0f) {
			paint.setColor(borderColor);
			canvas.drawRect(cornerRadius, 0.0f, getWidth() - cornerRadius, getHeight(), paint);
		}

		paint.setColor(fillColor);
		canvas.drawRect(cornerRadius, 0.0f + borderWidth, getWidth() - cornerRadius, getHeight() - borderWidth, paint);

		// The shape is drawn first and TextView's drawing last, so the text appears on top of the
		// pill.
		super.onDraw(canvas);

	}

	int fillColor;

	// left and right radius
	float cornerRadius = -1;

	Paint paint;
}
