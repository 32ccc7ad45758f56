/*
 * Caches a member row's avatar and nickname views so GroupMemberAdapter avoids repeated
 * findViewById lookups.
 */
package com.TeldeLin.View.Adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
    public ImageView avatar;
    public TextView nickname;
    final GroupMemberAdapter owner;
    MemberViewHolder(GroupMemberAdapter owner){
        super();
        this.owner=owner;
    }
}
