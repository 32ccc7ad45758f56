/*
 * Opens OtherProfileActivity for the group member captured when the avatar slot was bound.
 */
package com.TeldeLin.View.Fragment;

import android.content.Intent;
import android.view.View;

import com.TeldeLin.View.Activity.OtherProfileActivity;
import com.proto.model.GroupMember;

class ProfileClickListener implements View.OnClickListener {
    final GroupDetailHeaderFragment2 fragment;
    final GroupMember user;

    ProfileClickListener(GroupDetailHeaderFragment2 fragment, GroupMember user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), OtherProfileActivity.class);
        // The member travels as its serialized bytes under the key UserRoleInfo, so the receiving
        // screen gets a byte array rather than the object.
        intent.putExtra("UserRoleInfo", user.toByteArray());
        fragment.getActivity().startActivity(intent);
    }
}
