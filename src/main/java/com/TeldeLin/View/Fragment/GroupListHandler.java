/*
 * Applies a group list response to GroupListFragment2. A message with what 0 and a non-null list
 * is merged into groups according to the static loadMode; any other what counts as failure. On
 * failure it shows the load-failed view when no groups are loaded, or a network error toast when
 * groups remain on screen, then resets a pending refresh or append mode.
 */
package com.TeldeLin.View.Fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;

import java.util.List;

class GroupListHandler extends Handler
{
  final GroupListFragment2 fragment;

  GroupListHandler(GroupListFragment2 paramGroupListFragment2)
  {
    this.fragment = paramGroupListFragment2;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // All status views are hidden first, so each message leaves on screen only the view it chooses
    // to show.
    this.fragment.loadingView.setVisibility(View.GONE);
    this.fragment.loadFailedView.setVisibility(View.GONE);
    this.fragment.emptyView.setVisibility(View.GONE);
    switch (paramMessage.what)
    {
    case 0:
      // A null obj with what 0 leaves every status view hidden and changes no data.
      if (paramMessage.obj != null)
      {
        // Refresh replaces the list contents; with loadMode 100 none of these branches runs and
        // the data is dropped.
        if (GroupListFragment2.loadMode == 102)
        {
          this.fragment.groups.clear();
          this.fragment.groups.addAll((List)paramMessage.obj);
          this.fragment.adapter.setItems(this.fragment.groups);
          this.fragment.resetLoadModeAfterRefresh();
        }
        else if (GroupListFragment2.loadMode == 103)
        {
          // Append keeps existing groups and adds the new page after them.
          this.fragment.groups.addAll((List)paramMessage.obj);
          this.fragment.adapter.setItems(this.fragment.groups);
          this.fragment.resetLoadModeAfterMore();
        }
        else if (GroupListFragment2.loadMode == 101)
        {
          this.fragment.loadingView.setVisibility(View.INVISIBLE);
          this.fragment.groups.addAll((List)paramMessage.obj);
          // Only the first load attaches the adapter to the grid.
          this.fragment.gridView.setAdapter(this.fragment.adapter);
          this.fragment.adapter.setItems(this.fragment.groups);
          GroupListFragment2.loadMode = 100;
        }
        // Checked after merging, so an empty first load or refresh shows the no-data view.
        if (this.fragment.groups.size() == 0)
          this.fragment.emptyView.setVisibility(View.VISIBLE);
      }
      break;
    default:
      if (this.fragment.groups.size() == 0)
        this.fragment.loadFailedView.setVisibility(View.VISIBLE);
      // The toast appears only when the failure view stayed hidden, meaning groups already holds
      // items and they stay on screen.
      if (this.fragment.loadFailedView.getVisibility() != View.VISIBLE)
        ToastUtil.showText(this.fragment.context, this.fragment.context.getString(R.string.text_net_error));
      if (GroupListFragment2.loadMode == 102)
        this.fragment.resetLoadModeAfterRefresh();
      else if (GroupListFragment2.loadMode == 103)
        this.fragment.resetLoadModeAfterMore();
      this.fragment.loadingView.setVisibility(View.GONE);
      break;
    }
  }
}
