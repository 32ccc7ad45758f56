/*
 * Shows a user's medals and leaderboard entries from a UserListData that the caller hands over
 * through the static setPendingHonor before the screen starts. onCreate runs findViews, initData,
 * bindListeners and refreshView in that order, because initData attaches adapters to the looked-up
 * views and refreshView reads the honorData that initData chose. The medal count combines
 * rank-based medals with level-based ones. Tapping a grid cell opens a dialog built from the two
 * parallel name and description arrays.
 */
package com.TeldeLin.View.UserModule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.AdapterView;
import android.content.Intent;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.SpanHelper;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.View.Adapter.HonorGridAdapter;
import com.TeldeLin.View.Adapter.RankListAdapter;
import com.TeldeLin.View.Widget.ShowAllGridView;
import com.TeldeLin.View.Widget.ShowAllListView;
import com.TeldeLin.View.Widget.XxTopbar;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.Util.DialogHelper;
import com.TeldeLin.View.Activity.HtmlListPage;

import java.util.ArrayList;

public class UserHonorActivity extends BaseActivity {

	private XxTopbar topbar;
	private ShowAllListView rankListView;
	private ShowAllGridView honorGridView;
	private TextView rankCountView;
	private TextView honorCountView;
	private RankListAdapter rankAdapter;
	private HonorGridAdapter honorAdapter;
	private View noRankView;
	private UserListData honorData;
	/**
	 * Static hand-off slot shared across instances. initData reads it once and then clears it, so
	 * a value set after the activity is created is only picked up by the next instance.
	 */
	private static UserListData pendingHonor;
	private TextView tipView;
	private TextView helpView;

	/**
	 * Parallel to honorDescriptions: the item click handler uses one grid position to index both
	 * arrays, so the nine entries must stay in the same order as the grid cells.
	 */
	String[] honorNames = { "勇者勋章", "探险家勋章", "骑士勋章", "英雄勋章", "战神勋章",
			"天神勋章", "新手上榜勋章", "榜单擂主勋章", "大掌门勋章" };
	String[] honorDescriptions = { "获取资格: 等级达到<font color='red'>5</font>级",
			"获取资格: 等级达到<font color='red'>10</font>级",
			"获取资格: 等级达到<font color='red'>15</font>级",
			"获取资格: 等级达到<font color='red'>20</font>级",
			"获取资格: 等级达到<font color='red'>25</font>级",
			"获取资格: 等级达到<font color='red'>30</font>级",
			"获取资格: 上榜<font color='red'>1</font>次",
			"获取资格: 上榜<font color='red'>5</font>次",
			"获取资格: 上榜<font color='red'>10</font>次" };

