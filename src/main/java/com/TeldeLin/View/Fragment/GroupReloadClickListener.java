/*
 * Click handler for the load-failed view that retries by calling the fragment's loadGroups again.
 */
package com.TeldeLin.View.Fragment;

import android.view.View;

class GroupReloadClickListener
  implements View.OnClickListener
{
  final GroupListFragment2 fragment;

  GroupReloadClickListener(GroupListFragment2 paramGroupListFragment2)
  {
    this.fragment = paramGroupListFragment2;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.loadGroups();
  }
}
