/*
 * Callbacks through which LocalVideoAdapter reports taps on a row, each with the row's list
 * position and its VideoInfo.
 */
package com.TeldeLin.View.Adapter;

import com.TeldeLin.entity.VideoInfo;

public interface ItemActionListener {

    /**
     * LocalVideoAdapter passes the item's new checked state as the boolean, after storing it on
     * info. It fires from checkbox taps and, in edit mode, from thumbnail and row taps.
     */
    public void onItemCheckChanged(final int position, final VideoInfo info, boolean focus);

    public void onItemContinue(final int position, final VideoInfo info);

    public void onItemPause(final int position, final VideoInfo info);

    public void onItemWait(final int position, final VideoInfo info);

    public void onItemReupload(final int position, final VideoInfo info);

    public void onItemSummit(final int position, final VideoInfo info);

    public void onItemUpload(final int position, final VideoInfo info);
    public void onItemOpen(final int position, final VideoInfo info);

    public void onItemCancel(final int position, final VideoInfo info);
    public void onItemDelete(final int position, final VideoInfo info);
}
