package com.TeldeLin.View.UserModule;

import android.view.View;

/**
 * Retry listener on the failure view. It just calls loadData again.
 */
class RecommendGroupActivity$1 implements View.OnClickListener {
   final RecommendGroupActivity activity;

   RecommendGroupActivity$1(RecommendGroupActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.loadData();
   }
}
