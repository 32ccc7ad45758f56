/*
 * Handles the reply to a join request for one row of GroupListAdapter, using the clicked button's
 * id as the row index. When what is 0, it replaces the row's GroupInfo with a copy whose join
 * state is 1. It then restyles the button as joined, removes its listener, shows a toast and hands
 * the group to GroupListFragment2. Any other what shows a network-error toast.
 */
package com.TeldeLin.View.Adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.View.Fragment.GroupListFragment2;
import com.TeldeLin.View.Fragment.HomeFragment;
import com.TeldeLin.View.UserModule.UserGroupActivity;
import com.proto.model.GroupInfo;

class GroupJoinResultHandler extends Handler {
    final GroupJoinClickListener outer;
    final  View view;
    GroupJoinResultHandler(GroupJoinClickListener outer, View view){
        this.outer=outer;
        this.view=view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Nothing happens if the activity is gone or the row is already joined, so a second reply
        // for the same row changes nothing.
        if(outer.adapter.activity!=null&&((GroupInfo) outer.adapter.items.get(view.getId())).getJoinState()!=1){
            switch (msg.what) {
                case 0:
                    // The row is replaced with a rebuilt copy carrying joinState 1, so a later
                    // getView draws it as joined too.
                    outer.adapter.items.set(view.getId(), ((GroupInfo) outer.adapter.items.get(view.getId()))
                            .toBuilder().setJoinState(1).build());
                    ((TextView)view).setText(DrawableUtil.getString(outer.adapter.activity ,R.string.joined));
                    ((TextView)view).setTextColor(DrawableUtil.getColor(outer.adapter.activity,R.color.general_red));
                    ((TextView)view).setBackgroundDrawable(DrawableUtil.getDrawable(outer.adapter.activity ,R.drawable.bg_red_angle_border2));
                    ((TextView)view).setOnClickListener(null);
                    Toast.makeText(outer.adapter.activity,
                            outer.adapter.activity.getResources().getString(R.string.text_operate_join_group_succeed), 200).show();

                    AppState.isOffline = true;
                    if(GroupListFragment2.currentInstance!=null){
                        // When the fragment had no groups, the home, user-group and fragment
                        // refresh flags are all set, in addition to inserting the new group at the
                        // top.
                        if(GroupListFragment2.currentInstance.getGroupCount()==0){
                            HomeFragment.needRefresh=true;
                            UserGroupActivity.refreshing=true;
                            GroupListFragment2.needsRefresh = true;
                        }
                        GroupListFragment2.currentInstance.insertGroupAtTop(((GroupInfo) outer.adapter.items.get(view.getId())));
                    }

                    break;
                default:
                    Toast.makeText(outer.adapter.activity,
                            outer.adapter.activity.getResources().getString(R.string.text_net_error), 200).show();

                    break;
            }
        }
    }
}
