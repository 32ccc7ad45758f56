/*
 * Shows narrated videos. A NarrateAdapter is built from the response's sections and posts, and any
 * posts past those counted by the sections become footer rows of two video cards. A load can start
 * from view creation, a pull to refresh, or a tap on the no-data or failed view. Each load calls
 * requestSpeakerVideos, and the callback posts a message that the handler receives one second
 * later. The handler stores sections and posts, sums the sections' post counts into offset, and
 * calls showFooters. showFooters swaps the last load's footer rows for new ones from
 * buildPairView. Cards open a user's profile or a post's detail screen.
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
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.TeldeLin.View.Adapter.NarrateAdapter;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.ExListView.XListViewListener;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.VideoRecommendRequests;
import com.proto.model.NarrateItem;
import com.proto.model.Post;
import com.proto.model.RankResponse2;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频 - 主播说 的fragment
 * 
 */
public class VideoNarrateFragment extends Fragment implements XListViewListener {
    /**
     * The application context rather than the activity. Every startActivity in the cards therefore
     * adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity outside an
     * activity context.
     */
    Context context;

    View loadingView;
    View noDataView, loadFailedView;

    private ExListView listView;
    final private int msgLoaded = 1, msgEmpty = 2, msgError = 3;
    private NarrateAdapter adapter;
    
    /**
     * Lists from the last successful response, each null until set. posts is only replaced when
     * the response's sections list is non-empty.
     */
    List sections;
    List posts;

    public static boolean sLoaded = false;
    
    /**
     * Count of posts covered by the sections, recomputed on each load with sections. showFooters
     * starts its rows at this index.
     */
    int offset = 0;
    /**
     * Clamped at zero when the sections count more posts than were received.
     */
    int remainingCount;//除去offset后的剩余个数

