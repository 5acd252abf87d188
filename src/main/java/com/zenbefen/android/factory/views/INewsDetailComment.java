package com.zenbefen.android.factory.views;

import com.zenbefen.android.factory.bean.CommentBean;

import java.util.ArrayList;

/** A detail screen's comments, as NewsDetailPresenter answers them. */
public interface INewsDetailComment {
    void showCommentList(ArrayList<CommentBean> comments);

    void setCommentCount(int commentCount);
}
