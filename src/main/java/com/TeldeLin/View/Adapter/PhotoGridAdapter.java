/*
 * Lays photos out three to a row and opens a full-screen pager when one is tapped. Rows are
 * counted as ceil(n/3), and a row's first photo index is position*3 via getItemId, to which
 * getView adds 0 to 2 for each cell. Alongside items it keeps parallel arrays of full and
 * thumbnail URLs, rebuilt by initUrls in the constructor and in setItems, and the click listener
 * passes those arrays with the tapped photo's index to the pager. Fields such as items, inflater
 * and context, and findChildView, come from BaseListAdapter.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Photo.PicGetOnlineViewpagerActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.PhotoInfo;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseListAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();

     /**
      * Index i holds the URL of the photo at items index i; both arrays go stale if items changes
      * without initUrls running.
      */
     String[] urls;
     String[] thumbnailUrls;

    public PhotoGridAdapter(Context context, ArrayList items) {
        super(context, items);
        initUrls();
    }

    private void initUrls()
    {
        urls = new String[items.size()];
        thumbnailUrls = new String[items.size()];
        for(int i = 0; i< items.size(); i++)
        {
            urls[i] = ((PhotoInfo) items.get(i)).getUrl();
            thumbnailUrls[i] = ((PhotoInfo) items.get(i)).getThumbnailUrl();
        }
    }

    public PhotoInfo getPost(int position) {

        if (items == null || position < 0) {
            return null;
        }

        // Returns the first photo of the row, index position*3, not the photo at position.
        return (PhotoInfo) items.get(position * 3);
    }

    @Override
    public void setItems(ArrayList items) {

        super.setItems(items);
        // Rebuilding the URL arrays here keeps tapped indices in step with the new list.
        initUrls();
    }

    @Override
    public int getCount() {

        if (items == null) {
            return 0;
        }

        // For example, 7 photos give ceil(2.33) = 3 rows, the last holding only photo 6.
        return (int) Math.ceil(items.size() / 3.0);
    }

    @Override
    public Object getItem(int position) {

        return getPost(position);
    }

    @Override
    public long getItemId(int position) {

        if (items == null || position < 0) {
            return -1;
        }

        return position * 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoGridViewHolder holder;

        if (convertView == null) {
            holder = new PhotoGridViewHolder(this);
            holder.shades = new View[3];
            holder.cells = new View[3];
            holder.videoIcons = new View[3];
            holder.images = new ImageView[3];

            convertView = inflater.inflate(R.layout.item_image_post, parent,
                    false);

            holder.cells[0] = findChildView(convertView, R.id.item1);
            holder.images[0] = (ImageView) findChildView(holder.cells[0], R.id.iv_post);
            holder.shades[0] =  findChildView(holder.cells[0], R.id.view_shade);
            holder.videoIcons[0] = findChildView(holder.cells[0], R.id.iv_is_video);

            holder.cells[1] = findChildView(convertView, R.id.item2);
            holder.images[1] = (ImageView) findChildView(holder.cells[1], R.id.iv_post);
            holder.shades[1] = findChildView(holder.cells[1], R.id.view_shade);
            holder.videoIcons[1] = findChildView(holder.cells[1], R.id.iv_is_video);

            holder.cells[2] = findChildView(convertView, R.id.item3);
            holder.images[2] = (ImageView) findChildView(holder.cells[2], R.id.iv_post);
            holder.shades[2] = findChildView(holder.cells[2], R.id.view_shade);
            holder.videoIcons[2] = findChildView(holder.cells[2], R.id.iv_is_video);

            convertView.setTag(holder);

        } else {
            holder = (PhotoGridViewHolder) convertView.getTag();
        }

        int len = items.size();

        for (int i = 0; i < 3; i++) {

            // With 7 photos, row 2 starts at index 6, so cell 0 is shown and cells 1 and 2 fail
            // this test.
            if (getItemId(position) + i < len) {
                holder.cells[i].setVisibility(View.VISIBLE);
                PhotoInfo post = (PhotoInfo) items.get((int) getItemId(position)
                        + i);

                // A long plus an int stays long, so this tag boxes to Long, which the click
                // listener casts back.
                holder.cells[i].setTag(getItemId(position) + i);
                holder.cells[i].setOnClickListener(clickListener);

                holder.videoIcons[i].setVisibility(View.GONE);

                holder.shades[i].setVisibility(View.GONE);
                // Placeholder first so a reused cell does not keep its old photo while loading; a
                // null drawable from the loader leaves it in place.
                holder.images[i]
                        .setImageResource(R.drawable.icon_default_pic);

                ImageLoader.getInstance().load(post.getUrl(), holder.images[i], new DrawableCallback() {

                    @Override
                    public void onDrawableLoaded(Drawable drawable,
                                                 ImageView view, String loadUrl) {
                        if (drawable != null) {
                            view.setImageDrawable(drawable);
                        }
                    }
                });

            } else {
                // INVISIBLE keeps the empty cell's space in the layout, unlike GONE.
                holder.cells[i].setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Long pos = (Long) v.getTag();
            Intent intent = new Intent(context, PicGetOnlineViewpagerActivity.class);
            Log.e("pos", ""+pos);
            intent.putExtra("position",pos.intValue());
            intent.putExtra("urls", urls);
            intent.putExtra("ThumbnailUrls", thumbnailUrls);

            // Needed when context is not an Activity, since starting an activity from another
            // context requires the new task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    };
}
