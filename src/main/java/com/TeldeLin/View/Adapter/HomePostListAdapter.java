/*
 * Binds a list of Post messages to home-feed rows, filling each recycled row with the avatar,
 * author, time, title marks, text, up to six pictures or one video cover, the group, like and
 * reply counts, a reward badge and a user mark. getView reads the post at its position from the
 * inherited items list. The add, insert, replace, remove and set methods change that list and call
 * notifyDataSetChanged when they change it, while update swaps a post in without a redraw. A like
 * tap sends a request through BbsEditRequests and forwards its status codes to the Handler. On
 * success it rebuilds the post with the new like state, swaps it into items and, when a
 * HomeInfoDao was given, writes it there too. Taps on the group, reply area, avatar or name start
 * other activities, and the group or post is handed over through static fields in AppState.
 */
package com.TeldeLin.View.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.TaskTipUtil;
import com.TeldeLin.Util.EventReporter;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ContentUtil;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.TeldeLin.View.Activity.PostInfoDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.View.Widget.TitleTextView;
import com.TeldeLin.database.HomeInfoDao;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.ApiResponse;
import com.proto.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页消息列表适配器
 */
public class HomePostListAdapter extends BaseListAdapter {

    /**
     * Chooses the row behaviour: only Home rows get the like click and the dao write, and UserPage
     * rows get no profile click on the avatar or name. Both Handler constructors keep Home.
     */
    ViewType viewType = ViewType.Home;

    /**
     * Receives the like request's status codes as empty messages and runs the UI update after a
     * like. It is null when the ViewType constructor is used, which leaves the like area without a
     * listener.
     */
    Handler handler;
    /**
     * Set only by the constructor that takes a dao. When it is non-null, a Home adapter writes
     * each post rebuilt after a like or unlike back through its update method.
     */
    HomeInfoDao listener;

    /**
     * Shared loader from ImageLoader.getInstance, used for avatars, picture slots and video
     * covers; it hands drawables back through DrawableCallback.
     */
    ImageLoader imageLoader;

