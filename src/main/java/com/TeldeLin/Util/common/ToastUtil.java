/*
 * Shows short system toasts and a custom top-positioned task tip. The showText variants all funnel
 * into showTextWithDuration and swallow any exception, so a bad resource id or context shows
 * nothing instead of crashing. showTaskTip is not guarded this way.
 */
package com.TeldeLin.Util.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.StatusBarUtil;

public class ToastUtil {
	public static void showText(Context context, int resId){
		try {
			// A missing resId throws from getText, and the catch drops it silently.
			showTextWithDuration(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
		} catch (Exception e) { }
	}

	public static void showText(Context context, CharSequence text) {
		try {
			showTextWithDuration(context, text, Toast.LENGTH_SHORT);
		} catch (Exception e) { }
	}

	public static void showTextWithDuration(Context context, CharSequence text,
			int duration) {
		try {
			Toast.makeText(context, text, duration).show();
		} catch (Exception e) { }
	}

	/**
	 * 任务提示框
	 */
	public static void showTaskTip(Context context, String leftText, String rightText, int timeDrawable, int duration) {
		// The layout must contain tv_left, tv_right and iv_middle; timeDrawable is set as the
		// middle image's background, not as its source.
		View view = LayoutInflater.from(context).inflate(R.layout.toast_task_tip, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        ImageView ivTime = (ImageView) view.findViewById(R.id.iv_middle);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        ivTime.setBackgroundResource(timeDrawable);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		// The y offset is 5 dp plus the status bar height, so the tip sits just below the status
		// bar.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, GPApplication.dpToPx(5.0F) + StatusBarUtil.getStatusBarHeight(context));
		toast.getView().setAlpha(0.95f);
		toast.show();
	}
	
}
