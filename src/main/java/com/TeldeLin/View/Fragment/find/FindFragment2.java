/*
 * Builds a discovery page as a pull-to-refresh list: its header stacks banner images, four module
 * shortcuts, a ranked user list, recommended sections and a collapsible no-recommendation
 * placeholder, and its rows are recommended posts. refresh() starts two requests at once: page
 * data, whose result goes to dataHandler, and a first page of 20 posts, whose result goes to
 * refreshHandler. Each result message is delayed by one second. The loading and requesting flags
 * follow these two requests, and each handler clears its own flag before calling stopListRefresh
 * or showLoadError, which check the flags before acting. onCreateView must run first because it
 * creates the lists and views every other method reads, and list scrolling drives the action bar
 * alpha and an optional scroll listener.
 */
package com.TeldeLin.View.Fragment.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.BannerClickHandler;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.Activity.ActionActivity;
import com.TeldeLin.View.Activity.AllGroupActivity;
import com.TeldeLin.View.Activity.HtmlListPage;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.ProblemListActivity;
import com.TeldeLin.View.Activity.RecommendPostActivity;
import com.TeldeLin.View.Adapter.RecommendVideoAdapter;
import com.TeldeLin.View.Gift.GiftCenterActivity;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.View.Widget.rank.RankListBinder;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.api.ContentQueryRequests;
import com.proto.model.ActionItem;
import com.proto.model.DataType;
import com.proto.model.FindPageData;
import com.proto.model.Post;
import com.proto.model.RankItem;
import com.proto.model.RecommendItem;
import com.proto.model.RecommendSection;

import java.util.ArrayList;
import java.util.List;

public class FindFragment2 extends Fragment implements XListViewListener{
	/**
	 * rootView is the inflated fragment layout; bannerView, bannerRoot and moduleView are list
	 * header views inflated in onCreateView and sized or wired by layoutBanners.
	 */
	private View rootView,loadingView,bannerView,bannerRoot,moduleView;
	private ImageLoader imageLoader;
	Context context;
	ExListView listView;
	
	private View  noDataView,loadFailedView,gpStartView;
	View noDataRecommendView;
	
	/**
	 * loading is true while a post request from refresh or onLoadMore is outstanding, and
	 * requesting is true while the page-data query is. onRefresh and onLoadMore do nothing while
	 * either is true.
	 */
	boolean loading = false;
	boolean requesting = false;
	/**
	 * Keeps the network-error toast to at most one per refresh or load-more attempt; refresh and
	 * onLoadMore reset it.
	 */
	private boolean errorShown = false;
	private final int stateIdle=0,stateLoading=1,stateError=2;
	
	
	// variable despatched to  recommend adapter
	ArrayList posts ;
	
		
	//  variable displayed on head view
	List banners,groups,sections;
	/**
	 * Holds the four banner ImageViews collected by layoutBanners; showBanners binds no more
	 * banners than this list holds.
	 */
	private ArrayList bannerImages;
	LinearLayout sectionContainer;
	
	RecommendVideoAdapter adapter;
	/**
	 * Paging cursor sent by onLoadMore: the post id of the last loaded post, or 0 while no post
	 * has been loaded.
	 */
	int lastPostId = 0;
	/**
	 * Refresh makes a successful post result replace the list, and any other mode appends to it.
	 * stopListRefresh resets it to None. The first refresh from onCreateView relies on this
	 * starting value.
	 */
	RefreshMode loadMode = RefreshMode.Refresh;
	/**
	 * Set to the fragment whose onCreateView ran most recently.
	 */
	public static FindFragment2 instance;
	OnListScrollListener scrollListener;
	/**
	 * First nonzero scroll offset seen by the scroll listener; the action bar alpha is measured
	 * from this point.
	 */
	int scrollBaseline;
	
