/*
 * Shows six mutually exclusive choices, a no-flower slot plus flower slots one to five, and
 * highlights the one that is picked. selectFlower stores the number and repaints every slot. Each
 * slot first goes back to the normal drawable and orange text, and then only the matching slot
 * gets the pressed or selected drawable, plus white text for a flower slot. The slot views are
 * handed out through getters, so the caller attaches its own click handlers; this view sets no
 * listeners itself. setMyFlowerNum only writes a number into the count label.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;

public class PublishGroupFlowerView extends LinearLayout {
	private Context context;
	/**
	 * Last number passed to selectFlower, read back by getSelectFlowerNum. It starts at 0, but
	 * this view paints no slot as chosen until selectFlower is first called.
	 */
	int selectedFlowerNum = 0;
	View flowerView1, flowerView2, flowerView3, flowerView4, flowerView5;
	View noFlowerView;
	TextView numText;
	TextView flowerText1, flowerText2, flowerText3, flowerText4, flowerText5;

	public PublishGroupFlowerView(Context context) {
		super(context);
		this.context = context;
		// Inflating with this as the root attaches the layout's children to this view, so the
		// lookups in initViews can find them; initViews has to run after the inflate.
		LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_flower_group, this);
		initViews();
	}

	public PublishGroupFlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_flower_group, this);
		initViews();
	}

	@SuppressLint("NewApi")
	public PublishGroupFlowerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(this.context).inflate(
				R.layout.view_group_publish_flower_group, this);
		initViews();
	}

	/**
	 * Looks up the count label, the five flower slots with their labels, and the no-flower slot.
	 * Every later method assumes these lookups found views.
	 */
	private void initViews() {
		numText = (TextView) findViewById(R.id.view_group_publish_flower_group_num);
		flowerView1 = findViewById(R.id.view_group_publish_flower_group_layout1);
		flowerView2 = findViewById(R.id.view_group_publish_flower_group_layout2);
		flowerView3 = findViewById(R.id.view_group_publish_flower_group_layout3);
		flowerView4 = findViewById(R.id.view_group_publish_flower_group_layout4);
		flowerView5 = findViewById(R.id.view_group_publish_flower_group_layout5);

		noFlowerView = findViewById(R.id.view_group_publish_flower_group_noflower_layout);

		flowerText1 = (TextView) findViewById(R.id.view_group_publish_flower_group_text1);
		flowerText2 = (TextView) findViewById(R.id.view_group_publish_flower_group_text2);
		flowerText3 = (TextView) findViewById(R.id.view_group_publish_flower_group_text3);
		flowerText4 = (TextView) findViewById(R.id.view_group_publish_flower_group_text4);
		flowerText5 = (TextView) findViewById(R.id.view_group_publish_flower_group_text5);
	}

	/**
	 * Reset-then-highlight means an earlier choice never stays lit. For example, selectFlower(2)
	 * after selectFlower(5) first paints slot 5 back to normal and orange, then gives slot 2 the
	 * selected drawable and white text.
	 */
	private void refreshFlowers(int flowerNum) {
		selectedFlowerNum = flowerNum;
		noFlowerView.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_publish_group_xuanshang_noflower_normal));
		flowerView1.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_publish_group_xuanshang_flower_normal));
		flowerView2.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_publish_group_xuanshang_flower_normal));
		flowerView3.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_publish_group_xuanshang_flower_normal));
		flowerView4.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_publish_group_xuanshang_flower_normal));
		flowerView5.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.icon_publish_group_xuanshang_flower_normal));

		flowerText1.setTextColor(context.getResources().getColor(
				R.color.orange));
		flowerText2.setTextColor(context.getResources().getColor(
				R.color.orange));
		flowerText3.setTextColor(context.getResources().getColor(
				R.color.orange));
		flowerText4.setTextColor(context.getResources().getColor(
				R.color.orange));
		flowerText5.setTextColor(context.getResources().getColor(
				R.color.orange));

		// Numbers outside 0 to 5 match no branch, so every slot stays normal while
		// selectedFlowerNum still holds that number.
		if (flowerNum == 0) {
			noFlowerView.setBackgroundDrawable(context.getResources()
					.getDrawable(
							R.drawable.icon_publish_group_xuanshang_noflower_pressed));
		} else if (flowerNum == 1) {
			flowerView1
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.icon_publish_group_xuanshang_flower_selected));
			flowerText1.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (flowerNum == 2) {
			flowerView2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.icon_publish_group_xuanshang_flower_selected));
			flowerText2.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (flowerNum == 3) {
			flowerView3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.icon_publish_group_xuanshang_flower_selected));
			flowerText3.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (flowerNum == 4) {
			flowerView4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.icon_publish_group_xuanshang_flower_selected));
			flowerText4.setTextColor(context.getResources().getColor(
					R.color.white));
		} else if (flowerNum == 5) {
			flowerView5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.icon_publish_group_xuanshang_flower_selected));
			flowerText5.setTextColor(context.getResources().getColor(
					R.color.white));
		}
	}

	/**
	 * The caller passes 0 for the no-flower slot or 1 to 5 for a flower slot; the whole row is
	 * repainted on each call, even if the number has not changed.
	 */
	public void selectFlower(int num) {
		refreshFlowers(num);
	}

	public View getFlowerView1() {
		return flowerView1;
	}

	public View getFlowerView2() {
		return flowerView2;
	}

	public View getFlowerView3() {
		return flowerView3;
	}

	public View getFlowerView4() {
		return flowerView4;
	}

	public View getFlowerView5() {
		return flowerView5;
	}

	public View getNoFlowerView() {
		return noFlowerView;
	}

	public int getSelectFlowerNum() {
		return selectedFlowerNum;
	}

	/**
	 * Writes num as decimal text into the count label. It does not touch the selection or
	 * selectedFlowerNum.
	 */
	public void setMyFlowerNum(int num) {
		numText.setText(num + "");
	}
}
