/*
 * Draws a vertical fill gauge from two bitmaps: the "empty" bitmap shows in the top part of the
 * view and the "bg" bitmap in the bottom part. Both are stretched to the full view size and
 * clipped at a line set by progress. setProgress clamps the value and invalidates, and onDraw
 * works out the split again on each pass.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.TeldeLin.GP.R;

public class FlowerProgressView  extends View {

	/**
	 * Percentage filled from the bottom, kept in 0 to 100 by setProgress; starts at 60.
	 */
	private int progress=60;
	Bitmap emptyBitmap;
	Bitmap bgBitmap;
	Rect emptySrcRect;
	Rect emptyDstRect;
	Rect bgSrcRect;
	Rect bgDstRect;
	Paint paint;
	
	public FlowerProgressView(Context context) {
		super(context);

		Resources resources=context.getResources();
		bgBitmap=((BitmapDrawable)resources.getDrawable(R.drawable.icon_flower_bg)).getBitmap();
		emptyBitmap=((BitmapDrawable)resources.getDrawable(R.drawable.icon_flower_empty)).getBitmap();
		paint=new Paint();
		paint.setAntiAlias(true);
		bgSrcRect=new Rect();
		emptySrcRect=new Rect();		
		emptyDstRect=new Rect();
		bgDstRect=new Rect();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Clip keeps only the top (100 - progress) percent; with height 200 and progress 60 that
		// is rows 0 to 80. The rect is then reset so the bitmap is stretched over the whole view
		// rather than squeezed into the clip.
		emptyDstRect.set(0,0, this.getWidth(),this.getHeight()*(100-progress)/100);
		canvas.clipRect(emptyDstRect);
		emptyDstRect.set(0, 0, this.getWidth(), this.getHeight());
		emptySrcRect.set(0,0,emptyBitmap.getWidth(),emptyBitmap.getHeight());
		canvas.drawBitmap(emptyBitmap, emptySrcRect, emptyDstRect,paint);
		canvas.restore();
		
		canvas.save();
		// Clips to the remaining bottom band, rows 80 to 200 in the same example, so the two
		// bitmaps meet on one line.
		bgDstRect.set(0,this.getHeight()*(100-progress)/100,this.getWidth(), this.getHeight());
		canvas.clipRect(bgDstRect);
		bgDstRect.set(0,0,this.getWidth(), this.getHeight());
		bgSrcRect.set(0,0,bgBitmap.getWidth(),bgBitmap.getHeight());
		canvas.drawBitmap(bgBitmap, bgSrcRect, bgDstRect,paint);
		canvas.restore();
	}

	//0-100
	public void setProgress(int p)	{
		// An unchanged value skips the redraw; the comparison runs before clamping, so passing 150
		// while at 100 still reaches invalidate.
		if(progress!=p) {
			if(p<0) p=0;
			if(p>100) p=100;
			
			progress=p;
			invalidate();
		}
	}
}
