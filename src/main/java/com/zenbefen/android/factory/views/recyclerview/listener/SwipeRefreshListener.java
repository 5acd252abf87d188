package com.zenbefen.android.factory.views.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeRefreshListener {
    /** isRefresh: a pull to refresh (true) or a load of more (false) */
    void onRefresh(RecyclerView recyclerView, boolean isRefresh);
}
