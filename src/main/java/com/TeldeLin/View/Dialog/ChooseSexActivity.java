/*
 * Shows a bottom sheet where the user picks male or female and the choice is saved to their
 * account. Each gender button shows the loading view and calls requestSetSex. requestSetSex allows
 * only one submission, then after 1000 ms runs a SetSexTask that calls UserAccountApi.updateSex
 * with the activity's handler. SetSexResultHandler stores the gender on the cached user and
 * broadcasts refresh_user_info_action on success. Every outcome hides loading and finishes the
 * sheet.
 */
package com.TeldeLin.View.Dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.proto.model.Gender;
import com.TeldeLin.user.profile.UserAccountApi;
import com.TeldeLin.Util.UserSession;

public class ChooseSexActivity extends Activity {
	private FrameLayout maleButton;
	private FrameLayout femaleButton;
	private FrameLayout cancelButton;
	/**
	 * Set on the first request and never cleared here; since every result closes the activity,
	 * each sheet submits at most once.
	 */
	private boolean isSettingSex;
	FrameLayout loadingView;

	/**
	 * Gender the result handler writes to the cached user on success.
	 */
	Gender sex;

	Handler handler = new SetSexResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_sex);

		// Bottom gravity with full width and wrapped height makes the dialog window sit as a strip
		// along the bottom edge.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		maleButton = (FrameLayout) findViewById(R.id.choose_male);
		femaleButton = (FrameLayout) findViewById(R.id.choose_female);
		cancelButton = (FrameLayout) findViewById(R.id.choose_cancel);
		loadingView = (FrameLayout) findViewById(R.id.loading_view);
		maleButton.setOnClickListener(new MaleClickListener(this));

		femaleButton.setOnClickListener(new FemaleClickListener(this));

		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	final void requestSetSex(Gender sex) {
		this.sex = sex;
		// A second tap during the delay or the request only shows a toast; the first SetSexTask
		// stays the one that is sent.
		if (isSettingSex != true) {
			isSettingSex = true;
			handler.postDelayed(new SetSexTask(this, sex), 1000);
		} else {
			ToastUtil.showText(ChooseSexActivity.this, "正在设置性别");
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An ACTION_DOWN outside the window is consumed here, so it never reaches super, which
		// could close the dialog-style window.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutsideTouch(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutsideTouch(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// The slop enlarges the window bounds. With slop 8 and a decor width of 720, x = 730
		// counts as outside and x = 725 does not.
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decor = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}

	static class MaleClickListener implements View.OnClickListener {
		final ChooseSexActivity activity;

		MaleClickListener(ChooseSexActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.requestSetSex(Gender.XXSex_Boy);

		}
	}

	static class FemaleClickListener implements View.OnClickListener {
		final ChooseSexActivity activity;

		FemaleClickListener(ChooseSexActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.requestSetSex(Gender.XXSex_Girl);
		}

	}

	static class CancelClickListener implements View.OnClickListener {
		final ChooseSexActivity activity;
		CancelClickListener(ChooseSexActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}

	}

	static class SetSexTask implements Runnable {
		
		final ChooseSexActivity activity;
		final Gender sex;

		SetSexTask(ChooseSexActivity activity,Gender gender) {
			super();
			this.activity = activity;
			this.sex = gender;
		}

		@Override
		public void run() {
			UserAccountApi.updateSex(activity,
					sex, activity.handler);
		}
	}

	static class SetSexResultHandler extends Handler {
		final ChooseSexActivity activity;

		SetSexResultHandler(ChooseSexActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Maps the chosen enum to the display string kept on the session user; the XXSex_None
			// branch is never reached from this sheet, because its buttons only pass Boy or Girl.
			case 0:
				ToastUtil.showText(activity,
				activity.getString(R.string.user_set_sex_success));
				if (activity.sex == Gender.XXSex_Boy) {
					UserSession.getCurrentUser().setGender("男");
				}
				if (activity.sex == Gender.XXSex_Girl) {
					UserSession.getCurrentUser().setGender("女");
				}
				if (activity.sex == Gender.XXSex_None) {
					UserSession.getCurrentUser().setGender("不详");
				}
				Intent refreshBroadcast = new Intent(
						"refresh_user_info_action");
				// Refresh type 0 goes with the broadcast so receivers can tell this refresh apart.
				refreshBroadcast.putExtra("refresh_type_extra_key", 0);
				activity.sendBroadcast(refreshBroadcast);
				activity.loadingView.setVisibility(View.GONE);
				activity.finish();
				break;
			case 1:
				Toast.makeText(activity,
				activity.getString(R.string.user_set_sex_fail), Toast.LENGTH_LONG)
				.show();
				activity.loadingView.setVisibility(View.GONE);
				activity.finish();
				break;
			case 2:
				Toast.makeText(activity,
				activity.getString(R.string.text_net_error), Toast.LENGTH_LONG)
				.show();
				activity.loadingView.setVisibility(View.GONE);
				activity.finish();
				break;
			// Session-expired code: a toast, then close, like the other failure branches.
			case 1004:
				activity.loadingView.setVisibility(View.GONE);
				ToastUtil.showText(activity, "登陆失效");
				activity.finish();
				break;
			case 1999: // 设置性别失败
				Toast.makeText(activity,
				activity.getString(R.string.user_set_sex_fail), Toast.LENGTH_LONG)
				.show();
				activity.loadingView.setVisibility(View.GONE);
				activity.finish();
				break;
			default:
				Toast.makeText(activity,
				activity.getString(R.string.user_set_nickname_fail),
				Toast.LENGTH_LONG).show();
				activity.loadingView.setVisibility(View.GONE);
				activity.finish();
				break;
			}
		}

	}
}
