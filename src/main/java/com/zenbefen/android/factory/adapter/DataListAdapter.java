/*
 * Keeps adapter rows in one shared list that subclasses read through items. appendData adds rows
 * at the end and clearData empties the list; both then tell attached views to redraw, and
 * subclasses supply getView.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over the items its caller appends. */
public abstract class DataListAdapter extends BaseAdapter {
    protected final List<Object> items = new ArrayList<>();

    public void appendData(List<?> data) {
        if (data != null) {
            items.addAll(data);
        }
        // This runs even when data is null, so a null append still redraws.
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id changes when rows are cleared or earlier rows move.
        return position;
    }
}
