package com.TeldeLin.View.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.Adapter.EmptyAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.HongBaoLinnearLayout;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.ContentQueryRequests;
import com.proto.model.TopicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows topics as two-column rows inside a list header; the adapter is empty, and the list only
 * provides load-more paging.
 */
public class ProblemListActivity extends BaseActivity implements XListViewListener
{
	Context context;
	List rowViews;
	List items;
	TextView titleView;
	ExListView listView;
	private ImageLoader imageLoader;
	LinearLayout headerLayout;
	/**
	 * Stays zero unless the intent carries "label_id".
	 */
	int labelId = 0;
	/**
	 * The next page to request, replaced by the server's next page after each success.
	 */
	int page = 0;
	/**
	 * Set while a request is in flight; every handler outcome clears it.
	 */
	boolean loading = false;
	View emptyView;
	View loadingView;
	View errorView;

	private View createItemView(final int position, final TopicItem item)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.item_problemlist, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.item_problemlist_image);
		TextView textView = (TextView) view.findViewById(R.id.item_problemlist_text);

		imageLoader.loadImage(item.getImageUrl(), imageView, new ProblemListActivity$4(this));

		textView.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(item.getTitle())));
		
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Half the screen width minus 10 dp. At 1080 px and density 3: 540 - 30 = 510 px.
		params.width = (int) ((GPApplication.screenWidth / 2.0f) - 10 * GPApplication.density);
		// About 28:19, dividing first: 510 / 28 = 18, times 19 gives 342 px.
		params.height = (params.width / 28) * 19;
		imageView.setLayoutParams(params);

		view.setOnClickListener(new ProblemListActivity$5(this, item));
		
		return view;
	}

	public void back(View view)
	{
		onBackPressed();
	}

	final void stopListRefresh()
	{
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.updateFooter();
	}

	final void hideStatusViews()
	{
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	Handler handler = new ProblemListActivity$3(this);

	void addRows(int start, List items)
	{
		// Two items per row, rounded up: 5 items give 3 rows, the last with one cell.
		int count = items.size() % 2 == 0 ? items.size() / 2 : (items.size() / 2) + 1;
		for (int i = 0; i < count; i++)
		{
			HongBaoLinnearLayout view = new HongBaoLinnearLayout(context);
			view.setOrientation(LinearLayout.HORIZONTAL);

			// The bounds check guards the second cell of an odd last row; null entries leave their
			// cell empty.
			if (i * 2 < items.size())
			{
				if (items.get(i * 2) != null)
				{
					view.setDataView1(createItemView(start + (i * 2), (TopicItem) items.get(i * 2)));
				}
			}
			if (i * 2 + 1 < items.size())
			{
				if (items.get(i * 2 + 1) != null)
				{
					view.setDataView2(createItemView(start + (i * 2 + 1), (TopicItem) items.get(i * 2 + 1)));
				}
			}
			// Rows are only appended, so each page extends the grid.
			rowViews.add(view);
			headerLayout.addView(view);
		}
	}

	private void requestPage(int page, int count)
	{
		// A request made while one is in flight is dropped, not queued.
		if (!loading)
		{
			loading = true;
			ContentQueryRequests.queryTopics(context, labelId, page, count, new ProblemListActivity$2(this));
		}
	}

	// Lets the listener classes of this activity request a page.
	static void access$1300(ProblemListActivity activity, int page, int count)
	{
		activity.requestPage(page, count);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_wonderful_moment);
		context = this;
		imageLoader = ImageLoader.getInstance();
		rowViews = new ArrayList();
		items = new ArrayList();

		titleView = (TextView) findViewById(R.id.title);
		listView = (ExListView) findViewById(R.id.list);
		listView.setPullLoadEnable(true);
		// Only load-more is enabled, because onRefresh does nothing.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(new EmptyAdapter());
		loadingView = findViewById(R.id.view_loading_guopan);
		emptyView = findViewById(R.id.view_no_data);
		errorView = findViewById(R.id.view_load_data_failed);
		loadingView.setVisibility(View.VISIBLE);
		
		errorView.setOnClickListener(new ProblemListActivity$1(this));
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		// The topic rows live in this header, not in adapter items.
		listView.addHeaderView(headerLayout);
		if (getIntent().hasExtra("title"))
		{
			titleView.setText(getIntent().getExtras().getString("title"));
		}
		if (getIntent().hasExtra("label_id"))
		{
			labelId = getIntent().getExtras().getInt("label_id");
		}
		// The first 20 topics are requested on create.
		requestPage(page, 20);
	}
	
	@Override
	public void onLoadMore()
	{
		// Uses the page stored by the last success.
		requestPage(page, 20);
	}
	
	@Override
	public void onRefresh()
	{
		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
}
