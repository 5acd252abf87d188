/*
 * A focusable popup, full width and 420 dp tall, that lists comments in a RecyclerView through
 * VerticalVideoCommentAdapter. showData rewrites the count title and replaces the adapter's items.
 * The bottom button forwards taps to the listener set with setOnCommentClick.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.VerticalVideoCommentAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;

/** A popup listing a video's comments, with a button for the comment route. */
public class VerticalVideoCommentPop extends PopupWindow {
    public interface OnActionListener {
        void onCommentClick();
    }

    private final VerticalVideoCommentAdapter adapter;
    private final TextView title;
    private OnActionListener listener;

    public VerticalVideoCommentPop(Activity activity) {
        // 420 dp becomes pixels through Util.dip2px. The final true makes the popup focusable.
        // With a null parent, the layout's root params are not applied, so the popup's own width
        // and height set its size.
        super(LayoutInflater.from(activity).inflate(R.layout.vertical_video_comment_pop_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(420), true);
        View content = getContentView();
        title = content.findViewById(R.id.comment_pop_title);
        RecyclerView list = content.findViewById(R.id.comment_pop_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new VerticalVideoCommentAdapter(activity);
        list.setAdapter(adapter);
        content.findViewById(R.id.comment_pop_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onCommentClick();
                }
            }
        });
        // A white background drawable fills the popup behind its content.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    public void setOnCommentClick(OnActionListener listener) {
        this.listener = listener;
    }

    public void showData(NewsDetailBean bean, ArrayList<CommentBean> comments) {
        // The count comes from the list itself, so a null list shows 0.
        title.setText("评论 " + (comments == null ? 0 : comments.size()));
        // Clearing first makes each call replace the comments already shown, not add to them.
        adapter.clearData();
        adapter.appendData(comments);
    }
}
