/*
 * Lists photo albums for a picker. Each row shows the album name, an image count, a check mark
 * when the album is selected, and a cover thumbnail. The entry at index 0 of each album's image
 * list is left out: the count is size minus one and the cover comes from index 1. Covers load
 * asynchronously through AsyncImageLoader. The path set as the cover view's tag lets
 * BucketImageCallback drop a bitmap that arrives after the row has been recycled for another
 * album.
 */
package com.TeldeLin.View.Adapter.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.model.AlbumInfo;
import com.TeldeLin.model.ImageItem;
import com.TeldeLin.Util.image.AsyncImageLoader;

import java.util.List;

public class BucketAdapter extends BaseAdapter {
  final String tag = getClass().getSimpleName();
  private Context context;
  private List buckets;

  public BucketAdapter(Context context, List buckets) {
    this.context = context;
    this.buckets = buckets;
  }

  @Override
  public int getCount() {
    return buckets != null ? buckets.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    // Always null, so callers read albums from the list they passed in.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    BucketViewHolder holder;
    if (convertView == null) {
      holder = new BucketViewHolder(this);
      convertView = View.inflate(context,
          R.layout.item_inputsystem_image_bucket, null);
      holder.cover = (ImageView) convertView.findViewById(R.id.iv_album);
      holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_yes);
      holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
      holder.countText = (TextView) convertView.findViewById(R.id.tv_count);
      convertView.setTag(holder);
    } else {
      holder = (BucketViewHolder) convertView.getTag();
    }
    AlbumInfo item = (AlbumInfo) this.buckets.get(position);
    holder.nameText.setText(item.getName());
    // Example: an album holding 5 images shows "(4)".
    holder.countText.setText("(" + (item.getImages().size() - 1) + ")");
    if (item.isSelected())
      holder.checkIcon.setVisibility(View.VISIBLE);
    else {
      holder.checkIcon.setVisibility(View.GONE);
    }
    // The default logo goes in first, so a recycled row does not show the previous album's cover
    // while loading; albums with fewer than two images keep it.
    holder.cover.setImageResource(R.drawable.icon_default_logo);
    if (item.getImages().size() > 1) {
      String url = ((ImageItem) item.getImages().get(1)).getThumbUrl();
      String localUrl = ((ImageItem) item.getImages().get(1)).getPath();

      // The tag is set before loading starts; the callback compares it with the loaded path.
      holder.cover.setTag(localUrl);
      AsyncImageLoader.getInstance().load(holder.cover, localUrl, url,
          new BucketImageCallback(this));
    }

    return convertView;
  }
}
