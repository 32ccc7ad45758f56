package com.TeldeLin.View.UserModule;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.View.Adapter.SelectableGroupAdapter;
import com.proto.model.RecommendGroupList;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the fetch result. what 0 means success with a RecommendGroupList in obj; any other code
 * shows the retry view.
 */
class RecommendGroupActivity$3 extends Handler {
   final RecommendGroupActivity activity;

   RecommendGroupActivity$3(RecommendGroupActivity activity) {
      super();
      this.activity = activity;
   }

   /**
    * Any exception here, such as an unexpected obj type, finishes the activity instead of leaving
    * the spinner up.
    */
   public void handleMessage(Message msg) {
      super.handleMessage(msg);

      try {
         switch(msg.what) {
         case 0:
            // 游戏组和兴趣组合并显示
            RecommendGroupList result = (RecommendGroupList)msg.obj;
            List gameGroups = result.getGameGroupsList();
            List interestGroups = result.getInterestGroupsList();
            ArrayList allGroups = new ArrayList();
            allGroups.addAll(gameGroups);
            allGroups.addAll(interestGroups);
            // interestGroupGrid gets no adapter here; the merged list goes into gameGroupGrid
            // only.
            this.activity.gameGroupGrid.setAdapter(new SelectableGroupAdapter(this.activity, allGroups));
            // When the merged list is empty, the grid and its title are hidden (8 is View.GONE).
            if(allGroups.size() <= 0) {
               this.activity.gameGroupGrid.setVisibility(8);
               this.activity.gameGroupTitle.setVisibility(8);
            }

            this.activity.loadingView.setVisibility(8);
            this.activity.loadFailedView.setVisibility(8);
            break;
         default:
            this.activity.loadingView.setVisibility(8);
            // 0 is View.VISIBLE, which shows the retry view.
            this.activity.loadFailedView.setVisibility(0);
         }
      } catch (Exception e) {
         this.activity.finish();
      }

   }
}
