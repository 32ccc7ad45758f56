/*
 * Join-button click handler: it reads the button's id as the list position and, once
 * UserSession.requireLogin passes, requests that group by id with a GroupJoinResultHandler bound
 * to the button.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;

import com.TeldeLin.Util.UserSession;
import com.TeldeLin.net.api.GroupApi;
import com.proto.model.GroupInfo;

class GroupJoinClickListener implements View.OnClickListener{
    final GroupListAdapter adapter;
    GroupJoinClickListener(GroupListAdapter adapter){
        this.adapter=adapter;
    }

    @Override
    public void onClick(View v) {
        if(UserSession.requireLogin(adapter.activity)){
            GroupApi.requestGroupsById(new GroupJoinResultHandler(this, v), ((GroupInfo) adapter.items.get(v
                    .getId())).getGroupId());
        }
    }
}
