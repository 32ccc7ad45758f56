/*
 * Opens RecommendGroupActivity from the empty view's discover button with isFromReg set to false,
 * and replaces the default transition with the login window appear animation.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.UserModule.RecommendGroupActivity;

class GroupRecommendClickListener
  implements View.OnClickListener
{
  final GroupListFragment2 fragment;

  GroupRecommendClickListener(GroupListFragment2 paramGroupListFragment2)
  {
    this.fragment = paramGroupListFragment2;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.fragment.getActivity(), RecommendGroupActivity.class);
    localIntent.putExtra("isFromReg", false);
    this.fragment.startActivity(localIntent);
    // overridePendingTransition has to follow startActivity to change the animation of that
    // launch.
    this.fragment.getActivity().overridePendingTransition(R.anim.loginwindow_appear, R.anim.loginwindow_noanim);
  }
}
