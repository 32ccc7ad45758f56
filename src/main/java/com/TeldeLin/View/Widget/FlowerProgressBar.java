/*
 * Lays out count dot views in a row and spreads a total progress of up to count*100 across them:
 * full dots first, then at most one partial dot, then empty dots.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.TeldeLin.GP.GPAttrIds;

import java.util.ArrayList;

public class FlowerProgressBar extends LinearLayout {

	int count;			// dot的个数
	int spacing;		// dot 的间隔
	int size;			// dot的尺寸
	int progress;		// 进度
	
	ArrayList dots;
	
	public int getProgress() {
		return progress;
	}

	public FlowerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setOrientation(HORIZONTAL);
		
		TypedArray a = context.obtainStyledAttributes(attrs, GPAttrIds.FlowerProgressBar);
		count = a.getInt(0, 5);
		spacing = a.getDimensionPixelSize(2, 5);
		size = a.getDimensionPixelSize(1, 30);
		progress = a.getInt(3, 250);
		a.recycle();
		
		dots = new ArrayList(); 
		
		for (int i=0; i<count; i++) {
			LayoutParams param = new LayoutParams(size, size);
			// The first dot gets no left margin, so spacing only separates dots.
			if (i != 0) {
				param.leftMargin = spacing;
			}
			FlowerProgressView item = new FlowerProgressView(getContext());
			this.addView(item, param);
			dots.add(item);
		}
		
		setProgress(progress);
	}

	public void setProgress(int progress) {
		
		if (progress >= count*100) {
			this.progress = count*100;
		} else {
			this.progress = progress;
		}
		
		// For example, with count 5 and progress 250, p is 2: dots 0 and 1 get 100, dot 2 gets 50,
		// and dots 3 and 4 get 0. A negative value gives p 0 and no partial dot, so every dot is
		// empty.
		int p = this.progress / 100;
		
		int i = 0;
		if (p>=1 && p<=count) {
			for (i=0; i<p; i++) {
				FlowerProgressView item = (FlowerProgressView) dots.get(i);
				item.setProgress(100);
			}
		}
		if (p<count && this.progress-p*100>0) {
			FlowerProgressView item = (FlowerProgressView) dots.get(i);
			item.setProgress(this.progress-p*100);
			i ++ ;
		}
		for (; i<count; i++) {
			FlowerProgressView item = (FlowerProgressView) dots.get(i);
			item.setProgress(0);
		}
	}
}
