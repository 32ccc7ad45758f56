/*
 * Click handler that opens OtherProfileActivity for the GroupMember stored as the clicked view's
 * tag, passing the member encoded by toByteArray under the UserRoleInfo extra.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.view.View;

import com.proto.model.GroupMember;

class PostInfoDetailActivity$44 implements View.OnClickListener
{
	final PostInfoDetailActivity activity;
	
	PostInfoDetailActivity$44(PostInfoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		final GroupMember item = (GroupMember) v.getTag();
		// No screen opens while profileClickDisabled is set or when the view has no tag.
		if ((activity.profileClickDisabled) || (item == null))
			return;
		Intent intent = new Intent(this.activity.context,
				OtherProfileActivity.class);
		intent.putExtra("UserRoleInfo", item.toByteArray());
		this.activity.startActivity(intent);
	}
}
