/*
 * Opens DownloadDetailActivity when the header's play-game layout is tapped.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.DownloadDetailActivity;
import com.TeldeLin.View.Activity.state.AppState;

class OpenDownloadClickListener implements View.OnClickListener {
    final GroupDetailHeaderFragment owner;

    OpenDownloadClickListener(GroupDetailHeaderFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, DownloadDetailActivity.class);
        // The started activity receives only the current group's name, under the "name" extra.
        intent.putExtra("name", AppState.currentGroup.getName());
        owner.startActivity(intent);
    }
}
