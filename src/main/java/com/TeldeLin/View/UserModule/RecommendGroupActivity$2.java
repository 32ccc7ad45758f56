package com.TeldeLin.View.UserModule;

import com.TeldeLin.net.api.GroupApi;

/**
 * Runs the recommendation fetch off the main thread. The result comes back through loadHandler.
 */
class RecommendGroupActivity$2 extends Thread {
   final RecommendGroupActivity activity;

   RecommendGroupActivity$2(RecommendGroupActivity activity) {
      super();
      this.activity = activity;
   }

   public void run() {
      super.run();
      GroupApi.fetchJoinedGroups(this.activity, this.activity.loadHandler);
   }
}
