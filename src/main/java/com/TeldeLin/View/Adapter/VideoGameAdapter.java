/*
 * Binds VideoGameItem entries into grid cells, each showing a name and an image loaded through
 * ImageLoader. Each cell's image size comes from the screen width and density when the cell is
 * first inflated.
 */
package com.TeldeLin.View.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.Configs.GPApplication;
import com.TeldeLin.GP.R;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.VideoGameItem;

import java.util.List;

public class VideoGameAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private List games;
	private Context context;

	public VideoGameAdapter(Context context, List games) {
		this.games = games;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}
	
	// 加载图片

	private void loadImage(ImageView imageView, String url) {
		imageLoader.displayImage(url, imageView, R.color.default_pic_bg);
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    VideoGameHolder holder;
		// Sizing and setId happen only on first inflation; recycled cells keep both, so the id
		// records the position the cell was created for.
		if (convertView == null) {
			holder = new VideoGameHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_video_game, null);
			holder.image = (ImageView) convertView.findViewById(R.id.group_img);
			holder.name = (TextView) convertView.findViewById(R.id.group_name);
			holder.imageLayout = convertView.findViewById(R.id.group_img_layout);
			convertView.setTag(holder);
			convertView.setId(position);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			// Each image is half the screen minus 10 dp. For a 1080-pixel screen at density 3 that
			// is 540 - 30 = 510.
			params.width = (int) (GPApplication.screenWidth / 2f - 10f * GPApplication.density);
			// Integer division runs first: 510 / 28 = 18, then 18 * 15 = 270.
			params.height = params.width / 28 * 15;
			holder.image.setLayoutParams(params);
		} else {
			holder = (VideoGameHolder)convertView.getTag();
		}
		VideoGameItem game = (VideoGameItem) games.get(position);

		holder.name.setText(game.getName());
		// The image loads on every bind, with the default background color as its placeholder.
		loadImage(holder.image, game.getImageUrl());
		return convertView;
	}

}
