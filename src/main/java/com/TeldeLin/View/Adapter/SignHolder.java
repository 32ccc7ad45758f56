/*
 * Caches a sign-in day cell's views, with the SignInAdapter that created it, for reuse on
 * recycling.
 */
package com.TeldeLin.View.Adapter;

import android.widget.ImageView;

import com.TeldeLin.View.Widget.StrokeTextView;

class SignHolder {
    final SignInAdapter adapter;
    ImageView typeIcon;
    ImageView signedIcon;
    ImageView shade;
    StrokeTextView dayText;
    ImageView getIcon;

    SignHolder(SignInAdapter adapter) {
        this.adapter = adapter;
    }
}
