/*
 * Shows reward toasts for TaskTip objects, either on an activity's UI thread or posted to a view
 * with an optional delay. Reward type 1 shows a coin toast. Type 0 shows a flower toast and also
 * adds the reward count through FlowerHelper. Any other type shows nothing, and a null tip or one
 * with empty content is skipped.
 */
package com.TeldeLin.Util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.TeldeLin.Util.gift.FlowerHelper;
import com.proto.model.TaskTip;

import java.util.List;

public class TaskTipUtil {

	public static void showTip(final Activity activity, final TaskTip tip) {
		if (tip == null || tip.getContent() == null || tip.getContent().isEmpty()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (tip.getRewardType()) {
				case 1:
					ToastUtil.showTaskTip(activity, tip.getContent(), "+" + tip.getRewardCount(), R.drawable.icon_task_tip_coin, Toast.LENGTH_LONG);
					break;
				case 0:
					ToastUtil.showTaskTip(activity, tip.getContent(), "+" + tip.getRewardCount(), R.drawable.icon_task_tip_flower, Toast.LENGTH_LONG);
					// Flowers are added when the tip is shown, once per shown tip.
					new FlowerHelper(activity).addFlowers(tip.getRewardCount());

					break;

				default:
					break;
				}

			}
		});

	}

	/**
	 * 显示任务通知
	 */
	public static void showTipOnView(View view, TaskTip tip) {
		showTipDelayed(view, tip, 0);
	}

	/**
	 * 延迟显示任务通知
	 */
	public static void showTipDelayed(final View view, final TaskTip tip, long delayMillis) {
		if (tip == null || tip.getContent() == null || tip.getContent().isEmpty()) {
			return;
		}
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (tip.getRewardType()) {
				case 1:
					ToastUtil.showTaskTip(view.getContext(), tip.getContent(), "+" + tip.getRewardCount(), R.drawable.icon_task_tip_coin, Toast.LENGTH_LONG);
					break;
				case 0:
					ToastUtil.showTaskTip(view.getContext(), tip.getContent(), "+" + tip.getRewardCount(), R.drawable.icon_task_tip_flower, Toast.LENGTH_LONG);
					new FlowerHelper(view.getContext()).addFlowers(tip.getRewardCount());
					break;

				default:
					break;
				}
			}

		}, delayMillis);
	}

	/**
	 * 显示多条任务通知
	 */
	public static void showTips(View view, List<TaskTip> taskTipList) {
		if (taskTipList == null || taskTipList.isEmpty()) {
			return;
		}
		int n = taskTipList.size();
		for (int i = 0; i < n; i++) {
			// Tips are staggered by index at 3500 ms each, e.g. the third tip (index 2) is posted
			// after 7000 ms; a null or empty list posts nothing.
			showTipDelayed(view, taskTipList.get(i), i * 3500);
		}
	}
}
