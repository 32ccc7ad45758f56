/*
 * Adapter that turns the fragment's shared list of game-gift entries into rows. Each row shows the
 * first gift of its entry: name, usable date range, exchange code and icon. The adapter keeps the
 * list reference it is given rather than a copy. setItems swaps that reference and asks the list
 * to redraw. Row views are reused through a ViewHolder stored in each row's tag.
 */
package com.TeldeLin.View.Gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GameGiftData;
import com.proto.model.GiftData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GiftOverdueAdapter extends BaseAdapter{
	
	 private ArrayList items;
	 private Context context;
	 private ImageLoader imageLoader;
	 
	 public GiftOverdueAdapter(ArrayList items,Context context){
		 this.items = items;
		 this.context = context;
		 imageLoader = ImageLoader.getInstance();
	 }
	 
	 public GameGiftData getItemAt(int index){
		 return (GameGiftData) items.get(index);
	 }
	 
	 /**
	  * Both times are in seconds and are multiplied by 1000 for Date. For example, 86400 becomes
	  * 86,400,000 ms, which is one day after the epoch. Dates are printed in the device's default
	  * time zone.
	  */
	 public String formatDateRange(long firstTime, long lastTime)
	 {
	 	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	 	return context.getString(R.string.duihuan_time) + sdf.format(new Date(firstTime * 1000L)) + " " + "至" + " " + sdf.format(new Date(lastTime * 1000L));
	 }

	 /**
	  * Stores the given list itself, so later changes to it show up in the rows at the next
	  * redraw; notifyDataSetChanged forces that redraw now.
	  */
	 public void setItems(ArrayList items) {
			this.items = items;
			notifyDataSetChanged();
		}

    @Override
    public int getCount() {
        return items.size();
    }

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across reloads that reorder
		// items.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		 // A new row is inflated only when no recycled view is offered. Only new rows look up
		 // their children and get the list animation. Recycled rows reuse the holder from their
		 // tag.
		 if(convertView == null){
			 
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_my_gift_overdue, null);
			
			holder = new ViewHolder();
			holder.logoView = (ImageView)convertView.findViewById(R.id.iv_logo);
			holder.copyView = (TextView)convertView.findViewById(R.id.iv_copy);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
			holder.codeView = (TextView)convertView.findViewById(R.id.tv_code);
			
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
			convertView.setAnimation(animation);

			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Only the first gift of each entry is shown, so every entry must hold at least one gift,
		// or getGift(0) fails.
		GiftData giftAttributeData    = getItemAt(position).getGift(0);
		holder.nameView.setText(giftAttributeData.getName());
		holder.timeView.setText(formatDateRange(giftAttributeData.getUseStartTime(), giftAttributeData.getUseEndTime()));
		holder.codeView.setText(context.getString(R.string.exchange_code) + giftAttributeData.getCode());
		imageLoader.displayImage(giftAttributeData.getIcon().getUrl(), holder.logoView);
		
        return convertView;
    }


}
