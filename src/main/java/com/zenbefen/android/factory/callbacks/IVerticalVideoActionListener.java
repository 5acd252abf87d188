package com.zenbefen.android.factory.callbacks;

import com.zenbefen.android.factory.bean.NewsDetailBean;

/** The actions on a vertical video page. */
public interface IVerticalVideoActionListener {
    void onLike(NewsDetailBean bean);

    void onComment(NewsDetailBean bean);

    void onShare(NewsDetailBean bean);
}
