/*
 * Birthday picker screen: a DatePicker starts at 1 January 1985, and each date change is written
 * to birthdayText as year, month and day with Chinese unit characters. The back button finishes
 * the screen.
 */
package com.TeldeLin.View.UserModule;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.base.BaseActivity;

public class MyDetailSetBirthDay extends BaseActivity {
	/**
	 * 生日
	 */
	TextView birthdayText;

	private DatePicker datePicker;

	private int selectedYear;

	private int selectedMonth;

	private int selectedDay;

	/**
	 * 重置时间
	 */
	private void resetDate() {
		selectedYear = 0;
		selectedMonth = 0;
		selectedDay = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_user_my_birthday);
		resetDate();
		initViews();
		initDatePicker();

	}

	private void initViews() {
		birthdayText = (TextView) findViewById(R.id.tv_birthday);
		datePicker  = (DatePicker) findViewById(R.id.dp_birthday);
	}

	private void initDatePicker() {
		// Months are zero-based, so 0 is January and the listener adds 1: year 1990, monthOfYear
		// 11, day 25 shows 1990年12月25日. The text is then set directly to match the starting date.
		datePicker.init(1985, 0, 1, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				birthdayText.setText(year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");
			}
		});
		birthdayText.setText("1985年1月1日");
	}

	/**
	 * 点击后退按钮后执行
	 * @param v
	 */
	public void onClickBack(View v) {
		finish();
	}

	/**
	 * 点击完成
	 * @param view
	 */
	public void onClickFinish(View view) {
	}
}
