/*
 * Turns result codes posted by the request listeners into screen updates. The codes come from $32,
 * $33, $35, $36 and their onMessage forwarding. Comment results refill or extend the adapter and
 * toggle pull-to-load. Like, flower, collect, top, highlight and best-answer results rebuild the
 * post and call refreshPostView and refreshPostCounts with activity.postIndex. Failure codes show
 * toasts. Case 121 posts itself again until loading ends.
 */
package com.TeldeLin.View.Activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.TaskTipUtil;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.AddCommentResponse;
import com.proto.model.Post;
import com.proto.model.PostComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main handler for the detail screen. It is bound to the looper of the thread that creates it.
 * AppState.currentPost holds the Post being viewed, and each case rebuilds it with the changed field
 * before refreshing views.
 */
class PostInfoDetailActivity$37 extends Handler {

	PostInfoDetailActivity$37(PostInfoDetailActivity postInfoDetailActivity) {
		super();
		this.activity = postInfoDetailActivity;
	}
	@Override
	public void handleMessage(Message message) {
		ObjectAnimator animator;
		// Codes that match no case, including codes forwarded unchanged by a listener's onMessage,
		// fall through to the default branch.
		switch (message.what) {
		case 1: // 获取评论
			List<PostComment> commentList = (List<PostComment>) message.obj;
			// The received list is copied into a new ArrayList, so the activity does not keep the
			// message's list object.
			if (commentList != null && commentList.size() > 0) {
				activity.commentList = new ArrayList<PostComment>();
				activity.commentList.addAll(commentList);
				if (activity.adapter != null)
					activity.adapter.setData(activity.commentList, activity.page);

				if(activity.commentList.size() != 0)
					activity.refreshList();
				activity.showComments(commentList);
			} else {
				activity.commentList = new ArrayList<PostComment>();
				if (activity.adapter != null)
					activity.adapter.setData(activity.commentList, activity.page);
				activity.refreshList();

			if (activity.isReversed) {
					activity.topEmptyView.setVisibility(View.VISIBLE);
				} else {
					activity.emptyView.setVisibility(View.VISIBLE);
				}
			}
			if (activity.listView != null) {
				// Thirty is the page size threshold. A first load of 30 comments enables
				// pull-to-load, while 29 disables it.
				if (activity.commentList.size() < 30)
					activity.listView.setPullLoadEnable(false);
				else
					activity.listView.setPullLoadEnable(true);
			}
			activity.onLoadFinished();
			break;
		case 3:
			List<PostComment> commentList2 = (List<PostComment>) message.obj; // 上拉加载评论
			if (commentList2 != null && commentList2.size() > 0) {
				// Both branches call addData the same way, so sortDirection does not change how a
				// page is added.
				if (activity.sortDirection
						.equals(ScrollDirection.TIME_UP_DIRECTION)) {
					activity.adapter.addData(commentList2);
				} else {
					activity.adapter.addData(commentList2);
				}
				if(activity.commentList.size() != 0)  
					activity.refreshList();
				// The threshold applies to this page alone. A page of 12 comments disables further
				// loading even if the adapter already holds 40.
				if (commentList2.size() < 30)
					activity.listView.setPullLoadEnable(false);
				else
					activity.listView.setPullLoadEnable(true);

				activity.showComments(activity.adapter.getData());
			} else {
				// An empty page only shows a toast and leaves pull-to-load as it was.
				ToastUtil.showText(activity.context, "没有更多了");
			}
			activity.onLoadFinished();
			break;
		case 5: // 点赞成功
			// The like count is raised locally without refetching. A count of 4 becomes 5, and the
			// post is rebuilt with liked set to 1.
			int flowerCount = AppState.currentPost.getLikeCount();
			flowerCount++;
			AppState.currentPost = Post.newBuilder(AppState.currentPost).setLiked(1).setLikeCount(flowerCount).build();
			activity.heartCountView.setText((new StringBuilder()).append(
					flowerCount).toString());
			activity.heartButton.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.icon_homeview_red_heart));
			AppState.currentPost = Post.newBuilder(AppState.currentPost).setLiked(1).build();
			// The cache entry is keyed by the current user's uin and postKey, and this step is
			// skipped when no cache exists.
			if (activity.postCache != null)
				activity.postCache.update(UserSession.getCurrentUser().getUin(), activity.postKey, AppState.currentPost);
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			// ObjectAnimator drives a "heartScale" property on the activity, 1.0 to 1.5 and back,
			// over 500 ms. It calls the matching setter by name through reflection.
			animator = ObjectAnimator.ofFloat(activity, "heartScale", new float[] {
					1.0F, 1.5F, 1.0F });
			animator.setDuration(500L).start();
			activity.setHeartState(true);
			break;
		// Codes 6 and 8 are sent by the onStart methods of $32 and $33, so this toast appears when
		// those requests start.
		case 6:
		case 8:
		case 31:
			ToastUtil.showText(activity.context, "网络不给力，请稍后再试");
			break;
		case 7: // 取消点赞
			int newCount = 0;
			// The count is clamped at zero. A count of 1 or 0 both give 0, so it never goes to -1.
			if(AppState.currentPost.getLikeCount() - 1 <= 0) {
				newCount = 0;
			} else {
				newCount = AppState.currentPost.getLikeCount() - 1;
			}
			AppState.currentPost = Post.newBuilder(AppState.currentPost).setLiked(0).setLikeCount(newCount).build();
			activity.heartCountView.setText((new StringBuilder()).append(
					newCount).toString());
			activity.heartButton.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.icon_homeview_postnfo_white_heart));

			AppState.currentPost = Post.newBuilder(AppState.currentPost).setLiked(0).build();
			if (activity.postCache != null)
				activity.postCache.update(UserSession.getCurrentUser().getUin(), activity.postKey, AppState.currentPost);
			PostInfoDetailActivity.refreshPostView(activity,AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			animator = ObjectAnimator.ofFloat(activity, "heartScale", new float[] {
							1.0F, 1.5F, 1.0F });
			animator.setDuration(500L).start();
			activity.setHeartState(false);
			break;
		case 9: // 评论
			// This early break skips the toast, input reset and comment-count update together.
			if (activity.adapter == null || activity.context == null) {
				break;
			}
			// A payload that is not an AddCommentResponse still gets the toast, the input reset
			// and the count increment below.
			if (message.obj instanceof AddCommentResponse) {
				AddCommentResponse addCommentResponse = (AddCommentResponse) message.obj;

				if (activity.isReversed) {
					// only the post author's own comments are shown in this mode
					if (addCommentResponse.getComment().getUser().getUid() == AppState.currentPost.getAuthor().getUid()) {
						// TIME_DOWN_DIRECTION adds the new comment through appendComment, and any
						// other direction uses insertComment.
						if (activity.sortDirection
								.equals(ScrollDirection.TIME_DOWN_DIRECTION)) {

							activity.adapter.appendComment(addCommentResponse.getComment());
						} else {
							activity.adapter.insertComment(addCommentResponse.getComment());
						}
					}
				} else {
					if (activity.sortDirection
							.equals(ScrollDirection.TIME_DOWN_DIRECTION)) {
						activity.adapter.appendComment(addCommentResponse.getComment());
					} else {
						activity.adapter.insertComment(addCommentResponse.getComment());
					}
				}

				// Honey is credited and the reward tip shown only when a reward exists with a
				// positive honey count.
				if (addCommentResponse.getReward() != null && addCommentResponse.getReward().getHoneyCount() > 0) {
					activity.honeyView.addHoney(addCommentResponse.getReward().getHoneyCount());
					TaskTipUtil.showTips(activity.listView,
							addCommentResponse.getReward());
				}

			}

			ToastUtil.showText(activity.context, "评论成功");
			activity.resetInput();
			if (activity.inputBar != null) {
				activity.inputBar.getInputEditText().setText("");
			}
			activity.setLoading(false);
				if(activity.adapter.getData().size() != 0)
					activity.refreshList();

			// The count is incremented even in reversed mode when the new comment was not added to
			// the adapter.
			int oldCount = AppState.currentPost.getCommentCount();
			oldCount++;
			AppState.currentPost = Post.newBuilder(AppState.currentPost).setCommentCount(oldCount).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			break;
		case 13: // 删除成功
			ToastUtil.showText(activity.context, "删除成功");
			activity.setLoading(false);
			// message.obj must be an Integer holding the adapter position. A value of another type
			// throws ClassCastException.
			int position = (int) message.obj;
			activity.adapter.removeComment(position);
			activity.refreshList();
			// When the last comment is removed, emptyView is shown whatever isReversed is.
			if (activity.adapter.getData().size() == 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			int commentCount = AppState.currentPost.getCommentCount();
			// The count is clamped at zero, so 5 becomes 4 and 0 stays 0.
			commentCount = commentCount - 1 >= 0 ? commentCount - 1 : 0;
			AppState.currentPost = Post.newBuilder(AppState.currentPost).setCommentCount(commentCount).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			break;
		case 14:
			activity.reloadData();
			break;
		case 15:
			ToastUtil.showText(activity.context, "删除评论失败");
			break;
		case 16:
			ToastUtil.showText(activity.context, "删除帖子成功");
			// The deletion is reported and the local copy updated before finish(). finish() does
			// not end this method, so refreshList still runs afterwards.
			PostInfoDetailActivity.notifyPostDeleted(activity, AppState.currentPost,  activity.postIndex);
			activity.updatePostLocal(AppState.currentPost, activity.postIndex);
			activity.finish();

				activity.refreshList();
			break;
		case 10000:
			// sSecondFlag is static and cleared here. Repeated 10000 messages stop the loader and
			// show the warning only once, until the flag is set again.
			if(PostInfoDetailActivity.sSecondFlag){
				PostInfoDetailActivity.sSecondFlag = false;
		        activity.loadingView.stopLoading();
				activity.refreshList();
				activity.errorView.setVisibility(View.VISIBLE);
				PostInfoDetailActivity.showConnectWarning(activity, activity.context.getResources().getString(R.string.dialog_alert_changeconnect_warning));
			}
		break;
		case 1001:
			ToastUtil.showText(activity.context, "操作失败");
		break;
		case 1002:
			ToastUtil.showText(activity.context, "你的输入内容包含敏感词，无法发送");

				activity.refreshList();
			break;
		// Codes 10001, 10002 and 17 are listed only so that they skip the default error toast.
		case 10001:
		case 10002:
		break;
		case 17:
			break;
		case 1003:
			ToastUtil.showText(activity.context, "帖子已被删除");

				activity.refreshList();
		break;
		case 1004:
			ToastUtil.showText(activity.context, "花蜜悬赏不够哦~");
		break;
		case 1007:
			ToastUtil.showText(activity.context, "已经送过花了哦~");
		break;
		case 1010:
			ToastUtil.showText(activity.context, "帖子已经悬赏了哦~");
		break;
		case 28: // 送花成功
			activity.flowerButton.setBackgroundDrawable(activity
					.getResources()
					.getDrawable(R.drawable.icon_homeview_flower_red));
			// The flower animation targets activity.getActivity() rather than the activity itself,
			// through its "flowerScale" setter.
			animator = ObjectAnimator.ofFloat(activity.getActivity(), "flowerScale", new float[] {
							1.0F, 1.5F, 1.0F });
			animator.setDuration(500L).start();
			// The flower count is raised locally, e.g. 2 to 3, and the post is rebuilt with
			// flowered set to 1. No cache update is made here, unlike the like path.
			int flowerCountOfPost = AppState.currentPost.getFlowerCount();
			flowerCountOfPost++;
			activity.flowerCountView.setText((new StringBuilder())
					.append(flowerCountOfPost).toString());
			AppState.currentPost = Post.newBuilder(AppState.currentPost).setFlowered(1).setFlowerCount(flowerCountOfPost).build();
			activity.honeyView.addFlower(1);
			ToastUtil.showText(activity.context, "送花成功");
				PostInfoDetailActivity.refreshPostView(activity,
						AppState.currentPost, activity.postIndex);
		break;
		case 29:
			// Case 29 credits the honey view and shows a toast but leaves the post's flower fields
			// unchanged.
			activity.honeyView.addFlower(1);
			ToastUtil.showText(activity.context, "送花成功");
		break;
		case 18: // 置顶成功
			ToastUtil.showText(activity.context, "置顶成功");
			// toBuilder copies every field of the current post, so only the top flag changes.
			AppState.currentPost = AppState.currentPost.toBuilder()
					.setTop(1).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			activity.refreshHeader();
			activity.refreshList();
			break;
		case 20: // 加精成功
			ToastUtil.showText(activity.context, "加精成功");
			// highlightType is 1 here, 2 in case 33, and 0 in both cancel cases, 24 and 35.
			AppState.currentPost = AppState.currentPost.toBuilder()
					.setHighlightType(1).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			activity.refreshHeader();
			activity.refreshList();
			break;
		case 32: // 采纳最佳答案成功
			ToastUtil.showText(activity.context, "成功采纳最佳答案");
			// message.obj must be the adopted PostComment and message.arg1 its adapter position.
			// The rebuilt comment with bestAnswer set to 1 replaces the entry at that position.
			PostComment comment = PostComment.newBuilder((PostComment) message.obj).setBestAnswer(1).build();
			activity.bestAnswer = comment;
			activity.adapter.replaceComment(activity.bestAnswer,message.arg1);

			AppState.currentPost = Post.newBuilder(AppState.currentPost).setAnswerAdopted(1).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost,activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);

			// The bounty icon is red when bountyState is 0 and grey for any other value.
			if(AppState.currentPost.getBountyState()==0){
				activity.bountyButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_red));
			}else{
				activity.bountyButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icon_postinfo_top_xuanshang_grey));
			}
			break;
		case 22: // 取消置顶成功
			ToastUtil.showText(activity.context, "取消置顶成功");
			AppState.currentPost = AppState.currentPost.toBuilder()
					.setTop(0).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			activity.refreshHeader();
			activity.refreshList();
			break;
		case 24: // 取消加精成功
			ToastUtil.showText(activity.context, "取消加精成功");
			AppState.currentPost = AppState.currentPost.toBuilder()
					.setHighlightType(0).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			activity.refreshHeader();
			activity.refreshList();
			break;
		case 33: // 加热成功
			ToastUtil.showText(activity.context, "加热成功");
			AppState.currentPost = AppState.currentPost.toBuilder()
					.setHighlightType(2).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			activity.refreshHeader();
			activity.refreshList();
			break;
		case 35: // 取消加热成功
			ToastUtil.showText(activity.context, "取消加热成功");
			AppState.currentPost = AppState.currentPost.toBuilder()
					.setHighlightType(0).build();
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost, activity.postIndex);
			PostInfoDetailActivity.refreshPostCounts(activity, AppState.currentPost, activity.postIndex);
			activity.refreshHeader();
			activity.refreshList();
			break;
		case 26: // 收藏/取消收藏
			// The collected flag is toggled from its current value, so each 26 message flips it
			// once.
			if (AppState.currentPost.getCollected() == 1) {

				activity.collectButton.setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.btn_info_detail_shoucang_selector));

				AppState.currentPost = Post.newBuilder(AppState.currentPost).setCollected(0).build();
				ToastUtil.showText(activity.context, "取消收藏成功");
			} else {

				activity.collectButton.setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.btn_info_detail_shoucang_had));
				AppState.currentPost = Post.newBuilder(AppState.currentPost).setCollected(1).build();
				ToastUtil.showText(activity.context, "收藏成功");
			}
			// The extras are read from the updated post, and setResult passes them to the caller
			// when this activity finishes.
			activity.resultIntent.putExtra("POST_COLLECT_CHANGE", true);
			activity.resultIntent.putExtra("tid", AppState.currentPost.getTid());
			activity.resultIntent.putExtra("isCollect", AppState.currentPost.getCollected() == 1);
			activity.setResult(Activity.RESULT_OK, activity.resultIntent);
			PostInfoDetailActivity.refreshPostView(activity, AppState.currentPost,
					activity.postIndex);
			break;
		case 27:
			ToastUtil.showText(activity.context, activity.getResources().getString(R.string.text_net_error));

			break;
		case 30:
			ToastUtil.showText(activity.context, activity.getResources().getString(R.string.text_net_error));
			break;
		case 121:
			activity.scrollView.scrollTo(0, 0);
			// This forms a polling loop. While loadingView reports full status, the view scrolls
			// to the top and case 121 is reposted every 500 ms. It stops once the status is false
			// or loadingView is null.
			if (activity.loadingView != null && activity.loadingView.getFullStatus()) {
				activity.handler.sendEmptyMessageDelayed(121, 500L);
			}
			break;
		case 408:
			// The comment-load listeners $35 and $36 send 408 from onStart, so this branch runs
			// when those requests begin. The error view is shown only if no comments are loaded
			// yet.
			if (activity.listView != null) {
				ToastUtil.showText(activity.context, activity.getResources().getString(R.string.text_net_error));
				activity.refreshList();
				if (activity.commentList.size() == 0) {
					activity.errorView.setVisibility(View.VISIBLE);
					activity.listView.setPullLoadEnable(false);
				}
				activity.onLoadFinished();
			}
			break;
		default:
			// The toast needs a context. The list steps below are skipped when listView is null.
			if (activity.context != null) {
				ToastUtil.showText(activity.context, "请求信号被拦截在次元网，请稍后再尝试");
			}
			if (null == activity.listView) {

				break;
			}
			activity.refreshList();
			if (activity.commentList.size() == 0) {
				activity.errorView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	final PostInfoDetailActivity activity;
}
