package com.TeldeLin.View.Activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;
import com.proto.model.TopicListResponse;

class ProblemListActivity$3 extends Handler
{
	final ProblemListActivity activity;

	ProblemListActivity$3(ProblemListActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Every branch first clears the loading flag and stops the list indicators, so later requests
	 * are accepted again.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0:
			{
				activity.loading = false;
				activity.stopListRefresh();
				activity.hideStatusViews();
				TopicListResponse items = (TopicListResponse) msg.obj;
				// Rows are added before items grows, so the start index is the position of the
				// first new item.
				activity.addRows(activity.items.size(), items.getItemsList());
				activity.items.addAll(items.getItemsList());
				// The server's next page number is used as given.
				activity.page = items.getNextPage();
				if (activity.items.size() == 0)
				{
					activity.emptyView.setVisibility(View.VISIBLE);
				} 
				else
				{
					activity.hideStatusViews();
				}
				// A page shorter than the 20 requested marks the end; a full page keeps load-more
				// open.
				if (items.getItemsList().size() < 20)
				{
					activity.listView.setNoMoreEnable(true);
				}
				else
				{
					activity.listView.setNoMoreEnable(false);
				}
				break;
			}
			case 1:
			{
				activity.loading = false;
				activity.stopListRefresh();
				activity.hideStatusViews();
				// With nothing shown, the full error view appears; otherwise a toast keeps the
				// existing rows visible.
				if (activity.items.size() == 0)
				{
					activity.errorView.setVisibility(View.VISIBLE);
				} 
				else
				{
					ToastUtil.showText(activity.context, activity.getResources().getString(R.string.guopan_net_error));
				}
				break;
			}
			case 408:
			{
				activity.loading = false;
				activity.stopListRefresh();
				activity.hideStatusViews();
				if (activity.items.size() == 0)
				{
					activity.errorView.setVisibility(View.VISIBLE);
				} 
				else
				{
					ToastUtil.showText(activity.context, activity.getResources().getString(R.string.guopan_net_error));
				}
				break;
			}
			// Codes not matched above are handled like failures.
			default:
			{
				activity.loading = false;
				activity.stopListRefresh();
				activity.hideStatusViews();
				if (activity.items.size() == 0)
				{
					activity.errorView.setVisibility(View.VISIBLE);
				} 
				else
				{
					ToastUtil.showText(activity.context, activity.getResources().getString(R.string.guopan_net_error));
				}
				break;
			}
		}
	}
}
