/*
 * Applies broadcast post edits to a TypedListFragment's list. For action_key 3 it parses the Post
 * in "data" and replaces the item at "position", but only when that slot exists and holds a post
 * with the same id. Keys 4 and 5 do nothing, and exceptions are printed.
 */
package com.TeldeLin.View.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.proto.model.Post;

class RefreshReceiver extends BroadcastReceiver {
	final TypedListFragment owner;

	RefreshReceiver(TypedListFragment _owner) {
		super();
		owner = _owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getExtras().getInt("action_key") == 3) {
				if (owner.items == null || owner.items.isEmpty())
					return;
				Post post = Post.parseFrom(intent.getExtras().getByteArray("data"));
				int position = (int) (intent.getExtras().getInt("position"));
				// The bounds check and id match skip the edit when the list is shorter or that
				// slot holds a different post.
				if (position < owner.items.size()
						&& ((Post) owner.items.get(position)).getId() == (post.getId())) {
					owner.items.set(position, post);
					owner.adapter.setItems(owner.items);
				}

			} else if (intent.getExtras().getInt("action_key") == 4) {
			} else if (intent.getExtras().getInt("action_key") == 5) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
