/*
 * Selects the last-month tab. It swaps the selected state and the white/green text colours between
 * the two tab labels, sets rankPeriod, and redraws the lower ranking from the stored last-month
 * list without sending a new query.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;

class LastMonthTabClickListener implements View.OnClickListener {
	final RankFragment fragment;

	LastMonthTabClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		fragment.lastMonthRankText.setSelected(true);
		fragment.lastMonthRankText.setTextColor(DrawableUtil.getColor(fragment.context, R.color.white));
		fragment.lastWeekRankText.setSelected(false);
		fragment.lastWeekRankText.setTextColor(DrawableUtil.getColor(fragment.context, R.color.general_green));
		fragment.rankPeriod = TimeRange.LastMonth;
		fragment.refreshRankList();
	}
}
