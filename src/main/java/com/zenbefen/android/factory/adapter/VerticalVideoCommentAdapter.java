/*
 * Binds comment entries to rows of one layout in a refreshable RecyclerView list. Each row shows
 * the commenter's avatar, nickname, comment text and a publish time formatted as month-day and
 * hour:minute.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.SizeUtils;

/**
 * usage: 评论列表适配器
 */
public class VerticalVideoCommentAdapter extends BaseSimpleSmartRecyclerAdapter<CommentBean, RVBaseViewHolder> {

    public VerticalVideoCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean use_cache) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vertical_video_comment_list_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean use_cache) {
        // The base class binds first; this row's fields are then set from the CommentBean at the
        // same position.
        super.onBindViewHolder(holder, position, use_cache);
        final CommentBean commentBean = items.get(position);
        // The avatar is loaded at 30dp by 30dp, converted to pixels, with
        // ImageLoaderUtil.default_avatar passed as the default image.
        holder.setImageView(R.id.comment_avatar, commentBean.getAvatar(),
                SizeUtils.dp2px(30), SizeUtils.dp2px(30), ImageLoaderUtil.default_avatar);
        holder.setTextView(R.id.comment_name, commentBean.getNickName());
        holder.setTextView(R.id.comment_content, commentBean.getContent());
        // pubTime is scaled to milliseconds by appending "000", so "1234" becomes 1234000. An
        // empty pubTime shows an empty time.
        String publish_time = Util.isEmpty(commentBean.getPubTime()) ? "" : DataConvertUtil.getRefrshTime(ConvertUtils.toLong(commentBean.getPubTime()+"000"), "MM-dd HH:mm");
        holder.setTextView(R.id.comment_time, publish_time);
    }
}
