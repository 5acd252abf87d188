/*
 * Binds vertical-video entries, one NewsDetailBean per row, showing title, time, source, and like,
 * watch and comment counts. Comment, share and like taps go to an IVerticalVideoActionListener set
 * by the host, while the "more" button navigates directly using the bean's module id. The like
 * count merges the API value with a locally stored praise record and writes the result back onto
 * the bean. The title's expand button is shown only after layout, once the text view can tell
 * whether it overflows, and the button's label serves as the expand state.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.IVerticalVideoActionListener;
import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.ExpandableTextView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class VerticalVideoDetailAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    /**
     * May be null; each tap checks it at click time, so it can be set after rows are bound.
     */
    private IVerticalVideoActionListener actionListener;

    public void setOnActionListener(IVerticalVideoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public VerticalVideoDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean use_cache) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vertical_video_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean use_cache) {
        // A null entry returns before any view is touched, so a recycled row keeps its earlier
        // content.
        final NewsDetailBean videoBean = (NewsDetailBean) items.get(position);
        if (videoBean == null) {
            return;
        }

        // The row's own views, so its expand control and posted check never reach another row.
        final FrameLayout fl_expand_cover = holder.retrieveView(R.id.fl_expand_cover);//文字展开时显示的遮罩层
        final ExpandableTextView tvInfoBrief = holder.retrieveView(R.id.video_info_brief);
        // Each bind hides the text view's own expand view and disables its inner text view;
        // expanding is driven by the separate tv_video_expand control.
        tvInfoBrief.hideExpandView(true);
        tvInfoBrief.getTextView().setEnabled(false);
        tvInfoBrief.setText(videoBean.getTitle());

        // The check is posted so it runs after this bind's text has been laid out.
        checkAndShowExpand(tvInfoBrief, holder.retrieveView(R.id.tv_video_expand));

        //时间：能解析为数字则按时间戳处理，否则按已格式化的时间处理
        String publish_time = "";
        try {
            // A null publish_time also makes Long.parseLong throw NumberFormatException, so it is
            // sent to formatTime as well.
            publish_time = DataConvertUtil.timestampToString(Long.parseLong(videoBean.getPublish_time()), "MM-dd");
            holder.setTextView(R.id.video_info_time, publish_time);

        } catch (NumberFormatException e) {
            publish_time = DataConvertUtil.formatTime(videoBean.getPublish_time(), "MM-dd");
            holder.setTextView(R.id.video_info_time, publish_time);
        }

        TextView videoInfoUserName = holder.retrieveView(R.id.video_info_user_name);
        // The source is shown with an "@" prefix; an empty source hides the view, so a recycled
        // row does not keep an old name.
        if (!TextUtils.isEmpty(videoBean.getSource())) {
            Util.setTextView(videoInfoUserName, "@" + videoBean.getSource());
            Util.setVisibility(videoInfoUserName, View.VISIBLE);
        } else {
            Util.setVisibility(videoInfoUserName, View.GONE);
        }

        //点赞数量、状态
        setLikeStatus(videoBean, holder);

        // An empty click count shows "0"; any other value is shown as given, without parsing.
        String watchStr = "0";
        if (TextUtils.isEmpty(videoBean.getClick_num())) {
            holder.setTextView(R.id.video_watch_num, watchStr);
        } else {
            holder.setTextView(R.id.video_watch_num, videoBean.getClick_num());
        }

        String commNum = videoBean.getComm_num();
        // An empty or "0" comment count shows the word 评论 in place of a number.
        if (TextUtils.isEmpty(commNum) || TextUtils.equals(commNum, "0")) {
            holder.setTextView(R.id.video_comment_num, "评论");
        } else {
            holder.setTextView(R.id.video_comment_num, commNum);
        }

        final TextView tvExpand = holder.retrieveView(R.id.tv_video_expand);
        tvExpand.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The expand state is read from the button's own label: "展开" means collapsed, and
                // any other text means expanded.
                if (TextUtils.equals(tvExpand.getText(), "展开")) {
                    setExpandCoverVisible(fl_expand_cover, true);//打开遮罩
                    tvExpand.setText("收起");
                    tvInfoBrief.clickExpand();//点击展开
                } else {
                    setExpandCoverVisible(fl_expand_cover, false);//关闭遮罩
                    tvExpand.setText("展开");
                    tvInfoBrief.clickCollapse();//点击收起
                }
            }
        });

        //监听：评论、分享、点赞、更多
        holder.retrieveView(R.id.video_comment_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Each listener captures this bind's videoBean, whose praise count setLikeStatus
                // has already updated.
                if (actionListener != null) {
                    actionListener.onComment(videoBean);
                }
            }
        });
        holder.retrieveView(R.id.video_share_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (actionListener != null) {
                    actionListener.onShare(videoBean);
                }
            }
        });
        holder.retrieveView(R.id.video_praise_layout).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (actionListener != null) {
                    actionListener.onLike(videoBean);
                }
            }
        });
        holder.retrieveView(R.id.tv_video_more).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Route parameters go into the map joined onto the module id, with platformType
                // fixed to "plus"; the content id and bundle id travel separately in the Bundle.
                Map<String, String> map = new HashMap<>();
                map.put("title", videoBean.getTitle());
                map.put("site_id", videoBean.getSite_id());
                map.put("content_fromid", videoBean.getContent_fromid());
                map.put("id", videoBean.getId());
                map.put("column_id", videoBean.getColumn_id());
                map.put("column_name", videoBean.getColumn_name());

                map.put("platformType", "plus");
                Bundle bundle = new Bundle();
                bundle.putString("content_id", videoBean.getContent_id());
                bundle.putString("bundle_id", videoBean.getBundle_id());

                Go2Util.goTo(mContext, Go2Util.join(videoBean.getModule_id(), "", map), "", "", bundle);
            }
        });

    }

    /**
     * 刷新点赞的数量和状态
     */
    private void setLikeStatus(NewsDetailBean bean, RVBaseViewHolder viewHolder) {
        if (bean == null) {
            return;
        }

        // Praise state is read from the local database by id and module id. It only sets the icon
        // at the end, which is applied even if counting fails.
        boolean isLocalPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), bean.getId(), bean.getModule_id());
        try {
            String apiPraiseCount = bean.getPraiseCount();//接口给的count
            String localPraiseCount = null;//本地存储的
            DBPraiseBean dbBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), bean.getId(), bean.getModule_id());
            if (dbBean != null && !TextUtils.isEmpty(dbBean.getPraiseNum())) {
                //本地存储有这个记录
                localPraiseCount = dbBean.getPraiseNum();
            }

            String showPraisestr = apiPraiseCount;
            if (!TextUtils.isEmpty(localPraiseCount)) {
                // The larger of the local and API counts wins: local "12" and API "10" show 12.
                // Without a local record, the API string is shown as given.
                showPraisestr = ConvertUtils.toString(Math.max(ConvertUtils.toInt(localPraiseCount), ConvertUtils.toInt(apiPraiseCount)));
            }
            if (!TextUtils.isEmpty(showPraisestr)) {
                //把点赞数给到原始bean
                bean.setPraiseCount(showPraisestr);
                viewHolder.setTextView(R.id.video_like_num, showPraisestr);
            } else {
                // When neither source gives a count, "0" is shown and stored.
                bean.setPraiseCount(String.valueOf(0));
                viewHolder.setTextView(R.id.video_like_num, "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading or converting the counts falls back to 0, both on screen
            // and in the bean.
            viewHolder.setTextView(R.id.video_like_num, "0");
            bean.setPraiseCount(String.valueOf(0));
        }

        viewHolder.setImageResource(R.id.video_like_btn, isLocalPraise ? R.drawable.vertical_video_like_on : R.drawable.vertical_video_like_nor);
    }

    /**
     * 判断文字行数，出现展开按钮
     */
    private void checkAndShowExpand(final ExpandableTextView tvInfoBrief, final View tvExpand) {
        // post defers the check until after layout, so isExpandable runs against the laid-out
        // text. Visibility is set on both paths because the row may be recycled.
        tvInfoBrief.post(new Runnable() {
            @Override
            public void run() {
                if (tvInfoBrief.isExpandable()) {
                    Util.setVisibility(tvExpand, View.VISIBLE);
                } else {
                    Util.setVisibility(tvExpand, View.GONE);
                }
            }
        });
    }

    /**
     * 设置文字展开的遮罩层可见性
     */
    public void setExpandCoverVisible(FrameLayout fl_expand_cover, boolean visible) {
        // A row without the cover is left as it is.
        if (fl_expand_cover == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden cover takes no space.
        fl_expand_cover.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
