/*
 * Caches the child views of a RecyclerView row by id, so repeated binds on a recycled row skip
 * findViewById. Each setter looks its view up through retrieveView and then sets text or an image.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/** A RecyclerView holder that finds its views by id once. */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The first lookup of an id searches itemView and stores the result. A missing id stores null,
     * which reads as a miss, so it is searched again on each call. The cast is unchecked, so
     * asking for the wrong view type fails at the caller.
     */
    public <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setTextView(int viewId, CharSequence text) {
        TextView view = retrieveView(viewId);
        view.setText(text);
    }

    /** shows the placeholder, then loads the image from url */
    public void setImageView(int viewId, String url, int width, int height, int placeholder) {
        ImageView view = retrieveView(viewId);
        // The placeholder goes in first so that a recycled row does not show the previous item's
        // picture while the new one loads.
        view.setImageResource(placeholder);
        ImageLoaderUtil.loadingImg(view.getContext(), url, view);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = retrieveView(viewId);
        view.setImageResource(resId);
    }
}
