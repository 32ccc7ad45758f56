package com.TeldeLin.View.UserModule;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.HtmlListPage;

class UserHonorActivity$2
    implements View.OnClickListener
{

    final UserHonorActivity activity;

    @Override
    public void onClick(View view)
    {
        // Passes the help page address and its title as extras under webview_url and
        // webview_title.
        Intent intent = new Intent(activity.getActivity(), HtmlListPage.class);
        intent.putExtra("webview_url", "http://www.portal.example/h5/checkinDev/faq.html#11");
        intent.putExtra("webview_title", "FAQ");
        activity.startActivity(intent);
    }

    UserHonorActivity$2(UserHonorActivity activity)
    {
        this.activity = activity;
    }
}
