/*
 * Pages a RecyclerView one item at a time through PagerSnapHelper and reports pages to a single
 * listener. Attaching adds a scroll listener. On every scroll callback it asks findSnapView for
 * the page nearest the snap point and reports that page's adapter position through getPosition.
 * Once scrolling goes idle, it reports the page view and position through next.
 */
package com.zenbefen.android.factory.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** One item per page; tells the listener which page settles. */
public class VerticalVideoSnapHelper extends PagerSnapHelper {
    public interface onPageChangedListener {
        /** a page settled */
        void next(View itemView, int position);

        /** the page shown while scrolling */
        void getPosition(int position);
    }

    /**
     * Read on every scroll callback, so it may be set or replaced after attaching.
     */
    private onPageChangedListener listener;

    public void setOnPageChangedListener(onPageChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // With null, the base class detaches and then this returns, so no scroll listener is
        // added.
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // findSnapView needs a layout manager; without one nothing is reported.
                View page = rv.getLayoutManager() == null ? null : findSnapView(rv.getLayoutManager());
                if (page != null && listener != null) {
                    listener.getPosition(rv.getChildAdapterPosition(page));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                View page = rv.getLayoutManager() == null ? null : findSnapView(rv.getLayoutManager());
                // Only the idle state reports next, so a fling reports the one settled page
                // instead of every page passed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page != null && listener != null) {
                    listener.next(page, rv.getChildAdapterPosition(page));
                }
            }
        });
    }
}
