/*
 * Click handler for the group list's empty view that asks the owning fragment to run loadGroups
 * again, refetching the whole list.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

class GroupEmptyViewClickListener
  implements View.OnClickListener
{
  final GroupListFragment2 fragment;

  GroupEmptyViewClickListener(GroupListFragment2 paramGroupListFragment2)
  {
    this.fragment = paramGroupListFragment2;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.loadGroups();
  }
}
