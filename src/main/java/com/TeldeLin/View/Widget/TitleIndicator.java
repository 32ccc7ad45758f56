/*
 * Tab strip tied to a ViewPager. init fills the row with one equal-width title per TabInfo; a tap
 * selects that page and tells the click listener. The host forwards the pager's state: onScrolled
 * passes a pixel scroll offset that moves the underline, and onSwitched restyles the titles and
 * snaps the offset to a page. dispatchDraw paints, over the children, the underline scaled from
 * pager pixels to strip pixels, and a red dot on each tab whose hasTips is set. The drawing code
 * reads pager and tabs, which init sets.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.GP.GPAttrIds;

import java.util.List;

/**
 * Row of tab titles over a ViewPager, with a footer line under the current tab that follows the
 * pager's scroll offset and a dot on tabs that have tips.
 */
public class TitleIndicator extends LinearLayout {

	/**
	 * One tab: its title, whether it shows a tip dot, and the fragment of its page (given, or
	 * created from the class on first use).
	 */
	public static class TabInfo {
		public int id;
		public String name;
		public boolean hasTips;
		public Fragment fragment;
		/**
		 * Used only when no fragment was given; createFragment builds it once and keeps the
		 * result.
		 */
		private Class<? extends Fragment> fragmentClass;

		public TabInfo(int id, String name, boolean hasTips, Class<? extends Fragment> fragmentClass) {
			this.id = id;
			this.name = name;
			this.hasTips = hasTips;
			this.fragmentClass = fragmentClass;
		}

		public TabInfo(int id, String name, boolean hasTips, Fragment fragment) {
			this.id = id;
			this.name = name;
			this.hasTips = hasTips;
			this.fragment = fragment;
		}

		/**
		 * Returns the same fragment on every call once one exists. If the class cannot be
		 * instantiated, the error is printed and null is returned, and the next call tries again.
		 */
		public Fragment createFragment() {
			if (fragment == null) {
				try {
					fragment = fragmentClass.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fragment;
		}
	}

	private List<TabInfo> tabs;
	private ViewPager pager;
	private TabClickListener clickListener;
	private int currentTab;
	/**
	 * Pager scroll in pixels, one page width plus margin per page.
	 */
	private int scrollX;
	private int textColor;
	private int selectedTextColor;
	private float textSizeNormal;
	private float textSizeSelected;
	private int footerColor;
	private float footerLineHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TitleIndicator(Context context) {
		this(context, null);
	}

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// ViewGroups skip their own drawing by default; this turns it on.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		TypedArray typedArray = context.obtainStyledAttributes(attrs, GPAttrIds.TitleIndicator);
		textColor = typedArray.getColor(GPAttrIds.TitleIndicator_textColor, Color.GRAY);
		selectedTextColor = typedArray.getColor(GPAttrIds.TitleIndicator_selectedTextColor, Color.BLACK);
		// Both sizes default to 15dp in pixels, e.g. 45px at density 3, and are applied with
		// COMPLEX_UNIT_PX.
		textSizeNormal = typedArray.getDimension(GPAttrIds.TitleIndicator_textSizeNormal, 15 * density);
		textSizeSelected = typedArray.getDimension(GPAttrIds.TitleIndicator_textSizeSelected, 15 * density);
		footerColor = typedArray.getColor(GPAttrIds.TitleIndicator_footerColor, 0xff1e88e5);
		footerLineHeight = typedArray.getDimension(GPAttrIds.TitleIndicator_footerLineHeight, 2 * density);
		typedArray.recycle();
	}

	/**
	 * Replaces any earlier titles. The list's elements must be TabInfo, because each get(i) is
	 * cast to it.
	 */
	public void init(int startPos, List tabs, ViewPager pager) {
		this.tabs = tabs;
		this.pager = pager;
		removeAllViews();
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < tabs.size(); i++) {
			final int position = i;
			TextView title = new TextView(getContext());
			title.setText(this.tabs.get(i).name);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, padding, 0, padding);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the pager field, so a later init redirects taps to the new pager.
					TitleIndicator.this.pager.setCurrentItem(position);
					if (clickListener != null)
						clickListener.onTabClick(position);
				}
			});
			// Width 0 with weight 1 gives every title an equal share.
			addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Styles the start tab and places the underline before the pager moves to that page.
		onSwitched(startPos);
		pager.setCurrentItem(startPos);
	}

	public void setClickTabListener(TabClickListener listener) {
		clickListener = listener;
	}

	public void onScrolled(int x) {
		scrollX = x;
		invalidate();
	}

	public void onSwitched(int position) {
		currentTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i);
			title.setTextColor(i == position ? selectedTextColor : textColor);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == position ? textSizeSelected : textSizeNormal);
		}
		// Example: a pager 1080 wide with a margin of 20 at position 2 gives 2200, which
		// dispatchDraw turns into two tab widths.
		scrollX = (pager.getWidth() + pager.getPageMargin()) * position;
		invalidate();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * The tab being shown has been seen: its tip dot goes.
	 */
	public void refreshTips() {
		// currentTab must be a valid index into tabs.
		tabs.get(currentTab).hasTips = false;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		if (count == 0)
			return;
		// Equal slots, matching the equal weights given in init.
		float tabWidth = getWidth() / (float) count;
		int pageWidth = pager.getWidth() + pager.getPageMargin();
		// Converts pager pixels to strip pixels. With 3 tabs on a 1080 strip (360 each) and
		// pageWidth 1100, scrollX 550 puts the underline at 180, halfway to tab 1. Before the
		// pager has a size, it falls back to the current tab's slot.
		float left = pageWidth > 0 ? scrollX * tabWidth / pageWidth : currentTab * tabWidth;
		paint.setColor(footerColor);
		canvas.drawRect(left, getHeight() - footerLineHeight, left + tabWidth, getHeight(), paint);
		float radius = 3 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.RED);
		for (int i = 0; i < count; i++) {
			// Dot of 3dp radius, centred 4 radii in from the tab's right edge and 4 radii down
			// from the top.
			if (tabs.get(i).hasTips)
				canvas.drawCircle((i + 1) * tabWidth - 4 * radius, 4 * radius, radius, paint);
		}
	}
}
