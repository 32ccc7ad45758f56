/*
 * Shows a pull-to-refresh list whose header views are titled sections of video posts, laid out two
 * per row, with an EmptyAdapter as its adapter. onCreateView runs initData, initViews and loadData
 * in that order. loadData starts a VideoRecommendRequests call whose callback posts a message to
 * handler one second later. handleMessage stops the list's pull animations, then either stores the
 * sections and posts and rebuilds the headers through refreshSections, or switches between the
 * loading, no-data and failed views. Tapping the no-data or failed view, or pulling to refresh,
 * calls loadData again.
 */
package com.TeldeLin.View.Fragment.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Adapter.EmptyAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.VideoRecommendRequests;
import com.proto.model.Post;
import com.proto.model.RankResponse2;
import com.proto.model.VideoSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoBestFragment extends Fragment implements XListViewListener  {
	private View rootView;
	private ExListView listView;
	
	View noDataView;
	View loadingView;
	View loadFailedView;
	Context context;
	
	/**
	 * Both lists stay null until the first successful response and keep their last values across
	 * later failures.
	 */
	List bestVideos;
	List bestSections;
	private List sectionViews;
	/**
	 * This must run before loadData, because the handler and refreshSections use context and
	 * sectionViews.
	 */
	private void initData() {
		context = getActivity().getApplicationContext();
		sectionViews = new ArrayList();
	}

	private final int MSG_SUCCESS = 1;
	private final int MSG_NO_DATA = 2;
	private final int MSG_NET_ERROR = 3;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so view
	 * updates in handleMessage run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome, failures included, ends the pull animations first.
			stopRefreshing();
			switch (msg.what) {
			case MSG_SUCCESS:
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				try {
					RankResponse2 result = (RankResponse2) msg.obj;
					// An empty list keeps the previous value and queues MSG_NO_DATA, but
					// refreshSections still runs with whatever was stored. If nothing was stored
					// yet, the resulting exception lands in the catch, which queues MSG_NO_DATA as
					// well.
					if (result.getSectionList().size() != 0) {
						bestSections = result.getSectionList();
					} else {
						handler.sendEmptyMessage(MSG_NO_DATA);
					}
					if (result.getPostList().size() != 0) {
						bestVideos = result.getPostList();
					} else {
						handler.sendEmptyMessage(MSG_NO_DATA);
					}
					refreshSections();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NO_DATA);
				}
				break;
			case MSG_NO_DATA:
				loadingView.setVisibility(View.GONE);
				loadFailedView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				break;
			case MSG_NET_ERROR:
				loadingView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				// Once posts are on screen, a failure only shows a toast and leaves them in place;
				// with no posts, the failed view is shown.
				if (bestVideos == null) {
					loadFailedView.setVisibility(View.VISIBLE);
				} else if (bestVideos.size() != 0) {
					Toast.makeText(context, context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
				} else {
					loadFailedView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	final void loadData() {
		// The loading view appears only when there is nothing to show yet, so a pull-refresh over
		// existing content does not cover it.
		if (bestVideos == null) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			if (bestVideos.size() == 0) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		noDataView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		VideoRecommendRequests.requestRecommendedVideos(0, 0, context,
		    new DataCallback() {
			    @Override
			    public void onSuccess(Object... obj) {
				    Message msg = handler.obtainMessage();
				    // Only the first result element is used; a null array or a null first element
				    // counts as no data.
				    if ((obj != null) && (obj[0] != null)) {
					    msg.what = MSG_SUCCESS;
					    msg.obj = obj[0];
				    } else {
					    msg.what = MSG_NO_DATA;
				    }
				    // Success and failure are both delivered after a 1000 ms delay.
				    handler.sendMessageDelayed(msg, 1000);
			    }

			    @Override
			    public void onFailure(Object... obj) {
				    Message msg = handler.obtainMessage();
				    msg.what = MSG_NET_ERROR;
				    handler.sendMessageDelayed(msg, 1000);
			    }
		    });
	}

	final void refreshSections() {
		Iterator iterator;
		// Headers added by the previous build are removed first, so repeated refreshes do not
		// stack sections.
		for (iterator = sectionViews.iterator(); iterator
		    .hasNext(); listView.removeHeaderView((View) iterator.next()))
			;
		sectionViews = new ArrayList();
		int offset = 0;
		// Each section takes the next getCount() posts from bestVideos in order. The last one is
		// clipped to the posts left, and building stops when posts run out. With 5 posts and
		// counts 2, 4, 3, sections take posts 0–1 and 2–4, and the third section is never built.
		for (iterator = bestSections.iterator();;) {
			if (!iterator.hasNext()) {
				break;
			}
			VideoSection section = (VideoSection) iterator.next();
			View sectionView;
			int sectionLen = section.getCount();
			String sectionTitle = section.getTitle();
			if (offset >= bestVideos.size()) {
				break;
			}
			if (offset + sectionLen >= bestVideos.size()) {
				sectionView = createSection(sectionTitle, bestVideos.subList(
				    offset, bestVideos.size()));
			} else {
				sectionView = createSection(sectionTitle, bestVideos.subList(
				    offset, offset + sectionLen));
			}
			listView.addHeaderView(sectionView);
			sectionViews.add(sectionView);
			offset += sectionLen;
		}
	}

	/**
	 * Does nothing when listView is null; otherwise it ends both pull animations and updates the
	 * displayed refresh time.
	 */
	final void stopRefreshing() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.updateRefreshTime();
		}
	}

	private View createSection(String titleStr, List videoList) {
		LinearLayout sectionLayout = (LinearLayout) View.inflate(context,
		    R.layout.subview_video_best_section, null);
		((TextView) sectionLayout.findViewById(R.id.title)).setText(titleStr);
		// Posts are paired into rows, and an odd last post gets a row with an empty second slot.
		// For example, 5 posts give rows (0,1), (2,3) and (4, none).
		for (int i = 0; i < videoList.size(); i++) {
			if (i + 1 >= videoList.size())
				sectionLayout.addView(createVideoRow(
				    (Post) videoList.get(i), null));
			else {
				sectionLayout.addView(createVideoRow(
				    (Post) videoList.get(i), (Post) videoList.get(i + 1)));
				// Together with the loop's own increment, this skips the post already placed as
				// the second item.
				i++;
			}
		}
		return sectionLayout;
	}

	/**
	 * Fills the left half from post1 and the right half from post2; a null post2 hides the right
	 * half.
	 */
	private View createVideoRow(final Post post1, final Post post2) {
		View viewRoot = View.inflate(context, R.layout.subview_video_best_item,
		    null);
		ImageLoader loader = ImageLoader.getInstance();

		View layout1 = viewRoot.findViewById(R.id.recommand_video_layout_1);
		TextView videoTitle1 = (TextView) viewRoot
		    .findViewById(R.id.recommand_video_title_1);
		TextView videoUploader1 = (TextView) viewRoot
		    .findViewById(R.id.recommand_video_user_name_1);
		ImageView userHeaderImg1 = (ImageView) viewRoot
		    .findViewById(R.id.recommand_video_user_head_1);
		ImageView videoThumb1 = (ImageView) viewRoot
		    .findViewById(R.id.recommand_video_img_1);
		View tipIcon1 = viewRoot.findViewById(R.id.user_mark1);

		View layout2 = viewRoot.findViewById(R.id.recommand_video_layout_2);
		TextView videoTitle2 = (TextView) viewRoot
		    .findViewById(R.id.recommand_video_title_2);
		TextView videoUploader2 = (TextView) viewRoot
		    .findViewById(R.id.recommand_video_user_name_2);
		ImageView userHeaderImg2 = (ImageView) viewRoot
		    .findViewById(R.id.recommand_video_user_head_2);
		ImageView videoThumb2 = (ImageView) viewRoot
		    .findViewById(R.id.recommand_video_img_2);
		View tipIcon2 = viewRoot.findViewById(R.id.user_mark2);
		if (post1 != null) {
			tipIcon1.setVisibility(View.VISIBLE);
			// User types 1 and 3 get the vip tip drawable, type 2 gets the crown tip, and any
			// other type hides the mark.
			if ((post1.getUser().getUserType() == 1) || post1.getUser().getUserType() == 3) {
				tipIcon1.setBackgroundDrawable(DrawableUtil.getDrawable(
				    context, R.drawable.icon_post_user_viptip));
			} else if (post1.getUser().getUserType() == 2) {
				tipIcon1.setBackgroundDrawable(DrawableUtil.getDrawable(
				    context, R.drawable.icon_post_user_crowntip));
			} else {
				tipIcon1.setVisibility(View.GONE);
			}
			userHeaderImg1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OtherProfileActivity.class);
					// The profile screen receives the user serialized to bytes under
					// "UserRoleInfo". NEW_TASK is required because the activity is started from
					// the application context.
					intent.putExtra("UserRoleInfo", post1.getUser().toByteArray());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			videoUploader1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OtherProfileActivity.class);
					intent.putExtra("UserRoleInfo", post1.getUser().toByteArray());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			videoTitle1.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(post1.getTitle())));
			videoUploader1.setText(post1.getUser().getName());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoThumb1
			    .getLayoutParams();
			// Width is half the screen minus 10 dp, and height is 19/28 of it, with the integer
			// division done first. For example, 512 px gives 512/28 = 18, times 19 = 342.
			params.width = (int) (GPApplication.screenWidth / 2.0F - 10.0F * GPApplication.density);
			params.height = params.width / 28 * 19;
			videoThumb1.setLayoutParams(params);

			layout1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen gets the post through the static AppState.currentPost, so
					// it must be set before startActivity.
					AppState.currentPost = post1;
					Intent intent = new Intent(context, PostInfoDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			// The default picture shows until loadDrawable's callback sets the fetched image as
			// the background.
			userHeaderImg1.setBackgroundDrawable(context.getResources()
			    .getDrawable(R.drawable.icon_default_person_pic));
			loader.loadDrawable(post1.getUser().getHeadUrl(), userHeaderImg1, new DrawableCallback() {
				@Override
				public void onDrawableLoaded(Drawable d, ImageView v,
				    String t) {
					v.setBackgroundDrawable(d);
				}
			});
			videoThumb1.setBackgroundDrawable(context.getResources()
			    .getDrawable(R.color.default_pic_bg));
			loader.loadDrawable(post1.getMedia().getVideo().getCoverUrl(), videoThumb1,
			    new DrawableCallback() {
				    @Override
				    public void onDrawableLoaded(Drawable d,
				        ImageView v, String t) {
					    v.setBackgroundDrawable(d);
				    }
			    });
		}
		if (post2 != null) {
			// Same setup as post1, applied to the right half.
			tipIcon2.setVisibility(View.VISIBLE);
			if ((post2.getUser().getUserType() == 1) || post2.getUser().getUserType() == 3) {
				tipIcon2.setBackgroundDrawable(DrawableUtil.getDrawable(
				    context, R.drawable.icon_post_user_viptip));
			} else if (post2.getUser().getUserType() == 2) {
				tipIcon2.setBackgroundDrawable(DrawableUtil.getDrawable(
				    context, R.drawable.icon_post_user_crowntip));
			} else {
				tipIcon2.setVisibility(View.GONE);
			}
			userHeaderImg2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
					    OtherProfileActivity.class);
					intent.putExtra("UserRoleInfo", post2.getUser().toByteArray());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			videoUploader2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
					    OtherProfileActivity.class);
					intent.putExtra("UserRoleInfo", post2.getUser().toByteArray());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			videoTitle2.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(context).parse(post2.getTitle())));
			videoUploader2.setText(post2.getUser().getName());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoThumb2
			    .getLayoutParams();
			params.width = (int) (GPApplication.screenWidth / 2.0F - 10.0F * GPApplication.density);
			params.height = params.width / 28 * 19;
			videoThumb2.setLayoutParams(params);
			layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppState.currentPost = post2;
					Intent intent = new Intent(context, PostInfoDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			userHeaderImg2.setBackgroundDrawable(context.getResources()
			    .getDrawable(R.drawable.icon_default_person_pic));
			loader.loadDrawable(post2.getUser().getHeadUrl(), userHeaderImg2, new DrawableCallback() {
				@Override
				public void onDrawableLoaded(Drawable d, ImageView v,
				    String t) {
					v.setBackgroundDrawable(d);
				}
			});
			videoThumb2.setBackgroundDrawable(context.getResources()
			    .getDrawable(R.color.default_pic_bg));
			loader.loadDrawable(post2.getMedia().getVideo().getCoverUrl(), videoThumb2,
			    new DrawableCallback() {
				    @Override
				    public void onDrawableLoaded(Drawable d,
				        ImageView v, String t) {
					    v.setBackgroundDrawable(d);
				    }
			    });
		} else {
			// INVISIBLE rather than GONE keeps the empty half's space, so a lone post stays in the
			// left column.
			layout2.setVisibility(View.INVISIBLE);
		}
		return viewRoot;
	}

	private void initViews(View rootView) {
		listView = (ExListView) rootView.findViewById(R.id.list);
		loadingView = rootView.findViewById(R.id.view_loading_guopan);
		noDataView = rootView.findViewById(R.id.view_no_data);
		loadFailedView = rootView
		    .findViewById(R.id.view_load_data_failed);
		View.OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		};
		// Both the no-data and failed views act as retry buttons.
		noDataView.setOnClickListener(onClickListener);
		loadFailedView.setOnClickListener(onClickListener);

		listView.setAdapter(new EmptyAdapter());
		// Only pull-to-refresh is enabled, and it reaches loadData through onRefresh.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		rootView = (RelativeLayout) inflater.inflate(
		    R.layout.fragmrnt_video_best, container, false);
		initData();
		initViews(rootView);
		loadData();
		return rootView;
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	/**
	 * Left empty because pull-to-load-more is disabled in initViews.
	 */
	@Override
	public void onLoadMore() {
	}
}
