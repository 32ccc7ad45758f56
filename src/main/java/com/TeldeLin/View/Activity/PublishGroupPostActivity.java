/*
 * Runs the screen for writing a new group post or editing an existing one: a title and a content
 * editor with emoji rendering, photos marked inline in the content as <图N> tags, an optional video
 * (a local uploaded one or the post's existing server video), a flower reward and two promotion
 * switches. onCreate reads the intent extras and then calls initViews, resetIconStates,
 * bindListeners, registerLayoutListener, loadEditData and restoreDraft in that order; each later
 * step uses views the earlier ones looked up. The expression, photo, video and reward panels share
 * the bottom area, which a global layout listener sizes to the measured keyboard height.
 * Publishing validates the text, drops photos whose tags are gone and sends a protobuf request
 * from a background thread, then broadcasts refresh intents and closes. Backing out compares the
 * text with AppState.currentPost and may offer to save a draft for the group.
 */
package com.TeldeLin.View.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ContentUtil;
import com.TeldeLin.Util.common.ImageUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.ScreenUtil;
import com.TeldeLin.Util.common.TextUtil;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.Util.image.GalleryManager;
import com.TeldeLin.Util.gift.FlowerHelper;
import com.TeldeLin.Util.gift.HoneyHelper;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.InputSystem.ExpressionView;
import com.TeldeLin.View.Photo.PicChooseActivity;
import com.TeldeLin.View.Widget.PublishGroupFlowerView;
import com.TeldeLin.View.Widget.OnPositionChangedListener;
import com.TeldeLin.View.Widget.PublishGroupImageScrollView;
import com.TeldeLin.View.Widget.PublishGroupTuiguangView;
import com.TeldeLin.View.Widget.PublishGroupVideoView;
import com.TeldeLin.database.DraftBoxDao;
import com.TeldeLin.database.VideoDao;
import com.TeldeLin.entity.VideoInfo;
import com.TeldeLin.Util.image.AsyncImageLoader;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.google.protobuf.ByteString;
import com.proto.model.ApiResponse;
import com.proto.model.FileType;
import com.proto.model.GroupInfo;
import com.proto.model.PhotoInfo;
import com.proto.model.Post;
import com.proto.model.PostInfo;
import com.proto.model.Video;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State is shared between UI callbacks and the publish thread through plain fields; photos,
 * photoCounter and the content text must stay in step, because a photo is only sent while its <图N>
 * tag is still in the content.
 */
public class PublishGroupPostActivity extends BaseActivity {

	/**
	 * List position of the edited post, read from the "position" extra; it is only sent in the
	 * edit-mode broadcasts, next to the updated post bytes.
	 */
	int position;

	TextView titleView;
	TextView publishButton;
	private TextView errorText;

	Context context;

	EditText titleEdit;
	EditText contentEdit;

	View untouchLayout;

	private View huamiLayout;
	private View flowerLayout;
	ExpressionView expressionPanel;
	ImageView emojiButton;
	private ImageView picButton;
	private ImageView videoButton;
	ImageView tuiguangButton;

	/**
	 * Set when the emoji button is tapped while the keyboard is up; on the next layout pass the
	 * listener calls showKeyboard on the content editor, hides every panel, shows the expression
	 * panel with the pressed emoji icon and clears the flag.
	 */
	boolean expressionPending;
	
	PublishGroupImageScrollView imageScroll;
	PublishGroupFlowerView flowerScroll;
	PublishGroupTuiguangView tuiguangView;

	View errorLayout;
	View loadingView;
	View imageLayout;
	private View videoLayout;

	View videoRedLayout;
	PublishGroupVideoView videoScroll;
	private View redLayout;
	private TextView redNumView;
	private TextView flowerText;

	/**
	 * Its checkCanSendFlowers(0) result decides whether clickFlower opens the reward panel.
	 */
	FlowerHelper flowerChecker;

	HoneyHelper shareChecker;

	/**
	 * Value that the handler copies into the reward label and flowerNum on messages 1 and 2.
	 */
	int pendingFlowerNum;
	/**
	 * Reward amount sent with the request; only setFlowerCount changes it, and it starts at 0.
	 */
	int flowerNum;

	ImageLoader imageLoader;

	/**
	 * Local path of the chosen video; VideoDao.findByPath turns it into videoInfo.
	 */
	String nativeVideoPath;

	/**
	 * Starts null and is only set by startPublish when a video is attached; it is passed to the
	 * request as it stands.
	 */
	PostInfo postInfo;
	/**
	 * Record of a local video; null means none, and refreshVideo and startPublish then fall back
	 * to the server video if hasRemoteVideo is true.
	 */
	VideoInfo videoInfo;

	boolean editMode;
	/**
	 * True when the post being edited already has a video; a result for request code 4 clears it,
	 * after which that video is no longer sent again.
	 */
	private boolean hasRemoteVideo;

	/**
	 * Static costs handed to tuiguangView.setCosts in initViews; when both are -1 the promotion
	 * row starts hidden.
	 */
	public static int huamiFlagA = -1;
	public static int huamiFlagB = -1;

	/**
	 * Highest tag number handed out so far; each new photo takes ++photoCounter, so numbers are
	 * not reused after removals. loadEditData raises it to the largest existing index, e.g.
	 * existing indices 1 and 3 give 3, and the next photo becomes <图4>.
	 */
	private int photoCounter = 0;
	/**
	 * Tag number to local file path. The LinkedHashMap keeps insertion order, and that order is
	 * the order of the PhotoInfo array sent in startPublish.
	 */
	Map photos = new LinkedHashMap<>();
	/**
	 * Target group; 0 means none is chosen yet, and onClickPublish then stops with
	 * error_send_no_group.
	 */
	int groupId = 0;

	/**
	 * Kept so closeActivity can unregister the same listener instance before finishing.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

	/**
	 * Read by the layout listener only when greater than 0, after the panels are resized, and then
	 * set to 0 so it is applied once.
	 */
	int pendingIndex = -1;

	int pendingPosition = -1;

