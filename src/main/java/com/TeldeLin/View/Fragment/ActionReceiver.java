/*
 * Routes broadcast post changes into the owner's adapter. The Intent's "action_key" extra picks
 * the action: 3 replaces, 4 removes and 5 inserts. The "data" extra is parsed as a Post, and any
 * failure, such as missing extras or unparsable bytes, is caught and printed.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.proto.model.Post;

class ActionReceiver extends BroadcastReceiver {
	final SearchPostFragment owner;

	ActionReceiver(SearchPostFragment _owner) {
		super();
		owner = _owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			if (intent.getExtras().getInt("action_key") == 3) {
				owner.adapter
						.replaceItem(Post.parseFrom(intent.getExtras()
								.getByteArray("data")),
								(int) (intent.getExtras().getInt("position")));
			} else if (intent.getExtras().getInt("action_key") == 4) {
				owner.adapter
						.removeItem(Post.parseFrom(intent.getExtras().getByteArray("data")),
								(int) (intent.getExtras().getInt("position")));
			} else if (intent.getExtras().getInt("action_key") == 5) {
				// Inserts go to index 0, and the "position" extra is not read for this action.
				owner.adapter.insertItem(
						Post.parseFrom(intent.getExtras().getByteArray("data")),
						0);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
