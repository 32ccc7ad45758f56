package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.Util.EventReporter;
import com.proto.model.TopicItem;

class ProblemListActivity$5 implements View.OnClickListener
{
	final ProblemListActivity activity;
	final TopicItem item;

	ProblemListActivity$5(ProblemListActivity activity, TopicItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View arg0)
	{
		// Opens the topic, passing its id, background, title and content as extras.
		Intent intent = new Intent(activity.context, RecommendPostActivity.class);
		intent.putExtra("ITEM_ID", item.getId());
		intent.putExtra("ITEM_BACKGROUND", item.getBackground());
		intent.putExtra("ITEM_TITLE", item.getTitle());
		intent.putExtra("ITEM_CONTENT", item.getContent());
		// The new-task flag is set on this start.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.context.startActivity(intent);
		// Reported after the start, pairing the list title with the topic title.
		EventReporter.trackEventWithPair2009(activity.context, activity.titleView.getText().toString(), item.getTitle());
	}
}