	/**
	 * Both handlers are created without a Looper argument, so they bind to the looper of the
	 * thread that constructs the fragment. The request callbacks' delayed messages are handled
	 * there.
	 */
	public FindFragment2() {
		refreshHandler = new Handler(){
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Cleared before every case so that stopListRefresh and showLoadError, which test
				// this flag, can act.
				loading = false;
				switch (msg.what) {
				case 0: // recommend posts succeed
					// If the lists or the adapter have not been created, a success is shown as a
					// network error.
					if(posts == null || msg.obj == null || adapter == null){
						ToastUtil.showText(getActivity(), R.string.text_net_error);
						stopListRefresh();
						break;
					}
					// The no-recommendation header is hidden by collapsing its root to zero
					// height, because it stays attached to the list as a header.
					LinearLayout noRecommendRoot = (LinearLayout) noDataRecommendView.findViewById(R.id.root);
					RelativeLayout.LayoutParams noRecommendParam = (RelativeLayout.LayoutParams) noRecommendRoot.getLayoutParams();
					noRecommendParam.height = 0;
					noRecommendRoot.setLayoutParams(noRecommendParam);
					
					List<Post> results = (List<Post>) msg.obj;
					
					// A pull refresh replaces the posts. Load-more and any other mode append the
					// new page after the existing posts.
					if (loadMode == RefreshMode.Refresh) {
						posts.clear();
						posts.addAll(results);
					} else {
						posts.addAll(results);
					}
					
					// The page size is 20. A count that is not a multiple of 20, such as 13, marks
					// a short final page and turns on the no-more footer; a count of 20 leaves
					// further loading possible.
					if(results.size()%20!=0){
						listView.setPullLoadEnable(true);
						listView.setNoMoreEnable(true);
					} else {
						listView.setNoMoreEnable(false);
						listView.setPullLoadEnable(true);
					}
					
					if(results.size()==0){
						listView.setNoMoreEnable(true);
					}
					adapter.notifyDataSetChanged();
					stopListRefresh();
					break;
				// showLoadError only acts once the page-data request has also finished, so the
				// error display waits for both requests.
				case 1: // failed 
					stopListRefresh();
					showLoadError();
					break;
				case 2: // no data
					// On a refresh the old posts are dropped first. If none remain, the
					// placeholder gets 200 dp of height (600 px at density 3) and pull-load is
					// disabled; otherwise the placeholder collapses and the no-more footer shows.
					LinearLayout noRec = (LinearLayout) noDataRecommendView.findViewById(R.id.root);
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) noRec.getLayoutParams();

					if(loadMode == RefreshMode.Refresh){
						posts.clear();
					}
					
					if (posts.size()==0) {
						param.height = (int) (200*GPApplication.density);
						noRec.setLayoutParams(param);
						listView.setPullLoadEnable(false);
					} else{
						param.height = 0;
						noRec.setLayoutParams(param);
						listView.setPullLoadEnable(true);
						listView.setNoMoreEnable(true);
					}
					
					stopListRefresh();
					break;
				default:
					break;
				}
			}
		};
		
		dataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Clearing this lets showLoadError act and lets onRefresh and onLoadMore accept
				// new gestures once the post request is also done.
				requesting = false;
				switch (msg.what) {
				case 0: // head succeed
					// The banners, groups and sections fields were stored by the request callback
					// before this message was posted, so they are shown here from those fields.
					showBanners(banners);
					showGroupList(groups);
					addRecommendSections();
					break;
				// On failure and on no data, the rank header is rebound to an empty list so no
				// earlier entries stay visible.
				case 1: // failed
					showGroupList(new ArrayList());
					showLoadError(); 
					break;
				case 2: //no data
					showGroupList(new ArrayList());
					stopListRefresh();
					break;
				default:
					break;
				}
			}
		};
	}
	/**
	 * request data from server
	 * including banners , groups , sections and recommended posts
	 */
	final void refresh(){   
		// Both flags are set together, so no new gesture starts a request until both handlers have
		// run.
		loading= true;
		requesting = true;
		errorShown = false;
		// The full-screen loading view appears only when nothing has been shown yet; otherwise the
		// list's own pull indicator shows the progress.
		if(posts.size()==0 && banners.size()==0 && groups.size() == 0){
			loadingView.setVisibility(View.VISIBLE);
		}
		
		noDataView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		  
		// The callback stores the three lists at once, but they only reach the screen when
		// dataHandler receives the message 1000 ms later.
		ContentQueryRequests.queryProfile(context, new DataCallback() {
			@Override
			public void onSuccess(Object... params) {
				FindPageData result = (FindPageData) params[0];
				Message msg = Message.obtain();
				msg.what = 0;
				banners = result.getBannersList();
				sections = result.getSectionsList();
				groups = result.getGroupsList();
				dataHandler.sendMessageDelayed(msg, 1000);
				
				if(result.getSectionsList().size() != 0){
				}
				
			}
			@Override
			public void onFailure(Object... params) {
				Message msg = Message.obtain();
				msg.what = 1;
				dataHandler.sendMessageDelayed(msg, 1000);
			}
		});
		
		
		// Same query as onLoadMore, except that the post-id cursor is 0 here and the last argument
		// is 0 instead of 1.
		BbsEditRequests.sendDataQueryWithCallback(DataType.XXBBSDataType_RecomendPosts, 0,0,0,20, 0,
				new DataCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object... params) {
						List<Post> posts = (List<Post>) params[0];
						Message msg = Message.obtain();
						// An empty page is sent as case 2, so the handler can show the placeholder
						// instead of an empty list.
						if(posts.size()!=0){
							msg.what = 0;
							msg.obj = posts;
						}else{
							msg.what = 2;
						}
						refreshHandler.sendMessageDelayed(msg, 1000); 
					}
					@Override
					public void onFailure(Object... arg0) {
						Message msg = Message.obtain();
						msg.what = 1;
						refreshHandler.sendMessageDelayed(msg, 1000);
					}
				});
		
		
	}
	
	/**
	 * fill in recommend sections to head view 
	 */
	final void addRecommendSections(){
		// When the new data has no sections, the sections already shown stay in place.
		if(sections == null || sections.size() == 0){
			return;
		}
		
		// Cleared before rebuilding, so repeated refreshes do not stack duplicate sections.
		sectionContainer.removeAllViews();
		for (RecommendSection section : (List<RecommendSection>) sections) {
			View view = createSection(section.getLabelId(), section.getTitle(), section.getIconUrl(), section.getItemsList());
			sectionContainer.addView(view);
		}
		
	}
	
	/**
	 * Must run before refresh, which reads the sizes of these lists. It also captures the context
	 * that the view-building methods use.
	 */
	private void initLists(){
		posts = new ArrayList();
		bannerImages = new ArrayList();
		banners = new ArrayList();
		groups = new ArrayList();
		sections = new ArrayList();
		loading = true;
		context = getActivity();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Sizes the banner header from the screen width. At 1080 px the first image is 1080×421 (0.39
	 * of the width). At density 3 each of the other three is 354 px wide (1080/3 minus 2 dp) and
	 * 247 px high (0.7 of its width). The banner root is 1080×675 (0.625 of the width).
	 */
	private void layoutBanners(){
			bannerImages.add((ImageView) bannerView.findViewById(R.id.banner_img_1));
			bannerImages.add((ImageView) bannerView.findViewById(R.id.banner_img_2));
			bannerImages.add((ImageView) bannerView.findViewById(R.id.banner_img_3));
			bannerImages.add((ImageView) bannerView.findViewById(R.id.banner_img_4));
			
			int width =(int) GPApplication.screenWidth;
			android.view.ViewGroup.LayoutParams params = ((ImageView)bannerImages.get(0)).getLayoutParams();
			params.width = width;
			params.height =(int) (width*0.39);
			((ImageView)bannerImages.get(0)).setLayoutParams(params);
			((ImageView)bannerImages.get(0)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_default_big_pic));
			
			width = (int) (width/3 - 2*GPApplication.density);
			android.view.ViewGroup.LayoutParams params1 = ((ImageView)bannerImages.get(1)).getLayoutParams();
			params1.width = width;
			params1.height =(int) (width*0.7);
			((ImageView)bannerImages.get(1)).setLayoutParams(params1);
			((ImageView)bannerImages.get(1)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_default_pic));
			android.view.ViewGroup.LayoutParams params2 = ((ImageView)bannerImages.get(2)).getLayoutParams();
			params2.width = width;
			params2.height =(int) (width*0.7);
			((ImageView)bannerImages.get(2)).setLayoutParams(params2);
			((ImageView)bannerImages.get(2)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_default_pic));
			android.view.ViewGroup.LayoutParams params3 = ((ImageView)bannerImages.get(3)).getLayoutParams();
			params3.width = width;
			params3.height =(int) (width*0.7);
			((ImageView)bannerImages.get(3)).setLayoutParams(params3);
			((ImageView)bannerImages.get(3)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_default_pic));
			
			android.view.ViewGroup.LayoutParams params4 = bannerRoot.getLayoutParams();
			params4.width = (int) GPApplication.screenWidth ;
			params4.height = (int) (GPApplication.screenWidth*0.625);
			bannerRoot.setLayoutParams(params4);
			
			// The module header's click listeners are bound here because this method runs once,
			// after the module header has been inflated.
			bindModuleClicks(moduleView);
		
		
	}
	
	/**
	 * Acts only when no post request is outstanding. It hides the loading view, hides the no-data
	 * view once any content exists, stops the pull indicators and sets loadMode to None.
	 */
	final synchronized void stopListRefresh(){
		if(!loading){
			loadingView.setVisibility(View.GONE);
			if(posts.size() != 0 || banners.size() != 0 || groups.size() != 0 || sections.size() != 0){
				if(noDataView.getVisibility() == View.VISIBLE)
					noDataView.setVisibility(View.GONE);
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.resetState();
			loadMode = RefreshMode.None;
		}
	}
	
	
	/**
	 * Waits until both requests have finished. With nothing loaded it shows the full-screen
	 * failure view; otherwise the failure view is hidden and a toast appears, at most once per
	 * attempt because of errorShown.
	 */
	final synchronized void showLoadError(){
		if(!loading && !requesting){
			loadingView.setVisibility(View.GONE);
			
			if(posts.size() == 0 && banners.size() == 0 && groups.size() == 0){
				if(loadFailedView.getVisibility() == View.GONE)
					loadFailedView.setVisibility(View.VISIBLE); 
				errorShown = true;
			} else {
				if(loadFailedView.getVisibility() == View.VISIBLE)
					loadFailedView.setVisibility(View.GONE);
				if(!errorShown){
					if(loadFailedView.getVisibility() == View.GONE)
						ToastUtil.showText(getActivity(), R.string.text_net_error);
					errorShown = true;
				}
			}
		}
	}
	
	/**
	 * Builds one section view: a title, an icon loaded asynchronously, a "more" link that opens
	 * the problem list with this section's title and label id, and rows of items.
	 */
	private View createSection(final int labelId,final String title, String backgroundUrl, final List items){
		LinearLayout section = (LinearLayout) View.inflate(context, R.layout.subview_find_recommend_section, null);
		((TextView) section.findViewById(R.id.title)).setText(title);
		ImageView back = (ImageView) section.findViewById(R.id.icon);
		ImageLoader.getInstance().loadDrawable(backgroundUrl, back, new DrawableCallback() {
			@Override
			public void onDrawableLoaded(Drawable paramDrawable, ImageView paramImageView, String paramString) {
				paramImageView.setBackgroundDrawable(paramDrawable);
			}
		});
		
		section.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProblemListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("label_id", labelId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				EventReporter.trackEventWithString2010(context, title);
			}
		});
		// items are laid out two per row
		for (int i = 0; i < items.size(); i++) {
			if(i+1>=items.size()){
				section.addView(createItemRow(title,(RecommendItem) items.get(i),null));
			} else {
				section.addView(createItemRow(title,(RecommendItem) items.get(i), (RecommendItem) items.get(i+1)));
				i++;
			}
		}
		
		return section;
	}
	
	
	/**
	 * Each image slot is half the screen width minus 10 dp, and its height is width/28*19 using
	 * integer division. At 1080 px and density 3 that is 510 px wide, and 510/28 = 18, so 18*19 =
	 * 342 px high.
	 */
	private View createItemRow(final String title,final RecommendItem item1, final RecommendItem item2){
		View row = View.inflate(context, R.layout.subview_find_recommend_item, null);
		ImageLoader  loader = ImageLoader.getInstance();
		final View layout1 =  row.findViewById(R.id.recommand_video_layout_1);
		TextView videoTitle1 = (TextView) row.findViewById(R.id.recommand_video_title_1);
		final ImageView videoImg1 =(ImageView) row.findViewById(R.id.recommand_video_img_1);
		final View layout2 =  row.findViewById(R.id.recommand_video_layout_2);
		TextView videoTitle2 = (TextView) row.findViewById(R.id.recommand_video_title_2);
		final ImageView videoImg2 =(ImageView) row.findViewById(R.id.recommand_video_img_2);
		

		if (item1!=null) {
			videoTitle1.setText(EmojiUtils.toEmojiText(context,EmojiParser.getInstance(context).parse(item1.getTitle())));
			RelativeLayout.LayoutParams params = 
					(android.widget.RelativeLayout.LayoutParams) videoImg1.getLayoutParams();
			params.width = (int) (GPApplication.screenWidth/2.0F - 10 * GPApplication.density);
			params.height = (params.width/28)*19;
			videoImg1.setLayoutParams(params);
			
			
			layout1.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RecommendPostActivity.class);
					intent.putExtra("ITEM_ID", item1.getItemId());
					intent.putExtra("ITEM_BACKGROUND", item1.getBackground());
					intent.putExtra("ITEM_TITLE", item1.getTitle());
					intent.putExtra("ITEM_CONTENT", item1.getContent());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);	
					EventReporter.trackEventWithPair2009(context, title,item1.getTitle());
				}
			});
			// A placeholder color background is shown until the asynchronous load replaces it with
			// the fetched drawable.
			videoImg1.setBackgroundDrawable(context.getResources().getDrawable(R.color.default_pic_bg));
			loader.loadDrawable(item1.getImageUrl(), videoImg1, new DrawableCallback() {
				@Override
				public void onDrawableLoaded(Drawable paramDrawable,
						ImageView paramImageView, String paramString) {
					paramImageView.setBackgroundDrawable(paramDrawable);
				}
			});
		} 
		if (item2!=null) {
			videoTitle2.setText(EmojiUtils.toEmojiText(context,EmojiParser.getInstance(context).parse(item2.getTitle())));
			RelativeLayout.LayoutParams params = 
					(android.widget.RelativeLayout.LayoutParams) videoImg2.getLayoutParams();
			params.width = (int) (GPApplication.screenWidth/2.0F - 10 * GPApplication.density);
			params.height = (params.width/28)*19;
			videoImg2.setLayoutParams(params);
			
			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,RecommendPostActivity.class);
					intent.putExtra("ITEM_ID", item2.getItemId());
					intent.putExtra("ITEM_BACKGROUND", item2.getBackground());
					intent.putExtra("ITEM_TITLE", item2.getTitle());
					intent.putExtra("ITEM_CONTENT", item2.getContent());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);	
					EventReporter.trackEventWithPair2009(context, title,item2.getTitle());
				}
			});
			videoImg2.setBackgroundDrawable(context.getResources().getDrawable(R.color.default_pic_bg));
			loader.loadDrawable(item2.getImageUrl(), videoImg2, new DrawableCallback() {
				@Override
				public void onDrawableLoaded(Drawable paramDrawable,
						ImageView paramImageView, String paramString) {
					paramImageView.setBackgroundDrawable(paramDrawable);
				}
			});
		} else {
			// A missing second item makes its slot INVISIBLE rather than GONE, so the first item
			// keeps its half-width position.
			layout2.setVisibility(View.INVISIBLE);
		}
		
		
		return row;
	}
	
	/**
	 * One listener serves all four module tiles and chooses the target by view id. Each tile opens
	 * its screen and reports its own event.
	 */
	private void bindModuleClicks(View view) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.new_game_module_layout:
					Intent intent = new Intent(context, HtmlListPage.class);
					// The web list address carries the current user's uin as a query value, so a
					// signed-in user must exist when this is tapped.
					intent.putExtra("webview_url", "http://www.site.example/h5/dev/newsStraList.html?uin=" + UserSession.getCurrentUser().getUin());
					intent.putExtra("webview_title", getString(R.string.find_news));
					context.startActivity(intent);
					EventReporter.trackEvent2003(context);
					break;
				case R.id.activity_module_layout:
					context.startActivity(new Intent(context,ActionActivity.class));
					EventReporter.trackEvent2004(context);
					break;
				case R.id.gift_module_layout:
					context.startActivity(new Intent(context,GiftCenterActivity.class));
					EventReporter.trackEvent2005(context);
					break;
				case R.id.group_module_layout:
					context.startActivity(new Intent(context,AllGroupActivity.class));
					EventReporter.trackEvent2006(context);
					break;
				default:
					break;
				}
			}
		};
		view.findViewById(R.id.new_game_module_layout).setOnClickListener(listener);
		view.findViewById(R.id.activity_module_layout).setOnClickListener(listener);
		view.findViewById(R.id.group_module_layout).setOnClickListener(listener);
		view.findViewById(R.id.gift_module_layout).setOnClickListener(listener);
	}
	
	/**
	 * Binds at most bannerImages.size() banners (four), and any further banners are ignored. The
	 * final index lets each click send the banner at that position in the passed list.
	 */
	private void showBanners(final List banners) {
		this.banners = banners;
		for (int i = 0; i < banners.size(); i++) {
			if(i>=bannerImages.size()){
				break;
			}
			final int index = i;
			imageLoader.loadDrawable(((ActionItem)banners.get(i)).getImageUrl(),
					(ImageView) bannerImages.get(i), new DrawableCallback() {
						@Override
						public void onDrawableLoaded(Drawable arg0,
								ImageView view, String arg2) {
							view.setBackgroundDrawable(arg0);
						}
					});

			((ImageView) bannerImages.get(i))
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							BannerClickHandler.handleBannerClick(context,((ActionItem)banners.get(index)));
							EventReporter.trackEvent2002(context);
						}
					});
		}
	}
	
	private void bindViews(View v){
		listView = (ExListView) v.findViewById(R.id.list);
		loadingView = v.findViewById(R.id.view_loading_guopan);
		noDataView = v.findViewById(R.id.view_no_data);
		loadFailedView = v.findViewById(R.id.view_load_data_failed);
		
		// Tapping the no-data or failure view calls refresh directly rather than through
		// onRefresh, so the flag check is skipped and loadMode is left as it is.
		View.OnClickListener retryLoadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		};
		noDataView.setOnClickListener(retryLoadListener);
		loadFailedView.setOnClickListener(retryLoadListener);
	}
	
	/**
	 * 推荐活跃用户排行
	 * @param list
	 */
	private void showGroupList(final List list) {
		// The click handler uses the tapped view's id as an index into list, then passes that
		// entry's user, serialized to bytes, to the profile screen.
		RankListBinder listgroup = new RankListBinder();
		listgroup.bind(gpStartView, context, list, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherProfileActivity.class);
				intent.putExtra("UserRoleInfo", ((RankItem) list.get(v.getId())).getUser().toByteArray());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);	
				EventReporter.trackEvent2007(context);
				}});
	}
	
	/**
	 * Estimates scroll distance as the rows above the first visible one times the first child's
	 * height, plus how far that child has scrolled off the top, plus the list height once position
	 * 2 is reached. For example, position 1 with a child height of 300 and a top of -120 gives
	 * 420.
	 */
	public int getScrollOffset(){
		int offset = 0;
        View c = listView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = c.getTop();
            if(firstVisiblePosition >= 2){
            	offset += listView.getHeight();
            }
            offset += -top + firstVisiblePosition * c.getHeight() ;
        }
         
        return offset;
	}
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 	Bundle savedInstanceState) {
		 // refresh is called before the header views below are inflated; only bindViews and
		 // initLists must come before it.
		 instance = this;
	 	rootView = inflater.inflate(R.layout.fragmrnt_find,
	 		container, false);
	 	bindViews(rootView);
	 	initLists();
	 	
	 	refresh();
	 	
	 	bannerView = View.inflate(getActivity(), R.layout.subview_find_banner, null);
	 	bannerRoot = bannerView.findViewById(R.id.root);
	 	 moduleView = View.inflate(getActivity(), R.layout.subview_find_four_module,null);
	 	
		 sectionContainer = new LinearLayout(context);
		 sectionContainer.setOrientation(LinearLayout.VERTICAL);
		
	 	gpStartView = View.inflate(getActivity(), R.layout.subview_find_gp_start, null);
	 	noDataRecommendView = View.inflate(getActivity(), R.layout.view_no_data_recommand_group, null);
	 	noDataRecommendView.setVisibility(View.VISIBLE);
	 	
	 	// Header order, from top: banners, modules, rank list, sections, no-recommendation
	 	// placeholder. Passing false makes the headers not selectable.
	 	listView.addHeaderView(bannerView,null, false);
	 	listView.addHeaderView(moduleView,null, false);
	 	listView.addHeaderView(gpStartView, null, false);
	 	listView.addHeaderView(sectionContainer, null, false); 
	 	listView.addHeaderView(noDataRecommendView, null, false);
	 	
	 	// The placeholder starts collapsed. Only the no-data case of refreshHandler gives it
	 	// height.
	 	LinearLayout noRecommendRoot = (LinearLayout) noDataRecommendView.findViewById(R.id.root);
		RelativeLayout.LayoutParams noRecommendParam = (RelativeLayout.LayoutParams) noRecommendRoot.getLayoutParams();
		noRecommendParam.height = 0;
		noRecommendRoot.setLayoutParams(noRecommendParam);
	 	
	 	// Tapping the placeholder scrolls to the top and starts a pull refresh, which reaches
	 	// onRefresh.
	 	noDataRecommendView.setOnClickListener(new View.OnClickListener() {
	 		@Override
	 		public void onClick(View v) {
				listView.smoothScrollToPosition(0);
	 			listView.startRefresh();
	 			}
	 		});
	 	
		adapter=new RecommendVideoAdapter(getActivity(),posts);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.totalItemCount = totalItemCount;
				listView.visibleItemCount = visibleItemCount;
				
				// The baseline is taken from the first nonzero offset, so the alpha ramp starts
				// from where the list first reports movement.
				if(scrollBaseline == 0 && getScrollOffset()!= 0){
					scrollBaseline = getScrollOffset();
				}
				// The alpha rises linearly over one third of the screen height. At a height of
				// 1920 the threshold is 640, so 320 px past the baseline gives 0.5, and anything
				// at or past 640 gives 1.
				if(getScrollOffset() - scrollBaseline < GPApplication.screenHeight/3.0F){
					FindFragment.setActionBarAlpha((getScrollOffset() - scrollBaseline)/(GPApplication.screenHeight/3.0F));
				} else {
					FindFragment.setActionBarAlpha(1);
				}
				if(scrollListener != null){
					// The listener receives the list, 0, and the current offset from
					// getScrollOffset.
					scrollListener.onScroll(listView, 0, getScrollOffset());
				}
				
			}
		});
		// Runs last because it needs the context from initLists and the banner and module headers
		// inflated above.
		layoutBanners();
	 	return rootView;
	}

	public void setScrollListener(OnListScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	@Override
	public void onRefresh() {
		if(!loading && !requesting){
			loadMode = RefreshMode.Refresh;
			refresh();
		}
	}
	 
	@Override
	public void onLoadMore() {
		if(!loading && !requesting){
			loading = true;
			loadMode = RefreshMode.LoadMore;
			errorShown = false;
			if(posts != null && posts.size() != 0)
				lastPostId = ((Post)posts.get(posts.size() - 1)).getPostId();
			BbsEditRequests.sendDataQueryWithCallback(DataType.XXBBSDataType_RecomendPosts, 0,0,lastPostId,20, 1,
					new DataCallback() {
						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object... params) {
							List<Post> posts = (List<Post>) params[0];
							Message msg = Message.obtain();
							if(posts.size()!=0){
								msg.what = 0;
								msg.obj = posts;
							}else{
								msg.what = 2;
							}
							refreshHandler.sendMessageDelayed(msg, 1000);
						}
						@Override
						public void onFailure(Object... arg0) {
							Message msg = Message.obtain();
							msg.what = 1;
							refreshHandler.sendMessageDelayed(msg, 1000);
						}
					});
		}
	}

	/**
	 * handler handle data from server <br>
	 * refreshHandler handle recommended post results <br>
	 * dataHandler handle refresh other data
	 */
	Handler refreshHandler,dataHandler;
	
	/**
	 * Lifecycle overrides only call the superclass; no pending request or delayed message is
	 * cancelled here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		 
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
