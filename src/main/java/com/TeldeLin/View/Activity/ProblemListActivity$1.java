package com.TeldeLin.View.Activity;

import android.view.View;

class ProblemListActivity$1 implements View.OnClickListener
{
	final ProblemListActivity activity;
	
	ProblemListActivity$1(ProblemListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0)
	{
		// Retry shows the loading view and re-requests the current page.
		activity.loadingView.setVisibility(View.VISIBLE);
		ProblemListActivity.access$1300(activity, activity.page, 20);
	}
}
