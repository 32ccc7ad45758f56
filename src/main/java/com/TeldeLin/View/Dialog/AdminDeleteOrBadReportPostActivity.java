/*
 * Lets an admin or user give a reason and then either remove a post or report it. onCreate reads
 * mode flags and ids from the intent and switches the title and OK label for the report modes. The
 * preset radio buttons fill the reason box, and ReasonTextWatcher moves the selection to the
 * fourth button once the text is edited away from a preset. onClickDialogOk posts a
 * SubmitReasonTask on the shared handler, which sends the request with that same handler as
 * callback. RequestResultHandler then hides the loading view, shows a toast and, on success,
 * finishes the dialog.
 */
package com.TeldeLin.View.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Message;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.proto.model.Post;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.api.ForumPostRequests;
import com.TeldeLin.Util.common.ToastUtil;

public class AdminDeleteOrBadReportPostActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {

	private RadioGroup reasonGroup;
	private EditText reasonEdit;

	private TextView titleView;
	private TextView okView;

	RadioButton reason1Button;
	RadioButton reason2Button;
	RadioButton reason3Button;
	RadioButton reason4Button;

	View loadingView;

	/**
	 * Selects report wording and report requests instead of removal, and also picks the toast verb
	 * in RequestResultHandler.
	 */
	boolean isBadReportType;
	/**
	 * When true, the intent's fid and tid are used and this mode wins over isBadReportType and
	 * isActPost.
	 */
	boolean isH5Post;

	/**
	 * Makes SubmitReasonTask read the post ids from AppState.cartInfo instead of
	 * AppState.currentPost.
	 */
	boolean isActPost;
	/**
	 * Set only in H5 mode, and -1 when the intent lacks the extra.
	 */
	int fid, tid;
	/**
	 * List position handed back in the refresh broadcasts; stays 0 if the intent has no position
	 * extra.
	 */
	int position;

	/**
	 * Receives the request results. See RequestResultHandler for the what codes.
	 */
	Handler handler = new RequestResultHandler(this);

	/**
	 * Serializes the post with toByteArray so it fits in a broadcast extra, tagged with action_key
	 * 4 and the list position.
	 */
	final void broadcastMyGameRefresh(Post info, int pos) {
		Intent intent = new Intent();
		intent.setAction("refresh_mygame_action");
		intent.putExtra("action_key", 4);
		intent.putExtra("position", pos);
		intent.putExtra("data", info.toByteArray());
		this.sendBroadcast(intent);
	}

