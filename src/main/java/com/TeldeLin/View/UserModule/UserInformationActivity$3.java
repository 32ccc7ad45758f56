package com.TeldeLin.View.UserModule;

import android.os.Handler;
import android.os.Message;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.ToastUtil;

class UserInformationActivity$3 extends Handler
{

    final UserInformationActivity activity;

    @Override
    public void handleMessage(Message message)
    {
        // Code 0 reloads from UserSession. Code 1999 and the default case both show the same
        // network error toast.
        switch (message.what)
        {
        case 0:
            activity.loadUserInfo();
            break;

        case 1999: 
            ToastUtil.showText(activity, activity.getString(R.string.text_net_error));
            break;

        default:
            ToastUtil.showText(activity, activity.getString(R.string.text_net_error));
            break;
        }
    }

    UserInformationActivity$3(UserInformationActivity activity)
    {
        this.activity = activity;
    }
}
