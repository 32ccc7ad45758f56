/*
 * Fills the photo chooser grid from a list of ImageItem. Position 0 is a camera cell. Each later
 * position shows a thumbnail, with a mark when its path is in PicChooseActivity.selectedPhotos.
 * Cells are sized to a third of GPApplication.screenWidth when first inflated and are recycled
 * through PicGridViewHolder. Thumbnails load only while the hosting PicChooseActivity has
 * loadEnabled set, and results return through PicDrawableCallback. releaseCachedBitmaps frees each
 * item's bitmap from ImageLoader's static cache.
 */
package com.TeldeLin.View.Adapter.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.Util.DrawableHelper;
import com.TeldeLin.View.Photo.PicChooseActivity;
import com.TeldeLin.model.ImageItem;
import com.TeldeLin.net.ImageLoader;

import java.util.List;

public class PicGridAdapter extends BaseAdapter {
  final String tag = getClass().getSimpleName();
  private Context context;
  List items;
  ImageLoader imageLoader;
  private PicSelectionListener selectionListener = null;
  private PicChooseActivity activity = null;

  public PicGridAdapter(Context context, List items) {
    this.context = context;
    // activity is kept only when the context is a PicChooseActivity; otherwise it stays null and
    // thumbnails are never loaded.
    if (context instanceof PicChooseActivity) {
      this.activity = ((PicChooseActivity) context);
    }
    this.items = items;
    this.imageLoader = ImageLoader.getInstance();
  }

  /**
   * Recycles each item's cached bitmap and evicts it; the key is the path plus the loader's cache
   * suffix and must match how the loader stores it.
   */
  public void releaseCachedBitmaps() {
    if ((this.imageLoader != null) && (this.items != null))
      for (ImageItem imageItem : (List<ImageItem>) this.items)
        if ((this.imageLoader != null) && (this.items != null)
            && (imageItem != null) && (imageItem.getPath() != null)
            && (ImageLoader.getCache() != null)) {
          Bitmap bitmap = (Bitmap) ImageLoader.getCache().get(
              imageItem.getPath() + this.imageLoader.getCacheSuffix());
          // The bitmap is wrapped so that its drawable callback can be cleared before recycling.
          BitmapDrawable bDrawable = new BitmapDrawable(bitmap);
          // Missing or already recycled bitmaps are not recycled again.
          if ((bitmap != null) && (!bitmap.isRecycled())) {
            bDrawable.setCallback(null);
            bDrawable.getBitmap().recycle();
          }
          // The cache entry is removed whether or not a bitmap was recycled.
          ImageLoader.getCache().remove(
              imageItem.getPath() + this.imageLoader.getCacheSuffix());
        }
  }

  public int getCount() {
    // The count includes the entry at index 0, which is shown as the camera cell.
    return this.items != null ? this.items.size() : 0;
  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    PicGridViewHolder holder;
    if (convertView == null) {
      holder = new PicGridViewHolder(this);
      convertView = View.inflate(this.context,
          R.layout.item_inputsystem_image_grid, null);
      // The cast applies before the division, so a screen width of 1080 gives 360-pixel square
      // cells and 1000 gives 333.
      int WINDOW_WIDTH = (int) GPApplication.screenWidth / 3;
      Log.e("dev", "GPApplication.WINDOW_WIDTH"+GPApplication.screenWidth);
      // A view inflated with a null parent usually has no layout params, so new grid params are
      // made; otherwise the existing ones are resized in place.
      if (convertView.getLayoutParams() == null) {
        convertView.setLayoutParams(new AbsListView.LayoutParams(
            WINDOW_WIDTH, WINDOW_WIDTH));
      } else {
        convertView.getLayoutParams().width = WINDOW_WIDTH;
        convertView.getLayoutParams().height = WINDOW_WIDTH;
      }
      holder.image = ((ImageView) convertView.findViewById(R.id.image));
      holder.cameraIcon = ((ImageView) convertView.findViewById(R.id.iv_camera));
      holder.selectedMark = convertView.findViewById(R.id.isselected);
      convertView.setTag(holder);
    } else {
      holder = (PicGridViewHolder) convertView.getTag();
    }
    ImageItem item = (ImageItem) this.items.get(position);
    // Position 0 shows only the camera icon; its item's path is not used.
    if (position == 0) {
      holder.image.setVisibility(View.GONE);
      holder.selectedMark.setVisibility(View.GONE);
      holder.cameraIcon.setVisibility(View.VISIBLE);
    } else {
      holder.image.setVisibility(View.VISIBLE);
      holder.cameraIcon.setVisibility(View.GONE);
      holder.image.setId(position);
      // The path tag ties this cell to the image it is now loading.
      holder.image.setTag(item.getPath());

      // Selection is read from the chooser's shared map, keyed by path.
      if (PicChooseActivity.selectedPhotos.containsKey(item.getPath())) {
        holder.selectedMark.setVisibility(View.VISIBLE);
      } else {
        holder.selectedMark.setVisibility(View.GONE);
      }
      // The placeholder is set first, so a recycled cell does not show the previous photo while
      // the new one loads.
      holder.image.setImageDrawable(DrawableHelper.loadDrawable(this.context,
          R.drawable.icon_default_wide_pic));
      // When there is no chooser activity or loading is off, the cell keeps only the placeholder.
      if ((this.activity != null)
          && (this.activity.loadEnabled == true)) {
        this.imageLoader.loadDrawable(item.getPath(), holder.image,
            new PicDrawableCallback(this));
      }
    }

    return convertView;
  }
}
