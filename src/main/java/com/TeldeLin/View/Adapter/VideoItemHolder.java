/*
 * Caches the widgets of one inflated item_local_video row, so LocalVideoAdapter looks each one up
 * once per inflation instead of on every getView. The adapter stores the holder as the row's tag
 * and re-sets widget state on each bind.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TeldeLin.GP.R;

class VideoItemHolder {

    /**
     * Back-reference to the owning adapter, fixed at construction.
     */
    final LocalVideoAdapter adapter;

    View editView;
    CheckBox checkBox;
    ImageView thumbnail;

    TextView errorText;
    View rightView;
    TextView nameText;

    ProgressBar progressBar;
    TextView sizeText;
    TextView cancelButton;
    TextView controlButton;

    View uploadedMark;

    /**
     * Each lookup is by id within the given row view. findViewById returns null for an id the
     * layout lacks, and each cast requires that id to name the widget type declared here.
     */
    public VideoItemHolder(LocalVideoAdapter adapter, View v) {
        this.adapter = adapter;

        editView = v.findViewById(R.id.item_local_video_edit);
        checkBox = (CheckBox) v.findViewById(R.id.check_box);

        thumbnail = (ImageView) v.findViewById(R.id.video_image);

        errorText = (TextView) v.findViewById(R.id.error_text);

        rightView = v.findViewById(R.id.item_local_video_rightview);

        nameText = (TextView) v.findViewById(R.id.video_name);

        progressBar = (ProgressBar) v.findViewById(R.id.download_progressbar);
        sizeText = (TextView) v.findViewById(R.id.video_size);

        cancelButton = (TextView) v.findViewById(R.id.cancel_button);
        controlButton = (TextView) v.findViewById(R.id.controll_button);

        uploadedMark = v.findViewById(R.id.item_local_video_had_uploaded);
    }
}