    public VideoNarrateFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragmrnt_video_narrate,
                container, false);
        context = getActivity().getApplicationContext();
        initViews(root);

        loadData();
        return root;
    }

    final void loadData() {
        // Loading shows only when nothing is loaded yet. If just one list is null, the size check
        // throws, and the empty catch leaves the loading view as it was.
        try {
            if (posts == null && sections == null)
                loadingView.setVisibility(View.VISIBLE);
            else if (posts.size() == 0 && sections.size() == 0)
                loadingView.setVisibility(View.VISIBLE);
        }catch(Exception e){}

        // As in the game tab, a null first object means empty, and each outcome reaches the
        // handler one second late.
        VideoRecommendRequests.requestSpeakerVideos(0, 0, context,
                new DataCallback() {

                    @Override
                    public void onSuccess(Object... objects) {// 成功返回调用
                        // This message is handled on the handler's looper, so the view changes
                        // below run there and not on the callback's thread.
                        Message msg = handler.obtainMessage();

                        if (objects[0] != null) {
                            msg.what = msgLoaded;
                            msg.obj = objects[0];
                        }
                        else
                            msg.what = msgEmpty;
                        handler.sendMessageDelayed(msg, 1000);
                    }

                    @Override
                    public void onFailure(Object... objects) {// 失败返回的接口
                        Message msg = handler.obtainMessage();
                        msg.what = msgError;
                        handler.sendMessageDelayed(msg, 1000);
                    }
                });
        noDataView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
    }

    /**
     * Posts from index offset onward become footer rows of two. With offset 3 and 6 posts, this
     * gives rows (3, 4) and (5, none). The footers of the previous load are replaced.
     */
    final void showFooters() {
        // Runs inside the handler's try, so any exception here, such as posts still being null,
        // ends in msgEmpty.
        adapter = new NarrateAdapter(context, sections, posts);
        listView.setAdapter(adapter);
        // Old rows are removed by the exact views recorded in footers, so rows from earlier loads
        // never pile up.
        for (Object footer : footers)
            listView.removeFooterView((View) footer);
        footers.clear();
        // posts after the first offset ones are shown as footers, two per row
        for (int i = offset; i < posts.size(); ++i) {
                // A last, unpaired post gets a null partner, and buildPairView hides that second
                // card.
                if (i + 1 >= posts.size())
                    listView.addFooterView(add(buildPairView(
                            (Post) posts.get(i),
                            null)));
                else {
                    listView.addFooterView(add(buildPairView(
                            (Post) posts.get(i),
                            (Post) posts.get(i + 1))));
                    // Skips the partner just placed, so each pass of the loop consumes two posts.
                    ++i;
                }
        }
    }

    /** The footer rows of the last load, removed before the next one adds its own. */
    List footers = new ArrayList();

    /**
     * Records the footer for the next removal, then returns it so it can wrap the addFooterView
     * argument.
     */
    private View add(View footer) {
        footers.add(footer);
        return footer;
    }

    /**
     * Runs for every message, so a pull to refresh stops whatever the result.
     */
    final void resetListView() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.updateRefreshTime();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resetListView();
            switch (msg.what) {
            case msgLoaded:
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);

                try {
                    RankResponse2 response = (RankResponse2) msg.obj;
                    sections = response.getNarrateSectionsList();
                    // Empty sections queue msgEmpty, but showFooters still runs with the previous
                    // posts and offset. If posts is still null, that run throws into the catch.
                    if (sections.size() == 0) {
                        Message m = handler.obtainMessage();
                        m.what = msgEmpty;
                        handler.sendMessage(m);
                    } else {
                        posts = response.getNarratePostsList();
                        
                        offset = 0;
                        // Each section's post count is added to offset.
                        for(Object section : sections)
                        {
                            // offset is the sum of the sections' post counts: counts 2 and 3
                            // give 5.
                            offset += ((NarrateItem) section).getPostCount();
                        }
                        // For example, 4 posts against an offset of 5 gives -1, which is then
                        // clamped to 0.
                        remainingCount = posts.size() - offset;
                        if (remainingCount < 0)
                            remainingCount = 0;
                    }
                    showFooters();
                }
                catch (Exception e) {
                    // Any exception, from a failed cast to a null list, is reported as empty, and
                    // nothing is logged.
                    handler.sendEmptyMessage(msgEmpty);
                }
                break;
            case msgError:
                loadingView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                // Both lists null means nothing was ever loaded, so the failed view shows.
                if(sections == null && posts == null)
                {
                	loadFailedView.setVisibility(View.VISIBLE);                            
                }
                else
                {
                	try{
                	// Either list non-empty means content is on screen, so a toast replaces the
                	// failed view. If one list is null, its size call throws and the catch shows
                	// the failed view. For example, with sections empty and posts null,
                	// sections.size() is 0, so posts.size() is evaluated and throws.
                	if(sections.size() != 0 || posts.size()!=0)
                    	Toast.makeText(context, context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
                	else
                		loadFailedView.setVisibility(View.VISIBLE);
                	}catch(Exception e){
                		loadFailedView.setVisibility(View.VISIBLE);
                	}
                }
                
                break;
            case msgEmpty:
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                break;
            }
        }
    };

    /**
     * Builds one footer row of two cards, each filled from a post. A null secondPost makes the
     * right card INVISIBLE. A null firstPost leaves the left card as inflated.
     */
    private View buildPairView(final Post firstPost, final Post secondPost) {
        View item = View.inflate(context,
                R.layout.item_listview_video_narrate_item2, null);
        final ImageLoader loader = ImageLoader.getInstance();

        View recommand_video_layout_1 = item
                .findViewById(R.id.recommand_video_layout_1);
        TextView recommand_video_title_1 = (TextView) item
                .findViewById(R.id.recommand_video_title_1);
        TextView recommand_video_user_name_1 = (TextView) item
                .findViewById(R.id.recommand_video_user_name_1);
        ImageView recommand_video_user_head_1 = (ImageView) item
                .findViewById(R.id.recommand_video_user_head_1);
        ImageView recommand_video_img_1 = (ImageView) item
                .findViewById(R.id.recommand_video_img_1);
        View userMark1 = item.findViewById(R.id.user_mark1);

        View recommand_video_layout_2 = item
                .findViewById(R.id.recommand_video_layout_2);
        TextView recommand_video_title_2 = (TextView) item
                .findViewById(R.id.recommand_video_title_2);
        TextView recommand_video_user_name_2 = (TextView) item
                .findViewById(R.id.recommand_video_user_name_2);
        ImageView recommand_video_user_head_2 = (ImageView) item
                .findViewById(R.id.recommand_video_user_head_2);
        ImageView recommand_video_img_2 = (ImageView) item
                .findViewById(R.id.recommand_video_img_2);
        View userMark2 = item.findViewById(R.id.user_mark2);

        if (firstPost != null) {
            userMark1.setVisibility(View.VISIBLE);
            // VIP types 1 and 3 share one badge, type 2 gets the crown badge, and any other value
            // hides the mark.
            if (firstPost.getUser().getVipType() == 1 || firstPost.getUser().getVipType() == 3) {
                userMark1
                        .setBackgroundDrawable(DrawableUtil
                                .getDrawable(
                                        context,
                                        R.drawable.icon_post_user_viptip));
            } else if (firstPost.getUser().getVipType() == 2) {
                userMark1
                        .setBackgroundDrawable(DrawableUtil
                                .getDrawable(context,
                                        R.drawable.icon_post_user_crowntip));
            } else {
                userMark1.setVisibility(View.GONE);
            }

            recommand_video_user_head_1
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The profile screen gets the user as bytes from toByteArray under the
                            // "UserRoleInfo" key.
                            Intent intent = new Intent(context,
                                    OtherProfileActivity.class);
                            intent.putExtra("UserRoleInfo", firstPost.getUser()
                                    .toByteArray());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
            recommand_video_user_name_1
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    OtherProfileActivity.class);
                            intent.putExtra("UserRoleInfo", firstPost.getUser()
                                    .toByteArray());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
            // Titles go through the emoji parser and then toEmojiText before display, so emoji
            // codes render as images.
            EmojiParser parser = EmojiParser.getInstance(context);
            recommand_video_title_1
                    .setText(EmojiUtils.toEmojiText(context,
                            parser.parse(firstPost.getTitle())));
            recommand_video_user_name_1.setText(firstPost.getUser().getNickname());

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommand_video_img_1
                    .getLayoutParams();
            // Each cover is half the screen width minus 10 dp, at a 28:19 ratio. The integer
            // division runs first, so height is a multiple of 19. For example, 1080 px at density
            // 3 gives width 510, then 510 / 28 = 18, and the height is 18 * 19 = 342.
            layoutParams.width = (int) (GPApplication.screenWidth / 2.0f - 10
                    * GPApplication.density);
            layoutParams.height = layoutParams.width / 28 * 19;
            recommand_video_img_1.setLayoutParams(layoutParams);

            recommand_video_layout_1
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The post reaches the detail screen through the static
                            // AppState.currentPost; the intent carries no post extra.
                            AppState.currentPost = firstPost;
                            Intent intent = new Intent(context,
                                    PostInfoDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    });
            // Placeholders are set first. Each loader callback then sets the downloaded drawable
            // as the background of the view it was given.
            recommand_video_user_head_1.setBackgroundDrawable(context
                    .getResources().getDrawable(
                            R.drawable.icon_default_person_pic));
            loader.loadDrawable(firstPost.getUser().getHeadImgUrl(),
                    recommand_video_user_head_1, new DrawableCallback() {

                        @Override
                        public void onDrawableLoaded(Drawable drawable,
                                ImageView imgView, String url) {
                            imgView.setBackgroundDrawable(drawable);

                        }
                    });
            recommand_video_img_1.setBackgroundDrawable(context
                    .getResources().getDrawable(R.color.default_pic_bg));
            // The cover URL is read through getMedia().getVideoInfo().
            loader.loadDrawable(firstPost.getMedia().getVideoInfo().getCoverUrl(),
                    recommand_video_img_1, new DrawableCallback() {

                        @Override
                        public void onDrawableLoaded(Drawable drawable,
                                ImageView imgView, String url) {
                            imgView.setBackgroundDrawable(drawable);
                        }
                    });
        }
        // Mirrors the first card, for the right-hand slot.
        if (secondPost != null) {
            userMark2.setVisibility(View.VISIBLE);
            if (secondPost.getUser().getVipType() == 1 || secondPost.getUser().getVipType() == 3) {
                userMark2
                        .setBackgroundDrawable(DrawableUtil
                                .getDrawable(
                                        context,
                                        R.drawable.icon_post_user_viptip));
            } else if (secondPost.getUser().getVipType() == 2) {
                userMark2
                        .setBackgroundDrawable(DrawableUtil
                                .getDrawable(context,
                                        R.drawable.icon_post_user_crowntip));
            } else {
                userMark2.setVisibility(View.GONE);
            }
            recommand_video_user_head_2
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    OtherProfileActivity.class);
                            intent.putExtra("UserRoleInfo", secondPost.getUser()
                                    .toByteArray());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
            recommand_video_user_name_2
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context,
                                    OtherProfileActivity.class);
                            intent.putExtra("UserRoleInfo", secondPost.getUser()
                                    .toByteArray());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
            EmojiParser parser = EmojiParser.getInstance(context);
            recommand_video_title_2
                    .setText(EmojiUtils.toEmojiText(context,
                            parser.parse(secondPost.getTitle())));
            recommand_video_user_name_2.setText(secondPost.getUser().getNickname());

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recommand_video_img_2
                    .getLayoutParams();
            layoutParams.width = (int) (GPApplication.screenWidth / 2.0f - 10
                    * GPApplication.density);
            layoutParams.height = layoutParams.width / 28 * 19;
            recommand_video_img_2.setLayoutParams(layoutParams);
            recommand_video_layout_2
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AppState.currentPost = secondPost;
                            Intent intent = new Intent(context,
                                    PostInfoDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        }
                    });

            recommand_video_user_head_2.setBackgroundDrawable(context
                    .getResources().getDrawable(
                            R.drawable.icon_default_person_pic));
            loader.loadDrawable(secondPost.getUser().getHeadImgUrl(),
                    recommand_video_user_head_2,
                    new DrawableCallback() {

                        @Override
                        public void onDrawableLoaded(Drawable drawable,
                                ImageView imgView, String url) {
                            imgView.setBackgroundDrawable(drawable);
                        }
                    });

            recommand_video_img_2.setBackgroundDrawable(context
                    .getResources().getDrawable(R.color.default_pic_bg));
            loader.loadDrawable(secondPost.getMedia().getVideoInfo().getCoverUrl(),
                    recommand_video_img_2, new DrawableCallback() {

                        @Override
                        public void onDrawableLoaded(Drawable drawable,
                                ImageView imgView, String url) {
                            imgView.setBackgroundDrawable(drawable);
                        }
                    });
        } else {
            // INVISIBLE, unlike GONE, keeps the slot's space in the row, so a lone card keeps its
            // width.
            recommand_video_layout_2.setVisibility(View.INVISIBLE);
        }
        return item;
    }

    private void initViews(View parent) {
        listView = (ExListView) parent.findViewById(R.id.list);
        loadingView = parent.findViewById(R.id.view_loading_guopan);
        noDataView = parent.findViewById(R.id.view_no_data);
        loadFailedView = parent.findViewById(R.id.view_load_data_failed);

        // The retry tap calls loadData, which decides by itself whether to show the loading view.
        View.OnClickListener clickLis = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        };
        noDataView.setOnClickListener(clickLis);
        loadFailedView.setOnClickListener(clickLis);

        // The list's own adapter is EmptyAdapter until a load sets a NarrateAdapter. Load-more is
        // disabled, so onLoadMore is never needed.
        listView.setAdapter(new EmptyAdapter());
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    /**
     * A pull to refresh repeats the full load, which replaces the adapter and every footer row.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {}
}
