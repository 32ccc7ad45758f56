/*
 * Draws a ring-shaped progress indicator from XML attributes read once in the constructor, with
 * defaults for any attribute left out. setProgress caps the value at max and invalidates, so
 * onDraw repaints from the current fields. One Paint serves both arcs and the text. onDraw
 * switches its style, colour and stroke width for each part, then restores the text colour, which
 * is kept only in the Paint and not in a field.
 */
package com.TeldeLin.View.Widget.circleprogress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.TeldeLin.GP.GPAttrIds;

/**
 * Ring progress: the finished arc grows clockwise from the starting degree over the unfinished
 * ring, with the percentage in the middle.
 */
public class DonutProgress extends View {
	private int progress;
	private int max;
	private int finishedColor;
	private int unfinishedColor;
	private float finishedStrokeWidth;
	private float unfinishedStrokeWidth;
	private String suffixText;
	private int startingDegree;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// density turns the dp defaults (10 for strokes, 18 for text) into pixels; at density 2
		// the strokes default to 20 px.
		float density = getResources().getDisplayMetrics().density;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, GPAttrIds.DonutProgress);
		progress = typedArray.getInt(GPAttrIds.DonutProgress_donut_progress, 0);
		max = typedArray.getInt(GPAttrIds.DonutProgress_donut_max, 100);
		finishedColor = typedArray.getColor(GPAttrIds.DonutProgress_donut_finished_color, Color.rgb(66, 145, 241));
		unfinishedColor = typedArray.getColor(GPAttrIds.DonutProgress_donut_unfinished_color, Color.rgb(204, 204, 204));
		finishedStrokeWidth = typedArray.getDimension(GPAttrIds.DonutProgress_donut_finished_stroke_width, 10 * density);
		unfinishedStrokeWidth = typedArray.getDimension(GPAttrIds.DonutProgress_donut_unfinished_stroke_width, 10 * density);
		paint.setTextSize(typedArray.getDimension(GPAttrIds.DonutProgress_donut_text_size, 18 * density));
		paint.setColor(typedArray.getColor(GPAttrIds.DonutProgress_donut_text_color, Color.rgb(66, 145, 241)));
		suffixText = typedArray.getString(GPAttrIds.DonutProgress_donut_suffix_text);
		if (suffixText == null)
			suffixText = "%";
		startingDegree = typedArray.getInt(GPAttrIds.DonutProgress_donut_circle_starting_degree, 0);
		typedArray.recycle();
	}

	public void setProgress(int progress) {
		this.progress = Math.min(progress, max);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saved because the arc steps below overwrite the Paint's colour; it is put back before
		// the text is drawn.
		int textColor = paint.getColor();
		// Insets the oval by half the thicker stroke so neither arc is clipped at the edge; with
		// strokes of 20 and 10 px in a 200 px view, the oval spans 10 to 190.
		float delta = Math.max(finishedStrokeWidth, unfinishedStrokeWidth) / 2;
		rect.set(delta, delta, getWidth() - delta, getHeight() - delta);
		// Progress as degrees: 25 of 100 gives 90.
		float sweep = progress * 360f / max;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(unfinishedColor);
		paint.setStrokeWidth(unfinishedStrokeWidth);
		// The unfinished arc starts where the finished one ends and covers the remaining degrees,
		// so together they close the circle.
		canvas.drawArc(rect, startingDegree + sweep, 360 - sweep, false, paint);
		paint.setColor(finishedColor);
		paint.setStrokeWidth(finishedStrokeWidth);
		canvas.drawArc(rect, startingDegree, sweep, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		// Integer percentage, truncated: progress 1 of 3 shows "33%" with the default suffix.
		String text = progress * 100 / max + suffixText;
		// Centres the text horizontally by its measured width, and vertically by placing the
		// baseline so the ascent-to-descent box is centred.
		canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
				(getHeight() - paint.descent() - paint.ascent()) / 2, paint);
	}
}
