/*
 * Plain holder for the five views of one my-gift row, filled by MyGiftAdapter2.getView.
 */
package com.TeldeLin.View.Gift;

import android.widget.ImageView;
import android.widget.TextView;

class MyGiftViewHolder {
	/** 礼包Icon */
	public TextView name;
	/** 兑换时间 */
	public TextView time;
	/** 兑换码 */
	public TextView code;
	/** 礼包Icon */
	public ImageView logo;
	/** 复制按钮*/
	public TextView copyButton;

}
