/*
 * Draws a flat progress bar. The whole view is filled with the background color, then a rectangle
 * from the left edge is painted in the progress color, its width proportional to progress over
 * max. Colors and starting values come from styled attributes, and setProgress triggers the
 * redraw.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.TeldeLin.GP.GPAttrIds;

public class ColorProgressBar extends View {
	
	Rect clipRect = new Rect();
	
	int progress;
	int max;
	
	int progressColor;
	int backgroundColor;
	
	Paint progressPaint;
	
	public int getXStart(){
		int xy[] = new int[2];
        this.getLocationInWindow(xy);
        return xy[0];
	}
	
	public int getXEnd(){
		int xy[] = new int[2];
        this.getLocationInWindow(xy);
        return xy[0]+this.getWidth();
	}
	
	/**
	 * Window x of the filled edge. For example, a left edge at 40, width 200 and progress 50 of
	 * 100 give 40+100=140. Multiplying before dividing keeps integer precision, and max must not
	 * be zero.
	 */
	public int getXCur(){
		int xy[] = new int[2];
        this.getLocationInWindow(xy);
        return xy[0]+this.getWidth()*progress/max;
	}

	public int getProgress() {
		return progress;
	}

	public ColorProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, GPAttrIds.ColorProgressBar);				
		progressColor = a.getColor(1, Color.BLUE);
		backgroundColor = a.getColor(0, Color.GRAY);
		progress = a.getInt(2, 50);
		max = a.getInt(3, 100);
		a.recycle();
		
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.FILL);
		progressPaint.setColor(progressColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		clipRect.set(0, 0, getWidth()*progress/max, getHeight());
		canvas.drawColor(backgroundColor);
		canvas.drawRect(clipRect, progressPaint);
	}

	public void setProgress(int progress) {
		// Skips invalidate when the value is unchanged, so repeated equal updates cause no redraw.
		if (this.progress != progress) {
			this.progress = progress;
			this.invalidate();
		}
	}
}
