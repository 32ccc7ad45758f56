/*
 * Click handler shared by every avatar in HoneyAdapter. It reads the FanUser tagged on the clicked
 * view and opens OtherProfileActivity for that user's id, using request code 1.
 */
package com.TeldeLin.View.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.proto.model.FanUser;

class HoneyAdapterClickListener implements android.view.View.OnClickListener {

	final HoneyAdapter adapter;

	HoneyAdapterClickListener(HoneyAdapter plainListAdapter)
    {
		super();
		adapter = plainListAdapter;
	} 
	
	@Override
	public void onClick(View v) {
		// The tag must be the FanUser that HoneyAdapter set on the image; any other tag fails this
		// cast.
		FanUser fu = (FanUser) v.getTag();
		// The adapter's context is later cast to Activity to start for a result, so the adapter
		// must be built with an Activity context.
		Intent intent = new Intent(adapter.context, OtherProfileActivity.class);
		intent.putExtra("UserRoleInfo", fu.getUserInfo().getUserId());
		((Activity) adapter.context).startActivityForResult(intent, 1);
		
	}

}
