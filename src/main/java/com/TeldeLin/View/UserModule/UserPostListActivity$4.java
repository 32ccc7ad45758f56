package com.TeldeLin.View.UserModule;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Fragment.UserPhotoFragment;

class UserPostListActivity$4
    implements View.OnClickListener
{

    final UserPostListActivity activity;

    @Override
    public void onClick(View view)
    {
        // Switches between the post list and the photo view. The icon swaps with the mode, and
        // this same listener is reattached.
        activity.showPicMode = !activity.showPicMode;
        activity.topbar.setRightIcon(activity.showPicMode ? R.drawable.btn_info_list : R.drawable.btn_pic_list, this);
        if (activity.showPicMode)
        {
            // The photo fragment is created once, on first entry, and kept. Later toggles only
            // show or hide its container.
            if (activity.fragment == null)
            {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                activity.fragment = new UserPhotoFragment(activity.userId);
                transaction.add(R.id.fragment_container, activity.fragment);
                transaction.show(activity.fragment);
                transaction.commit();
            }
            // 0 and 8 are View.VISIBLE and View.GONE.
            activity.fragmentContainer.setVisibility(0);
        } else
        {
            activity.fragmentContainer.setVisibility(8);
        }
    }

    UserPostListActivity$4(UserPostListActivity activity)
    {
        this.activity = activity;
    }
}
