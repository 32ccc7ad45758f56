/*
 * Lists the user's tasks grouped by category in one non-paging list built on UserListBaseActivity.
 * loadData requests the tasks. The callback flattens each category into a header row followed by
 * its tasks and posts the result to the base handler with what 0, or posts what 1999 on failure.
 * The adapter tells header rows from task rows by an empty description and draws each row as
 * either a title or a task with progress.
 */
package com.TeldeLin.View.UserModule;

import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.adapter.SimpleListAdapter;
import com.TeldeLin.Util.adapter.ViewHolder;
import com.TeldeLin.net.DataCallback;
import com.TeldeLin.net.api.TaskRequests;
import com.proto.model.TaskCategory;
import com.proto.model.TaskItem;
import com.proto.model.TaskListResult;

import java.util.ArrayList;
import java.util.List;

public class EverydayTaskActivity extends UserListBaseActivity {
	@Override
	protected void loadData() {
		TaskRequests.requestTaskCount(this, requestListCallBack);
	}

	@Override
	protected void loadMore() {
		// There is nothing more to fetch, because the whole list arrives in one request and paging
		// is switched off in setupList.
		return;
	}

	// 异步请求个人的任务数据
	DataCallback requestListCallBack = new DataCallback() {

		@Override
		public void onSuccess(Object... object) {
			TaskListResult taskList = (TaskListResult) object[0];
			// 有效数据处理
			ArrayList<TaskItem> taskDatas = null;
			// A null result, or one with no categories, still posts an empty list under what 0
			// rather than the failure code.
			if (taskList != null && taskList.getCategoryCount() > 0) {
				taskDatas = new ArrayList<TaskItem>();
				List<TaskCategory> taskCategoryArray = taskList.getCategoryList();
				for (TaskCategory item : taskCategoryArray) {
					// 任务类型的标题放在列表项中
					taskDatas.add(TaskItem.newBuilder().setTitle(item.getName()).setDesc("").build());
					taskDatas.addAll(item.getTaskList());
				}
				handler.obtainMessage(0,
						taskDatas).sendToTarget();
			} else {
				taskDatas = new ArrayList<TaskItem>();
				handler.obtainMessage(0,
						taskDatas).sendToTarget();
			}

		}

		@Override
		public void onFailure(Object... object) {
			handler.obtainMessage(1999).sendToTarget();
		}
	};

	@Override
	protected void setupList() {
		topBar.setTitle("任务奖赏");
		setTipText("暂无任务");
		pageSize = Integer.MAX_VALUE;
		// With pull refresh, load-more and the footer all off, the list shows only what a single
		// loadData call returns.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setFooterViewVisible(false);
		listView.setDivider(null);
		adapter = new SimpleListAdapter(this, R.layout.item_day_task) {

			@Override
			protected void bindViewHolder(ViewHolder holder, Object data) {
				bindTask(holder, (TaskItem) data);
			}

			protected void bindTask(ViewHolder holder, TaskItem taskData) {
				if (taskData.getDesc().isEmpty()) {// 这时候展示类别布局
					holder.setVisible(R.id.rl_task_container, false);
					holder.setVisible(R.id.divider, false);
					holder.setVisible(R.id.ll_task_type_title, true);

					holder.setText(R.id.tv_task_type_title, taskData.getTitle());
				} else {
					holder.setVisible(R.id.rl_task_container, true);
					holder.setVisible(R.id.divider, true);
					holder.setVisible(R.id.ll_task_type_title, false);
					holder.setText(R.id.tv_task_title, taskData.getTitle());
					holder.setText(R.id.tv_task_desc, taskData.getDesc());
					// 任务是否完成
					if (taskData.getFinishCount() >= taskData.getTotalCount()) {// 完成任务
						holder.setVisible(R.id.ll_task_finish, true);
						holder.setVisible(R.id.tv_task_progress, false);
						View bg = holder.findView(R.id.view_background);
						bg.setBackgroundColor(0xffffaa31);
					} else {
						View bg = holder.findView(R.id.view_background);
						bg.setBackgroundColor(0xffff5656);
						holder.setVisible(R.id.ll_task_finish, false);
						holder.setVisible(R.id.tv_task_progress, true);
						holder.setText(
								R.id.tv_task_progress,
								String.format("(%d/%d)", taskData.getFinishCount(),
										taskData.getTotalCount()));

					}
				}
			}

		};

		// Item taps are accepted but do nothing.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

}
