/*
 * Draws the current ranking from CurrentRankCallback messages on the looper it was constructed on.
 * After the first message of any kind, later failures show a network-error toast.
 */
package com.TeldeLin.View.Fragment.find;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;

import java.util.List;

	class CurrentRankHandler extends Handler {
		final RankFragment fragment;

		CurrentRankHandler(RankFragment f) {
			super();
			fragment = f;
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				fragment.showRankList((List) message.obj, message.arg1);
				break;
			case 1:
				if (!fragment.isFirstCurrent) {
					Toast.makeText(fragment.context, fragment.context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				break;
			}
			// Cleared after every message, so only a failure that arrives first stays silent.
			fragment.isFirstCurrent = false;
		}
	}
