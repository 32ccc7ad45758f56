/*
 * Turns a tap in GroupGameFragment's list into a detail-screen launch.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.View.Activity.GroupDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;

/**
 * Opens the detail screen for the tapped group, handing it over through AppState.currentGroup.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final GroupGameFragment owner;

    ItemClickListener(GroupGameFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position 0 is ignored, and position i maps to groupList index i - 1, so tapping position
        // 3 opens groupList.get(2).
        if (i != 0) {
            AppState.currentGroup = owner.groupList.get(i - 1);
            owner.getActivity().startActivity(new Intent(owner.getActivity(), GroupDetailActivity.class));
        }
    }
}
