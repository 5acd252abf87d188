/*
 * Puts a RecyclerView inside a SwipeRefreshLayout so that a pull on the list reports a refresh.
 * The constructor builds the list with a vertical linear layout and adds it as the layout's child.
 * setOnRefreshListener turns the platform callback into a SwipeRefreshListener call. Callers run
 * showData once their data has come, to stop the spinner.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbefen.android.factory.views.recyclerview.listener.SwipeRefreshListener;

/** Pull to refresh around a vertical RecyclerView. */
public class SwipeRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // SwipeRefreshLayout supports one direct child, so the list is added here and must fill
        // it; callers should not add views of their own.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnRefreshListener(SwipeRefreshListener listener) {
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture is always a refresh, so isRefresh is true here; listener is only
                // read when a pull happens.
                listener.onRefresh(recyclerView, true);
            }
        });
    }

    /** the data came: the refresh indicator stops */
    public void showData() {
        setRefreshing(false);
    }
}
