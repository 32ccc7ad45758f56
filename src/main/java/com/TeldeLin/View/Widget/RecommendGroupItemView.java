/*
 * Selectable group tile that inflates a layout with a rounded photo, a name and a selection
 * indicator into itself. A click toggles the selected flag through setGroupSelected, which also
 * swaps the indicator's background between the selected icon and a transparent colour, keeping the
 * two in sync. The photo is kept as the image view's background rather than its image source, and
 * the getter reads it back from there.
 */
package com.TeldeLin.View.Widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;

public class RecommendGroupItemView extends FrameLayout {
    LayoutInflater inflater;

    RoundAngleImageView photoView;
    TextView nameView;
    boolean selected;
    ImageView selectStatusView;

    public RecommendGroupItemView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Inflation must happen in the constructor before any getter or setter touches the child
        // views.
        getWidgets();
    }

    private void getWidgets() {
        // Inflating with this as the root attaches the children to this frame, so findViewById
        // finds them here.
        inflater.inflate(R.layout.item_user_rec_group, this);
        photoView = (RoundAngleImageView) findViewById(R.id.iv_group_photo);
        selectStatusView = (ImageView) findViewById(R.id.iv_select_status);
        nameView = (TextView) findViewById(R.id.tv_group_name);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling goes through setGroupSelected so the flag and the indicator change
                // together.
                setGroupSelected(!getGroupSelected());
            }
        });
    }

    public String getGroupName() {
        return nameView.getText().toString();
    }

    public Drawable getGroupPhoto() {
        // Returns the background, because setGroupPhoto stores the drawable there.
        return photoView.getBackground();
    }

    public boolean getGroupSelected() {
        return this.selected;
    }

    public RoundAngleImageView getImageView() {
        return photoView;
    }

    public void setGroupName(String name) {
        nameView.setText(name);
    }

    public void setGroupPhoto(Drawable drawable) {
        photoView.setBackgroundDrawable(drawable);
    }

    public void setGroupSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            // The indicator shows the selected icon only while the flag is true; otherwise a
            // transparent colour hides it.
            selectStatusView.setBackgroundResource(R.drawable.icon_recommend_group_selected);
        } else {
            selectStatusView.setBackgroundResource(R.color.transparent);
        }
    }
}