	/**
	 * Must be called before the activity is started. If nothing is pending, initData falls back to
	 * an empty record with an empty nickname, level 0 and empty lists.
	 */
	public static void setPendingHonor(UserListData honor) {
		pendingHonor = honor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_honor);
		findViews();
		initData();
		bindListeners();
		refreshView();
	}

	private void refreshView() {
		if (honorData.nickname == null || honorData.nickname.trim().isEmpty())
			topbar.setTitle("荣誉");
		else {
			topbar.setTitle(honorData.nickname + "的荣誉");
		}

		// The "you" wording is used only when a non-blank nickname equals the current session
		// user's nickname; a blank nickname always gets the third-person text.
		if (honorData.nickname != null && !honorData.nickname.trim().isEmpty()
				&& honorData.nickname
						.equals(UserSession.getCurrentUser().getNickname()))
			tipView.setText("你还没有任何上榜记录");
		else {
			tipView.setText("Ta还没有任何上榜记录");
		}

		// 上榜勋章数加上每 5 级一枚的等级勋章
		int rankSize = honorData.ranks.size();
		// Rank medals are tiered, not counted one per entry: 1–4 entries give 1, 5–9 give 2, and
		// 10 or more give 3. Example: 6 entries and level 17 give 2 + 17/5 = 2 + 3 = 5.
		int honorCount = 0;
		if (rankSize >= 10)
			honorCount = 3;
		else if (rankSize >= 5)
			honorCount = 2;
		else if (rankSize >= 1)
			honorCount = 1;

		honorCount += honorData.level / 5;

		String honorCnt = "获得荣誉勋章: " + honorCount + "";
		// Offsets 7 here and 5 below are the character positions just past the colon in each label
		// string.
		SpanHelper.setColorAndSizeSpan(honorCountView, honorCnt, 7, -1,
				getResources().getColor(R.color.general_highlight), 20);

		String rankCnt = "上榜次数: " + honorData.ranks.size();
		SpanHelper.setColorAndSizeSpan(rankCountView, rankCnt, 5, -1,
				getResources().getColor(R.color.general_highlight), 20);

		if (honorData.ranks == null || honorData.ranks.isEmpty()) {
			noRankView.setVisibility(View.VISIBLE);
			rankListView.setVisibility(View.GONE);
		} else {
			noRankView.setVisibility(View.GONE);
			rankListView.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		honorGridView.setOnItemClickListener(new HonorItemClickListener(this));
		
		helpView.setOnClickListener(new HelpClickListener(this));
	}

	private void initData() {
		if (pendingHonor == null) {
			honorData = new UserListData("", 0, new ArrayList<>(),
					new ArrayList<>());
		} else
			honorData = pendingHonor;
		// Cleared right after reading, so a later launch without a fresh setPendingHonor does not
		// show this user's data again.
		pendingHonor = null;

		// The grid adapter and the rank list adapter are both given the same ranks list from
		// honorData.
		honorAdapter = new HonorGridAdapter(this, honorData.level,
				honorData.honors, honorData.ranks);
		honorGridView.setAdapter(honorAdapter);

		rankListView.setDivider(null);
		rankAdapter = new RankListAdapter(this, honorData.ranks);
		rankListView.setAdapter(rankAdapter);
	}

	private void findViews() {
		topbar = (XxTopbar) findViewById(R.id.actionbar);
		rankListView = (ShowAllListView) findViewById(R.id.lv_rank);
		honorGridView = (ShowAllGridView) findViewById(R.id.gv_honor);
		rankCountView = (TextView) findViewById(R.id.tv_rank_count);
		honorCountView = (TextView) findViewById(R.id.tv_honor_count);
		noRankView = (View) findById(R.id.view_no_rank);
		tipView = (TextView) findById(R.id.tv_tip);
		helpView = (TextView) findById(R.id.honor_help);
	}

	/**
	 * Takes a View argument, the form Android requires for handlers named in a layout's onClick
	 * attribute.
	 */
	public void clickBack(View view) {
		defaultFinish();
	}

	static class HonorItemClickListener
		implements AdapterView.OnItemClickListener
	{

		final UserHonorActivity activity;

		@Override
		public void onItemClick(AdapterView adapterview, View view, int i, long l)
		{
			// Position i indexes both arrays directly, so it must be below nine, their length.
			DialogHelper.showMedalDialog(activity.getActivity(), activity.honorNames[i], activity.honorDescriptions[i]);
		}

		HonorItemClickListener(UserHonorActivity activity)
		{
			this.activity = activity;
		}
	}

	static class HelpClickListener
		implements View.OnClickListener
	{

		final UserHonorActivity activity;

		@Override
		public void onClick(View view)
		{
			// Opens the in-app web page with a fixed FAQ address and title, passed as the
			// webview_url and webview_title extras.
			Intent intent = new Intent(activity.getActivity(), HtmlListPage.class);
			intent.putExtra("webview_url", "http://www.portal.example/h5/checkinDev/faq.html#11");
			intent.putExtra("webview_title", "FAQ");
			activity.startActivity(intent);
		}

		HelpClickListener(UserHonorActivity activity)
		{
			this.activity = activity;
		}
	}

}
