/*
 * Redraws the lower ranking for the selected tab when either period query succeeds or fails; what
 * 2 (an empty list) does nothing here, and the stored empty list is drawn at the next redraw. A
 * network-error toast appears only once both the last-week and last-month first-load flags are
 * cleared.
 */
package com.TeldeLin.View.Fragment.find;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.TeldeLin.GP.R;

	class RankPeriodHandler extends Handler {
		final RankFragment fragment;

		RankPeriodHandler(RankFragment f) {
			super();
			fragment = f;
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				fragment.refreshRankList();
				break;
			case 1:
				fragment.refreshRankList();
				if (!fragment.isFirstLastMonth && !fragment.isFirstLastWeek) {
					Toast.makeText(fragment.context, fragment.context.getString(R.string.text_net_error), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				break;
			}
		}
	}
