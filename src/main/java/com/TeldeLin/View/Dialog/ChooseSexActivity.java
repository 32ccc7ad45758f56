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

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.proto.model.Gender;

/**
 * Bottom-pinned gender picker. It sends the choice after 1000 ms and closes on any result.
 */
public class ChooseSexActivity extends Activity {
	private FrameLayout maleButton;
	private FrameLayout femaleButton;
	private FrameLayout cancelButton;
	private boolean isSettingSex;
	FrameLayout loadingView;

	Gender sex;

	Handler handler = new ChooseSexActivity$5(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_sex);

		// Full width with content height, anchored to the bottom of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		maleButton = (FrameLayout) findViewById(R.id.choose_male);
		femaleButton = (FrameLayout) findViewById(R.id.choose_female);
		cancelButton = (FrameLayout) findViewById(R.id.choose_cancel);
		loadingView = (FrameLayout) findViewById(R.id.loading_view);
		maleButton.setOnClickListener(new ChooseSexActivity$1(this));

		femaleButton.setOnClickListener(new ChooseSexActivity$2(this));

		cancelButton.setOnClickListener(new ChooseSexActivity$3(this));
	}

	/**
	 * isSettingSex is never cleared here, so only the first tap queues a request. Later taps show
	 * the in-progress toast, and every result finishes the activity.
	 */
	final void requestSetSex(Gender sex) {
		this.sex = sex;
		if (isSettingSex != true) {
			isSettingSex = true;
			handler.postDelayed(new ChooseSexActivity$4(this, sex), 1000);
		} else {
			ToastUtil.showText(ChooseSexActivity.this, "正在设置性别");
		}

	}

	/**
	 * A down event past the window bounds plus the slop is consumed, so it never reaches the
	 * default outside-touch handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutsideTouch(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are window-relative. With a slop of 16 and a width of 720, x = 737 is outside
	 * and x = 736 is not.
	 */
	private boolean isOutsideTouch(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decor = activity.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decor.getWidth() + slop))
				|| (y > (decor.getHeight() + slop));
	}
}
