/*
 * Binds a list of VideoInfo records to item_local_video rows and turns taps on them into
 * ItemActionListener calls. setVideos supplies the list, and setEditMode switches between two
 * modes. Normal mode shows per-state control and delete buttons and opens a video on a thumbnail
 * tap; edit mode shows checkboxes and makes the row and thumbnail toggle selection. getView picks
 * one bind method by the item's numeric state, and the control button's tag records an
 * UploadStatus that its click handler later reads to choose the callback. Checked state lives on
 * each VideoInfo, so redraws and clearSelection work through the model.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.entity.VideoInfo;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.Util.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, since setVideos only casts it. It stays null until the first
     * non-null setVideos, and getCount then reports 0.
     */
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * When true, rows show checkboxes and hide the control button, right view and delete view, and
     * row or thumbnail taps toggle selection instead of opening the video.
     */
    private boolean editMode = false;

    /**
     * May be null; every callback path checks it first, so taps then only change local state.
     */
    ItemActionListener listener;
    /**
     * Shared instance fetched in the constructor and used with a callback to load cover images.
     */
    ImageLoader imageLoader;

    public LocalVideoAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;

        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Unchecks each VideoInfo in place and redraws, so the caller's list loses the selection too;
     * with no list set it only redraws.
     */
    public void clearSelection() {
        if (items != null) {
            for (VideoInfo info : (ArrayList<VideoInfo>) items) {
                info.setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * The list must be an ArrayList or the cast throws ClassCastException. A null list keeps the
     * current items but still refreshes. Because the same object is kept, later changes the caller
     * makes to it appear on the next redraw.
     */
    public void setVideos(List list) {
        if (list != null)
            items = (ArrayList) list;
        notifyDataSetChanged();
    }

    /**
     * Every row must re-bind because visibility and click handlers depend on editMode.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
    /**
     * Forwards a cancel tap; the adapter removes nothing itself.
     */
    public void cancel(int position, VideoInfo info) {
        if (listener != null)
            listener.onItemCancel(position, info);
    }

    @Override
    public int getCount() {
        // getView relies on this returning 0 for a null list, since it reads items without a null
        // check.
        return  items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; an out-of-range position throws from ArrayList.get.
        return items == null ? null : (VideoInfo) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        // The first inflation caches the widget lookups in a VideoItemHolder tagged on the row,
        // and recycled rows reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_video, parent, false);
            holder = new VideoItemHolder(this, convertView);
            convertView.setTag(holder);
        } else
            holder = (VideoItemHolder) convertView.getTag();

        // Every listener below captures this position and info as finals, so each bind replaces
        // the recycled row's handlers with ones for the current item.
        final VideoInfo info = (VideoInfo) items.get(position);
        int type = info.getState();

       
        if (!TextUtils.isEmpty(info.getOnlineUrl()) && info.isUploaded()) {
            holder.uploadedMark.setVisibility(View.GONE);
        } else {
            holder.uploadedMark.setVisibility(View.GONE);
        }

        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(info.isChecked());
        // Toggles the flag on the model rather than reading the CheckBox, then redraws so the box
        // is re-set from info.isChecked().
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !info.isChecked();
                info.setChecked(checked);

                if (listener != null)
                    listener.onItemCheckChanged(position, info, checked);

                notifyDataSetChanged();
            }
        });

        // duration and size both hold the formatted file size, so sizeText shows the size. timeL
        // holds the formatted play length and goes to the pause and continue-with-size binders.
        String duration = TimeFormatter.formatSize(info.getSize());

        String timeL = DateUtil.formatDuration(info.getDuration());
        String size = TimeFormatter.formatSize(info.getSize());
        holder.sizeText.setText(duration);
        // States 0 to 6 map to upload, waiting, continue, pause, continue, reupload and summit.
        // Any other value skips binding, leaving the buttons, progress bar and control tag from
        // the row's previous item.
        switch (type) {
            case 0:
                bindUploadState(holder, info, size);
                break;
            case 1:
                bindWaitingState(holder, size, info.getProgress());
                break;
            case 2:
                bindContinueState(holder, size, info.getProgress());
                break;
            case 3:
                bindPauseState(holder, duration, timeL, info.getProgress());
                break;
            case 4:
                bindContinueWithSizeState(holder, duration, timeL, info.getProgress());
                break;
            case 5:
                bindReuploadState(holder, size);
                break;
            case 6:
                bindSummitState(holder, info);
                break;
        }

        // The gray placeholder goes in before the load starts so a recycled row does not keep
        // showing the previous item's cover. A null drawable from the loader leaves the
        // placeholder.
        if (!TextUtils.isEmpty(info.getCoverPath())) {
            holder.thumbnail.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.gray)));
            imageLoader.load(info.getCoverPath(), holder.thumbnail, new DrawableCallback() {
                @Override
                public void onDrawableLoaded(Drawable drawable, ImageView view, String url) {
                    if (drawable != null)
                        view.setImageDrawable(drawable);
                }
            });
        } else
            holder.thumbnail.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.gray)));

        holder.nameText.setText(info.getName());


        // The delete action is reachable only outside edit mode.
        holder.editView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemDelete(position, info);
            }
        });

        // The thumbnail listener is replaced on every bind in both modes, so a recycled view never
        // keeps the other mode's action.
        if (!editMode)
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemOpen(position, info);
                }
            });
        else
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !info.isChecked();
                    info.setChecked(checked);

                    if (listener != null)
                        listener.onItemCheckChanged(position, info, checked);

                    notifyDataSetChanged();
                }
            });

        // Dispatches on the UploadStatus that the bind method stored as this button's tag, so the
        // action matches the label drawn. UPLOAD and REUPLOAD share the upload label but reach
        // different callbacks.
        holder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadStatus status = (UploadStatus) v.getTag();
                switch (status) {
                    case CONTINUE:
                        onItemContinue(position, info);
                        break;
                    case PAUSE:
                        onItemPause(position, info);
                        break;
                    case REUPLOAD:
                        onItemReupload(position, info);
                        break;
                    case SUMMIT:
                        onItemSummit(position, info);
                        break;
                    case UPLOAD:
                        onItemUpload(position, info);
                        break;
                    case WITTING:
                        onItemWait(position, info);
                        break;
                }
            }
        });
        // cancel() forwards to onItemCancel; every bind method here sets this button GONE.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(position, info);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !info.isChecked();
                info.setChecked(checked);

                if (listener != null)
                    listener.onItemCheckChanged(position, info, checked);

                notifyDataSetChanged();
            }
        });

        // In edit mode a tap anywhere on the row toggles selection. Otherwise the listener is
        // cleared so a row recycled from edit mode stops toggling.
        if (editMode)
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !info.isChecked();
                    info.setChecked(checked);

                    if (listener != null)
                        listener.onItemCheckChanged(position, info, checked);

                    notifyDataSetChanged();
                }
            });
        else
            convertView.setOnClickListener(null);
        return convertView;
    }

    /**
     * Summit state (6) gets white text on a filled red background and no progress bar. It is the
     * only binder that also hides uploadedMark.
     */
    private void bindSummitState(VideoItemHolder holder, VideoInfo info) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.controlButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.rightView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.controlButton.setTag(UploadStatus.SUMMIT);
        holder.controlButton.setText(context.getString(R.string.summit));
        holder.controlButton.setTextColor(context.getResources().getColor(R.color.white));
        holder.controlButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_myvideo_red_out_red_in));

        holder.errorText.setVisibility(View.GONE);

        holder.uploadedMark.setVisibility(View.GONE);
    }

    /**
     * Fresh item (state 0) gets a red outlined Upload button with no progress bar or error text.
     * Each binder sets the checkbox, cancel, control button, right view, progress bar and error
     * text visibility, so none of these carry over from a recycled row.
     */
    private void bindUploadState(VideoItemHolder holder, VideoInfo info, String size) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.controlButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.rightView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.controlButton.setTag(UploadStatus.UPLOAD);
        holder.controlButton.setText(context.getString(R.string.upload));
        holder.controlButton.setTextColor(context.getResources().getColor(R.color.red));
        holder.controlButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_myvideo_red_out_white_in));

        holder.errorText.setVisibility(View.GONE);
    }

    /**
     * Failed upload (state 5) uses the same Upload label and colours as state 0, but it is tagged
     * REUPLOAD and shows errorText.
     */
    private void bindReuploadState(VideoItemHolder holder, String size) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.controlButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.rightView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.controlButton.setText(context.getString(R.string.upload));
        holder.controlButton.setTextColor(context.getResources().getColor(R.color.red));
        holder.controlButton.setTag(UploadStatus.REUPLOAD);

        holder.controlButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_myvideo_red_out_white_in));

        holder.errorText.setVisibility(View.VISIBLE);

    }

    /**
     * Paused (state 3) shows the bar even at zero progress, unlike the waiting and continue
     * binders, with a grey pause-labelled button.
     */
    private void bindPauseState(VideoItemHolder holder, String duration, String timeL, double progress) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.controlButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.rightView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.progressBar.setMax(1000);
        // Progress is a 0–1 fraction scaled to 0–1000 and truncated, so 0.4567 becomes 456. The
        // bar always shows this item's own progress, even on a recycled view.
        holder.progressBar.setProgress((int) (1000.0 * progress));
        holder.controlButton.setTag(UploadStatus.PAUSE);
        holder.controlButton.setText(context.getString(R.string.download_pause));
        holder.controlButton.setTextColor(context.getResources().getColor(R.color.GreyText));
        holder.controlButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_myvideo_grey_out_white_in));

        holder.errorText.setVisibility(View.GONE);
    }

    /**
     * Waiting (state 1) shows the bar only for progress above 0, so a queued item that has not
     * started shows none. Progress 0.25 draws as 250 of 1000.
     */
    private void bindWaitingState(VideoItemHolder holder, String size, double progress) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.controlButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.rightView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (progress <= 0) {
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.progressBar.setMax(1000);
        holder.progressBar.setProgress((int) (1000.0 * progress));
        holder.controlButton.setTag(UploadStatus.WITTING);
        holder.controlButton.setText(context.getString(R.string.waiting));
        holder.controlButton.setTextColor(context.getResources().getColor(R.color.GreyText));
        holder.controlButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_myvideo_grey_out_white_in));

        holder.errorText.setVisibility(View.GONE);
    }

    /**
     * Continue (state 2) hides the bar at progress 0 or below and shows a red Continue button
     * tagged CONTINUE.
     */
    private void bindContinueState(VideoItemHolder holder, String size, double progress) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.controlButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.rightView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (progress <= 0) {
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.progressBar.setMax(1000);
        holder.progressBar.setProgress((int) (1000.0 * progress));
        holder.controlButton.setTag(UploadStatus.CONTINUE);
        holder.controlButton.setText(context.getString(R.string.local_video_continue));
        holder.controlButton.setTextColor(context.getResources().getColor(R.color.red));
        holder.controlButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_myvideo_red_out_white_in));

        holder.errorText.setVisibility(View.GONE);
    }

    /**
     * State 4 binds exactly like bindContinueState, including the CONTINUE tag, so both states
     * lead to onItemContinue.
     */
    private void bindContinueWithSizeState(VideoItemHolder holder, String duration, String timeL, double progress) {
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.controlButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.rightView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (progress <= 0) {
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.progressBar.setMax(1000);
        holder.progressBar.setProgress((int) (1000.0 * progress));
        holder.controlButton.setTag(UploadStatus.CONTINUE);
        holder.controlButton.setText(context.getString(R.string.local_video_continue));
        holder.controlButton.setTextColor(context.getResources().getColor(R.color.red));
        holder.controlButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_myvideo_red_out_white_in));

        holder.errorText.setVisibility(View.GONE);
    }

    /**
     * These helpers drop the call when no listener is set; within this class each is reached only
     * from the control-button switch.
     */
    private void onItemContinue(final int position, final VideoInfo info) {
        if (listener != null)
            listener.onItemContinue(position, info);
    }

    final void onItemPause(final int position, final VideoInfo info) {
        if (listener != null)
            listener.onItemPause(position, info);
    }

    final void onItemWait(final int position, final VideoInfo info) {
        if (listener != null)
            listener.onItemWait(position, info);
    }

    final void onItemReupload(final int position, final VideoInfo info) {
        if (listener != null)
            listener.onItemReupload(position, info);
    }

    final void onItemSummit(final int position, final VideoInfo info) {
        if (listener != null)
            listener.onItemSummit(position, info);
    }

    final void onItemUpload(final int position, final VideoInfo info) {
        if (listener != null)
            listener.onItemUpload(position, info);
    }
}
