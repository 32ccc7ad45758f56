package com.TeldeLin.View.UserModule;

import android.view.View;
import android.widget.AdapterView;

import com.TeldeLin.Util.DialogHelper;

class UserHonorActivity$1
    implements AdapterView.OnItemClickListener
{

    final UserHonorActivity activity;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The grid position indexes the nine-entry arrays directly, so the grid must never show
        // more than nine items.
        DialogHelper.showMedalDialog(activity.getActivity(), activity.honorNames[i], activity.honorDescriptions[i]);
    }

    UserHonorActivity$1(UserHonorActivity activity)
    {
        this.activity = activity;
    }
}
