/*
 * Forwards a GridViewWithHeaderAndFooter's item clicks and long clicks to the grid's own listeners
 * with positions counted from the first data cell, subtracting header count times column count and
 * dropping taps inside the header cells.
 */
package com.TeldeLin.View.Widget;

import android.view.View;
import android.widget.AdapterView;

class HeaderOffsetItemListener implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener{

	/**
	 * Listener that wraps the OnItemClick Listener 
	 * so it passes correct position as a parameter
	 */
	final GridViewWithHeaderAndFooter gridView;
	
	HeaderOffsetItemListener(GridViewWithHeaderAndFooter gridView ){
		this.gridView = gridView;
	}
	
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		if(gridView.itemClickListener != null)
		{
			// Example: two headers in a three-column grid fill positions 0 to 5, so position 7
			// arrives as 1, while 4 becomes -2 and is dropped.
			position -= gridView.getHeaderViewCount() * gridView.getNumColumnsCompatible();
			if(position >= 0)
			{
				gridView.itemClickListener.onItemClick(adapterView, view, position, id);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view,
			int position, long id) {
		
		// Reported as consumed on every path, whatever the wrapped listener returns.
		boolean returnValue = true;
		if(gridView.itemLongClickListener != null)
		{
			position -= gridView.getHeaderViewCount() * gridView.getNumColumnsCompatible();
			if(position >= 0)
			{
				gridView.itemLongClickListener.onItemLongClick(adapterView, view, position, id);
			}
		}
		
		return returnValue;
	}
}