	/**
	 * Same payload as broadcastMyGameRefresh but on refresh_group_action with action_key 7.
	 */
	final void broadcastGroupRefresh(Post info,int pos){
		 Intent intent =new Intent();
			intent.setAction("refresh_group_action");
			intent.putExtra("action_key", 7);
			intent.putExtra("position", pos);
			intent.putExtra("data", info.toByteArray());
			this.sendBroadcast(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_admin_delete_or_badreport_post);

		if (getIntent().hasExtra("position")) {
			position = getIntent().getExtras().getInt("position");
		}
		reasonGroup = (RadioGroup) findViewById(R.id.rg_reason);
		reason1Button = (RadioButton) findViewById(R.id.rb_reason_1);
		reason2Button = (RadioButton) findViewById(R.id.rb_reason_2);
		reason3Button = (RadioButton) findViewById(R.id.rb_reason_3);
		reason4Button = (RadioButton) findViewById(R.id.rb_reason_4);
		reasonEdit = (EditText) findViewById(R.id.et_reason);
		titleView = (TextView) findViewById(R.id.tv_title);
		okView = (TextView) findViewById(R.id.tv_ok);
		loadingView = findViewById(R.id.view_loading);
		// Only the three preset reasons copy their label into the box; the fourth button has no
		// listener and is checked only by ReasonTextWatcher.
		reason1Button.setOnCheckedChangeListener(this);
		reason2Button.setOnCheckedChangeListener(this);
		reason3Button.setOnCheckedChangeListener(this);

		reasonEdit.addTextChangedListener(new ReasonTextWatcher(this));

		// Report labels are applied here too, because an H5 post is always reported, never
		// removed.
		if (getIntent().hasExtra("Report_H5_Post")) {
			isH5Post = getIntent().getBooleanExtra("Report_H5_Post", false);
			if (isH5Post) {
				titleView.setText(R.string.dialog_badreport_post_title);
				okView.setText(R.string.dialog_badreport_btn_ok);
				fid = getIntent().getIntExtra("fid", -1);
				tid = getIntent().getIntExtra("tid", -1);
			}
		}

		// Checked after the H5 block, so either flag alone gives the report labels.
		if (getIntent().hasExtra("isBadReportType")) {
			isBadReportType = getIntent()
					.getBooleanExtra("isBadReportType", false);
			if (isBadReportType) {
				titleView.setText(R.string.dialog_badreport_post_title);
				okView.setText(R.string.dialog_badreport_btn_ok);
			}
		}

		if (getIntent().hasExtra("isActPost")) {
			isActPost = getIntent().getBooleanExtra("isActPost", false);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super skips Activity's default touch handling, which can
		// finish a dialog-style window on an outside tap.
		return false;
	};

	@Override
	public void onCheckedChanged(CompoundButton radioButton, boolean isChecked) {
		if (isChecked) {
			// Setting the text fires afterTextChanged, but the text now equals a preset label, so
			// the watcher leaves this radio checked.
			reasonEdit.setText(radioButton.getText().toString());
			// Puts the cursor after the copied label; Math.max keeps the index from going below 0.
			reasonEdit.setSelection(Math.max(0, reasonEdit.getText().length()));
		}
	}

	public void onClickDialogCancel(View view) {
		KeyboardUtil.hideKeyboard(this);
		finish();
	}

	public void onClickDialogOk(View view) {
		final String reason = reasonEdit.getText().toString().trim();
		// A blank or whitespace-only reason does nothing: no request and no message.
		if (TextUtils.isEmpty(reason)) {
			return;
		}
		KeyboardUtil.hideKeyboard(this);
		loadingView.setVisibility(View.VISIBLE);

		// The loading view stays visible for the 1000 ms delay and until RequestResultHandler
		// hides it.
		handler.postDelayed(new SubmitReasonTask(this, reason), 1000);

	}

	static class ReasonTextWatcher implements
			TextWatcher {
		final AdminDeleteOrBadReportPostActivity activity;
		
		ReasonTextWatcher(AdminDeleteOrBadReportPostActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1,
				int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Any text that matches none of the three preset labels, including empty text, checks
			// the fourth button. For example, picking reason 2 and then adding one character makes
			// the text differ from reason_2, so buttons 1 to 3 are cleared and button 4 is
			// checked.
			if (!arg0.toString().equals(activity.getResources().getString(R.string.dialog_admin_delete_or_badreport_post_reason_1))
					&& !arg0.toString().equals(activity.getResources().getString(R.string.dialog_admin_delete_or_badreport_post_reason_2))
					&& !arg0.toString().equals(activity.getResources().getString(R.string.dialog_admin_delete_or_badreport_post_reason_3))) {
				activity.reason1Button.setChecked(false);
				activity.reason2Button.setChecked(false);
				activity.reason3Button.setChecked(false);
				activity.reason4Button.setChecked(true);
			}

		}
	}

	/**
	 * Chooses the request by mode, and H5 takes precedence over both other flags. H5 uses the intent's
	 * fid and tid. Otherwise the ids come from AppState.currentPost, or from AppState.cartInfo when
	 * isActPost is set. Act-post reports go through ForumPostRequests, and every removal goes through
	 * sendRemoveByText.
	 */
	static class SubmitReasonTask implements Runnable {
		final AdminDeleteOrBadReportPostActivity activity;
		final String reason;

		SubmitReasonTask(AdminDeleteOrBadReportPostActivity activity,String str) {
			super();
			this.activity = activity;
			this.reason = str;
		}

		@Override
		public void run() {
			if(activity.isH5Post){
				BbsEditRequests.sendBadReport(activity.fid,activity.tid,reason,activity.handler);
			}else if (!activity.isActPost) {
				if (activity.isBadReportType) {
					// Both AppState branches dereference the post's forum, so AppState.currentPost
					// or AppState.cartInfo must be set before the user confirms.
					BbsEditRequests.sendBadReport(
							AppState.currentPost.getForum().getFid(),
							AppState.currentPost.getTid(),
							reason, activity.handler);
				}else {
					BbsEditRequests.sendRemoveByText(
							AppState.currentPost.getForum().getFid(),
							AppState.currentPost.getTid(),
							reason, activity.handler);
				}
			} else {
				if (activity.isBadReportType) {
					ForumPostRequests.sendBadReport(
							AppState.cartInfo.getForum().getFid(),
							AppState.cartInfo.getTid(),
							reason, activity.handler);
				} else {
					BbsEditRequests.sendRemoveByText(
							AppState.cartInfo.getForum().getFid(),
							AppState.cartInfo.getTid(),
							reason, activity.handler);
				}

			}

		}
	}

	/**
	 * Created as a field initializer during construction, so it uses the Looper of the thread that
	 * builds the activity. what 0 means success, 408 a network error, and any other value is shown
	 * as a failure code.
	 */
	static class RequestResultHandler extends Handler {
		final AdminDeleteOrBadReportPostActivity activity;

		RequestResultHandler(AdminDeleteOrBadReportPostActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.loadingView.setVisibility(View.GONE);
			String toastString = "";
			// The removal verb is used only when neither report mode is set; isActPost does not
			// affect the wording.
			if(!activity.isBadReportType && !activity.isH5Post){
				toastString = "删除";
			}else{
				toastString = "举报";
			}
			switch (msg.what) {
			case 0:
				ToastUtil.showText(activity,toastString + "成功");
				// Only removals broadcast refreshes and return RESULT_OK. Report modes return 0,
				// which equals RESULT_CANCELED.
				if(!activity.isBadReportType && !activity.isH5Post){
					// Both broadcasts carry AppState.currentPost and the position taken from the
					// intent.
					activity.broadcastMyGameRefresh(AppState.currentPost, activity.position);
					activity.broadcastGroupRefresh(AppState.currentPost, activity.position);
					activity.setResult(activity.RESULT_OK, activity.getIntent());
				}else{
					activity.setResult(0,activity.getIntent());
				}
				activity.finish();
				break;
			// On failure the dialog stays open with loading hidden, so the user can edit the
			// reason and confirm again.
			case 408:
				ToastUtil.showText(activity,
						R.string.text_net_error);
				break;
			default:
				ToastUtil.showText(activity,
						toastString + "失败(" + msg.what + ")");
				break;
			}
		}

	}
}
