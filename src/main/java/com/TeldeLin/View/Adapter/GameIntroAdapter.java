/*
 * Adapter that shows one image per URL in a grid. Each getView reuses the cell's ImageView, stored
 * as the view's tag, and passes the URL to the shared ImageLoader singleton. A default picture
 * stays as the background until the loader's GameIntroImageCallback sets the fetched drawable.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.ImageLoader;

public class GameIntroAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String[] urls;

    public GameIntroAdapter(Context context, String[] urls) {
        inflater = LayoutInflater.from(context);
        this.urls = urls;
    }

    /**
     * Visibility and the placeholder are reset on every bind, because a recycled cell may still
     * show the image of its previous position.
     */
    private void loadImage(ImageView img, String url) {
        img.setVisibility(View.VISIBLE);
        img.setBackgroundDrawable(inflater.getContext().getResources().getDrawable(R.drawable.icon_default_big_pic));
        imageLoader.loadImage(url, img, new GameIntroImageCallback(this));
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ImageView imageView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_intro_gridview, null);
            imageView = (ImageView) convertView.findViewById(R.id.img1);
            // Tagging the ImageView itself avoids a separate holder class; the else branch reads
            // it back.
            convertView.setTag(imageView);
        } else {
            imageView = (ImageView) convertView.getTag();
        }
        loadImage(imageView, urls[position]);
        return convertView;
    }

}
