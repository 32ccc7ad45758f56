/*
 * Reports each size change of this RelativeLayout to an optional listener. If the height shrank,
 * it calls onAction; if the height grew or stayed the same, it calls onCancel.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** 软键盘监听 **/
public class ResizeLayout extends RelativeLayout {
	/**
	 * Stays null until setSizeChangeListener is called, and size changes are ignored while it is
	 * null.
	 */
	ActionListener sizeChangeListener; // 大小改变监听器

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 布局发生改变
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (null != sizeChangeListener) {
			// Only the height is compared, so a change in width alone reaches onCancel. On the
			// first layout oldh is 0, so any positive h calls onCancel; a drop from 1920 to 1100
			// calls onAction.
			if (h < oldh) {
				sizeChangeListener.onAction(); // 键盘打开
			} else {
				sizeChangeListener.onCancel(); // 键盘关闭
			}
		}
	}

	/**
	 * 设置大小改变监听器
	 */
	public void setSizeChangeListener(ActionListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

}
