/*
 * Holds the icon view of one emoji cell; ExpressionGridAdapter stores it as the cell's tag.
 */
package com.TeldeLin.View.Adapter.picker;

import android.widget.ImageView;

final class ExpressionViewHolder
{

	final ExpressionGridAdapter adapter;
	ImageView icon;

	ExpressionViewHolder(ExpressionGridAdapter expressiongridadapter)
	{
		adapter = expressiongridadapter;
	}
}
