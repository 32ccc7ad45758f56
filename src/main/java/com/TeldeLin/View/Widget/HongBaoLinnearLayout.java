/*
 * Inflates a layout holding two LinearLayout slots and lets callers place one view in each. Both
 * slots are looked up during construction, so the setters work right after either constructor.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.TeldeLin.GP.R;

public class HongBaoLinnearLayout extends LinearLayout {

	LinearLayout container1;

	LinearLayout container2;

	private Context context;

	public HongBaoLinnearLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public HongBaoLinnearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_item_hongbao_layout, this);
		container1 = (LinearLayout) findViewById(R.id.view_item_hongbao_layout1);
		container2 = (LinearLayout) findViewById(R.id.view_item_hongbao_layout2);
	}

	public void setDataView1(View v) {
		// Clearing first keeps the slot to a single child; a view that already has a parent cannot
		// be added here.
		container1.removeAllViews();
		container1.addView(v);

	}

	public void setDataView2(View v) {
		container2.removeAllViews();
		container2.addView(v);
	}
}
