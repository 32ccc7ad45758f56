/*
 * Backs the photo grid of PublishActivityPostActivity from a path list that the owner also holds.
 * Each picked path gets one photo cell, and an empty list gets a single add cell. Each call reads
 * photoPaths again, so the owner's edits show after notifyDataSetChanged. Viewer and picker
 * results go to the owner's onActivityResult.
 */
package com.TeldeLin.View.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Photo.PicChooseActivity;
import com.TeldeLin.View.Photo.PicShowByPublishActivity;
import com.TeldeLin.net.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the photos picked for an activity post, followed by an add cell while there is none.
 * A photo opens the publish viewer (request 3, which hands back the path to remove); the add cell
 * opens the picker (request 1, one photo).
 */
public class PhotoGridAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<String> photoPaths;
	PublishActivityPostActivity owner;

	public PhotoGridAdapter(Activity activity, ArrayList<String> photoPaths, PublishActivityPostActivity owner) {
		this.activity = activity;
		this.photoPaths = photoPaths;
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// An add cell appears only when the list is empty: 0 paths give 1 add cell, and 1 path
		// gives 1 photo cell.
		return photoPaths.isEmpty() ? 1 : photoPaths.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it maps to null.
		return position < photoPaths.size() ? photoPaths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(activity);
			// A cell is 80 dp square in pixels; for example, density 2.0 gives 160 px.
			int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (position < photoPaths.size()) {
			// The placeholder goes in first so a recycled cell does not show its previous photo
			// while the new one loads.
			imageView.setImageResource(R.drawable.icon_default_pic);
			ImageLoader.getInstance().loadLocalImage(photoPaths.get(position), imageView, new ImageLoader.ImageCallback() {
				@Override
				public void loadImageCallback(Drawable drawable, String path) {
				}
			});
			// The listener is set on every bind because a recycled view still holds the listener
			// for its old position.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PicShowByPublishActivity.class);
					// The viewer gets the whole list and the tapped index.
					intent.putStringArrayListExtra("fileUrls", photoPaths);
					intent.putExtra("position", position);
					// Started through the owner so the owner's onActivityResult receives request
					// code 3.
					owner.startActivityForResult(intent, 3);
				}
			});
		} else {
			imageView.setImageResource(R.drawable.icon_add_image);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PicChooseActivity.class);
					intent.putExtra("maxSelectCountExtraKey", 1);
					owner.startActivityForResult(intent, 1);
				}
			});
		}
		return imageView;
	}
}
