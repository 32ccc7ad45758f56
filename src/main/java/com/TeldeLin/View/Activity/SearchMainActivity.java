/*
 * Hosts two search tabs, posts at index 0 and users at index 1, in a ViewPager whose title
 * indicator follows swipes. A search-box submit goes to the fragment of the current tab. Post
 * searches run here through ForumRequests, and their callbacks post message codes to handler,
 * which updates the post fragment on the UI thread. User searches are passed straight to that
 * fragment's own search. Hot words for posts are loaded once at creation.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.View.Adapter.TabPagerAdapter;
import com.TeldeLin.View.Fragment.KeywordListener;
import com.TeldeLin.View.Fragment.OnQueryListener;
import com.TeldeLin.View.Fragment.SearchFragment;
import com.TeldeLin.View.Fragment.SearchPostFragment;
import com.TeldeLin.View.Widget.SearchClickListener;
import com.TeldeLin.View.Widget.SearchEditView;
import com.TeldeLin.View.Widget.SearchHistoryType;
import com.TeldeLin.View.Widget.TitleIndicator;
import com.TeldeLin.View.Widget.TitleIndicator.TabInfo;
import com.TeldeLin.View.Widget.ViewPagerCompat;
import com.TeldeLin.View.base.BaseSupportActivity;
import com.TeldeLin.net.api.ForumRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.DataType;
import com.proto.model.HotWordsType;
import com.proto.model.PostListResult;

import java.util.ArrayList;
import java.util.List;

public class SearchMainActivity extends BaseSupportActivity implements OnPageChangeListener
{
	private ViewPagerCompat mViewPager;
	private TitleIndicator mPagerIndicator;
	private TabPagerAdapter mTabPagerAdapter;
	
	SearchEditView searchView;
	
	private Context context;
	
	SearchPostFragment postFragment;
	SearchFragment userFragment;
	int currentTab; // 0为搜帖子,1为搜用户
	
	ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Message codes for handler, two for hot-word results and two for post search results.
	 */
	private final int HANDLE_HOT = 0;
	private final int HANDLE_HOT_START = 1;
	private final int HANDEL_SEARCH_SUCCESS = 2;
	private final int HANDLE_SEARCH_START = 3;
	
	/**
	 * Bound to the main looper at construction, so the fragment updates in handleMessage run on
	 * the UI thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case HANDLE_HOT:
				postFragment.setHotWords((List<String>)msg.obj);
				break;
				
			case HANDLE_HOT_START:
				postFragment.setHotWords(null);
				break;
				
			// On success the result list replaces the hint, hot words and header rows.
			case HANDEL_SEARCH_SUCCESS:
				PostListResult resp = (PostListResult)msg.obj;
				postFragment.showSearchResult(resp);
				postFragment.hideHeaderHint();
				postFragment.setHotWords(null);
				postFragment.removeHeaders();
				break;
				
			// Sent when a request starts, so a stale result list is cleared before new data
			// arrives.
			case HANDLE_SEARCH_START:
				postFragment.showSearchResult(null);
				postFragment.hideHeaderHint();
				postFragment.setHotWords(null);
				postFragment.removeHeaders();
				break;
			}
		}
		
	};
	
	/**
	 * Hides the keyboard, shows loading in the post fragment, then sends the request. Every
	 * callback also stores the keyword in the fragment.
	 */
	private void search(final String keyword)
	{
		KeyboardUtil.hideKeyboard(getHostActivity());
		postFragment.showLoading();
		ForumRequests.requestForumPosts(DataType.XXBBSDataType_Search, keyword, 20, 0, 0, new EventListener() {
			
			@Override
			public void onStart() {
				handler.sendEmptyMessage(HANDLE_SEARCH_START);
				postFragment.setKeyword(keyword);
			}
			
			@Override
			public void onMessage(int arg0, Object arg1) {
				handler.sendEmptyMessage(HANDLE_SEARCH_START);
				postFragment.setKeyword(keyword);
			}
			
			@Override
			public void onEvent(int arg0, Object arg1) {
				Message msg = Message.obtain();
				msg.what = HANDEL_SEARCH_SUCCESS;
				msg.obj = arg1;
				handler.sendMessage(msg);
				postFragment.setKeyword(keyword);
			}
		});
		// The search event is reported as soon as the request is sent, whatever its outcome.
		EventReporter.trackEventWithString1201(context, keyword);
	}
	
	/**
	 * Posts HANDLE_HOT_START on start or message, which clears the hot words; only onEvent
	 * delivers the list.
	 */
	private void loadHotWords(){
		ForumRequests.requestTopicList(HotWordsType.XXBBSHotWordsType_Post, new EventListener(){

			@Override
			public void onEvent(int arg0, Object results) {
				Message msg = Message.obtain();
				msg.what = HANDLE_HOT;
				msg.obj = results;
				handler.sendMessage(msg);
			}

			@Override
			public void onMessage(int arg0, Object arg1) {
				handler.sendEmptyMessage(HANDLE_HOT_START);
			}

			@Override
			public void onStart() {
				handler.sendEmptyMessage(HANDLE_HOT_START);
			}
			
		});
	}
	
	
	private void initViews(){
		postFragment = new SearchPostFragment();
		userFragment = new SearchFragment();
		// A non-null keyword comes from a tapped suggestion and is copied into the search box. A
		// null keyword means the current box text is used, but only if it is non-empty. Either
		// way, it searches only while the post tab is current.
		postFragment.setKeywordListener(new KeywordListener() {
			
			@Override
			public void onKeywordSelected(String keyword) {
				if(keyword != null){
					searchView.setSearchText(keyword);
					if(currentTab == 0){
						postFragment.updateHint(SearchHistoryType.POST, keyword);
						search(keyword);
					}
				}else{
					String keyword1 = searchView.getSearchText();
					if(currentTab == 0 && !TextUtils.isEmpty(keyword1)){
						postFragment.updateHint(SearchHistoryType.POST, keyword1);
						search(keyword1);
					}
				}
			}
		});
		// The user tab runs its query only while tab 1 is current; otherwise the keyword just
		// fills the box.
		userFragment.setListener(new OnQueryListener() {
			
			@Override
			public void onQuery(String keyword) {
				searchView.setSearchText(keyword);
				if(currentTab == 1){
					userFragment.updateHeaderText(keyword);
					userFragment.search(keyword);
				}
			}
		});
		searchView = (SearchEditView)findViewById(R.id.view_search_main_search);
		
		// Runs after both fragments exist, since each TabInfo holds one of them; the return value
		// becomes the starting tab.
		currentTab = buildTabs(tabs);

        context = this;
		fragmentManager = getSupportFragmentManager();

		mTabPagerAdapter = new TabPagerAdapter(context, fragmentManager, tabs);
		mTabPagerAdapter.notifyDataSetChanged();

		mViewPager = (ViewPagerCompat) findViewById(R.id.pager);
		mViewPager.viewTouchMode = false;
		mViewPager.setAdapter(mTabPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// A limit equal to the tab count keeps both fragments alive while swiping, so their state
		// survives tab switches.
		mViewPager.setOffscreenPageLimit(tabs.size());
		
		mPagerIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mPagerIndicator.init(0, tabs, mViewPager);
		
		searchView.getCancelTextView().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		
		// Submits to whichever tab is current; any value other than 0 or 1 does nothing.
		searchView.setClickResponse(new SearchClickListener() {
			
			@Override
			public void onSearchClick() {
				String keyword = searchView.getSearchText();
				if(currentTab == 0){
					postFragment.updateHint(SearchHistoryType.POST, keyword);
					search(keyword);
				}else if(currentTab == 1){
					userFragment.updateHeaderText(keyword);
					userFragment.search(keyword);
				}
			}
		});
	}
	
    /**
     * Tab order sets the index: 0 is posts and 1 is users, matching the currentTab checks.
     */
    public int buildTabs(List<TabInfo> tabs)
    {
    	tabs.add(new TabInfo(0, "搜帖子", false, postFragment));
    	tabs.add(new TabInfo(1, "搜人", false, userFragment));
    	return 0;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_search_main);
		initViews();
		loadHotWords();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	public void back(View view)
	{
		finish();
	}

	
	/**
	 * ViewPager switch listener
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Converts page position and offset into an absolute pixel scroll for the indicator. For
		// example, position 1 with width 1080, margin 0 and offset 200 gives 1280.
		int value = position * (mViewPager.getWidth() + mViewPager.getPageMargin()) + positionOffsetPixels;
		mPagerIndicator.onScrolled(value);
	}
	
	@Override
	public void onPageSelected(int position)
	{
		mPagerIndicator.onSwitched(position);
		// Switching tabs changes which fragment later submits and keyword taps go to.
		currentTab = position;
		KeyboardUtil.hideKeyboard(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	
}
