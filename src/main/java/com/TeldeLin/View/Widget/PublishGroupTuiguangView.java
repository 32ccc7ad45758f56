/*
 * Lets the user switch two paid options on and off, a group one and a faxian one, each costing the
 * amount set by setCosts, checked against the honey count read from UserSession. A click on either
 * button checks that count, adjusts usedHoney by the cost, swaps the button background and flips
 * the flag, or shows a toast when the count falls short. Callers read the chosen options through
 * isGroupTuiguang and isFaxianguang. Both costs start at 0, so setCosts needs to run before the
 * first click for the checks to mean anything.
 */
package com.TeldeLin.View.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;

/**
 * Two toggles that each reserve a honey cost. usedHoney totals the costs currently counted.
 */
public class PublishGroupTuiguangView extends RelativeLayout {

	View groupButton, faxianButton;
	private TextView groupNumText, faxianNumText;
	private TextView flowerNumText;
	private View closeLayout;

	/**
	 * With a cost of 0 every check passes, and a click toggles the option without changing
	 * usedHoney.
	 */
	int groupCost, faxianCost;
	boolean groupTuiguang, faxianguang;

	Context context;

	/**
	 * This view only reads UserSession's count and never writes usedHoney back to it.
	 */
	int usedHoney = 0;
	private View view;

	public PublishGroupTuiguangView(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(this.context).inflate(
				R.layout.view_publish_group_post_select_huami, this);
		initViews();
	}

	public PublishGroupTuiguangView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(this.context).inflate(
				R.layout.view_publish_group_post_select_huami, this);
		initViews();
	}

	public PublishGroupTuiguangView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		view = LayoutInflater.from(this.context).inflate(
				R.layout.view_publish_group_post_select_huami, this);
		initViews();
	}

	@SuppressLint("NewApi")
	public PublishGroupTuiguangView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		view = LayoutInflater.from(this.context).inflate(
				R.layout.view_publish_group_post_select_huami, this);
		initViews();
	}

	private void initViews() {
		closeLayout = findViewById(R.id.view_publish_group_post_select_huami_close_layout);
		groupButton = findViewById(R.id.view_publish_group_post_select_huami_group_btn);
		faxianButton = findViewById(R.id.view_publish_group_post_select_huami_faxian_btn);

		faxianNumText = (TextView) findViewById(R.id.view_publish_group_post_select_huami_faxian_num);
		groupNumText = (TextView) findViewById(R.id.view_publish_group_post_select_huami_group_num);
		flowerNumText = (TextView) findViewById(R.id.view_publish_group_post_select_huami_text);

		groupButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click changes anything only when the user's honey count covers this cost and,
				// when selecting, usedHoney with this cost added does not exceed that count.
				// Otherwise a toast is shown and the flag stays as it was.
				if (UserSession.getHoneyCount() >= groupCost
						&& (groupTuiguang || usedHoney + groupCost <= UserSession.getHoneyCount())) {
					// The flag is read before it flips. True subtracts the cost and shows the use
					// drawable; false adds the cost and shows the used drawable.
					if (groupTuiguang) {
						usedHoney -= groupCost;
						groupButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.icon_publish_group_post_select_use));
					} else {
						usedHoney += groupCost;
						groupButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.icon_publish_group_post_select_used));
					}

					groupTuiguang = !groupTuiguang;
				} else {
					ToastUtil.showText(context, "\u4f60\u7684\u53ef\u7528\u82b1\u871c\u6570\u4e0d\u8db3");
				}
			}
		});

		faxianButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the group button, using faxianCost and faxianguang. With 10 honey,
				// group on at cost 6 and faxian cost 5, turning faxian on fails because 6 + 5 >
				// 10. Turning an option off needs only the count to cover its cost.
				if (UserSession.getHoneyCount() >= faxianCost
						&& (faxianguang || usedHoney + faxianCost <= UserSession.getHoneyCount())) {
					if (faxianguang) {
						usedHoney -= faxianCost;
						faxianButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.icon_publish_group_post_select_use));
					} else {
						usedHoney += faxianCost;
						faxianButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.icon_publish_group_post_select_used));
					}

					faxianguang = !faxianguang;
				} else {
					ToastUtil.showText(context, "\u4f60\u7684\u53ef\u7528\u82b1\u871c\u6570\u4e0d\u8db3");
				}
			}
		});
	}

	/**
	 * Shows each cost as decimal text. usedHoney is left as it is, so changing a cost while that
	 * option is on keeps the old cost in the total.
	 */
	public void setCosts(int _groupCost, int _faxianCost) {
		this.groupCost = _groupCost;
		this.faxianCost = _faxianCost;
		groupNumText.setText(groupCost + "");
		faxianNumText.setText(faxianCost + "");
	}

	public boolean isGroupTuiguang() {
		return groupTuiguang;
	}

	public boolean isFaxianguang() {
		return faxianguang;
	}

	public View getCloseView() {
		return closeLayout;
	}

	/**
	 * Sets the flag only; usedHoney and the button background stay as they are. The next click
	 * reads this flag to decide whether to add or subtract the cost.
	 */
	public void setFaxianguang(boolean faxianguang) {
		this.faxianguang = faxianguang;
	}

	public void setGroupTuiguang(boolean groupTuiguang) {
		this.groupTuiguang = groupTuiguang;
	}

	/**
	 * Writes num as text into the flower count label. It has no effect on the honey checks, which
	 * read UserSession.
	 */
	public void setMyFlowerNum(int num) {
		flowerNumText.setText(num + "");
	}
}
