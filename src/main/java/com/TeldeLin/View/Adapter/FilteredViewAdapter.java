/*
 * Builds a HonorGridAdapter and renders its cells from index 8 down to 0. It keeps a cell only
 * when its tag is an ImageView whose own tag is Boolean true, and stops after four matches. The
 * views are all built in the constructor, and the adapter then serves that fixed list.
 */
package com.TeldeLin.View.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FilteredViewAdapter extends BaseAdapter {
    private ArrayList<View> views = new ArrayList();

    public FilteredViewAdapter(ViewGroup parent, int field, List<Integer> userHadHonors, List<Integer> fansHadHonors) {
        HonorGridAdapter adapter = new HonorGridAdapter(parent.getContext(), field, userHadHonors, fansHadHonors);
        int count = 0;
        // scan from the last cell and keep at most four views whose image is flagged
        for (int i = 8; i >= 0; i--) {
            View view = adapter.getView(i, null, parent);
            // A null image tag would throw NullPointerException when unboxed to boolean.
            if ((Boolean) ((ImageView) view.getTag()).getTag()) {
                this.views.add(view);
                count++;
                if (count >= 4) {
                    return;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object getItem(int position) {
        return this.views.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each position always returns its prebuilt view.
        return (View) this.views.get(position);
    }
}
