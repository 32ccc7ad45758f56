/*
 * Builds the bar lazily. Attributes are read in the constructor, but sizes stay unknown until the
 * first global layout. That layout records width and height, inflates the inner layout and adds a
 * colored, rounded child sized by progress over maxProgress. After that, setProgress only resizes
 * the child and notifies the listener. Before the first layout, progressView is null, so
 * setProgress just stores the value, and the stored value is drawn once layout runs.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.GPAttrIds;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.Logger;

/*
 * 水平进度条，进度数值不直接展示，通过设定长度与进度的比例来决定
 */
public class LevelProgressBar extends LinearLayout {
	private Context context;
	// 边框属性
	private float borderWidth = 0;
	private int borderColor = 0;
	// /进度边距
	private int progressOffset = 0;

	float maxWidth;
	float maxProgressLength;// 最大进度的长度
	float height;
	/**
	 * Margin in pixels. It is applied on all four sides of the filled view and subtracted twice
	 * from the width to give the track length.
	 */
	float margin = 0;
	// 基本属性
	private int fillColor = 0;
	private float cornerRadius = 0;// 圆弧
	private int progress = 0;
	private int maxProgress = 100;// 总进度

	// 容器
	private LinearLayout container;
	// 进度条view
	private View progressView;

	private OnValueChangedListener listener;

	public LevelProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Indexes into the styled attributes: 6 max, 7 progress, 0 border width, 1 border color, 2
		// margin, 4 fill color, 5 corner radius.
		TypedArray a = context.obtainStyledAttributes(attrs, GPAttrIds.LevelProgressBar);
		maxProgress = a.getInteger(6, 100);
		progress = a.getInteger(7, 0);

		borderWidth = a.getDimension(0, 0);
		borderColor = a.getColor(1, 0);
		margin = a.getDimension(2, 0);

		fillColor = a.getColor(4, 0);
		cornerRadius = a.getDimension(5, 0);

		a.recycle();
		initListener();
	}

	/**
	 * view布局完成后获取View的宽度高度
	 * 
	 */
	private void initListener() {
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed on its first call, so the measurement runs only once; later size changes
				// do not recompute the track length.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				height = getHeight();
				maxWidth = getWidth();
				// The track length is the full width minus the margin on both sides, with the
				// margin already in pixels.
				maxProgressLength = maxWidth - margin * 2;
				// initLayout must come first, because updateProgressView adds to the container
				// that it finds.
				initLayout();
				updateProgressView();
			}

		});
	}

	final void initLayout() {
		// Clears earlier children so that a repeated call does not stack inflated layouts.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_level_progressbar, this);
		container = (LinearLayout) findViewById(R.id.ll_level_bg);
	}

	final void updateProgressView() {
		container.removeAllViews();
		progressView = null;
		progressView = new View(context);
		int width = (int) ((progress * maxProgressLength / maxProgress));
		// For example, a track of 200 and max 100 turn progress 30 into 60. Progress 1 of max 1000
		// truncates 0.2 to 0, which is raised to 5 so any nonzero progress stays visible. Results
		// beyond the track are capped.
		if (progress > 0 && width <= 0) {
			width = 5;
		} else if (width > maxProgressLength) {
			width = (int) maxProgressLength;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
		int marginPx = (int) margin;
		lp.setMargins(marginPx, marginPx, marginPx, marginPx);

		container.addView(progressView, lp);
		Logger.log("LevelProgressBar", "init   progressbar width = " + lp.width + "   maxWidth = " + maxWidth
				+ "  max progress length " + maxProgressLength);

		GradientDrawable bg = createBackground(fillColor);
		int cr = (int) cornerRadius;
		// The eight values are x/y radius pairs for the four corners, all equal; casting to int
		// drops any fractional radius.
		bg.setCornerRadii(new float[] { cr, cr, cr, cr, cr, cr, cr, cr, });
		// setBackground exists from API 16, so older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			progressView.setBackground(bg);
		} else {
			progressView.setBackgroundDrawable(bg);
		}
	}

	/*
	 * 创建背景
	 */
	protected GradientDrawable createBackground(int color) {
		GradientDrawable bgdrawable = new GradientDrawable();
		bgdrawable.setShape(GradientDrawable.RECTANGLE);
		bgdrawable.setColor(color);
		return bgdrawable;
	}

	// /获取最大进度
	public int getMaxProgress() {
		return maxProgress;
	}

	// /获取进度
	public int getProgress() {
		return progress;
	}

	// /设置最大进度
	public void setMaxProgress(int maxProgress) {
		// Does not resize the bar; the new maximum takes effect at the next setProgress or at the
		// first layout.
		this.maxProgress = maxProgress;
	}

	// /进度改变事件
	public void setOnProgressChangedListner(OnValueChangedListener listener) {
		this.listener = listener;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		int length = (int) (this.progress * maxProgressLength / (float) maxProgress);
		if (progress > 0 && length <= 0) {
			length = 5;
		} else if (length > maxProgressLength) {
			length = (int) maxProgressLength;
		}
		if (progressView != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressView.getLayoutParams();

			lp.width = length;
			progressView.setLayoutParams(lp);
			progressView.requestLayout();
			Logger.log("LevelProgressBar", "set  progressbar width = " + lp.width + "   maxWidth = " + maxWidth
					+ "  max progress length " + maxProgressLength);
		}

		if (listener != null) {
			// Fires on every call, even when the value is unchanged, and passes this view's id so
			// one listener can serve several bars.
			listener.onValueChanged(getId(), progress);
		}
	}
}
