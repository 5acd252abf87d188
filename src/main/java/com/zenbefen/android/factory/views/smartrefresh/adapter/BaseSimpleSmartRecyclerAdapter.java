/*
 * Holds a RecyclerView list's items in its own list and forwards the platform adapter calls to
 * three-argument versions that carry a use_cache flag. The platform entry points always pass
 * false. Subclasses build holders in the three-argument onCreateViewHolder and bind them in the
 * three-argument onBindViewHolder. appendData and clearData change items and then redraw the whole
 * list.
 */
package com.zenbefen.android.factory.views.smartrefresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list of items; subclasses make and bind the holders. */
public abstract class BaseSimpleSmartRecyclerAdapter<T, VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;
    protected final List<T> items = new ArrayList<>();

    public BaseSimpleSmartRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean use_cache);

    /**
     * Does nothing by default; since the platform onBindViewHolder only forwards here, a subclass
     * that shows data must override this.
     */
    public void onBindViewHolder(VH holder, int position, boolean use_cache) {
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, false);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, false);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }

    /**
     * getItemCount goes through this method, so overriding it changes the row count the list sees.
     */
    public int getAdapterItemCount() {
        return items.size();
    }

    public void appendData(List<? extends T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // The notify runs even when data is null, so appendData(null) just redraws the current
        // items.
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }
}
