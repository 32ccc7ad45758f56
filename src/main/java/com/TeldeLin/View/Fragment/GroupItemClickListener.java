/*
 * Handles taps on the group grid: the position just past the last loaded group opens the full
 * group list screen, and any other position opens the detail screen for that group.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.View.Activity.AllGroupActivity;
import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;
import com.proto.model.GroupInfo;

class GroupItemClickListener
  implements AdapterView.OnItemClickListener
{
  final GroupListFragment2 fragment;

  GroupItemClickListener(GroupListFragment2 paramGroupListFragment2)
  {
    this.fragment = paramGroupListFragment2;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // With three groups loaded, position 3 takes this branch and positions 0 to 2 take the else
    // branch, which indexes groups directly.
    if (paramInt == this.fragment.groups.size())
    {
      Intent localIntent = new Intent(this.fragment.context, AllGroupActivity.class);
      this.fragment.context.startActivity(localIntent);
    }
    else
    {
      // The group is passed through static AppState.currentGroup, so it must be set before the
      // activity starts.
      AppState.currentGroup = (GroupInfo)this.fragment.groups.get(paramInt);
      this.fragment.context.startActivity(new Intent(this.fragment.context, GroupDetailActivity.class));
    }
  }
}
