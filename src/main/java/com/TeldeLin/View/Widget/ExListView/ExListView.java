/*
 * Pull-to-refresh and load-more ListView. init adds a header of zero height that grows with a
 * downward drag from the top. Released past refreshHeight, the header calls startRefresh;
 * otherwise it snaps shut. The LoadingFooterView, added on the first setAdapter, shows only when
 * asked to and when the adapter has rows. An idle scroll that reaches the last row, or a tap on
 * the footer, calls startLoadMore. The refreshing and loading flags allow one request of each kind
 * until stopRefresh or stopLoadMore clears them, and noMore and pullLoadEnable block further
 * loads.
 */
package com.TeldeLin.View.Widget.ExListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TeldeLin.View.Adapter.EmptyAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh list. Row 0 is its own refresh header, so item positions of the adapter start
 * at getHeaderViewsCount(). Scrolling to the footer loads the next page unless no more data is set.
 * In show-all mode the list measures to its full height and shows no footer of its own (the host
 * scrolls and pages it).
 */
public class ExListView extends ListView implements AbsListView.OnScrollListener {
	public int totalItemCount;
	public int visibleItemCount;

	private XListViewListener listener;
	private OnScrollListener scrollListener;
	private LinearLayout header;
	private TextView headerText;
	private LoadingFooterView footer;
	/**
	 * Height in pixels the header must pass to trigger a refresh, and its height while refreshing:
	 * 56dp, e.g. 168px at density 3.
	 */
	private int refreshHeight;
	/**
	 * -1 while no drag is being tracked; otherwise the raw Y of the previous touch event.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private boolean noMore;
	private boolean showAllMode;
	private boolean footerAdded;
	/**
	 * Last visibility asked for, kept so it can be reapplied when the rows change; the footer's
	 * real visibility also needs hasRows.
	 */
	private boolean footerVisible;
	private String refreshTime;

	public ExListView(Context context) {
		super(context);
		init(context);
	}

	public ExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Registered through super because setOnScrollListener is overridden to store the caller's
		// listener, which the scroll callbacks forward to.
		super.setOnScrollListener(this);
		refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		header.addView(headerText);
		// The header needs AbsListView.LayoutParams before setHeaderHeight reads them; height 0
		// starts it closed.
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
		// Added before any adapter, so the ListView wraps every adapter in the
		// HeaderViewListAdapter that hasRows casts to.
		addHeaderView(header, null, false);
		footer = new LoadingFooterView(context);
		showFooter(false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only once, however often setAdapter is called.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
		// Rechecks the footer against the new adapter's rows.
		showFooter(footerVisible);
		if (adapter != null) // the footer changes with the rows, before the list lays them out
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					showFooter(footerVisible);
				}
			});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// In show-all mode the host pages the list, so the list's own footer stays hidden.
		showFooter(enable && !showAllMode);
		resetFooter();
	}

	public void setFooterViewVisible(boolean visible) {
		showFooter(visible);
	}

	/**
	 * The footer shows only while the adapter holds rows, so an empty list offers no load-more. A
	 * list on an EmptyAdapter keeps its rows in header views, so it always offers it.
	 */
	private void showFooter(boolean visible) {
		footerVisible = visible;
		footer.show(visible && hasRows());
	}

	private boolean hasRows() {
		// getCount includes the header and footer rows, so real rows exist when the count exceeds
		// them: an adapter of 5 items gives 7 > 1 + 1.
		return getAdapter() != null && (getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()
				|| ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter() instanceof EmptyAdapter);
	}

	public void setNoMoreEnable(boolean enable) {
		noMore = enable;
		resetFooter();
	}

	public void setShowAllMode(boolean showAll) {
		showAllMode = showAll;
		showFooter(pullLoadEnable && !showAll);
		requestLayout();
	}

	/**
	 * Does nothing while a refresh runs or pull refresh is off. It opens the header at
	 * refreshHeight, and the header stays open until stopRefresh.
	 */
	public void startRefresh() {
		if (refreshing || !pullRefreshEnable)
			return;
		refreshing = true;
		setHeaderHeight(refreshHeight);
		headerText.setText("正在刷新...");
		if (listener != null)
			listener.onRefresh();
	}

	public void autoRefresh() {
		startRefresh();
	}

	public void refresh() {
		startRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/**
	 * Only stamps the time; the header stays open until stopRefresh.
	 */
	public void finishRefresh() {
		updateRefreshTime();
	}

	public void updateRefreshTime() {
		// The stored time is added after the hint on the next pull.
		refreshTime = new SimpleDateFormat("HH:mm").format(new Date());
	}

	public void setRefreshTime() {
		updateRefreshTime();
	}

	public void stopLoadMore() {
		loading = false;
		resetFooter();
	}

	public void stopLoading() {
		stopLoadMore();
	}

	public void finishLoading() {
		resetFooter();
	}

	public void resetState() {
		resetFooter();
	}

	public void resetLoadState() {
		resetFooter();
	}

	public void updateFooter() {
		resetFooter();
	}

	/**
	 * While loading, the footer keeps showing progress; otherwise it shows state 3 when there is
	 * no more data, else state 0.
	 */
	public void resetFooter() {
		if (!loading)
			footer.setState(noMore ? 3 : 0);
	}

	private void startLoadMore() {
		// Also needs rows, so an empty list never asks for a next page.
		if (loading || refreshing || noMore || !pullLoadEnable || !hasRows())
			return;
		loading = true;
		footer.setState(2);
		if (listener != null)
			listener.onLoadMore();
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// Clamped at 0, so an upward drag cannot give a negative height.
		lp.height = Math.max(height, 0);
		// A ListView measures a row of height 0 at its natural height, so a closed header hides its text.
		headerText.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts from this event when no DOWN was seen.
		if (lastY == -1)
			lastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Resizes the header only while the top row shows and either the header is already
			// open or the finger moves down; an upward move on a closed header scrolls the list
			// normally.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Drag resistance: 90px of finger travel adds 50px of header.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				String hint = getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新";
				headerText.setText(refreshTime == null ? hint : hint + "  最后更新: " + refreshTime);
				setSelection(0); // the list sees the move too, so a pull is no tap on a row
			}
			break;
		default:
			// UP, CANCEL and any other action end the drag.
			lastY = -1;
			if (!refreshing && getHeaderHeight() > 0) {
				// A release past the threshold starts a refresh, which sets the height to
				// refreshHeight; a shorter pull closes the header.
				if (getHeaderHeight() > refreshHeight)
					startRefresh();
				else
					setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (showAllMode)
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this holds when the footer row is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
