/*
 * Abstract base for list adapters: it holds a context, an untyped item list and an inflater built
 * from that context, and leaves getView to subclasses. A null list counts as empty. setItems swaps
 * the list and triggers a redraw.
 */
package com.TeldeLin.View.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList items ;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context,ArrayList items){
        this.context=context;
        this.items=items;
        inflater=LayoutInflater.from(this.context);
    }
    /**
     * Unchecked generic cast: the result takes whatever View subtype the caller assigns it to.
     */
    public <T extends View> T findChildView(View view,int resourceId){
        return (T) view.findViewById(resourceId);
    }

    public void setItems(ArrayList items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        if(items==null||position<0){
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        if(items==null||position<0){
            return -1L;
        }
        return position;
    }
}
