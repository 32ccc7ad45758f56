/*
 * Shows one floor comment of a post as a list header, with its second-level responses listed below
 * and a reply input at the bottom. onCreate must parse comment and postInfo from the intent extras
 * before initViews, bindData, updateReplyInput and loadResponses run, because all four read those
 * fields. Every BbsEditRequests callback posts a Message code to the single handler, which updates
 * the list, shows toasts and hides loadingView. Changes to the comment go back to the opening
 * screen through broadcasts on action "refresh_postinfo_response_more_action".
 * AppState.currentPost is shared with other screens: it is read to build the menu, and written
 * when a floor is deleted, a best answer is set or details are opened.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.TaskTipUtil;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.emoji.EmojiParser;
import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.Util.gift.FlowerHelper;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Dialog.AlertDialogUtil;
import com.TeldeLin.View.InputSystem.ExpressionView;
import com.TeldeLin.View.InputSystem.InputSystemView;
import com.TeldeLin.View.InputSystem.OnSendListener;
import com.TeldeLin.View.Widget.ExListView.ExListView;
import com.TeldeLin.View.Widget.PostInfoResponsePicListview;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.http.EventListener;
import com.proto.model.GroupMember;
import com.proto.model.PhotoInfo;
import com.proto.model.Post;
import com.proto.model.PostComment;
import com.proto.model.PostResponse;
import com.proto.model.AddCommentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟多回复的页面Activity
 *
 */
public class PostMoreResponseActivity extends Activity {
	/**
	 * Index of this comment in the caller's list, taken from the "position" extra and echoed back
	 * in every broadcast so the receiver knows which row to update or remove.
	 */
	int position;

	/**
	 * Also serves as the busy flag: sendResponse and the delete confirmation do nothing while it
	 * is visible, and every handler branch hides it again.
	 */
	View loadingView;
	TextView titleText;
	ExListView listView;
	InputSystemView inputSystem;
	View imageLayout;

	// 回复列表
	List<PostResponse> responses;

	/**
	 * Built in bindData with this activity and attached to listView there; the handler calls
	 * notifyDataSetChanged after each change to responses.
	 */
	ResponseAdapter adapter;

	// header
	View headerView;
	View moreLayout;
	View personMark;
	View bestTipView;
	TextView groundText;
	TextView timeText;
	TextView nameText;
	TextView contentText;
	RoundAngleImageView avatarImage;
	PostInfoResponsePicListview picListView;

	View floorHostMark;
	View headmanMark;
	View tripHeadmanMark;
	View editorMark;

	/**
	 * Treated as immutable: handler cases 6, 8 and 10 replace it with a rebuilt copy and then
	 * broadcast that copy.
	 */
	PostComment comment;
	Post postInfo;

	Context context;
	Activity activity;
	ImageLoader imageLoader;

	/**
	 * Its addFlowers receives reward counts from a new response, and its handleFlowerError
	 * receives failure statuses from sending flowers.
	 */
	FlowerHelper replyCounter;
	/**
	 * Created lazily by dismissMenu and set to null after each menu action, so the next click on
	 * moreLayout rebuilds it with fresh item visibility.
	 */
	PopupWindow popupMenu;
	private ExpressionView expressionView;

	/**
	 * Measured width of the menu content, used to place the popup so it ends just left of the more
	 * button.
	 */
	protected int popupWidth;

