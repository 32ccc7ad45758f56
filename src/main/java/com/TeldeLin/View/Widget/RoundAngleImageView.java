/*
 * Draws an ImageView inside a rounded-rectangle or oval clip, then strokes a border of the same
 * shape over it. Corner radius, border width and colour, and the oval flag come from styled
 * attributes in the three-argument constructor. The one-argument constructor keeps the defaults:
 * radius 0 and no border. onDraw rebuilds the clip path from the current size on every draw, so it
 * follows resizes.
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
import android.widget.ImageView;

import com.TeldeLin.GP.GPAttrIds;

/**
 * ImageView clipped to rounded corners (or an oval) with an optional border drawn on top.
 */
public class RoundAngleImageView extends ImageView {
	private float cornerRadius;
	private int borderWidth;
	private int borderColor = Color.BLACK;
	private boolean oval;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
		// STROKE so the border outlines the shape instead of filling it.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setStyle(Paint.Style.STROKE);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, GPAttrIds.RoundAngleImageView, defStyle, 0);
		// Pixel sizes; a missing attribute gives 0, meaning square corners and no border.
		cornerRadius = typedArray.getDimensionPixelSize(GPAttrIds.RoundAngleImageView_corner_radius, 0);
		borderWidth = typedArray.getDimensionPixelSize(GPAttrIds.RoundAngleImageView_border_width, 0);
		borderColor = typedArray.getColor(GPAttrIds.RoundAngleImageView_border_color, Color.BLACK);
		oval = typedArray.getBoolean(GPAttrIds.RoundAngleImageView_oval, false);
		typedArray.recycle();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Taken from the current size each draw, since the view may have been resized.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		if (oval)
			clipPath.addOval(rect, Path.Direction.CW);
		else
			clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// save and restore confine the clip to the image, so the border drawn afterwards is not
		// clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so an inset of half the width keeps the whole
			// border inside the view: a 4px border is inset 2px on each side.
			rect.inset(borderWidth / 2f, borderWidth / 2f);
			if (oval)
				canvas.drawOval(rect, borderPaint);
			else
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
		}
	}
}