    /**
     * Home adapter with a handler and no dao, so likes update the rows but are not written back.
     */
    public HomePostListAdapter(Context context, Handler handler) {
        super(context, new ArrayList());
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Home adapter that also writes liked and unliked posts to the given HomeInfoDao.
     */
    public HomePostListAdapter(Context context, Handler handler, HomeInfoDao listener) {
        super(context, new ArrayList());

        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.handler = handler;
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Adapter for the given view type with no handler, so the like area gets no click listener
     * whatever the view type.
     */
    public HomePostListAdapter(Context context, ViewType viewType) {
        super(context, new ArrayList());
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.viewType = viewType;
        imageLoader = ImageLoader.getInstance();

    }

    /**
     * Shows one picture slot. index is one-based, so slot 3 reads element 2 of both arrays. The
     * slot first gets the default big picture and then the loaded drawable, and a tap opens the
     * online picture viewer at that position.
     */
    private void loadPicture(ImageView image, final String[] picURLs, final String[] picThumbnailURLs, final int index) {
        image.setVisibility(View.VISIBLE);

        String url = picURLs[index - 1];
        // A null or empty entry in picURLs falls back to the other array at the same index; for
        // example, a picURLs[0] of "" loads picThumbnailURLs[0] instead.
        if (url == null || url.equals("")) {
            url = picThumbnailURLs[index - 1];
        }

        image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_default_big_pic));

        imageLoader.loadDrawable(url, image, new DrawableCallback() {
            @Override
            public void onDrawableLoaded(Drawable d, ImageView v, String url) {
                v.setImageDrawable(d);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The viewer gets the arrays crosswise: picThumbnailURLs goes under urls and
                // picURLs under ThumbnailUrls. getView fills picURLs from the smallpic keys and
                // picThumbnailURLs from the bigpic keys.
                Intent intent = new Intent(context, PicGetOnlineViewpagerActivity.class);
                intent.putExtra("position", index - 1);
                intent.putExtra("urls", picThumbnailURLs);
                intent.putExtra("ThumbnailUrls", picURLs);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity;
                // every click handler in this adapter sets it for the same reason.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns the post at the end of items, or null when the list is empty.
     */
    public Post getLastItem() {
        return items.size() > 0 ? (Post) items.get(items.size() - 1) : null;
    }

    // The index of the post with post's id in items, or -1. GroupPostListAdapter uses it too.
    static int indexOfPost(List items, Post post) {
        for (int i = 0; i < items.size(); i++) {
            if (((Post) items.get(i)).getId() == post.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the post at position only when that slot still holds a post with the same id, so a
     * stale position is ignored rather than overwriting another post. position must not be
     * negative, since only the upper bound is checked.
     */
    public void replaceItem(Post post, int position) {
        if (position < items.size()) {
            if (((Post) items.get(position)).getId() == post.getId()) {
                items.remove(position);
                items.add(position, post);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the given posts into the adapter's own list after clearing it. Passing the list
     * returned by getItems would leave the adapter empty, because clear runs before addAll.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it only show once
     * something calls notifyDataSetChanged.
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * Removes the post at position only when its id matches post's id; otherwise nothing changes
     * and no redraw is requested.
     */
    public void removeItem(Post post, int position) {
        if (position < items.size()) {
            if (((Post) items.get(position)).getId() == post.getId()) {
                items.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends the posts after the current ones, for example a next page, and redraws.
     */
    public void addItems(ArrayList items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position must run from 0 to the size of items; outside that range List.add throws
     * IndexOutOfBoundsException.
     */
    public void insertItem(Post post, int position) {
        items.add(position, post);
        notifyDataSetChanged();
    }

    /**
     * Binds the post at position into a new or recycled row. Because rows are recycled, every view
     * whose state varies is set or reset here. The click listeners read items at position when
     * tapped, so they act on whatever post sits there at that time.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up once into a ViewHolder kept as the
        // row's tag; a recycled row takes its holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_listview_homeview, null);
            holder.personImage = (RoundAngleImageView) convertView.findViewById(R.id.item_homeview_listview_preson_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_homeview_listview_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_homeview_listview_time);
            holder.titleText = (TitleTextView) convertView.findViewById(R.id.item_homeview_listview_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_homeview_listview_content);
            holder.groupText = (TextView) convertView.findViewById(R.id.item_homeview_listview_group);
            holder.heartCountText = (TextView) convertView.findViewById(R.id.item_homeview_listview_heart_text);
            holder.speakCountText = (TextView) convertView.findViewById(R.id.item_homeview_listview_speak_text);
            holder.heartImage = (ImageView) convertView.findViewById(R.id.item_homeview_listview_heart_img);
            holder.contentImage1 = (ImageView) convertView.findViewById(R.id.item_homeview_listview_content_img);
            holder.contentImage2 = (ImageView) convertView.findViewById(R.id.item_homeview_listview_content_img2);
            holder.contentImage3 = (ImageView) convertView.findViewById(R.id.item_homeview_listview_content_img3);
            holder.contentImage4 = (ImageView) convertView.findViewById(R.id.item_homeview_listview_content_img4);
            holder.contentImage5 = (ImageView) convertView.findViewById(R.id.item_homeview_listview_content_img5);
            holder.contentImage6 = (ImageView) convertView.findViewById(R.id.item_homeview_listview_content_img6);
            holder.imageLayout1 = (RelativeLayout) convertView.findViewById(R.id.item_homeview_listview_content_imglayout1);
            holder.imageLayout2 = (RelativeLayout) convertView.findViewById(R.id.item_homeview_listview_content_imglayout2);
            holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.item_homeview_listview_zan_layout);
            holder.speakLayout = (RelativeLayout) convertView.findViewById(R.id.item_homeview_listview_speak_layout);
            holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.item_homeview_listview_group_layout);
            holder.contextLayout = (LinearLayout) convertView.findViewById(R.id.item_homeview_listview_context_layout);
            holder.personLayout = (RelativeLayout) convertView.findViewById(R.id.item_homeview_listview_preson_layout);
            holder.videoLayout = convertView.findViewById(R.id.view_video);
            holder.videoImage = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.rewardText = (TextView) convertView.findViewById(R.id.view_post_detail_header_top_text);
            holder.rewardLayout = convertView.findViewById(R.id.view_post_detail_header_top_layout);
            holder.personMark = convertView.findViewById(R.id.item_homeview_listview_preson_mark);
            holder.moreImageTip = convertView.findViewById(R.id.more_img_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The placeholder avatar is set first so a recycled row does not show the previous author
        // while the new avatar loads.
        holder.personImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_default_person_pic));
        imageLoader.loadDrawable(((Post) items.get(position)).getAuthor().getAvatarUrl(), holder.personImage, new DrawableCallback() {
            @Override
            public void onDrawableLoaded(Drawable d, ImageView v, String url) {
                v.setBackgroundDrawable(d);
            }
        });

        //hide the image
        holder.contentImage1.setVisibility(View.GONE);
        holder.contentImage2.setVisibility(View.GONE);
        holder.contentImage3.setVisibility(View.GONE);
        holder.contentImage4.setVisibility(View.GONE);
        holder.contentImage5.setVisibility(View.GONE);
        holder.contentImage6.setVisibility(View.GONE);
        // This reset runs on every bind, since a recycled row keeps the visibility its previous
        // post left; the branches below turn on only what this post needs.
        holder.imageLayout1.setVisibility(View.GONE);
        holder.imageLayout2.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.moreImageTip.setVisibility(View.GONE);

        // buildContentMap gives the keys this method reads: picNum as a string, smallpicN and
        // bigpicN for N counted from 1, and content for the text.
        Map contentMap = ContentUtil.buildContentMap(((Post) items.get(position)).getContent().trim(), ((Post) items.get(position)).getPhotoList());

        // A post with a video shows only the video cover, and its picture slots stay hidden.
        if (((Post) items.get(position)).hasVideo()) {
            ImageLoader loader = ImageLoader.getInstance();
            holder.videoImage.setTag(((Post) items.get(position)).getVideo().getAttach().getCoverUrl());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.videoLayout.getLayoutParams();
            // The cover spans the screen width less 30 dp and is 60 percent as tall. With
            // screenWidth 1080 and density 3 that is 990 by 594 pixels.
            params.width = (int) (GPApplication.screenWidth - 30.0F * GPApplication.density);
            params.height = (int) (params.width * .60);

            holder.videoLayout.setLayoutParams(params);

            loader.loadDrawable(((Post) items.get(position)).getVideo().getAttach().getCoverUrl(), holder.videoImage, new DrawableCallback() {
                @Override
                public void onDrawableLoaded(Drawable d, ImageView v, String url) {
                    // The cover view's tag holds the url it expects, so a load that finishes after
                    // the row was rebound to another post is dropped.
                    if (d != null && v.getTag().equals(url))
                        v.setImageDrawable(d);
                }
            });
            holder.videoLayout.setVisibility(View.VISIBLE);

        } else {

            // A picNum of "0" means no pictures and leaves every slot hidden.
            if (!((String) contentMap.get("picNum")).equals("0")) {
                int picNum = Integer.valueOf((String) contentMap.get("picNum"));

                // Above six pictures the more-images tip shows, and only the first six slots are
                // filled; for example, 8 pictures fill slots 1 to 6 and show the tip.
                if (picNum > 6) {
                    holder.moreImageTip.setVisibility(View.VISIBLE);
                } else {
                    holder.moreImageTip.setVisibility(View.GONE);
                }

                final String[] picUrls = new String[picNum];
                final String[] picThumnailUrls = new String[picNum];

                for (int i = 0; i < picUrls.length; i++) {
                    picUrls[i] = (String) contentMap.get("smallpic" + (i + 1));
                    picThumnailUrls[i] = (String) contentMap.get("bigpic" + (i + 1));
                }

                // One to three pictures use only the first image layout. Four or more show both
                // layouts and fill one slot per picture up to six; for example, 5 pictures fill
                // slots 1 to 5 and leave slot 6 hidden.
                if (picUrls.length < 4) {
                    holder.imageLayout1.setVisibility(View.VISIBLE);

                    switch (picUrls.length) {
                        case 1:
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                        case 2:
                            loadPicture(holder.contentImage2, picUrls, picThumnailUrls, 2);
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                        case 3:
                            loadPicture(holder.contentImage3, picUrls, picThumnailUrls, 3);
                            loadPicture(holder.contentImage2, picUrls, picThumnailUrls, 2);
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                    }
                } else {
                    holder.imageLayout1.setVisibility(View.VISIBLE);
                    holder.imageLayout2.setVisibility(View.VISIBLE);
                    switch (picUrls.length) {
                        case 1:
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                        case 2:
                            loadPicture(holder.contentImage2, picUrls, picThumnailUrls, 2);
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                        case 3:
                            loadPicture(holder.contentImage3, picUrls, picThumnailUrls, 3);
                            loadPicture(holder.contentImage2, picUrls, picThumnailUrls, 2);
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                        case 4:
                            loadPicture(holder.contentImage4, picUrls, picThumnailUrls, 4);
                            loadPicture(holder.contentImage3, picUrls, picThumnailUrls, 3);
                            loadPicture(holder.contentImage2, picUrls, picThumnailUrls, 2);
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                        case 5:
                            loadPicture(holder.contentImage5, picUrls, picThumnailUrls, 5);
                            loadPicture(holder.contentImage4, picUrls, picThumnailUrls, 4);
                            loadPicture(holder.contentImage3, picUrls, picThumnailUrls, 3);
                            loadPicture(holder.contentImage2, picUrls, picThumnailUrls, 2);
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            loadPicture(holder.contentImage6, picUrls, picThumnailUrls, 6);
                            loadPicture(holder.contentImage5, picUrls, picThumnailUrls, 5);
                            loadPicture(holder.contentImage4, picUrls, picThumnailUrls, 4);
                            loadPicture(holder.contentImage3, picUrls, picThumnailUrls, 3);
                            loadPicture(holder.contentImage2, picUrls, picThumnailUrls, 2);
                            loadPicture(holder.contentImage1, picUrls, picThumnailUrls, 1);
                            break;
                    }
                }
            }
        }

        // An isLiked of 0 shows the white heart; any other value shows the red one.
        if (((Post) items.get(position)).getIsLiked() == 0) {
            holder.heartImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_homeview_white_heart));
        } else {
            holder.heartImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_homeview_red_heart));
        }


        // Text that is empty after trimming hides the text view, but the text is still set below.
        if (((String) contentMap.get("content")).trim().toString().equals("")) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        // The text passes through EmojiParser.parse, then TextUtil.toHtmlSpanned, then
        // EmojiUtils.toEmojiText before it is shown.
        holder.contentText.setText(EmojiUtils.toEmojiText(context,
                TextUtil.toHtmlSpanned(EmojiParser.getInstance(context).parse(((String) contentMap.get("content")).trim().toString()))));

        holder.nameText.setText(((Post) items.get(position)).getAuthor().getNickname());
        holder.timeText.setText("" + TimeFormatter.formatTime(((Post) items.get(position)).getCreateTime()));
        boolean istop = false;
        boolean isbest = false;
        // A topType of 1 marks the title as top and 2 marks it as best; any other value sets
        // neither. An isHot of 1 marks it hot.
        if (((Post) items.get(position)).getTopType() == 1) {
            istop = true;
        }
        if (((Post) items.get(position)).getTopType() == 2) {
            isbest = true;
        }
        boolean ishot = false;
        if (((Post) items.get(position)).getIsHot() == 1) {
            ishot = true;
        }
        // Any exception from setMarks falls back to the plain title without marks.
        try {
            holder.titleText.setMarks(istop, ishot, ((Post) items.get(position)).getTitleMark(), isbest, ((Post) items.get(position)).getTitle());
        } catch (Exception e) {
            holder.titleText.setText(((Post) items.get(position)).getTitle());
        }

        holder.groupText.setText(((Post) items.get(position)).getGroup().getName());
        holder.heartCountText.setText("" + ((Post) items.get(position)).getLikeCount());
        holder.speakCountText.setText("" + ((Post) items.get(position)).getReplyCount());
        // A reward above zero shows the badge, grey when rewardState is 1 and red otherwise. The
        // text, for example 悬赏 50 for a reward of 50, is set even when the badge is hidden.
        if (((Post) items.get(position)).getReward() > 0) {
            holder.rewardLayout.setVisibility(View.VISIBLE);
            if (((Post) items.get(position)).getRewardState() == 1) {
                holder.rewardLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_grey));
            } else {
                holder.rewardLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_red));
            }
        } else {
            holder.rewardLayout.setVisibility(View.GONE);
        }
        holder.rewardText.setText("悬赏 " + ((Post) items.get(position)).getReward());

        // The mark is made visible first because a recycled row may have hidden it. userType 1 or
        // 3 gets the vip tip, 2 gets the crown tip, and any other type hides it again.
        holder.personMark.setVisibility(View.VISIBLE);


        if (((Post) items.get(position)).getAuthor().getUserType() == 1 ||
                ((Post) items.get(position)).getAuthor().getUserType() == 3) {
            holder.personMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
        } else if (((Post) items.get(position)).getAuthor().getUserType() == 2) {
            holder.personMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
        } else {
            holder.personMark.setVisibility(View.GONE);
        }
        // The like click is attached only for a Home adapter that has a handler.
        if (viewType == ViewType.Home && handler != null) {
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // clicked is captured at tap time, so the callbacks below rebuild this post
                    // even if items changes before the server answers.
                    final Post clicked = (Post) items.get(position);
                    if (((Post) items.get(position)).getIsLiked() == 0) {
                        // Sends the like with the group's fid, the post id and 1; the unlike
                        // branch sends 0. onStart sends empty message 408, onEvent forwards
                        // eventTag and then schedules the UI update, and onMessage forwards the
                        // error code.
                        BbsEditRequests.sendMemberRoleEdit(((Post) items.get(position)).getGroup().getFid(), ((Post) items.get(position)).getId(), 1, new EventListener() {
                            @Override
                            public void onStart() {
                                handler.sendEmptyMessage(408);
                            }

                            @Override
                            public void onEvent(int eventTag, Object paramObject) {
                                handler.sendEmptyMessage(eventTag);

                                // The UI work is posted to the handler so that it runs on the
                                // handler's thread.
                                handler.post(new Runnable() {
                                    // called by the ObjectAnimator through the "heartScale" property
                                    public void setHeartScale(float s) {
                                        holder.heartImage.setScaleX(s);
                                        holder.heartImage.setScaleY(s);
                                    }

                                    @Override
                                    public void run() {
                                        // The heart scales from 1 to 1.5 and back to 1 over 500
                                        // ms, through setHeartScale on this Runnable.
                                        ObjectAnimator.ofFloat(this, "heartScale", 1, 1.5f, 1).setDuration(500).start();
                                        // The new count comes from the clicked post, since the row
                                        // may show another post by now. For example, 12 becomes 13.
                                        int zanCount = clicked.getLikeCount();
                                        holder.heartCountText.setText("" + (zanCount + 1));
                                        // Post is immutable, so the like is stored by building a
                                        // copy with isLiked 1 and the count plus one. It replaces
                                        // the post with the same id wherever it now sits.
                                        Post d = Post.newBuilder().mergeFrom(clicked).setIsLiked(1).setLikeCount(zanCount + 1).build();
                                        // indexOfPost finds the post by id, so a list that shifted
                                        // in the meantime still gets the update. If the post is
                                        // gone, only the row's views change.
                                        int index = indexOfPost(items, clicked);
                                        if (index >= 0) {
                                            items.set(index, d);
                                            notifyDataSetChanged();
                                        }
                                        holder.heartImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_homeview_red_heart));
                                        // Only a Home adapter built with a dao writes the rebuilt
                                        // post back. It passes the current user's uin, the post's
                                        // tid and the new post.
                                        if (viewType == ViewType.Home && listener != null) {
                                            listener.update(UserSession.getCurrentUser().getUin(), d.getTid(), d);
                                        }
                                    }
                                });
                                // paramObject is cast to ApiResponse, and the tips in its extra
                                // are shown over the like area.
                                ApiResponse apiResponse = (ApiResponse) paramObject;
                                TaskTipUtil.showTipOnView(holder.zanLayout, apiResponse.getExtra().getTips());
                            }

                            @Override
                            public void onMessage(int errorCode, Object paramObject) {
                                handler.sendEmptyMessage(errorCode);
                            }
                        });
                    } else {
                        // The unlike branch sends the same request with 0 and follows the same
                        // flow, except that no tips are shown.
                        BbsEditRequests.sendMemberRoleEdit(((Post) items.get(position)).getGroup().getFid(), ((Post) items.get(position)).getId(), 0, new EventListener() {
                            @Override
                            public void onStart() {
                                handler.sendEmptyMessage(408);
                            }

                            @Override
                            public void onEvent(int eventTag, Object paramObject) {
                                handler.sendEmptyMessage(eventTag);

                                handler.post(new Runnable() {
                                    // called by the ObjectAnimator through the "heartScale" property
                                    public void setHeartScale(float s) {
                                        holder.heartImage.setScaleX(s);
                                        holder.heartImage.setScaleY(s);
                                    }

                                    @Override
                                    public void run() {
                                        ObjectAnimator.ofFloat(this, "heartScale", 1, 1.5f, 1).setDuration(500).start();
                                        int zanCount = clicked.getLikeCount();
                                        // The shown count is held at zero or above; for example, 5
                                        // likes show 4 after the unlike.
                                        holder.heartCountText.setText("" + ((zanCount - 1) < 0 ? 0 : (zanCount - 1)));
                                        // Rebuilds the clicked post with isLiked 0 and zanCount
                                        // minus one. It is then replaced by id and written to the
                                        // dao, as in the like branch.
                                        Post d = Post.newBuilder().mergeFrom(clicked).setIsLiked(0).setLikeCount(zanCount - 1).build();
                                        int index = indexOfPost(items, clicked);
                                        if (index >= 0) {
                                            items.set(index, d);
                                            notifyDataSetChanged();
                                        }
                                        holder.heartImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_homeview_white_heart));
                                        if (viewType == ViewType.Home && listener != null) {
                                            listener.update(UserSession.getCurrentUser().getUin(), d.getTid(), d);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onMessage(int errorCode, Object paramObject) {
                                handler.sendEmptyMessage(errorCode);
                            }
                        });
                    }
                }
            });

        }
        holder.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupDetailActivity.class);
                // The group is handed over through AppState.currentGroup, not the intent, and is set
                // before startActivity.
                AppState.currentGroup = ((Post) items.get(position)).getGroup();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EventReporter.trackEvent1103(context);
                context.startActivity(intent);
            }
        });
        holder.speakLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, PostInfoDetailActivity.class);
                // The post is handed over through AppState.currentPost. The intent carries only the
                // position and isFirstShowInputMode set to true.
                AppState.currentPost = (Post) items.get(position);
                intent.putExtra("position", position);
                intent.putExtra("isFirstShowInputMode", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // UserPage rows skip the profile clicks on the avatar and name; Home and Group rows open
        // OtherProfileActivity.
        if (viewType != ViewType.UserPage) {
            holder.personImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, OtherProfileActivity.class);
                    // The author is passed to the profile screen as its serialized bytes under
                    // UserRoleInfo.
                    intent.putExtra("UserRoleInfo", ((Post) items.get(position)).getAuthor().toByteArray());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    EventReporter.trackEvent1104(context);
                }
            });
            holder.nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, OtherProfileActivity.class);
                    intent.putExtra("UserRoleInfo", ((Post) items.get(position)).getAuthor().toByteArray());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    EventReporter.trackEvent1104(context);
                }
            });
        }

        return convertView;
    }

    /**
     * Swaps pa in for the first post with the same id and stops; nothing happens when no id
     * matches. It does not call notifyDataSetChanged, so the rows only redraw when something else
     * notifies.
     */
    public void update(Post pa) {
        for (int i = 0; i < items.size(); i++) {
            if (((Post) items.get(i)).getId() == pa.getId()) {
                items.set(i, pa);
                break;
            }
        }
    }

    /**
     * Group behaves like UserPage for likes, which are off, and like Home for profile clicks,
     * which are on.
     */
    public enum ViewType {
        Home, Group, UserPage;
    }


    /**
     * 集成所有资源的控件holder
     */
    public static class ViewHolder {
        RoundAngleImageView personImage;
        TextView nameText;
        TextView timeText;
        TitleTextView titleText;
        TextView contentText;
        TextView groupText;
        TextView heartCountText;
        TextView speakCountText;
        ImageView heartImage;
        /**
         * contentImage1 to contentImage6 hold pictures 1 to 6 of a post and are filled through
         * loadPicture.
         */
        ImageView contentImage1;
        ImageView contentImage2;
        ImageView contentImage3;
        ImageView contentImage4;
        ImageView contentImage5;
        ImageView contentImage6;
        RelativeLayout imageLayout1;
        RelativeLayout imageLayout2;
        RelativeLayout zanLayout;
        RelativeLayout speakLayout;
        LinearLayout contextLayout;
        RelativeLayout personLayout;
        RelativeLayout groupLayout;
        /**
         * videoLayout frames the video cover, and videoImage's tag carries the cover url being
         * loaded.
         */
        View videoLayout;
        ImageView videoImage;
        /**
         * rewardText and rewardLayout together form the reward badge.
         */
        TextView rewardText;
        View rewardLayout;
        View personMark;
        /**
         * Shown only when a post has more than six pictures.
         */
        View moreImageTip;


    }
}
