/*
 * Feeds a ListView of SpecialContent entries, turning each entry's cssid, with its module id as a
 * fallback, into one of seven view types: a column header row or one of six item-row styles.
 * getItemViewType and getViewByCssid must agree on this mapping. The list recycles a convertView
 * only into a position of the same type, and getView casts the view's tag on that basis. Header
 * rows show the column name and, when the column mode and counts allow, a "more" button that opens
 * a column list screen and sends a click statistic. Item rows hand their layout and binding to
 * BaseItemView subclasses set up with this adapter's module data, database handle, topic id and
 * platform type.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialDataUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.mixlist.ItemView1;
import com.zenbefen.android.factory.views.mixlist.ItemView10;
import com.zenbefen.android.factory.views.mixlist.ItemView23;
import com.zenbefen.android.factory.views.mixlist.ItemView39;
import com.zenbefen.android.factory.views.mixlist.ItemView5;
import com.zenbefen.android.factory.views.mixlist.ItemView9;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class SpecialDetailAdapter extends DataListAdapter {

    private static final int TYPE_SPECIAL_HEADER = 0;// header

    private static final int TYPE_SPECIAL_ITEM_1 = 1;

    private static final int TYPE_SPECIAL_ITEM_5 = 2;

    private static final int TYPE_SPECIAL_ITEM_9 = 3;

    private static final int TYPE_SPECIAL_ITEM_10 = 4;

    private static final int TYPE_SPECIAL_ITEM_23 = 5;

    private static final int TYPE_SPECIAL_ITEM_39 = 6;

    /**
     * Passed as-is to every new item view through setModuleData, together with module_data.
     */
    private Map<String, String> list_data;

    private Context mContext;

    /**
     * Column mode; only the values 1 and 2 let the header's "more" button appear.
     */
    private int limitColumnNum;

    /**
     * Handed to each new item view's initView.
     */
    private FinalDb fdb;
    /**
     * Module sign: module_data is read from it, and it is the first part of the route built for
     * the "more" screen.
     */
    private String sign;
    private Map<String, String> module_data;

    /**
     * Forwarded to item views on every bind and put into the "more" bundle; it stays null until
     * setTopicId is called.
     */
    private String topicId;

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    private String platformType;

    /**
     * Module configuration is read once here, so later binds use the same module_data map.
     */
    public SpecialDetailAdapter(Context mContext, int limitColumnNum, String sign, Map<String, String> list_data,
                                FinalDb fdb, String platformType) {

        this.mContext = mContext;
        this.limitColumnNum = limitColumnNum;
        this.sign = sign;
        this.list_data = list_data;
        this.fdb = fdb;
        this.platformType = platformType;
        this.module_data = ConfigureUtils.getModuleData(sign);
    }


    /**
     * Same as the other constructor except that platformType is left null, so item views and the
     * "more" bundle receive null.
     */
    public SpecialDetailAdapter(Context mContext, int limitColumnNum, String sign, Map<String, String> list_data,
                                FinalDb fdb) {
        this.mContext = mContext;
        this.limitColumnNum = limitColumnNum;
        this.sign = sign;
        this.list_data = list_data;
        this.fdb = fdb;
        this.module_data = ConfigureUtils.getModuleData(sign);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants (0 to 6); getItemViewType must never return a
        // value at or above it, because the list sizes its recycle pools from this count.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry in items must be a SpecialContent, or this cast throws.
        SpecialContent specialContent = (SpecialContent) items.get(position);
        String cssId = specialContent.getCssid();
        if (!TextUtils.isEmpty(cssId) && TextUtils.equals("special_header", cssId)) {
            return TYPE_SPECIAL_HEADER;
        } else if (!TextUtils.isEmpty(cssId) && TextUtils.equals("1", cssId)) {
            return TYPE_SPECIAL_ITEM_1;
        } else if (!TextUtils.isEmpty(cssId) && TextUtils.equals("5", cssId)) {
            return TYPE_SPECIAL_ITEM_5;
        } else if (!TextUtils.isEmpty(cssId) && TextUtils.equals("9", cssId)) {
            return TYPE_SPECIAL_ITEM_9;
        } else if (!TextUtils.isEmpty(cssId) && TextUtils.equals("10", cssId)) {
            return TYPE_SPECIAL_ITEM_10;
        } else if (!TextUtils.isEmpty(cssId) && TextUtils.equals("23", cssId)) {
            return TYPE_SPECIAL_ITEM_23;
        } else if (!TextUtils.isEmpty(cssId) && TextUtils.equals("39", cssId)) {
            return TYPE_SPECIAL_ITEM_39;
        } else if (!TextUtils.isEmpty(cssId) && TextUtils.equals("tuji", specialContent.getModule_id())) {
            return TYPE_SPECIAL_ITEM_5;
        } else {
            //默认返回3
            return TYPE_SPECIAL_ITEM_9;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecialContent bean = (SpecialContent) items.get(position);
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ListViewHolder listViewHolder = null;
        // A row is built only when there is nothing to recycle; otherwise the holder is read from
        // the tag set below.
        if (convertView == null) {
            switch (type) {
                case TYPE_SPECIAL_HEADER:
                    viewHolder = new ViewHolder();
                    // Inflated with no parent, so the layout root's XML layout params are not
                    // applied against the list.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_special_header, null);
                    viewHolder.header_layout = convertView.findViewById(R.id.special_column_layout);
                    viewHolder.header_item_left = convertView.findViewById(R.id.special_column_item_left);
                    viewHolder.header_item_title = convertView.findViewById(R.id.special_column_item_title);
                    viewHolder.header_item_more = convertView.findViewById(R.id.special_column_item_more_2);
                    //设置header点亮颜色
                    ThemeUtil.setSolideBg(viewHolder.header_item_left, Variable.MAIN_COLOR, 5);
                    // The background color is resolved by ConfigureUtils from the module and
                    // global configs, using the list and global background keys, with "#ffffff" as
                    // the default string passed in.
                    viewHolder.header_layout.setBackgroundColor(
                            ConfigureUtils.getMultiColorByMain(module_data,
                                    ConfigureUtils.config_map, "attrs/listBackground", "attrs/globalBackground", "#ffffff"));
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_SPECIAL_ITEM_1:
                case TYPE_SPECIAL_ITEM_5:
                case TYPE_SPECIAL_ITEM_9:
                case TYPE_SPECIAL_ITEM_10:
                case TYPE_SPECIAL_ITEM_23:
                case TYPE_SPECIAL_ITEM_39:
                    // Each new item row is a fresh BaseItemView chosen by this entry's cssid and
                    // module id. It is set up once, in this order: module data, initView with the
                    // new holder, the shared list, image size, then resetView.
                    final BaseItemView view = getViewByCssid(bean.getCssid(), bean.getModule_id());
                    convertView = view;
                    listViewHolder = new ListViewHolder(convertView);
                    view.setModuleData(module_data, list_data);
                    view.initView(listViewHolder, convertView, fdb);
                    // The raw cast requires items to be an ArrayList at runtime.
                    view.setList((ArrayList) items);
                    view.setImageSize();
                    view.resetView(listViewHolder, view);
                    convertView.setTag(listViewHolder);
                    break;
            }
        } else {
            if (type == TYPE_SPECIAL_ITEM_1
                    || type == TYPE_SPECIAL_ITEM_5
                    || type == TYPE_SPECIAL_ITEM_9
                    || type == TYPE_SPECIAL_ITEM_10
                    || type == TYPE_SPECIAL_ITEM_23
                    || type == TYPE_SPECIAL_ITEM_39
            ) {
                listViewHolder = (ListViewHolder) convertView.getTag();
            } else if (type == TYPE_SPECIAL_HEADER) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        }

        // This binding part runs on every call, whether the row is fresh or recycled.
        if (type == TYPE_SPECIAL_HEADER) {
            if (Util.isEmpty(bean.getColumn_name())) {
                viewHolder.header_item_title.setText("");
            } else {
                viewHolder.header_item_title.setText(bean.getColumn_name());
            }
            viewHolder.header_item_title.setTextColor(Color.parseColor("#878787"));
            //先判断limitnum列表类型，如果limitnum 1,2 就考虑出现更多。
            if (limitColumnNum == 1 || limitColumnNum == 2) {
                //分类返回数量大于标签返回数量，且分类返回数量不少于4时才显示更多。
                if (ConvertUtils.toInt(bean.getColumn_num()) > bean.getList_num() && ConvertUtils.toInt(bean.getColumn_num()) >= 4) {
                    // Example: column_num "6" with list_num 4 shows the button; column_num "3"
                    // with list_num 2 hides it because 3 is below 4.
                    Util.setVisibility(viewHolder.header_item_more, View.VISIBLE);
                    // The listener is replaced on every bind and captures this position's bean, so
                    // a recycled header opens the column it currently shows.
                    viewHolder.header_item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getColumnId());
                            bundle.putString("platformType", platformType);
                            bundle.putString("title", bean.getColumn_name());
                            bundle.putString("topic_id", topicId);
                            // The route is the module sign joined with the list-screen name;
                            // navigation starts before the statistic is sent.
                            Go2Util.goTo(mContext, Go2Util.join(sign, "SpecialDetailListType2", null), null, null, bundle);
                            onMoreClickStatistic(bean);
                        }
                    });
                } else {
                    // Each path sets visibility explicitly because a recycled header may still
                    // show the button from an earlier row.
                    Util.setVisibility(viewHolder.header_item_more, View.GONE);
                }
            } else {
                Util.setVisibility(viewHolder.header_item_more, View.GONE);
            }


        } else {
            // For item types, convertView is the BaseItemView itself, so it is reached by a cast
            // and not through the holder.
            BaseItemView baseItemView = (BaseItemView) convertView;
            if (baseItemView != null) {
                baseItemView.setData(listViewHolder, bean);
                baseItemView.setTopicId(topicId);
                baseItemView.setPlatformType(platformType);
            }
        }

        return convertView;
    }

    /**
     * An empty cssid, or an unknown one without module id "tuji", falls back to ItemView9 and is
     * rewritten to "9". "tuji" maps to ItemView5 with cssid "5". Because of this, cssid is never
     * empty at the check below and setCssid is always called.
     */
    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView view;
        if (!TextUtils.isEmpty(cssid)) {
            if (TextUtils.equals("23", cssid)) {
                view = ItemView23.getInstance(mContext);
            } else if (TextUtils.equals("1", cssid)) {
                view = ItemView1.getInstance(mContext);
            } else if (TextUtils.equals("5", cssid)) {
                view = ItemView5.getInstance(mContext);
            } else if (TextUtils.equals("9", cssid)) {
                view = ItemView9.getInstance(mContext);
            } else if (TextUtils.equals("10", cssid)) {
                view = ItemView10.getInstance(mContext);
            } else if (TextUtils.equals("39", cssid)) {
                view = ItemView39.getInstance(mContext);
            } else if (TextUtils.equals("tuji", module_id)) {
                view = ItemView5.getInstance(mContext);
                cssid = "5";
            } else {
                view = ItemView9.getInstance(mContext);
                cssid = "9";
            }
        } else {
            view = ItemView9.getInstance(mContext);
            cssid = "9";
        }
        if (!TextUtils.isEmpty(cssid)) {
            view.setCssid(cssid);
        }
        // Rows built here do not record browse history and are tagged as special-topic items.
        view.isSaveBrowseHistory(false);
        view.setItemType("item_special");
        return view;
    }

    /**
     * Holder used only by header rows; item rows keep a ListViewHolder in their tag instead.
     */
    static class ViewHolder {
        RelativeLayout header_layout;
        View header_item_left;
        TextView header_item_title;
        TextView header_item_more;
    }

    /**
     * 更多点击统计
     *
     * @param bean
     */
    private void onMoreClickStatistic(SpecialContent bean) {
        String title = "专题详情页";
        String type = "点击更多标识";
        // The extra parameters, carrying the page title and action labels, are set globally before
        // the report data is built.
        HGLNewsReport.setExtraDatas(NewsReportExtraUtil.getTRSExtraParams(title, type, "", ""));
        // The report data is built from a share bean made from the entry and its content URL, with
        // the fixed code and the click event type.
        HashMap<String, Object> newsReportData = NewsReportDataUtil.getContentDataByCode(mContext, "300004", SpecialDataUtil.getCloudShareBean(bean, bean.getContent_url()), String.valueOf(StatsEventType.click));
        // Only a non-empty map is trimmed, removing the share URL and the content id, column id,
        // column name and title entries.
        if (!MapUtils.isEmpty(newsReportData)) {
            //释放没用的字段
            newsReportData.remove("share_url");
            newsReportData.remove("data_content_id");
            newsReportData.remove("data_column_id");
            newsReportData.remove("data_column_name");
            newsReportData.remove("data_title");
        }
        // Sent whichever way the check above went, to the platform named by the fixed string.
        HGLNewsReport.sendNewsReportByPlat(newsReportData, "TianMuYun");
    }
}
