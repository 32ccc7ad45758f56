/*
 * Plain holder for one profile row's avatar, name, badge and whole-row views.
 */
package com.TeldeLin.View.Activity;

import android.view.View;
import android.widget.TextView;

import com.TeldeLin.View.Widget.AsyncImageView;

class ProfileViewHolder {

    AsyncImageView avatarView;
    TextView nameView;
    View badgeView;
    View rowView;
}
