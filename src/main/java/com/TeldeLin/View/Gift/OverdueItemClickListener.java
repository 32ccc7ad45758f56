/*
 * Opens GiftDetailActivity for the tapped row. The intent carries the first gift serialized as a
 * proto, its package name, the game file proto and flags marking it as opened from my gifts and
 * out of date.
 */
package com.TeldeLin.View.Gift;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.proto.model.GameGiftData;
import com.proto.model.GiftData;

class OverdueItemClickListener implements AdapterView.OnItemClickListener{

	final MyGiftOverdueFragment fragment;
	
	OverdueItemClickListener(MyGiftOverdueFragment fragment2) {
		this.fragment = fragment2;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Row positions are one higher than item indexes: position 1 maps to items[0]. Position 0
		// and positions past the end are ignored.
		int index = position - 1;

		if (index >= 0 && index < fragment.items.size()) {

			Intent intent = new Intent(fragment.getActivity(), GiftDetailActivity.class);
			intent.putExtra("GIFT_PROTO", ((GiftData) ((GameGiftData) fragment.items.get(index)).getGiftList().get(0)).toByteArray());
			intent.putExtra("GIFT_PACKAGE_NAME", ((GiftData) ((GameGiftData) fragment.items.get(index)).getGiftList().get(0)).getPackageName());
			intent.putExtra("GAME_FILE_PROTO", ((GameGiftData) fragment.items.get(index)).getGame().getSoftData().getApp().getGameFile().toByteArray());
			intent.putExtra("IS_FROM_MYGIFT", true);
			intent.putExtra("IS_GIFT_OUTOFDATE", true);
			fragment.startActivity(intent);

		}

	}

}
