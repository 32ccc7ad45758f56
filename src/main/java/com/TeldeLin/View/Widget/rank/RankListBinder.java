package com.TeldeLin.View.Widget.rank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.View.Widget.RoundAngleImageView;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.RankItem;

import java.util.List;

/**
 * Fills the "root" row of a view with one cell per ranked user: avatar, nickname and flower count.
 * Each cell's id is its index in the list, which the click listener reads back.
 */
public class RankListBinder {

	public void bind(View view, Context context, List list, View.OnClickListener listener) {
		LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
		root.removeAllViews();
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < list.size(); i++) {
			RankItem item = (RankItem) list.get(i);
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setId(i);
			cell.setOnClickListener(listener);
			RoundAngleImageView avatar = new RoundAngleImageView(context);
			cell.addView(avatar, new LinearLayout.LayoutParams(size, size));
			ImageLoader.getInstance().displayImage(item.getUser().getAvatarUrl(), avatar,
					R.drawable.icon_default_person_pic);
			TextView name = new TextView(context);
			name.setText(item.getUser().getNickname());
			name.setSingleLine(true);
			cell.addView(name);
			TextView flowers = new TextView(context);
			flowers.setText(item.getFlowerCount() + "");
			cell.addView(flowers);
			root.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