	/**
	 * When true and AppState.currentPost is set, restoreDraft fills both editors from that post.
	 */
	boolean fromDraft = false;
	boolean hasChanged = false;
	boolean fromDraftActivity = false;
	boolean fromVideoUpload = false;
	boolean videoReady = false;
	/**
	 * Group name stored inside the saved draft; it defaults to an empty string when the extra is
	 * absent.
	 */
	String draftGroupName = "";

	DraftBoxDao draftHelper;
	private VideoDao videoHelper;

	/**
	 * Parses the stored title and content with EmojiParser and renders them with EmojiUtils; only
	 * the title cursor is moved to the end. It runs after loadEditData, so its text replaces
	 * whatever that step set.
	 */
	private void restoreDraft() {
		if (fromDraft && AppState.currentPost != null) {
			titleEdit.setText(EmojiUtils.toEmojiText(context, EmojiParser
					.getInstance(context).parse(AppState.currentPost.getTitle())));
			titleEdit.setSelection(titleEdit.getText().toString().length());
			contentEdit
					.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(
							context).parse(AppState.currentPost.getContent())));
		}
	}

	/**
	 * Tells listeners of refresh_mygame_action about a new post: action_key 5 with the serialized
	 * post and no position.
	 */
	private void broadcastRefreshMyGame(Post post) {
		Intent intent = new Intent();
		intent.setAction("refresh_mygame_action");
		intent.putExtra("action_key", 5);
		intent.putExtra("data", post.toByteArray());
		sendBroadcast(intent);
	}

	/**
	 * Same action for an edited post: action_key 3 plus the list position, so the receiver can
	 * address an existing row.
	 */
	private void broadcastRefreshMyGamePos(Post post, int position) {
		Intent intent = new Intent();
		intent.setAction("refresh_mygame_action");
		intent.putExtra("action_key", 3);
		intent.putExtra("position", position);
		intent.putExtra("data", post.toByteArray());
		sendBroadcast(intent);
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread; both message codes apply pendingFlowerNum the same way.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(msg.what==1){
				setFlowerCount(pendingFlowerNum);
			}else if(msg.what==2){
				setFlowerCount(pendingFlowerNum);
			}
		}
	};
	
	/**
	 * Photo compression and the network call run on a new thread; every UI change from the
	 * callbacks goes through runOnUiThread, because this thread is not the main one. title and
	 * content arrive already validated and converted by onClickPublish.
	 */
	private void startPublish(final String title, final String content) {
		Thread uiThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each photo goes as compressed JPEG bytes; its index is its tag number <图N>.
				PhotoInfo[] photoInfos = new PhotoInfo[photos.size()];
				int i = 0;
				for (Map.Entry<Integer, String> entry : ((Map<Integer, String>) photos).entrySet()) {
					// Width and height are read from the original file, not from the compressed
					// bytes.
					byte[] data = AsyncImageLoader.compress(context, entry.getValue(), 960, 80);
					int[] size = AsyncImageLoader.getSize(context, entry.getValue());
					photoInfos[i++] = PhotoInfo.newBuilder().setData(ByteString.copyFrom(data)).setFileType(FileType.FT_JPG)
							.setWidth(size[0]).setHeight(size[1]).setIndex(entry.getKey()).build();
				}
				// A local video goes by its uploaded URL; in edit mode a kept server video is sent again.
				if (videoInfo != null) {
					// A local video wins over the server one, so choosing a new video replaces the
					// old one in the request.
					postInfo = PostInfo.newBuilder().setVideo(Video.newBuilder().setVideoUrl(videoInfo.getOnlineUrl())).build();
				} else if (hasRemoteVideo) {
					postInfo = PostInfo.newBuilder().setVideo(AppState.currentPost.getVideoAttachment().getVideo()).build();
				}
				EventListener listener = new EventListener() {
					@Override
					public void onStart() {
						onPublishFailed(getString(R.string.text_publish_net_error));
					}

					@Override
					public void onEvent(int code, Object data) {
						// In edit mode the response body is not read; the broadcast post is
						// rebuilt from AppState.currentPost with only the new title and content,
						// so its photo and video fields stay as they were before the edit.
						if (editMode) {
							Post post = AppState.currentPost.toBuilder().setTitle(title).setContent(content).build();
							broadcastRefreshGroupPos(post, position);
							broadcastRefreshMyGamePos(post, position);
						} else {
							Post post = ((ApiResponse) data).getPost();
							broadcastRefreshGroup(post);
							broadcastRefreshMyGame(post);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
								ToastUtil.showText(context, getString(R.string.text_publish_succeed));
								closeActivity();
							}
						});
					}

					@Override
					public void onMessage(int code, Object data) {
						// Server errors show the network error text with the code appended, e.g.
						// code 3 shows "...(3)".
						onPublishFailed(getString(R.string.text_publish_net_error) + "(" + code + ")");
					}
				};
				// The reward goes as the category, the promotions as bits of the post type (1 group, 2 discover page).
				int promotion = (tuiguangView.isGroupTuiguang() ? 1 : 0) | (tuiguangView.isFaxianguang() ? 2 : 0);
				if (editMode) {
					BbsEditRequests.sendModifyTopic(groupId, AppState.currentPost.getPostId(), title, content, photoInfos,
							postInfo, flowerNum, promotion, listener);
				} else {
					BbsEditRequests.sendNewTopic(groupId, title, content, photoInfos, postInfo, flowerNum, promotion, listener);
				}
			}
		});
		uiThread.start();
	}

	/**
	 * Hiding the loading overlay matters: onClickPublish only starts a new send while that overlay
	 * is not visible, so this lets the user try again.
	 */
	final void onPublishFailed(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, text);
			}
		});
	}

	private void bindListeners() {
		// On ACTION_DOWN the panels close and the icons reset; returning false lets the EditText
		// still handle the touch, so the cursor moves and the keyboard can open.
		contentEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideAllPanels();
					resetIconStates();
				}

				return false;
			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence pContent, int pStart,
					int pBefore, int pCount) {
				// Classifies only the inserted characters: bit 0x1 for OTHER_SYMBOL, bit 0x2 for
				// anything else. Only when every inserted character is OTHER_SYMBOL (type == 0x1)
				// is the whole text re-rendered, e.g. one symbol gives 1 and is rendered, typing
				// "a" gives 2, and pasting a letter plus a symbol gives 3 and is left alone.
				if (pCount > 0) {
					int type = 0;
					for (int i = pStart; i < pStart + pCount; i++) {
						int nextType = Character.getType(pContent.charAt(i));
						if (nextType == Character.OTHER_SYMBOL) {
							type |= 0x1;
						} else {
							type |= 0x2;
						}
					}
					if (type == 0x1) {
						SpannableString spannable = EmojiUtils.toEmojiText(
								context, pContent.toString());
						// setText resets the cursor, so the next line moves it back to the end of
						// the text.
						contentEdit.setText(spannable);
						contentEdit.setSelection(pContent.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Same symbol check as the content watcher, applied to the title.
		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence pContent, int pStart,
					int pBefore, int pCount) {
				if (pCount > 0) {
					int type = 0;
					for (int i = pStart; i < pStart + pCount; i++) {
						int nextType = Character.getType(pContent.charAt(i));
						if (nextType == Character.OTHER_SYMBOL) {
							type |= 0x1;
						} else {
							type |= 0x2;
						}
					}
					if (type == 0x1) {
						SpannableString spannable = EmojiUtils.toEmojiText(
								context, pContent.toString());
						titleEdit.setText(spannable);
						titleEdit.setSelection(pContent.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Focusing either editor closes the reward, expression and photo panels so the keyboard
		// can take their place.
		titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flowerScroll.setVisibility(View.GONE);
					expressionPanel.setVisibility(View.GONE);
					imageScroll.setVisibility(View.GONE);
					resetIconStates();
				}
			}
		});

		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					flowerScroll.setVisibility(View.GONE);
					expressionPanel.setVisibility(View.GONE);
					imageScroll.setVisibility(View.GONE);
					resetIconStates();
				}
			}
		});

		// Which editor gets focus is decided by comparing the shown message with the two
		// empty-field strings; any other message just hides the bar.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strError = errorText.getText().toString();
				if (getResources().getString(
						R.string.view_publish_post_title_null_error)
						.equalsIgnoreCase(strError)) {
					titleEdit.requestFocus();
					KeyboardUtil.showKeyboard(context, titleEdit);
				} else if (getResources().getString(
						R.string.view_publish_post_content_null_error)
						.equalsIgnoreCase(strError)) {
					contentEdit.requestFocus();
					KeyboardUtil.showKeyboard(context, contentEdit);
				}
				errorLayout.setVisibility(View.GONE);
			}
		});

		// Returning true consumes every touch while the overlay is shown, so nothing underneath
		// can be tapped during a send.
		loadingView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}

	/**
	 * Removes the map entry and every occurrence of its tag from the trimmed content, then
	 * re-renders the emoji and resets the text. The newline that was inserted after the tag stays,
	 * e.g. removing 2 from "a\n<图2>\nb" leaves "a\n\nb".
	 */
	private void removePhoto(int index) {
		photos.remove(index);
		String tag = "<图" + index + ">";
		String content = contentEdit.getText().toString().trim()
				.replaceAll(tag, "");
		contentEdit.setText(EmojiUtils.toEmojiText(context, content));
	}

	/**
	 * Group-list counterpart for a new post: refresh_group_action with action_key 8 and the
	 * serialized post.
	 */
	private void broadcastRefreshGroup(Post post) {
		Intent intent = new Intent();
		intent.setAction("refresh_group_action");
		intent.putExtra("action_key", 8);
		intent.putExtra("data", post.toByteArray());
		sendBroadcast(intent);
	}

	/**
	 * Group-list update for an edited post: action_key 6 together with its list position.
	 */
	final void broadcastRefreshGroupPos(Post post, int idx) {
		Intent intent = new Intent();
		intent.setAction("refresh_group_action");
		intent.putExtra("action_key", 6);
		intent.putExtra("position", idx);
		intent.putExtra("data", post.toByteArray());
		sendBroadcast(intent);
	}

	/**
	 * Must run first after onCreate reads the extras, because bindListeners,
	 * registerLayoutListener and loadEditData all dereference the views looked up here. The
	 * refreshVideo call inside it runs before loadEditData sets hasRemoteVideo, which is why
	 * loadEditData calls refreshVideo again.
	 */
	private void initViews() {
		flowerChecker = new FlowerHelper(getActivity());
		shareChecker = new HoneyHelper(getActivity());
		context = this;
		imageLoader = ImageLoader.getInstance();
		titleEdit = (EditText) findViewById(R.id.et_title);

		huamiLayout = findViewById(R.id.view_publish_group_post_show_huami);
		// The promotion row is hidden only when both costs are -1; loadEditData may show it again
		// for edits.
		if (huamiFlagA == -1 && huamiFlagB == -1) {
			huamiLayout.setVisibility(View.GONE);
		}

		titleView = (TextView) findViewById(R.id.view_publish_group_post_title);
		flowerLayout = findViewById(R.id.view_publish_group_post_flower_layout);
		imageScroll = (PublishGroupImageScrollView) findViewById(R.id.view_publish_image_scroll);
		videoScroll = (PublishGroupVideoView) findViewById(R.id.view_publish_video_scroll);
		flowerScroll = (PublishGroupFlowerView) findViewById(R.id.view_publish_flower_scroll);
		tuiguangView = (PublishGroupTuiguangView) findViewById(R.id.view_publish_tuiguang_view);
		tuiguangView.setCosts(huamiFlagA, huamiFlagB);
		tuiguangButton = (ImageView) findViewById(R.id.icon_publish_group_post_tuiguang);
		@SuppressWarnings("deprecation")
		Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_xuanshang_selector);
		tuiguangButton.setBackgroundDrawable(drawable);
		
		videoLayout = findViewById(R.id.view_publish_group_post_video_layout);
		redLayout = findViewById(R.id.view_publish_group_post_red_layout);
		videoRedLayout = findViewById(R.id.view_publish_group_post_video_red_layout);
		untouchLayout = findViewById(R.id.view_publish_group_post_untouch_layout);
		untouchLayout.setVisibility(View.GONE);
		redNumView = (TextView) findViewById(R.id.view_publish_group_post_red_num);
		flowerText = (TextView) findViewById(R.id.view_publish_group_post_flower_text);

		bindCloseListener();
		bindFlowerListeners();

		// A count of 0 hides the photo badge until photos are added.
		setRedCount(0);
		refreshVideo();
		imageScroll.setVisibility(View.GONE);
		videoScroll.setVisibility(View.GONE);
		flowerScroll.setVisibility(View.GONE);

		videoScroll.setNoDataViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen video comes back under native_video_path; request 4 drops the server video.
				startActivityForResult(new Intent(context, ChoiceUploadedVideoActivity.class), 4);
			}
		});
		// The photo strip is handed the same map instance, its add button opens the chooser and
		// its remove callback goes to removePhoto.
		imageScroll.setImages(photos, v -> openPicChooser(), this::removePhoto);

		// Tapping the first thumbnail selects index 0 and shows both arrow views.
		imageScroll.getFirstImageView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageScroll.setSelectImageView(0);
						imageScroll.getPrefixImageView().setVisibility(
								View.VISIBLE);
						imageScroll.getNexfixImageView().setVisibility(
								View.VISIBLE);
					}
				});

		contentEdit = (EditText) findViewById(R.id.et_content);
		loadingView = findViewById(R.id.view_loading);
		publishButton = (TextView) findViewById(R.id.tv_publish);
		errorLayout = findViewById(R.id.view_publish_post_error);
		errorText = (TextView) findViewById(R.id.tv_error);
		imageLayout = findViewById(R.id.layout_image);
		expressionPanel = (ExpressionView) findViewById(R.id.vp_expression);
		// The expression panel is bound to the title editor here.
		expressionPanel.setInputText(titleEdit);
		expressionPanel.setVisibility(View.GONE);
		emojiButton = (ImageView) findViewById(R.id.view_publish_group_post_emoji);
		picButton = (ImageView) findViewById(R.id.view_publish_group_post_pic);
		videoButton = (ImageView) findViewById(R.id.view_publish_group_post_video);

		// When coming from a video upload no group is known yet, so the title bar and the extra
		// row both open the group picker under request code 6.
		if (fromVideoUpload) {
			titleView.setClickable(true);
			titleView
					.setText(context
							.getString(R.string.view_publish_group_post_choice_group));
			findViewById(R.id.view_publish_group_post_choice_group)
					.setVisibility(View.VISIBLE);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group picker returns the "fid" and "GROUP_NAME" that onActivityResult reads.
					Intent intent = new Intent(context, ChoiceGroupActivity.class);
					intent.putExtra("isNeedPost", true);
					intent.putExtra("uin", UserSession.getCurrentUser().getUin());
					startActivityForResult(intent, 6);
				}
			};
			titleView.setOnClickListener(listener);
			findViewById(R.id.view_publish_group_post_choice_group)
					.setOnClickListener(listener);
		}

	}

	/**
	 * One LayoutParams object, taken from the expression panel, is assigned to all four panels, so
	 * they share a single instance and height; e.g. a measured 760 px keyboard makes all four
	 * panels 760 px tall.
	 */
	final void setEditorHeight(int height) {
		ViewGroup.LayoutParams params = expressionPanel.getLayoutParams();
		params.height = height;
		flowerScroll.setLayoutParams(params);
		imageScroll.setLayoutParams(params);
		videoScroll.setLayoutParams(params);
		expressionPanel.setLayoutParams(params);
	}

	/**
	 * Chooses between three states: local video (default picture first, then its cover loaded from
	 * the local path), server video (cover loaded from its URL), or no video (add state, badge
	 * hidden). A local video is checked first and wins.
	 */
	private void refreshVideo() {
		Drawable drawable;
		if (videoInfo == null) {
			if (hasRemoteVideo) {
				videoReady = false;
				videoScroll.showVideoState();
				videoRedLayout.setVisibility(View.VISIBLE);
				imageLoader.loadImage(AppState.currentPost.getVideoAttachment().getVideo().getCoverUrl(),
						videoScroll.getVideoImage(),
						new ImageLoader.ImageCallback() {
							@Override
							public void loadImageCallback(Drawable d, String path) {
							}
						});
			} else {
				videoRedLayout.setVisibility(View.GONE);
				videoScroll.showAddState();
			}
		} else {
			videoReady = false;
			videoScroll.showVideoState();
			videoRedLayout.setVisibility(View.VISIBLE);
			drawable = context.getResources().getDrawable(
					R.drawable.icon_default_big_pic);
			videoScroll.getVideoImage().setImageDrawable(drawable);
			imageLoader.loadLocalImage(videoInfo.getCoverPath(), videoScroll.getVideoImage(),
					new ImageLoader.ImageCallback() {
						@Override
						public void loadImageCallback(Drawable d, String path) {
						}
					});
		}
	}

	/**
	 * Updates the label and the amount that startPublish sends; both setters go through here, so
	 * they stay equal.
	 */
	final void setFlowerCount(int num) {
		flowerText.setText("悬赏：" + num);
		flowerNum = num;
	}

	/**
	 * On every layout pass the keyboard height is root height minus the bottom of the visible
	 * frame minus the status bar. E.g. root 1920, bottom 1160, status bar 60 gives 700, so the
	 * panels become 700 tall; with the keyboard hidden, bottom 1920 gives -60, and
	 * isKeyboardVisible reads false.
	 */
	private void registerLayoutListener() {
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect keyBoardRect = new Rect();
				imageLayout.getWindowVisibleDisplayFrame(keyBoardRect);
				int displayHeight = keyBoardRect.bottom;
				int screenHeight = imageLayout.getRootView().getHeight();

				int statusBarHeight = ScreenUtil
						.getStatusBarHeight(PublishGroupPostActivity.this);
				int keyBoardHeight = screenHeight - displayHeight
						- statusBarHeight;
				startY = keyBoardHeight;
				int oldHeight = expressionPanel.getLayoutParams().height;

				// Nothing happens on the first passes while the panels still have height 0 and no
				// keyboard is measured. Resizing happens only when the keyboard is taller than the
				// status bar, so the panels keep the last keyboard height after it hides.
				if (oldHeight != 0 || keyBoardHeight >= statusBarHeight) {
					if (keyBoardHeight > statusBarHeight) {
						setEditorHeight(keyBoardHeight);
						if (pendingIndex > 0) {
							imageScroll.setSelectImageView(pendingIndex);
							pendingIndex = 0;
						}
						if (pendingPosition > 0) {
							videoScroll.getVideoScrollView().scrollTo(
									pendingPosition, 0);
							pendingPosition = 0;
						}
						if (!expressionPending) {
							imageScroll.setVisibility(View.GONE);
						}
					}
					if (expressionPending) {
						KeyboardUtil.showKeyboard(PublishGroupPostActivity.this,
								contentEdit);
						hideAllPanels();
						expressionPending = false;
						emojiButton
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.icon_publish_group_emoji_pressed));
						expressionPanel.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);
	}

	/**
	 * Always hides first, so 0 or a negative count leaves the badge hidden and only a positive one
	 * shows it.
	 */
	final void setRedCount(int num) {
		redLayout.setVisibility(View.GONE);
		if (num > 0) {
			redLayout.setVisibility(View.VISIBLE);
			redNumView.setText(num + "");
		}
	}

	/**
	 * Fills the screen from AppState.currentPost in edit mode: the reward row stays visible only
	 * if the post has no reward and nothing paid, and the promotion row only if its promotion
	 * state is 0. groupId comes from the post, not from the intent.
	 */
	private void loadEditData() {
		if (editMode && AppState.currentPost != null) {
			hasRemoteVideo = AppState.currentPost.hasVideo();

			if (editMode) {
				publishButton.setText("修改");
				titleView.setText("修改帖子");
				if (AppState.currentPost.getFlowerReward() == 0 && AppState.currentPost.getFlowerPaid() == 0) {
					flowerLayout.setVisibility(View.VISIBLE);
				} else {
					flowerLayout.setVisibility(View.GONE);
				}

				if (AppState.currentPost.getPromotionState() == 0) {
					huamiLayout.setVisibility(View.VISIBLE);
				} else {
					huamiLayout.setVisibility(View.GONE);
				}

				videoLayout.setVisibility(View.VISIBLE);
			} else {
				titleView.setText("发布帖子");
				publishButton.setText("发帖");
				huamiLayout.setVisibility(View.VISIBLE);
				flowerLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.VISIBLE);
			}

			groupId = AppState.currentPost.getGroup().getGroupId();
			titleEdit
					.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(
							context).parse(AppState.currentPost.getTitle())));
			contentEdit
					.setText(EmojiUtils.toEmojiText(context, EmojiParser.getInstance(
							context).parse(AppState.currentPost.getContent())));
			List<PhotoInfo> photoInfos = AppState.currentPost.getPhotoList();
			for (PhotoInfo photoInfo : photoInfos) {
				// Only photos already in the image cache are restored; those without a cached path
				// are left out of photos and are therefore not sent on save.
				String path = ImageLoader.getCachePath(photoInfo.getImageUrl());
				if (!TextUtil.isEmpty(path)) {
					photoCounter = photoCounter < photoInfo.getIndex() ? photoInfo
							.getIndex() : photoCounter;
					photos.put(photoInfo.getIndex(), path);
				}
			}
			imageScroll.setImages(photos, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPicChooser();
				}
			}, new OnPositionChangedListener() {
				@Override
				public void onPositionChanged(int index) {
					removePhoto(index);
				}
			});

			setRedCount(photos.size());
			refreshVideo();
		}
	}

	/**
	 * Does nothing once 9 photos are held; otherwise it passes the current paths so the chooser
	 * can show them as selected, and the answer comes back under request code 1.
	 */
	final void openPicChooser() {
		if (photos.size() < 9) {

			int maxSelectCount = 9;

			Intent intent = new Intent(context, PicChooseActivity.class);
			intent.putExtra("maxSelectCountExtraKey",
					maxSelectCount);
			if (photos.size() != 0) {
				ArrayList<String> list = new ArrayList<String>(
						photos.values());
				intent.putExtra("photoPathListExtraKey", list);
			}
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * startY is the keyboard height from the last layout pass, so this is true only while that
	 * height exceeds the status bar height.
	 */
	final boolean isKeyboardVisible() {
		return startY > ScreenUtil.getStatusBarHeight(context);
	}

	int startY;

	/** Keeps what is typed as the draft of this group (table DraftBoxInfo), as the draft box lists it. */
	final void saveDraft() {
		draftHelper.saveDraft(UserSession.getCurrentUser().getUin(), groupId, Post.newBuilder()
				.setTitle(titleEdit.getText().toString().trim()).setContent(contentEdit.getText().toString().trim())
				.setGroupInfo(GroupInfo.newBuilder().setFid(groupId).setGroupName(draftGroupName)).build().toByteArray());
	}

	/**
	 * The layout listener is removed before finish so it does not run against this screen while it
	 * is being torn down.
	 */
	final void closeActivity() {
		imageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
				layoutListener);
		layoutListener = null;
		GalleryManager.reset();
		finish();
	}

	/**
	 * Puts the emoji, photo and video buttons back to their normal icons; callers then set the one
	 * pressed icon they need.
	 */
	private void resetIconStates() {
		@SuppressWarnings("deprecation")
		Drawable emojiDrawable = getResources().getDrawable(R.drawable.icon_publish_group_emoji_normal);
		@SuppressWarnings("deprecation")
		Drawable picDrawable = getResources().getDrawable(R.drawable.icon_publish_group_pic_normal);
		@SuppressWarnings("deprecation")
		Drawable videoDrawable = getResources().getDrawable(R.drawable.icon_publish_group_video_normal);
		
		emojiButton.setBackgroundDrawable(emojiDrawable);
		picButton.setBackgroundDrawable(picDrawable);
		videoButton.setBackgroundDrawable(videoDrawable);
	}

	final void hideAllPanels() {
		expressionPanel.setVisibility(View.GONE);
		flowerScroll.setVisibility(View.GONE);
		imageScroll.setVisibility(View.GONE);
		videoScroll.setVisibility(View.GONE);
	}

	/**
	 * The six reward buttons ask for 0, 1, 5, 10, 20 and 30 flowers; 0 starts selected.
	 */
	private void bindFlowerListeners() {
		flowerScroll.getNoFlowerView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFlowers(0);
					}
				});
		flowerScroll.getFlowerView1().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFlowers(1);
					}
				});
		flowerScroll.getFlowerView2().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFlowers(5);
					}
				});
		flowerScroll.getFlowerView3().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFlowers(10);
					}
				});
		flowerScroll.getFlowerView4().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFlowers(20);
					}
				});
		flowerScroll.getFlowerView5().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFlowers(30);
					}
				});
		flowerScroll.selectFlower(0);
	}

	/**
	 * Closing the promotion view shows the "had promotion" icon when either switch is on, and the
	 * plain selector otherwise.
	 */
	private void bindCloseListener() {
		tuiguangView.getCloseView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tuiguangView.setVisibility(View.GONE);
						if (tuiguangView.isFaxianguang()
								|| tuiguangView.isGroupTuiguang()) {
							@SuppressWarnings("deprecation")
							Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_xuanshang_had_tuiguang);
							tuiguangButton.setBackgroundDrawable(drawable);
						} else {
							@SuppressWarnings("deprecation")
							Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_xuanshang_selector);
							tuiguangButton.setBackgroundDrawable(drawable);
						}
					}
				});
	}

	/**
	 * The amount is checked against the user's honey count, e.g. with 8 available a tap on 10 only
	 * shows the toast and keeps the old reward, while a tap on 5 sets 5.
	 */
	protected void sendFlowers(final int num) {
		if (UserSession.getHoneyCount() < num) {
			ToastUtil.showText(context, "你的可用鲜花数不足");
		} else {
			setFlowerCount(num);
			flowerScroll.selectFlower(num);
		}
	}

	/**
	 * All panels close first; the reward panel opens only if checkCanSendFlowers(0) passes,
	 * showing the current honey count.
	 */
	public void clickFlower(View view) {
		KeyboardUtil.hideKeyboard(this);
		resetIconStates();

		hideAllPanels();

		if (flowerChecker.checkCanSendFlowers(0)) {
			flowerScroll.setVisibility(View.VISIBLE);
			flowerScroll.setMyFlowerNum(UserSession.getHoneyCount());
		}
	}

	public void clickShowHuami(View view) {
		tuiguangView.setVisibility(View.VISIBLE);
		// Promotion is paid in honey, as the reward is.
		tuiguangView.setMyFlowerNum(UserSession.getHoneyCount());
		KeyboardUtil.hideKeyboard(this);
	}

	/**
	 * After confirming, only the local video is dropped; refreshVideo then falls back to the
	 * server video if hasRemoteVideo is still true.
	 */
	public void clickShowVideoClose(View view) {
		AlertDialogUtil.showConfirmDialog(context, "提示",
				"确定删除？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						videoInfo = null;
						refreshVideo();
					}
				}, null);
	}

	/**
	 * A server video, or a local video whose file is gone, plays from a URL with IS_NEED_NET true;
	 * a local file that exists plays offline. Any exception while starting the player is ignored.
	 */
	public void clickShowVideoPlay(View view) {
		try {
			if (hasRemoteVideo && videoInfo == null) {
				Intent intent = new Intent(context,
						FullScreentVideoActivityV2.class);
				String path = AppState.currentPost.getVideoAttachment().getVideo().getVideoUrl();
				intent.putExtra("VIDEO_PATH", path);
				intent.putExtra("IS_NEED_NET", true);
				context.startActivity(intent);
			} else if (videoInfo != null) {
				if (ImageUtil.fileExists(videoInfo.getPath())) {
					Intent intent = new Intent(context,
							FullScreentVideoActivityV2.class);
					intent.putExtra("VIDEO_PATH",
							videoInfo.getPath());
					intent.putExtra("IS_NEED_NET",
							false);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							FullScreentVideoActivityV2.class);
					intent.putExtra("VIDEO_PATH",
							videoInfo.getOnlineUrl());
					intent.putExtra("IS_NEED_NET",
							true);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}

	public void clickVideo(View view) {
		KeyboardUtil.hideKeyboard(this);
		resetIconStates();
		
		hideAllPanels();
		videoScroll.setVisibility(View.VISIBLE);
		
		@SuppressWarnings("deprecation")
		Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_video_pressed);
		videoButton.setBackgroundDrawable(drawable);
	}

	/**
	 * Only RESULT_OK is handled. The group and video extras are checked for every request code
	 * before the switch, so any result that carries them updates groupId or the video.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// whether the cursor sits at the start of a line
			boolean isStart = true;
			if (data.hasExtra("fid") && data.hasExtra("GROUP_NAME")) {
				groupId = data.getIntExtra("fid", 0);
				titleView.setText(data.getStringExtra("GROUP_NAME"));
				findViewById(R.id.view_publish_group_post_choice_group)
						.setVisibility(View.GONE);
			}
			if (data.hasExtra("native_video_path")) {
				nativeVideoPath = data.getStringExtra("native_video_path");
				videoInfo = videoHelper.findByPath(this, nativeVideoPath);
				refreshVideo();
			}

			// Looks at the character just before the cursor; with the cursor at 0 isStart stays
			// true. E.g. content "abc" with the cursor at 3 reads "c", so a new tag is inserted as
			// "\n<图4>\n" to start on its own line.
			if (contentEdit.getSelectionStart() > 0) {
				int start = Math.max(
						contentEdit.getSelectionStart() - 1,
						0);
				int end = contentEdit.getSelectionStart();
				String lastCharStr = contentEdit.getText().subSequence(start, end).toString();
				if (lastCharStr.equals("\n")
						|| lastCharStr.equals("\r")) {
					isStart = true;
				} else {
					isStart = false;
				}
			}

			switch (requestCode) {
			case 1:
				if (data
						.hasExtra("photoPathExtraKey")) {
					String filename = data
							.getStringExtra("photoPathExtraKey");
					// A path that is already held is not added again, so choosing the same picture
					// twice gives no second tag.
					if (!photos.containsValue(filename)) {
						photos.put(++photoCounter, filename);
						String text = (isStart ? "" : "\n") + "<图"
								+ photoCounter + ">" + "\n";
						contentEdit
								.getText()
								.replace(
										contentEdit.getSelectionStart(),
										contentEdit.getSelectionEnd(),
										text);
					}
					imageScroll.setImages(photos,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									openPicChooser();
								}
							}, new OnPositionChangedListener() {
								@Override
								public void onPositionChanged(int index) {
									removePhoto(index);
								}
							});
					setRedCount(photos.size());
				}
				if (data
						.hasExtra("photoPathListExtraKey")) {

					ArrayList<String> list = data
							.getStringArrayListExtra("photoPathListExtraKey");
					boolean first = true;
					for (String filename : list) {
						// New paths get the next tag numbers at the cursor; only the first may
						// need a leading newline, because each inserted tag already ends with one.
						if (!photos.containsValue(filename)) {
							photos.put(++photoCounter, filename);

							String text = "<图" + photoCounter + ">" + "\n";
							if (first) {
								text = (isStart ? "" : "\n") + "<图"
										+ photoCounter + ">" + "\n";
							}
							first = false;
							contentEdit
									.getText()
									.replace(
											contentEdit
													.getSelectionStart(),
											contentEdit.getSelectionEnd(),
											text);
						}
					}

					// drop photos that were unselected, together with their tags
					Iterator<Map.Entry<Integer, String>> it = photos
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, String> entry = it.next();

						if (!list.contains(entry.getValue())) {
							it.remove();

							// The tag followed by its newline is preferred so the line break
							// inserted with it goes too; otherwise the bare tag is used. Only the
							// first occurrence is removed.
							String tag = "<图" + entry.getKey() + ">" + "\n";
							if (!contentEdit.getText().toString()
									.contains(tag)) {
								tag = "<图" + entry.getKey() + ">";
							}
							int index = contentEdit.getText().toString()
									.indexOf(tag);
							if (index != -1) {
								contentEdit.getText().replace(index,
										index + tag.length(), "");
							}

						}
					}
					imageScroll.setImages(photos,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									openPicChooser();
								}
							}, new OnPositionChangedListener() {
								@Override
								public void onPositionChanged(int index) {
									removePhoto(index);
								}
							});
					setRedCount(photos.size());
				}
				break;
			// The edited image replaces the entry at the returned tag number; -1000 means no
			// position was returned and nothing changes.
			case 5:
				int index = data
						.getIntExtra("position", -1000);
				String path = data.getStringExtra("EDIT_IMAGE_OUT_FILE");
				if (index != -1000) {
					photos.put(index, path);
					imageScroll.setImages(photos,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									openPicChooser();
								}
							}, new OnPositionChangedListener() {
								@Override
								public void onPositionChanged(int pos) {
									removePhoto(pos);
								}
							});
					setRedCount(photos.size());
				}
				break;
			case 4:

				hasRemoteVideo = false;
				break;
			}
			// Hides the keyboard after any successful result.
			KeyboardUtil.hideKeyboard(context, contentEdit);
		}
	}

	/**
	 * Back closes the expression panel first, then the promotion view (updating its icon), and
	 * only otherwise goes through onClickBack.
	 */
	@Override
	public void onBackPressed() {
		if (expressionPanel.getVisibility() == View.VISIBLE) {
			hideAllPanels();
			@SuppressWarnings("deprecation")
			Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_emoji_normal);
			emojiButton.setBackgroundDrawable(drawable);
		} else if (tuiguangView.getVisibility() == View.VISIBLE) {
			tuiguangView.setVisibility(View.GONE);
			if (tuiguangView.isFaxianguang()
					|| tuiguangView.isGroupTuiguang()) {
				@SuppressWarnings("deprecation")
				Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_xuanshang_had_tuiguang);
				tuiguangButton.setBackgroundDrawable(drawable);
			} else {
				@SuppressWarnings("deprecation")
				Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_xuanshang_selector);
				tuiguangButton.setBackgroundDrawable(drawable);
			}
		} else {
			onClickBack(null);
		}
	}

	public void onClickAddPhoto(View view) {
		KeyboardUtil.hideKeyboard(this); 
		resetIconStates();

		hideAllPanels();
		imageScroll.setVisibility(View.VISIBLE);
		
		@SuppressWarnings("deprecation")
		Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_pic_pressed);
		picButton.setBackgroundDrawable(drawable);
	}

	/**
	 * Leaving the screen: with an empty title, empty content and no photos it closes at once. From
	 * a video upload, or in edit mode with changed text, it asks to discard without saving a
	 * draft. A new post may be saved as this group's draft.
	 */
	public void onClickBack(View view) {
		if (fromVideoUpload) {
			if (TextUtils.isEmpty(titleEdit.getText())
					&& TextUtils.isEmpty(contentEdit.getText())
					&& photos.size() == 0) {
				closeActivity();
			} else {
				AlertDialogUtil
						.showConfirmDialog(
								PublishGroupPostActivity.this,
								"提示",
								getResources()
										.getString(
												R.string.confirm_dialog_content_quit_publish_post_unsend),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										closeActivity();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
			}
		} else {
			if (TextUtils.isEmpty(titleEdit.getText())
					&& TextUtils.isEmpty(contentEdit.getText())
					&& photos.size() == 0) {
				closeActivity();
			} else {
				if (editMode) {
					if (AppState.currentPost != null) {
						String title = "";
						String content = "";
						if (TextUtils.isEmpty(titleEdit.getText().toString()
								.trim())) {
							title = "";
						} else {
							title = titleEdit.getText().toString().trim();
						}
						if (TextUtils.isEmpty(contentEdit.getText().toString()
								.trim())) {
							content = "";
						} else {
							content = contentEdit.getText().toString().trim();
						}
						// Edit mode compares the trimmed text with the stored post; unchanged text
						// closes without asking.
						if (AppState.currentPost.getTitle().equals(
								title)
								&& AppState.currentPost.getContent().equals(
										content)) {
							closeActivity();
							return;
						}
					}
					AlertDialogUtil
							.showConfirmDialog(
									PublishGroupPostActivity.this,
									"提示",
									getResources()
											.getString(
													R.string.confirm_dialog_content_quit_publish_post_unsend),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											closeActivity();
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
					return;
				}
				boolean hasDraftInLocal = draftHelper.getDraft(
						UserSession.getCurrentUser().getUin(), groupId) != null;

				String message = getResources().getString(
						R.string.confirm_dialog_content_quit_publish_post);
				String title = "";
				String content = "";
				if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
					title = "";
				} else {
					title = titleEdit.getText().toString().trim();
				}
				if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
					content = "";
				} else {
					// Image tags and line breaks are removed before comparing, so a post that
					// holds only photos counts as empty and closes without a prompt.
					String content2 = contentEdit.getText().toString().trim();
					content2 = TextUtil.removeImageTags(content2);
					content2 = content2.trim();
					content2 = TextUtil.removeLineBreaks(content2);
					content = content2;
				}

				if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
					closeActivity();
				} else {
					if (AppState.currentPost != null) {
						if (AppState.currentPost.getTitle().equals(
								title)
								&& AppState.currentPost.getContent().equals(
										content)) {
							hasChanged = false;
						} else {
							hasChanged = true;
						}
					} else if (!TextUtils.isEmpty(title)
							|| !TextUtils.isEmpty(content)) {
						hasChanged = true;
					}
					if (hasChanged) {
						// OK keeps the text as this group's draft; both buttons close the screen.
						AlertDialogUtil.showConfirmDialog(
								PublishGroupPostActivity.this, "提示", message,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										saveDraft();
										closeActivity();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										closeActivity();
									}
								});
					} else {
						closeActivity();
					}
				}
			}
		}
	}

	/**
	 * Checks run in this order: empty title, empty content, title shorter than 5 characters, no
	 * group. E.g. the title "Hi" stops at the length toast. Both texts go through
	 * EmojiUtils.toEmojiText and then EmojiReplacer.replaceEmojiCodes before these checks.
	 */
	public void onClickPublish(View view) {

		if (publishButton.isEnabled()) {
			String title = EmojiReplacer.replaceEmojiCodes(EmojiUtils.toEmojiText(context, titleEdit.getText()
					.toString().trim()), context);
			String content = EmojiReplacer.replaceEmojiCodes(EmojiUtils.toEmojiText(context,
					contentEdit.getText().toString().trim()), context);

			if (TextUtils.isEmpty(title)) {
				errorText
						.setText(getResources()
								.getString(
										R.string.view_publish_post_title_null_error));
				errorLayout.setVisibility(View.VISIBLE);
			} else if (TextUtils.isEmpty(content)) {
				errorText
						.setText(getResources()
								.getString(
										R.string.view_publish_post_content_null_error));
				errorLayout.setVisibility(View.VISIBLE);
			} else if (title.length() < 5) {
				ToastUtil
						.showText(
								context,
								getResources().getString(
										R.string.error_send_limit_title));
			} else {
				String contentText = content;
				// Photos are checked against this trimmed text, which is also what is sent.
				contentText = ContentUtil.trimTrailingNewline(contentText);
				if (groupId == 0) {
					ToastUtil
							.showText(
									context,
									getResources()
											.getString(
													R.string.error_send_no_group));
				} else {
					// A visible loading overlay means a send is running, so a second tap does
					// nothing.
					if (loadingView.getVisibility() != View.VISIBLE) {
						errorLayout.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);

						// keep only the photos whose tag is still in the content
						Iterator<Map.Entry<Integer, String>> it = photos
								.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry<Integer, String> entry = it.next();

							String str = "<图" + entry.getKey() + ">";
							if (!contentText.contains(str)) {
								it.remove();
							}
						}

						startPublish(title, contentText);
					}
				}
			}
		}
	}

	/**
	 * Keyboard up: the panel is requested through expressionPending and shown once the keyboard
	 * hides. Panel already up: the keyboard is shown for the focused editor. Otherwise every panel
	 * closes and the expression panel opens.
	 */
	public void onClickSwitchExpression(View view) {
		resetIconStates();
		if (isKeyboardVisible()) {
			expressionPending = true;
			KeyboardUtil.hideKeyboard(
					PublishGroupPostActivity.this, imageLayout);
		} else if (expressionPanel.getVisibility() == View.VISIBLE) {
			KeyboardUtil.showKeyboard(PublishGroupPostActivity.this,
					titleEdit.isFocused() ? titleEdit : contentEdit);
		} else {
			hideAllPanels();
			@SuppressWarnings("deprecation")
			Drawable drawable = getResources().getDrawable(R.drawable.icon_publish_group_emoji_pressed);
			emojiButton.setBackgroundDrawable(drawable);
			
			expressionPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads fid, draft_group_name, position, the draft flags, isEditMode and isFromVideoUpload
	 * before any view exists; a native_video_path extra is only read when isFromVideoUpload is
	 * present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_group_post);

		draftHelper = new DraftBoxDao(this);
		videoHelper = new VideoDao(this);
		if (getIntent().hasExtra("fid")) {
			groupId = getIntent().getIntExtra("fid", 0);
		}
		if (getIntent().hasExtra("draft_group_name")) {
			draftGroupName = getIntent().getStringExtra("draft_group_name");
		}
		if (getIntent().hasExtra("position")) {
			position = getIntent().getIntExtra("position", 0);
		}
		if (getIntent().hasExtra("is_from_draft")) {
			fromDraft = getIntent().getBooleanExtra("is_from_draft", false);
		}
		if (getIntent().hasExtra("is_from_draft_activity")) {
			fromDraftActivity = getIntent().getBooleanExtra(
					"is_from_draft_activity", false);
		}
		if (getIntent().hasExtra("isEditMode")) {
			editMode = getIntent().getExtras().getBoolean("isEditMode", false);
		}
		if (getIntent().hasExtra("isFromVideoUpload")) {
			fromVideoUpload = getIntent().getExtras().getBoolean(
					"isFromVideoUpload", false);
			if (getIntent().hasExtra("native_video_path")) {
				nativeVideoPath = getIntent().getExtras().getString(
						"native_video_path");
				videoInfo = videoHelper.findByPath(this, nativeVideoPath);
			}
		}

		// The order matters: views first, then icons, listeners and the keyboard watcher; then the
		// edit data, and the draft text last so it can replace what loadEditData set.
		initViews();
		resetIconStates();
		bindListeners();
		registerLayoutListener();
		loadEditData();

		restoreDraft();
	}

	/**
	 * Only forwards to the base class; the layout listener is removed in closeActivity instead.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

}
