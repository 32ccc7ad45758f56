/*
 * Shows two rankings: a top-ten current ranking in view slots 0-9 and, below it, a last-week or
 * last-month ranking in slots 10-19, chosen by two tabs. onCreateView inflates the layout, builds
 * the slot lists and fires three queries. Their callbacks store results in this fragment's
 * package-private fields and post messages to two handlers, which call showRankList or
 * refreshRankList. Listener classes in this package read and write the same fields, so the loading
 * flags, first-load flags, stored lists and rankPeriod form shared state. The period lists are
 * kept so that switching tabs redraws without a new query.
 */
package com.TeldeLin.View.Fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.ContentQueryRequests;
import com.proto.model.RankItem;
import com.proto.model.StarRankType;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends Fragment {
	public static boolean isShown = false;

	/**
	 * Application context set in initData and used for strings, drawables, toasts and starting
	 * activities, which is why the click listeners add FLAG_ACTIVITY_NEW_TASK.
	 */
	Context context;
	/**
	 * bindViews fills these four lists with twenty entries each in one fixed order: indices 0-9
	 * hold the current-ranking views with ids numbered 1-10, and indices 10-19 hold the
	 * old-ranking views numbered 1-10. The lists must stay index-aligned because every drawing
	 * loop uses one index for all four.
	 */
	private ArrayList<RoundAngleImageView> avatarViews;
	private ArrayList<TextView> nameViews;
	private ArrayList<TextView> flowerViews;
	private ArrayList<View> flowerFrontViews;

	private TextView myRankText;
	TextView lastWeekRankText;
	TextView lastMonthRankText;
	View failedView;
	View refreshView;
    private View rank1Layout;
    private View rank2Layout;
    private View rank3Layout;
    private View oldRank1Layout;
    private View oldRank2Layout;
    private View oldRank3Layout;
	View rootView;

	/**
	 * The user's own current rank, written by CurrentRankCallback on every successful response,
	 * including an empty one, and passed to the rank dialog.
	 */
	int rank;
	/**
	 * Decides which stored list refreshRankList draws; initData sets it to LastWeek and the tab
	 * listeners change it.
	 */
	TimeRange rankPeriod;

	private ImageLoader imageLoader;

	/**
	 * Null until the matching query first succeeds. Null makes refreshRankList show the failure
	 * view, while an empty list fills the placeholders instead.
	 */
	List lastWeekRankList;
	List lastMonthRankList;

	private final int STATE_IDLE = 0;
	private final int STATE_LOADING = 1;
	private final int STATE_EMPTY = 2;

	/**
	 * Each flag is set just before its query is sent and cleared by its callback on success or
	 * failure. RefreshClickListener and RefreshAnimationListener read isLoadingCurrent.
	 */
	boolean isLoadingCurrent = false;
	boolean isLoadingLastWeek = false;
	boolean isLoadingLastMonth = false;

	/**
	 * True until the matching callback's first response. While true, the handlers suppress the
	 * network-error toast, so a failure on the first load shows only the failure view or nothing.
	 */
	boolean isFirstCurrent = true;
	boolean isFirstLastWeek = true;
	boolean isFirstLastMonth = true;

	public RankFragment() {
	}

	/**
	 * The handlers are built during field initialisation with the no-argument Handler constructor,
	 * so they bind to the looper of the thread that constructs the fragment; the query callbacks
	 * reach the views only through them.
	 */
	Handler currentRankHandler = new CurrentRankHandler(this);

	Handler periodHandler = new RankPeriodHandler(this);

	/**
	 * Marks the current query as in flight and then sends it; CurrentRankCallback clears the flag
	 * and messages currentRankHandler. Runs at creation and on every start of the refresh
	 * animation.
	 */
	final void loadCurrentRank() {
		isLoadingCurrent = true;
		ContentQueryRequests.queryNotices(context, new CurrentRankCallback(this),
				StarRankType.XXBBSStarType_RANK_CURRENT);
	}

	/**
	 * The two period queries are independent, each with its own callback, stored list and
	 * first-load flag. Each response posts to periodHandler, so the lower ranking can be redrawn
	 * twice, once per response.
	 */
	final void loadLastWeekAndMonthRanks() {
		isLoadingLastWeek = true;
		isLoadingLastMonth = true;
		ContentQueryRequests.queryNotices(context, new LastWeekRankCallback(this),
				StarRankType.XXBBSStarType_RANK_LASTWEEK);
		ContentQueryRequests.queryNotices(context, new LastMonthRankCallback(this),
				StarRankType.XXBBSStarType_RANK_LASTMONTH);
	}

	/**
	 * Must run before bindViews, which appends to these lists, and before any query, because the
	 * callbacks and handlers use context.
	 */
	private void initData() {
		context = getActivity().getApplicationContext();
		nameViews = new ArrayList<TextView>();
		avatarViews = new ArrayList<RoundAngleImageView>();
		flowerViews = new ArrayList<TextView>();
		imageLoader = ImageLoader.getInstance();
		flowerFrontViews = new ArrayList<View>();
		rankPeriod = TimeRange.LastWeek;
	}

	// Slots 10-19 of the view lists show the last week / last month ranking.
	final void refreshRankList() {
		// Picks the stored list for the selected tab; any rankPeriod other than LastMonth, null
		// included, uses the last-week list.
		List rankList;
		if (rankPeriod == TimeRange.LastMonth) {
			rankList = lastMonthRankList;
		} else {
			rankList = lastWeekRankList;
		}

		// Null means no successful response yet for this period, so the retry view is shown; any
		// non-null list, even an empty one, hides it.
		if (rankList == null) {
			failedView.setVisibility(View.VISIBLE);
		} else {
			failedView.setVisibility(View.GONE);
			// Item i goes to slot i + 10, so the list must hold at most ten items because the slot
			// lists end at index 19. Each avatar is reset to the default picture before its load
			// starts, so an earlier avatar is not shown while the new one loads. The click
			// listener captures this list and index.
			for (int i = 0; i < rankList.size(); i++) {
				avatarViews.get(i + 10).setBackgroundDrawable(
						DrawableUtil.getDrawable(context, R.drawable.icon_default_person_pic));
				imageLoader.load(((RankItem) rankList.get(i)).getUser().getAvatarUrl(),
						avatarViews.get(i + 10), new LastRankAvatarLoadCallback(this));

				nameViews.get(i + 10).setText(((RankItem) rankList.get(i)).getUser().getNickname());

				flowerViews.get(i + 10).setText(((RankItem) rankList.get(i)).getFlowerCount() + "");

				flowerFrontViews.get(i + 10).setVisibility(View.VISIBLE);

				avatarViews.get(i + 10).setOnClickListener(
						new RankItemClickListener(this, rankList, i));

			}
			// Example: with 7 items, slots 17-19 get the empty icon, the empty-rank text, a blank
			// flower count and an invisible flower icon.
			if (rankList.size() < 10) {

				for (int i = rankList.size(); i < 10; i++) {
					avatarViews.get(i + 10).setBackgroundDrawable(
							DrawableUtil.getDrawable(context, R.drawable.icon_rank_empty));
					nameViews.get(i + 10).setText(context.getString(R.string.rank_empty));
					flowerViews.get(i + 10).setText("");
					// INVISIBLE rather than GONE keeps the row's layout space, so the placeholders
					// line up with the filled rows.
					flowerFrontViews.get(i + 10).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * The order of the add calls below defines the slot indices, so adding, removing or reordering
	 * a view here shifts every index used by showRankList and refreshRankList.
	 */
	private void bindViews(View rootView) {
		rootView.findViewById(R.id.rank_reward).setOnClickListener(new RankRewardClickListener(this));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user1_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user2_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user3_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user4_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user5_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user6_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user7_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user8_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user9_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.rank_user10_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user1_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user2_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user3_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user4_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user5_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user6_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user7_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user8_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user9_img));
		avatarViews.add((RoundAngleImageView) rootView.findViewById(R.id.old_rank_user10_img));

		nameViews.add((TextView) rootView.findViewById(R.id.rank_user1_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user2_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user3_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user4_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user5_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user6_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user7_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user8_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user9_name));
		nameViews.add((TextView) rootView.findViewById(R.id.rank_user10_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user1_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user2_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user3_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user4_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user5_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user6_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user7_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user8_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user9_name));
		nameViews.add((TextView) rootView.findViewById(R.id.old_rank_user10_name));

		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user1_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user2_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user3_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user4_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user5_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user6_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user7_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user8_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user9_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.rank_user10_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user1_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user2_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user3_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user4_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user5_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user6_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user7_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user8_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user9_flower));
		flowerViews.add((TextView) rootView.findViewById(R.id.old_rank_user10_flower));

		flowerFrontViews.add(rootView.findViewById(R.id.rank_user1_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user2_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user3_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user4_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user5_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user6_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user7_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user8_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user9_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.rank_user10_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user1_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user2_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user3_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user4_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user5_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user6_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user7_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user8_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user9_flower_front));
		flowerFrontViews.add(rootView.findViewById(R.id.old_rank_user10_flower_front));

		myRankText = (TextView) rootView.findViewById(R.id.my_rank);

		lastWeekRankText = (TextView) rootView.findViewById(R.id.last_week_rank);
		// The last-week tab starts selected to match the LastWeek period set in initData.
		lastWeekRankText.setSelected(true);
		lastMonthRankText = (TextView) rootView.findViewById(R.id.last_month_rank);

		failedView = rootView.findViewById(R.id.view_load_data_failed);
		// Tapping the failure view retries only the two period queries; the current ranking has
		// its own refresh button.
		failedView.setOnClickListener(new RetryClickListener(this));

        rank1Layout = rootView.findViewById(R.id.rank1_layout);
        rank2Layout = rootView.findViewById(R.id.rank2_layout);
        rank3Layout = rootView.findViewById(R.id.rank3_layout);
        oldRank1Layout = rootView.findViewById(R.id.old_rank1_layout);
        oldRank2Layout = rootView.findViewById(R.id.old_rank2_layout);
        oldRank3Layout = rootView.findViewById(R.id.old_rank3_layout);

        // Only on screens wider than 350 times density, the top three rows of both rankings get
        // fixed widths of 350, 350 and 260 times density. For example, with screenWidth 1080 and
        // density 2.0, 1080 > 700, so rows one and two become 700 wide and row three 520. The
        // casts require these rows to sit inside a RelativeLayout.
        if(GPApplication.screenWidth > GPApplication.density*350) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rank1Layout.getLayoutParams();
            layoutParams.width = (int) (GPApplication.density * 350);
            rank1Layout.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams)oldRank1Layout.getLayoutParams();
            layoutParams.width = (int) (GPApplication.density * 350);
            oldRank1Layout.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams)rank2Layout.getLayoutParams();
            layoutParams.width = (int) (GPApplication.density * 350);
            rank2Layout.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams)oldRank2Layout.getLayoutParams();
            layoutParams.width = (int) (GPApplication.density * 350);
            oldRank2Layout.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams)rank3Layout.getLayoutParams();
            layoutParams.width = (int) (GPApplication.density * 260);
            rank3Layout.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams)oldRank3Layout.getLayoutParams();
            layoutParams.width = (int) (GPApplication.density * 260);
            oldRank3Layout.setLayoutParams(layoutParams);
        }

		refreshView = rootView.findViewById(R.id.refresh_current_rank);

		// Tab clicks only redraw from the stored lists, while the refresh view sends a new
		// current-ranking query.
		lastWeekRankText.setOnClickListener(new LastWeekTabClickListener(this));
		lastMonthRankText.setOnClickListener(new LastMonthTabClickListener(this));
		refreshView.setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Called by CurrentRankHandler with a non-empty item list and the user's rank.
	 */
	void showRankList(List data, int rank) {

		// Ranks outside 1-10, including 0 and negatives, show the beyond-rank text, and tapping it
		// opens the rank dialog. For example, rank 12 shows that text, while rank 3 shows "3" and
		// installs a no-op listener that replaces any earlier dialog listener.
		if (rank > 10 || rank <= 0) {
			myRankText.setVisibility(View.VISIBLE);

			myRankText.setText(context.getString(R.string.beyond_rank));
			myRankText.setOnClickListener(new BeyondRankClickListener(this));
		} else {
			myRankText.setText(rank + "");
			myRankText.setVisibility(View.VISIBLE);
			myRankText.setOnClickListener(new EmptyClickListener(this));
		}

		// A logged-out user sees the rank label and the view with id text blanked after they are
		// filled; onStart repeats this on every start.
		if (!UserSession.isLoggedIn(context)) {
			myRankText.setText("");
			((TextView) rootView.findViewById(R.id.text)).setText("");
		}

		// Writes only slots 0 to size-1, so data must hold at most ten items; with fewer, the
		// remaining current slots keep whatever they showed before.
		for (int i = 0; i < data.size(); i++) {
			avatarViews.get(i).setBackgroundDrawable(
					DrawableUtil.getDrawable(context, R.drawable.icon_default_person_pic));
			imageLoader.load(((RankItem) data.get(i)).getUser().getAvatarUrl(), avatarViews.get(i),
					new RankAvatarLoadCallback(this));

			nameViews.get(i).setText(((RankItem) data.get(i)).getUser().getNickname());

			flowerViews.get(i).setText(((RankItem) data.get(i)).getFlowerCount() + "");

			flowerFrontViews.get(i).setVisibility(View.VISIBLE);

			avatarViews.get(i).setOnClickListener(new CurrentRankItemClickListener(this, data, i));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The order of the calls below matters: initData creates the context and lists, bindViews
		// fills them, and only then do the queries start, because their callbacks draw into those
		// views.
		View rootView = inflater.inflate(R.layout.fragmrnt_find_userrank, container, false);
		this.rootView = rootView;

		initData();
		bindViews(rootView);
		loadCurrentRank();
		loadLastWeekAndMonthRanks();

		// Opens the notification screen through the host activity.
		rootView.findViewById(R.id.fl_my_message).setOnClickListener(new NotificationClickListener(this));

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the fragment while logged out blanks the rank and
		// its caption again, even after showRankList filled them.
		if (!UserSession.isLoggedIn(context)) {
			myRankText.setText("");
			((TextView) rootView.findViewById(R.id.text)).setText("");
		}
	}
}
