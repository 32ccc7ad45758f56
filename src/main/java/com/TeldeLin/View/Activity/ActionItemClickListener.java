/*
 * Turns a tap on a row of ActionActivity's list into a banner-style click on the matching
 * ActionItem from the activity's dataList.
 */
package com.TeldeLin.View.Activity;

import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.Util.BannerClickHandler;
import com.proto.model.ActionItem;

/**
 * Opens the clicked action item; list positions are shifted by one for the header row.
 */
class ActionItemClickListener implements AdapterView.OnItemClickListener {

	final ActionActivity activity;
	
	ActionItemClickListener(ActionActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPos,
			long arg3) {
		// Example: itemPos 1 maps to dataList index 0. itemPos 0 gives -1, which returns without
		// action, as does any index past the list end.
		int pos = itemPos - 1;
		if(pos < 0 || pos >= this.activity.dataList.size())
			return;

        ActionItem item = (ActionItem)this.activity.dataList.get(pos);
        if (item == null)
            return;

        BannerClickHandler.handleBannerClick(activity.activity, item);
	}

}