	/*
	 * Handler
	 */
	Handler handler = new Handler() {
		// Created with the no-argument Handler constructor, so it is bound to the thread that
		// creates the activity, and network callbacks reach the UI through it. Codes 0 to 10 are
		// outcomes chosen by this file; other codes are statuses forwarded unchanged from
		// onMessage.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				loadingView.setVisibility(View.GONE);
				// Replaces the whole list rather than appending, so calling loadResponses again
				// never duplicates rows.
				List result = (List) msg.obj;
				responses.clear();
				responses.addAll(result);
				adapter.notifyDataSetChanged();
				break;
			}
			case 1:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "获取数据失败");
				break;
			case 2:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "送花成功");
				break;
			case 3:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "送花失败");
				break;
			case 4:
				loadingView.setVisibility(View.GONE);
				// The whole floor was deleted, so the post's reply count drops by one; for example
				// 12 becomes 11. The caller is told to remove the row at position, and the screen
				// closes.
				AppState.currentPost = Post.newBuilder(postInfo).setReplyCount(postInfo.getReplyCount() - 1).build();
				broadcastDeleted(position);
				finish();
				break;
			case 5:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "删除评论失败");
				break;
			case 6:
				loadingView.setVisibility(View.GONE);
				if (msg.obj instanceof AddCommentResponse) {
					AddCommentResponse result = (AddCommentResponse) msg.obj;
					// Builds a response locally from the returned comment's author and content so
					// it appears at once, before the reload below.
					PostResponse response = PostResponse.newBuilder()
							.setAuthorName(result.getComment().getAuthor().getUsername())
							.setAuthorId(result.getComment().getAuthor().getUserId())
							.setAuthorLevel(result.getComment().getAuthor().getLevel())
							.setUser(result.getComment().getAuthor())
							.setContent(result.getComment().getContent())
							.build();
					responses.add(response);
					adapter.notifyDataSetChanged();
					// When the reply earns a reward with a count above zero, the flowers are added
					// and a tip is shown over the list.
					if (result.getReward() != null && result.getReward().getCount() > 0) {
						replyCounter.addFlowers(result.getReward().getCount());
						TaskTipUtil.showTipOnView(listView, result.getReward());
					}
					// The rebuilt comment carries the current responses and a count one higher;
					// for example 4 becomes 5.
					int count = comment.getResponseCount();
					comment = PostComment.newBuilder(comment)
							.clearReply()
							.addAllReply(responses)
							.setResponseCount(count + 1).build();
					broadcastUpdate(comment, position);
				}
				// Runs even when obj is not an AddCommentResponse; case 0 then clears the list and
				// replaces the locally added row with the server's copy.
				loadResponses();
				break;
			case 7:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "评论失败");
				break;
			case 8:
				loadingView.setVisibility(View.GONE);
				// The index is the position argument that confirmDelete was given for a
				// sub-response.
				int index = (Integer) msg.obj;
				responses.remove(index);
				adapter.notifyDataSetChanged();
				// Mirrors case 6 in reverse: the reply list is rebuilt and the count drops by one,
				// for example 5 becomes 4.
				int c = comment.getResponseCount();
				comment = PostComment.newBuilder(comment)
						.clearReply()
						.addAllReply(responses)
						.setResponseCount(c - 1).build();
				broadcastUpdate(comment, position);
				ToastUtil.showText(context, "删除成功");
				break;
			case 9:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "设置最佳答案失败");
				break;
			case 10:
				loadingView.setVisibility(View.GONE);
				bestTipView.setVisibility(View.VISIBLE);
				comment = PostComment.newBuilder(comment).setBestStatus(1).build();
				// Marks the shared post as having a best answer, so other screens reading
				// AppState.currentPost see the change.
				AppState.currentPost = Post.newBuilder(AppState.currentPost).setBestCount(1).build();
				broadcastUpdate(comment, position);
				break;
			/*
			 * 以下是错误码
			 */
			case 408:
				// Code 408 is posted by each request's onStart callback in this file and shows the
				// text_net_error string.
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context,
						getResources().getString(R.string.text_net_error));
				break;
			// Codes 1001 to 1010 arrive through onMessage, which passes the request status through
			// as msg.what.
			case 1001:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "操作失败");
				break;
			case 1002:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "你的输入内容包含敏感词，无法发送");
				break;
			case 1003:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "帖子已被删除");
				break;
			case 1004:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "花蜜悬赏不够哦~");
				break;
			case 1007:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "已经送过花了哦~");
				break;
			case 1010:
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "帖子已经悬赏了哦~");
				break;
			default:
				// Any status without a case of its own ends here and shows the comment-failure
				// toast.
				loadingView.setVisibility(View.GONE);
				ToastUtil.showText(context, "评论失败");
				break;
			}
		}
	};

	/*
	 * 控制键盘
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
	private int keyboardHeight = -1;
	private int lastKeyboardHeight = -1;

	/**
	 * Set from the "IS_FROM_REPLY" extra; when true, initViews shows the view_show_more view.
	 */
	boolean isFromReply = false;
	/**
	 * Name from the "FROM_REPLY_SOMEONE" extra; when it is not empty, updateReplyInput prefills
	 * the input with a reply prefix.
	 */
	String replyToName = "";
	/**
	 * From the "IS_REPLY_THEONE" extra; it picks the input tag 101 or 102 and whether the input
	 * opens when no name is given.
	 */
	boolean replyToOne;

	/*
	 * 回复某一条
	 */
	private void updateReplyInput() {
		// With a name, the input opens prefilled and the cursor goes to the end of the prefix. For
		// example, the name " ab " gives "回复ab: ", which is 6 characters, so the selection is set
		// to 6.
		if (!replyToName.equals("")) {
			String prefix = "回复" + replyToName.trim() + ": ";
			inputSystem.setVisibility(View.VISIBLE);
			if (replyToOne) {
				// onSend reads this tag to decide how to send; tags 101 and 102 both lead to the
				// same sendResponse call.
				inputSystem.getInputEditText().setTag(101);
			} else {
				inputSystem.getInputEditText().setTag(102);
			}
			inputSystem.getInputEditText().setText(prefix);
			KeyboardUtil.showKeyboard(context, inputSystem.getInputEditText());
			inputSystem.getInputEditText().setSelection(prefix.length());

		} else {
			// Without a name the input opens only when replyToOne is set, and the cursor is placed
			// after any existing text.
			if (replyToOne) {
				inputSystem.setVisibility(View.VISIBLE);
				KeyboardUtil.showKeyboard(context, inputSystem.getInputEditText());
				inputSystem.getInputEditText().setSelection(inputSystem.getInputEditText().getText().toString().length());
			}
		}
	}

	/**
	 * 广播消息
	 */
	private void broadcastDeleted(int position) {
		// action_key 1 marks a deletion and 0 an update (see broadcastUpdate); position identifies
		// the row.
		Intent i = new Intent();
		i.setAction("refresh_postinfo_response_more_action");
		i.putExtra("action_key", 1);
		i.putExtra("position", position);
		sendBroadcast(i);
	}

	/**
	 * 发表回复
	 */
	final void sendResponse(int forumId, int postId, int level, String content, PhotoInfo[] picList) {
		// Ignores a new send while a request is in flight. The request takes the forum and post
		// ids from postInfo, and level carries the comment id that onSend passes in.
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			BbsEditRequests.sendNewPostWithAttachments(postInfo.getForum().getForumId(), postInfo.getPostId(),
					level, content, picList, new EventListener() {

						@Override
						public void onStart() {
							Log.e("评论", "失败");
							handler.sendEmptyMessage(408);
						}

						@Override
						public void onEvent(int action, Object data) {
							// Success is posted as code 6 with the raw response, which case 6
							// checks with instanceof before using it.
							Message m = Message.obtain();
							m.what = 6;
							m.obj = data;
							handler.sendMessage(m);
						}

						@Override
						public void onMessage(int status, Object message) {
							Log.e("评论", "失败" + status);
							// The status becomes msg.what directly, so known statuses get their
							// own toast and others fall to default.
							handler.sendEmptyMessage(status);
						}
					});
		}
	}

	/*
	 * 删除回复
	 */
	final void confirmDelete(final boolean postId, final int forumId, final int threadId, final int commentId,
			final int responseId, final int position) {

		// Nothing is sent until the user confirms the dialog. When postId is true the whole floor
		// is deleted (code 4); otherwise one sub-response is deleted and its list index travels
		// with code 8.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadingView.getVisibility() != View.VISIBLE) {
					loadingView.setVisibility(View.VISIBLE);
					BbsEditRequests.sendRemoveEdit(forumId, threadId, commentId, responseId, new EventListener() {

						@Override
						public void onStart() {
							handler.sendEmptyMessage(408);
						}

						@Override
						public void onEvent(int action, Object data) {
							if (postId) {
								handler.sendEmptyMessage(4);
							} else {
								// 删除子回复
								Message m = Message.obtain();
								m.what = 8;
								m.obj = position;
								handler.sendMessage(m);
							}
						}

						@Override
						public void onMessage(int status, Object message) {
							handler.sendEmptyMessage(status);
						}
					});
				}
			}

		};

		// The cancel button has no listener, so cancelling just closes the dialog.
		AlertDialogUtil.showCancelableConfirmDialog(context, "提示", "确定删除？", listener, null);
	}

	/*
	 * 加载二层回复列表
	 */
	final void loadResponses() {
		// Fetches the responses under this comment; the result goes to code 0, which replaces the
		// list. Unlike the other requests, it does not show loadingView first.
		BbsEditRequests.sendListQuery(context, postInfo.getForum().getForumId(),
				postInfo.getPostId(), comment.getCommentId(), 0, 1000, new EventListener() {

					@Override
					public void onStart() {
						handler.sendEmptyMessage(408);
					}

					@Override
					public void onEvent(int action, Object data) {
						Message m = Message.obtain();
						m.obj = data;
						m.what = 0;
						handler.sendMessage(m);
					}

					@Override
					public void onMessage(int status, Object message) {
						handler.sendEmptyMessage(status);
					}
				});
	}

	/*
	 * 绑定列表数据
	 */
	private void bindData() {
		// Must run after initViews because it writes into the header views, and before
		// loadResponses because case 0 fills responses and calls the adapter.
		responses = new ArrayList();
		replyCounter = new FlowerHelper(this);
		adapter = new ResponseAdapter(this);

		// 设置数据
		picListView.setPictureData(comment.getPhotoList());
		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismissMenu builds the popup on first use and otherwise dismisses it before it
				// is shown again. x is the button's left edge minus popupWidth minus 2; for
				// example a button at 600 with a 300-wide menu gives 298. y is raised by 20.
				dismissMenu();
				int location[] = new int[2];
				v.getLocationOnScreen(location);
				popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth - 2,
						location[1] - 20);
			}

		});

		imageLoader.displayImage(comment.getAuthor().getAvatarUrl(),
				avatarImage, R.drawable.icon_default_person_pic);
		groundText.setText(comment.getFloor() + "楼");
		// Replaces the position-based title set in initViews with the comment's floor number.
		titleText.setText(comment.getFloor() + "楼");
		personMark.setVisibility(View.VISIBLE);
		// Role types 1 and 3 get the vip icon and 2 the crown icon; any other value hides the
		// mark.
		if (comment.getAuthor().getRoleType() == 1
				|| comment.getAuthor().getRoleType() == 3) {
			personMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_viptip));
		} else if (comment.getAuthor().getRoleType() == 2) {
			personMark.setBackgroundDrawable(DrawableUtil.getDrawable(context, R.drawable.icon_post_user_crowntip));
		} else {
			personMark.setVisibility(View.GONE);
		}

		// Emoji codes are parsed from the trimmed content first, then turned into displayable
		// emoji text.
		contentText.setText(EmojiUtils.toEmojiText(
				context,
				EmojiParser.getInstance(context).parse(comment.getContent().trim())));

		timeText.setText(TimeFormatter.formatTime(comment.getTime()));
		nameText.setText(comment.getAuthor().getNickname());
		// The floor-host mark shows when the comment's author also wrote the post.
		if (comment.getAuthor().getUserId() == postInfo.getAuthor().getUserId()) {
			floorHostMark.setVisibility(View.VISIBLE);
		} else {
			floorHostMark.setVisibility(View.GONE);
		}
		// Badge types 1, 2 and 3 each show one mark. Any other nonzero value shows none, relying
		// on initViews having hidden all three.
		if (comment.getAuthor().getBadgeType() != 0) {
			if (comment.getAuthor().getBadgeType() == 1) {// 领队
				tripHeadmanMark.setVisibility(View.VISIBLE);
			} else if (comment.getAuthor().getBadgeType() == 2) {
				headmanMark.setVisibility(View.VISIBLE);
			} else if (comment.getAuthor().getBadgeType() == 3) {// 编辑
				editorMark.setVisibility(View.VISIBLE);
			}
		} else {
			headmanMark.setVisibility(View.GONE);
			tripHeadmanMark.setVisibility(View.GONE);
			editorMark.setVisibility(View.GONE);
		}
		// A best status of 0 uses INVISIBLE rather than GONE, so the header layout keeps the tip's
		// space.
		if (comment.getBestStatus() == 0) {
			bestTipView.setVisibility(View.INVISIBLE);
		} else {
			bestTipView.setVisibility(View.VISIBLE);
		}

		listView.setAdapter(adapter);

	}

	/*
	 * 底部标记点击弹出的菜单
	 */
	private void createMenu() {
		// Item visibility set here follows the current user; the popup is rebuilt each time it was
		// nulled, so the rules below are checked again.
		View itemView = getLayoutInflater().inflate(
				R.layout.view_postinfo_menu_dialog, null, false);
		View flowerItem = itemView.findViewById(R.id.view_postinfo_menu_dialog_flower);
		View responseItem = itemView.findViewById(R.id.view_postinfo_menu_dialog_response);
		View selectItem = itemView.findViewById(R.id.view_postinfo_menu_dialog_select);
		View deleteItem = itemView.findViewById(R.id.view_postinfo_menu_dialog_delete);
		// 如果是楼主
		if (AppState.currentPost.getAuthor().getUserId() == UserSession.getCurrentUser().getUin()) {
			deleteItem.setVisibility(View.VISIBLE);
		}
		// A comment's own author may delete it but cannot send flowers to it.
		if (comment.getAuthor().getUserId() == UserSession.getCurrentUser().getUin()) {
			deleteItem.setVisibility(View.VISIBLE);
			flowerItem.setVisibility(View.GONE);
		}

		// 如果是楼主
		if (comment.getAuthor().getUserId() != UserSession.getCurrentUser().getUin()
				&& comment.getAuthor().getUserId() != AppState.currentPost.getAuthor().getUserId()) {
			// Only the post's author, viewing a floor written by someone else, may pick a best
			// answer, and only while honey state is 0 and the balance is above zero.
			if (UserSession.getCurrentUser().getUin() == AppState.currentPost.getAuthor().getUserId()) {
				// 最佳回复
				if (AppState.currentPost.getHoneyState() == 0 && AppState.currentPost.getHoneyBalance() > 0) {
					selectItem.setVisibility(View.VISIBLE);
				}
			}
		}

		// Measured with UNSPECIFIED specs before the popup exists so that popupWidth is known for
		// the first placement.
		itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
		flowerItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity)) {
					popupMenu.dismiss();
					popupMenu = null;
				} else {
					if (popupMenu != null && popupMenu.isShowing()) {
						popupMenu.dismiss();
						popupMenu = null;
						// Success posts code 2. Failures skip the handler and go to replyCounter
						// on the UI thread through runOnUiThread.
						BbsEditRequests.sendPyQuery(context, comment.getAuthor().getUserId(), postInfo.getForum().getForumId(),
								postInfo.getPostId(), 1, new EventListener() {

									@Override
									public void onStart() {
										handler.sendEmptyMessage(408);
									}

									@Override
									public void onEvent(int action, Object data) {
										handler.sendEmptyMessage(2);
									}

									@Override
									public void onMessage(final int status, final Object message) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												replyCounter.handleFlowerError(status, message);
											}
										});
									}
								});
					}
				}

			}

		});

		responseItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity)) {
					popupMenu.dismiss();
					popupMenu = null;
				} else {
					if (popupMenu != null && popupMenu.isShowing()) {
						// Tag 101 marks a plain reply to this floor, and the text is cleared of
						// any earlier reply prefix.
						inputSystem.setVisibility(View.VISIBLE);
						inputSystem.getInputEditText().setTag(101);
						inputSystem.getInputEditText().setText("");
						popupMenu.dismiss();
						popupMenu = null;
						inputSystem.showInputDelayed();
					}
				}

			}
		});

		selectItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity)) {
					popupMenu.dismiss();
					popupMenu = null;
				} else {
					if (popupMenu != null && popupMenu.isShowing()) {
						BbsEditRequests.sendMarkBest(comment.getForumId(), comment.getThreadId(),
								comment.getCommentId(), new EventListener() {

									@Override
									public void onStart() {
										handler.sendEmptyMessage(408);
									}

									@Override
									public void onEvent(int action, Object data) {
										Message m = Message.obtain();
										m.what = 10;
										m.obj = data;
										handler.sendMessage(m);
									}

									@Override
									public void onMessage(int status, Object message) {
										// Every failure status is shown with the same code 9 toast
										// instead of being forwarded.
										handler.sendEmptyMessage(9);
									}

								});
						popupMenu.dismiss();
						popupMenu = null;
					}
				}
			}
		});

		deleteItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserSession.requireLogin(activity)) {
					popupMenu.dismiss();
					popupMenu = null;
				} else {
					if (popupMenu != null && popupMenu.isShowing()) {

						// Menu deletion always targets the whole floor: postId true, with 0 for
						// the response id and the position.
						confirmDelete(true, comment.getForumId(), comment.getThreadId(),
								comment.getCommentId(), 0, 0);
						popupMenu.dismiss();
						popupMenu = null;
					}
				}
			}
		});

		// Height is 40 dp converted with the app's density; for example density 2.0 gives 80 px. A
		// background drawable with focusable set lets a touch outside close the popup.
		popupMenu = new PopupWindow(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (40.0F * GPApplication.density), true);
		popupMenu.setAnimationStyle(R.style.PostInfoDialogFade);
		popupMenu.setBackgroundDrawable(new BitmapDrawable());
		popupMenu.setFocusable(true);
		// Any touch that reaches the menu container closes it; returning false leaves the event
		// unconsumed.
		itemView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.dismiss();
					popupMenu = null;
				}
				return false;
			}
		});
		// Read only after the measure above, so it holds the real content width.
		popupWidth = itemView.getMeasuredWidth();
	}

	/*
	 * dismiss弹出的菜单，没有时创建
	 */
	final void dismissMenu() {
		// Does not null popupMenu, so the caller in bindData shows the same instance again.
		if (popupMenu != null) {
			popupMenu.dismiss();
		} else {
			createMenu();
		}
	}


	/**
	 * 初始化界面
	 */
	private void initViews() {
		loadingView = findViewById(R.id.view_loading);
		titleText = (TextView) findViewById(R.id.view_title);
		// Placeholder that bindData replaces with the floor number.
		titleText.setText(position + " 楼");
		listView = (ExListView) findViewById(R.id.view_post_more_response_listview);
		inputSystem = (InputSystemView) findViewById(R.id.view_inputsystem);
		imageLayout = findViewById(R.id.layout_image);
		if (isFromReply) {
			findViewById(R.id.view_show_more).setVisibility(View.VISIBLE);
		}
		expressionView = (ExpressionView) findViewById(R.id.vp_expression);
		expressionView.setVisibility(View.GONE);
		inputSystem.setVisibility(View.GONE);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		// header初始化
		headerView = View.inflate(this, R.layout.view_post_more_response_header, null);

		nameText = (TextView) headerView.findViewById(R.id.item_info_detail_talking_preson_name);
		avatarImage = (RoundAngleImageView) headerView.findViewById(R.id.item_info_detail_talking_preson_img);
		avatarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUserProfile(comment.getAuthor());
			}

		});
		nameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUserProfile(comment.getAuthor());
			}

		});
		groundText = (TextView) headerView.findViewById(R.id.item_info_detail_talking_groundtext);
		timeText = (TextView) headerView.findViewById(R.id.item_info_detail_talking_time);
		contentText = (TextView) headerView.findViewById(R.id.item_info_detail_talking_content);
		picListView = (PostInfoResponsePicListview) headerView.findViewById(R.id.item_info_detail_talking_pic_layout);
		personMark = headerView.findViewById(R.id.item_info_detail_talking_preson_mark);
		bestTipView = headerView.findViewById(R.id.item_info_detail_talking_thebest_tip);
		floorHostMark = headerView.findViewById(R.id.item_info_detail_talking_floorhost_mark);
		headmanMark = headerView.findViewById(R.id.item_info_detail_talking_headman_mark);
		tripHeadmanMark = headerView.findViewById(R.id.item_info_detail_talking_trip_headman_mark);
		editorMark = headerView.findViewById(R.id.item_info_detail_talking_editor_mark);
		moreLayout = headerView.findViewById(R.id.item_info_detail_talking_more_layout);
		floorHostMark.setVisibility(View.GONE);
		headmanMark.setVisibility(View.GONE);
		tripHeadmanMark.setVisibility(View.GONE);
		editorMark.setVisibility(View.GONE);
		listView.addHeaderView(headerView);

		// 回复输入
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press or drag on the list closes the keyboard and the input bar, and returns
				// false so scrolling still works.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					if (inputSystem.getVisibility() == View.VISIBLE) {
						KeyboardUtil.hideKeyboard(PostMoreResponseActivity.this);
						inputSystem.setVisibility(View.GONE);
						inputSystem.closeInput();
					}
				}
				return false;
			}

		});
		// 输入
		inputSystem.setInputSystemListener(new OnSendListener() {

			@Override
			public void onSend(EditText text) {
				// Sending requires login; content that is empty after trimming is rejected with a
				// toast.
				if (UserSession.requireLogin(activity)) {
					if (text.getText().toString().trim().equals("")) {
						ToastUtil.showText(context, "回复内容不能为空");
					} else {
						String replyContent = text.getText().toString();
						// The text is converted to emoji text and then its emoji codes are
						// replaced before sending.
						String source = EmojiUtils.toEmojiText(context, replyContent).toString();
						source = EmojiReplacer.replaceEmojiCodes(source, context);
						int l = 0;
						// An input that never had a tag is treated as 101.
						if (text.getTag() == null) {
							l = 101;
						} else {
							l = (Integer) text.getTag();
						}
						if (l == 101) {
							sendResponse(postInfo.getForum().getForumId(), postInfo.getPostId(),
									comment.getCommentId(), source, null);
						} else if (l == 102) {
							sendResponse(postInfo.getForum().getForumId(), postInfo.getPostId(),
									comment.getCommentId(), source, null);
						}
						// The input is cleared after every non-empty attempt, whatever the tag.
						text.setText("");
						if (inputSystem.getVisibility() == View.VISIBLE) {
							KeyboardUtil.hideKeyboard(PostMoreResponseActivity.this);
							inputSystem.setVisibility(View.GONE);
							inputSystem.getInputEditText().setTag(100);
						}
					}
				}

			}

		});
	}

	/**
	 * 返回回贴
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_post_more_response);
		context = this;
		activity = this;
		imageLoader = ImageLoader.getInstance();

		try {
			// Both models travel as protobuf bytes. A parse failure closes the screen before any
			// view is set up, so nothing below reads a null comment.
			comment = PostComment.parseFrom(getIntent().getExtras().getByteArray("dataComment"));
			postInfo = Post.parseFrom(getIntent().getExtras().getByteArray("dataPostinfo"));
			position = getIntent().getExtras().getInt("position");
			if (getIntent().hasExtra("IS_FROM_REPLY")) {
				isFromReply = getIntent().getBooleanExtra("IS_FROM_REPLY", false);
			}
			if (getIntent().hasExtra("FROM_REPLY_SOMEONE")) {
				replyToName = getIntent().getExtras().getString("FROM_REPLY_SOMEONE");
			}
			if (getIntent().hasExtra("IS_REPLY_THEONE")) {
				replyToOne = getIntent().getExtras().getBoolean("IS_REPLY_THEONE");
			}
		} catch (com.google.protobuf.InvalidProtocolBufferException e) {
			e.printStackTrace();
			finish();
			return;
		}

		// Order matters: the views exist before bindData fills them, and the reply input is opened
		// before the list loads.
		initViews();
		bindData();
		updateReplyInput();
		loadResponses();
	}

	/**
	 * 详情
	 */
	public void showMore(View v) {
		Intent i = new Intent(context, PostInfoDetailActivity.class);
		// The post is handed over through AppState.currentPost rather than as an intent extra.
		AppState.currentPost = postInfo;
		// The flag is added because the start goes through the stored context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 跳转到目标资料
	 *
	 * @param data 目标信息
	 */
	void openUserProfile(GroupMember data) {
		// The author is passed as serialized protobuf bytes under "UserRoleInfo".
		Intent intent = new Intent(context, OtherProfileActivity.class);
		intent.putExtra("UserRoleInfo", data.toByteArray());
		context.startActivity(intent);
	}

	/**
	 * 广播更新消息
	 */
	final void broadcastUpdate(PostComment comment, int position) {
		// action_key 0 tells the receiver to replace the row at position with the serialized
		// comment in "data".
		Intent i = new Intent();
		i.setAction("refresh_postinfo_response_more_action");
		i.putExtra("action_key", 0);
		i.putExtra("position", position);
		i.putExtra("data", comment.toByteArray());
		sendBroadcast(i);
	}
}
