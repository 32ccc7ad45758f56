/*
 * Selects the last-week tab. It swaps the selected state and the white/green text colours between
 * the two tab labels, sets rankPeriod, and redraws the lower ranking from the stored last-week
 * list without sending a new query.
 */
package com.TeldeLin.View.Fragment.find;

import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;

class LastWeekTabClickListener implements View.OnClickListener {
	final RankFragment fragment;

	LastWeekTabClickListener(RankFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View view) {
		fragment.lastWeekRankText.setSelected(true);
		fragment.lastWeekRankText.setTextColor(DrawableUtil.getColor(fragment.context, R.color.white));
		fragment.lastMonthRankText.setSelected(false);
		fragment.lastMonthRankText.setTextColor(DrawableUtil.getColor(fragment.context, R.color.general_green));
		fragment.rankPeriod = TimeRange.LastWeek;
		fragment.refreshRankList();
	}
}
