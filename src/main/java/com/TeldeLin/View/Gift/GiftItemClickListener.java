/*
 * Opens GiftDetailActivity for the tapped entry of GiftListActivity's giftList. The gift goes as
 * serialized proto bytes, with the activity's package name and, when it has one, its game file.
 */
package com.TeldeLin.View.Gift;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.proto.model.GiftData;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
	
	final GiftListActivity activity;
	
	GiftItemClickListener(GiftListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header view at position 0
		position -= 1;
		// After the header shift, a header tap gives -1 and taps past the data, such as a footer,
		// fall out of range; both are ignored.
		if (position >= 0 && position < activity.giftList.size()) {
			Intent intent = new Intent(activity.mContext, GiftDetailActivity.class);
			intent.putExtra("GIFT_PROTO", ((GiftData) activity.giftList.get(position)).toByteArray());
			intent.putExtra("GIFT_PACKAGE_NAME", activity.packageName);
			intent.putExtra("GIFT_POSITION", position);
			if (activity.gameFile != null) {
				intent.putExtra("GAME_FILE_PROTO", activity.gameFile.toByteArray());
			}
			activity.startActivity(intent);
		}
	}
}
