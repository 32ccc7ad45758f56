/*
 * Opens the profile screen for the ranked user at a fixed index of a last-week or last-month list,
 * passing that user serialized to bytes under the "UserRoleInfo" extra.
 */
package com.TeldeLin.View.Fragment.find;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.proto.model.RankItem;

import java.util.List;

class RankItemClickListener implements View.OnClickListener {
	final RankFragment fragment;
	final List items;
	final int position;

	RankItemClickListener(RankFragment f, List l, int p) {
		fragment = f;
		items = l;
		position = p;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.context, OtherProfileActivity.class);
		intent.putExtra("UserRoleInfo", ((RankItem) items.get(position)).getUser().toByteArray());
		// The start goes through the application context, which needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		fragment.context.startActivity(intent);
	}
}
