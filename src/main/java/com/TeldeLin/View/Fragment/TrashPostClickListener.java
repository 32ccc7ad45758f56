/*
 * Opens GroupTrashPostActivity from the fragment's activity with no extras, so this intent carries
 * no group data; the fragment attaches this listener only when the admin level is 2.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.GroupTrashPostActivity;

class TrashPostClickListener implements View.OnClickListener {
    final GroupDetailHeaderFragment2 fragment;

    TrashPostClickListener(GroupDetailHeaderFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), GroupTrashPostActivity.class);
        fragment.getActivity().startActivity(intent);
    }
}
