/*
 * Caches the views of one chat bubble row so getView can rebind a recycled row without looking its
 * views up again, and records the adapter that created it.
 */
package com.TeldeLin.View.Chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TeldeLin.View.Widget.RoundAngleImageView;

class ChatMessageHolder {
    public RoundAngleImageView avatar;
    public TextView time;
    public TextView text;
    public ImageView photo;

    public View voiceLayout;
    public ImageView voiceIcon;
    public TextView voiceDuration;

    public ProgressBar loading;
    public ImageView warning;

    public View messageBackground;

    /**
     * Set once at creation and never changed afterwards.
     */
    final ChatMessageAdapter owner;

    ChatMessageHolder(ChatMessageAdapter adapter) {
        this.owner = adapter;
    }
}
