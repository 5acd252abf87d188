package com.zenbefen.android.factory.views;

/** The comment views' shared listener type. */
public class CommentBaseView {
    public interface ICommentItemClickListener {
        void onPraiseAction();

        void onUnPraiseAction();
    }
}
