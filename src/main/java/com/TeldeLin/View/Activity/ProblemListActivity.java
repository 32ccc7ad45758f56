/*
 * Shows a paged grid of topics for one label, two to a row, stacked in a vertical LinearLayout set
 * as the header of an ExListView whose adapter is an EmptyAdapter. onCreate, load-more and retry
 * all go through requestPage, and its loading flag allows only one query at a time.
 * TopicQueryListener turns the query outcome into handler messages. TopicResultHandler then
 * appends rows, advances page, clears loading and switches between the loading, empty and error
 * views. Tapping a topic opens RecommendPostActivity and records a tracking event.
 */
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
import android.os.Message;
import android.graphics.drawable.Drawable;
import android.content.Intent;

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
import com.TeldeLin.net.http.EventListener;
import com.TeldeLin.Util.common.ToastUtil;
import com.proto.model.TopicListResponse;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.Util.EventReporter;

import java.util.ArrayList;
import java.util.List;

public class ProblemListActivity extends BaseActivity implements XListViewListener
{
	Context context;
	/**
	 * One HongBaoLinnearLayout per pair of topics, in display order; rows are only ever appended.
	 */
	List rowViews;
	/**
	 * Every TopicItem received so far. Its size is the start index for the next batch and decides
	 * between the error view and a toast on failure.
	 */
	List items;
	TextView titleView;
	ExListView listView;
	private ImageLoader imageLoader;
	LinearLayout headerLayout;
	/**
	 * Label sent with each query; it stays 0 unless the launching intent carries label_id.
	 */
	int labelId = 0;
	/**
	 * Page for the next request, replaced by the response's getNextPage after each successful
	 * load.
	 */
	int page = 0;
	/**
	 * True while a query is in flight; the handler clears it on every message it receives.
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

		// The callback puts the loaded image on the view as its background, or a default picture
		// if it gets null.
		imageLoader.loadImage(item.getImageUrl(), imageView, new TopicImageCallback(this));

		// The title is parsed by EmojiParser and the result turned into display text by
		// EmojiUtils.
		textView.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(item.getTitle())));
		
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Each image is half the screen width less 10 density-scaled pixels; for example, width
		// 1080 at density 3 gives 540 - 30 = 510.
		params.width = (int) ((GPApplication.screenWidth / 2.0f) - 10 * GPApplication.density);
		// Height keeps about a 28:19 ratio, dividing first: 510 / 28 = 18, times 19 = 342, a
		// little under the exact 346.
		params.height = (params.width / 28) * 19;
		imageView.setLayoutParams(params);

		view.setOnClickListener(new TopicClickListener(this, item));
		
		return view;
	}

	public void back(View view)
	{
		onBackPressed();
	}

	final void stopListRefresh()
	{
		// Ends both pull indicators, whichever one started the request, then updates the footer.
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

	Handler handler = new TopicResultHandler(this);

	void addRows(int start, List items)
	{
		// Rows are the item count rounded up to pairs: 5 items give 3 rows, and the last row holds
		// one view.
		int count = items.size() % 2 == 0 ? items.size() / 2 : (items.size() / 2) + 1;
		for (int i = 0; i < count; i++)
		{
			HongBaoLinnearLayout view = new HongBaoLinnearLayout(context);
			view.setOrientation(LinearLayout.HORIZONTAL);

			if (i * 2 < items.size())
			{
				// A null entry leaves its half of the row empty but still uses up its slot and
				// index.
				if (items.get(i * 2) != null)
				{
					// Adding start gives the item's position across all pages; for example, start
					// 20 and i 1 give 22 and 23.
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
			rowViews.add(view);
			// Rows go straight into the header layout, which is where the topics appear.
			headerLayout.addView(view);
		}
	}

	private void requestPage(int page, int count)
	{
		// A call made while loading is dropped, not queued, so a load-more during a running query
		// does nothing.
		if (!loading)
		{
			loading = true;
			ContentQueryRequests.queryTopics(context, labelId, page, count, new TopicQueryListener(this));
		}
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
		// Only pull-up loading is enabled; onRefresh has an empty body.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(new EmptyAdapter());
		loadingView = findViewById(R.id.view_loading_guopan);
		emptyView = findViewById(R.id.view_no_data);
		errorView = findViewById(R.id.view_load_data_failed);
		// The loading view stays up until the first handler message hides it.
		loadingView.setVisibility(View.VISIBLE);
		
		errorView.setOnClickListener(new RetryClickListener(this));
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		listView.addHeaderView(headerLayout);
		if (getIntent().hasExtra("title"))
		{
			titleView.setText(getIntent().getExtras().getString("title"));
		}
		if (getIntent().hasExtra("label_id"))
		{
			labelId = getIntent().getExtras().getInt("label_id");
		}
		// The first load asks for page 0 with 20 items; 20 is also the cut-off for the no-more
		// state.
		requestPage(page, 20);
	}
	
	@Override
	public void onLoadMore()
	{
		// Asks for the page set by the last successful response.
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

	static class RetryClickListener implements View.OnClickListener
	{
		final ProblemListActivity activity;
		
		RetryClickListener(ProblemListActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View arg0)
		{
			// Retries the same page, since page only advances on success.
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.requestPage(activity.page, 20);
		}
	}

	static class TopicQueryListener implements EventListener
	{
		final ProblemListActivity activity;

		TopicQueryListener(ProblemListActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onStart()
		{
			// Message 408 is posted when no reply comes.
			activity.handler.sendEmptyMessage(408);
		}

		@Override
		public void onEvent(int stype, Object data)
		{
			// The whole response goes to the handler as msg.obj under what 0.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = data;
			activity.handler.sendMessage(msg);
		}

		@Override
		public void onMessage(int stype, Object message)
		{
			// Any message callback becomes what 1; its type and payload are dropped.
			activity.handler.sendEmptyMessage(1);
		}
	}

	static class TopicResultHandler extends Handler
	{
		final ProblemListActivity activity;

		TopicResultHandler(ProblemListActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
				{
					activity.loading = false;
					activity.stopListRefresh();
					activity.hideStatusViews();
					TopicListResponse items = (TopicListResponse) msg.obj;
					// addRows runs before addAll, so the current size is the start index for the
					// new batch.
					activity.addRows(activity.items.size(), items.getItemsList());
					activity.items.addAll(items.getItemsList());
					activity.page = items.getNextPage();
					if (activity.items.size() == 0)
					{
						activity.emptyView.setVisibility(View.VISIBLE);
					} 
					else
					{
						activity.hideStatusViews();
					}
					// A batch smaller than the requested 20 means there are no more pages; for
					// example, 13 items turn the no-more state on, while exactly 20 keeps
					// load-more active.
					if (items.getItemsList().size() < 20)
					{
						activity.listView.setNoMoreEnable(true);
					}
					else
					{
						activity.listView.setNoMoreEnable(false);
					}
					break;
				}
				// Codes 1, 408 and every other value are handled alike: loading stops, and the
				// error view shows if nothing has loaded yet; otherwise the loaded items stay and
				// a network-error toast appears.
				case 1:
				{
					activity.loading = false;
					activity.stopListRefresh();
					activity.hideStatusViews();
					if (activity.items.size() == 0)
					{
						activity.errorView.setVisibility(View.VISIBLE);
					} 
					else
					{
						ToastUtil.showText(activity.context, activity.getResources().getString(R.string.guopan_net_error));
					}
					break;
				}
				case 408:
				{
					activity.loading = false;
					activity.stopListRefresh();
					activity.hideStatusViews();
					if (activity.items.size() == 0)
					{
						activity.errorView.setVisibility(View.VISIBLE);
					} 
					else
					{
						ToastUtil.showText(activity.context, activity.getResources().getString(R.string.guopan_net_error));
					}
					break;
				}
				default:
				{
					activity.loading = false;
					activity.stopListRefresh();
					activity.hideStatusViews();
					if (activity.items.size() == 0)
					{
						activity.errorView.setVisibility(View.VISIBLE);
					} 
					else
					{
						ToastUtil.showText(activity.context, activity.getResources().getString(R.string.guopan_net_error));
					}
					break;
				}
			}
		}
	}

	static class TopicImageCallback implements DrawableCallback
	{
		final ProblemListActivity activity;
		
		TopicImageCallback(ProblemListActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onDrawableLoaded(Drawable bitmap, ImageView imageView, String resourcePath)
		{
			if (bitmap != null)
			{
				imageView.setBackgroundDrawable(bitmap);
			}
			else
			{
				imageView.setBackgroundDrawable(activity.context.getResources().getDrawable(R.drawable.icon_default_pic));
			}
		}
	}

	static class TopicClickListener implements View.OnClickListener
	{
		final ProblemListActivity activity;
		final TopicItem item;

		TopicClickListener(ProblemListActivity activity, TopicItem item)
		{
			this.activity = activity;
			this.item = item;
		}

		@Override
		public void onClick(View arg0)
		{
			// The topic's id, background, title and content go to the next screen as ITEM_ extras.
			Intent intent = new Intent(activity.context, RecommendPostActivity.class);
			intent.putExtra("ITEM_ID", item.getId());
			intent.putExtra("ITEM_BACKGROUND", item.getBackground());
			intent.putExtra("ITEM_TITLE", item.getTitle());
			intent.putExtra("ITEM_CONTENT", item.getContent());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.context.startActivity(intent);
			// The tracking event pairs the page title shown in titleView with the tapped topic's
			// title.
			EventReporter.trackEventWithPair2009(activity.context, activity.titleView.getText().toString(), item.getTitle());
		}
	}
}
