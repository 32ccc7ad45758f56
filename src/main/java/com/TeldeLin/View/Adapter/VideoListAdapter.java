/*
 * List adapter for VideoInfo entries; each row shows the name, the duration formatted by DateUtil
 * and a cover thumbnail. Rows cache their views in a VideoViewHolder tag. Covers load through the
 * shared ImageLoader with a VideoImageCallback, and a row without a cover path gets a gray
 * background.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DateUtil;
import com.TeldeLin.entity.VideoInfo;
import com.TeldeLin.net.ImageLoader;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ImageLoader imageLoader;
	private ArrayList items;
	public VideoListAdapter(Context context,ArrayList items){
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.items=items;
	}
	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		return items==null? null:(VideoInfo)items.get(index);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int i, View v, ViewGroup vg) {
		VideoViewHolder holder =null;
		if (v==null) {
			// Inflating with the parent and attachToRoot false keeps the layout's root params
			// without adding the row to the list.
			v = inflater.inflate(R.layout.item_listview_choice_uploaded_video, vg, false);
			holder = new VideoViewHolder(this, v);
			v.setTag(holder);
		} else {
			holder=(VideoViewHolder) v.getTag();
		}
        VideoInfo vi=(VideoInfo)items.get(i);
		String length =DateUtil.formatDuration(vi.getDuration());
		holder.sizeView.setText(length);
        // The gray fallback is set directly in the else branch, because no load is started for an
        // empty path.
        if(!TextUtils.isEmpty(vi.getCoverPath())){
			imageLoader.load(vi.getCoverPath(),holder.thumbnail,new VideoImageCallback(this));
        }else {
			holder.thumbnail.setBackgroundResource(R.color.gray);
        }
		holder.nameView.setText(vi.getName());
		return v;
	}

}
