/*
 * Fixes the item type of the smart adapter to Object, so one adapter can hold items of mixed types
 * while subclasses still make the holders.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;

import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

/** A RecyclerView adapter over items of any type. */
public abstract class BaseSimpleRecycleAdapter<VH extends RVBaseViewHolder> extends BaseSimpleSmartRecyclerAdapter<Object, VH> {
    public BaseSimpleRecycleAdapter(Context context) {
        super(context);
    }
}
