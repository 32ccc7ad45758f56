package com.TeldeLin.View.Dialog;

import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.BbsEditRequests;
import com.TeldeLin.net.api.ForumPostRequests;

/**
 * Chooses the request by mode, and H5 takes precedence over both other flags. H5 uses the intent's
 * fid and tid. Otherwise the ids come from AppState.userInfo, or from AppState.cartInfo when
 * isActPost is set. Act-post reports go through ForumPostRequests, and every removal goes through
 * sendRemoveByText.
 */
class AdminDeleteOrBadReportPostActivity$2 implements Runnable {
        final AdminDeleteOrBadReportPostActivity activity;
            final String reason;

	        AdminDeleteOrBadReportPostActivity$2(AdminDeleteOrBadReportPostActivity activity,String str) {
			super();
			this.activity = activity;
			this.reason = str;
		}

		@Override
		public void run() {
			if(activity.isH5Post){
				BbsEditRequests.sendBadReport(activity.fid,activity.tid,reason,activity.handler);
			}else if (!activity.isActPost) {
				if (activity.isBadReportType) {
					BbsEditRequests.sendBadReport(
							AppState.userInfo.getForum().getFid(),
							AppState.userInfo.getTid(),
							reason, activity.handler);
				}else {
					BbsEditRequests.sendRemoveByText(
							AppState.userInfo.getForum().getFid(),
							AppState.userInfo.getTid(),
							reason, activity.handler);
				}
			} else {
				if (activity.isBadReportType) {
					ForumPostRequests.sendBadReport(
							AppState.cartInfo.getForum().getFid(),
							AppState.cartInfo.getTid(),
							reason, activity.handler);
				} else {
					BbsEditRequests.sendRemoveByText(
							AppState.cartInfo.getForum().getFid(),
							AppState.cartInfo.getTid(),
							reason, activity.handler);
				}

			}

		}
	}
