/*
 * Base of the mixed-list row views. Each subclass passes a layout that the constructor inflates
 * into this LinearLayout, and a tap on the row opens the bound item. Callers set the row's context
 * through the setters and initView, then call setData with a ListViewHolder over the row's views.
 * setData clears the views with resetView, keeps the bean, and fills the title, info line and
 * images. open reads that kept bean together with topicId and platformType, so a row tapped before
 * setData does nothing.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list row in the look its layout gives (text only, image grid, small or large image); it shows
 * the item bound to it, and a tap opens the item's route.
 */
public abstract class BaseItemView extends LinearLayout {
    protected String cssid;
    protected String itemType;
    protected String topicId;
    protected String platformType;
    protected boolean saveBrowseHistory;
    protected Map<String, String> module_data;
    protected Map<String, String> list_data;
    protected FinalDb fdb;
    protected ArrayList list;
    protected SpecialContent bean;

    protected BaseItemView(Context context, int layoutId) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot true places the layout's views under this row, so findViewWithTag in
        // setImageSize searches them.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    public void isSaveBrowseHistory(boolean save) {
        saveBrowseHistory = save;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setModuleData(Map<String, String> moduleData, Map<String, String> listData) {
        module_data = moduleData;
        list_data = listData;
    }

    public void initView(ListViewHolder holder, View view, FinalDb fdb) {
        this.fdb = fdb;
    }

    /** the whole list the row belongs to */
    public void setList(ArrayList list) {
        this.list = list;
    }

    /** a large image takes the screen's width at 16:9 */
    public void setImageSize() {
        View large = findViewWithTag("large");
        if (large != null) {
            // Integer math: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels. Only a view
            // tagged "large" is resized, so looks without one are left alone.
            large.getLayoutParams().height = ScreenUtil.getScreenWidth(getContext()) * 9 / 16;
        }
    }

    public void resetView(ListViewHolder holder, BaseItemView view) {
        // title has no null check, so every row layout used here must have item_title. info and
        // images may be missing.
        holder.title.setText("");
        if (holder.info != null) {
            holder.info.setText("");
        }
        // Clearing old bitmaps keeps a rebound row from showing the previous item's images while
        // new ones load.
        for (ImageView image : holder.images) {
            if (image != null) {
                image.setImageDrawable(null);
            }
        }
    }

    public void setData(ListViewHolder holder, SpecialContent bean) {
        resetView(holder, this);
        // The bean is kept for open(), so a tap routes to the item bound last.
        this.bean = bean;
        holder.title.setText(bean.title);
        if (holder.info != null) {
            holder.info.setText(TextUtils.isEmpty(bean.column_name) ? "" : bean.column_name);
        }
        List<String> pics = bean.pics == null ? new ArrayList<>() : bean.pics;
        // Images load into as many slots as both sides allow. Three slots and five pictures load
        // three; one picture fills only the first slot. A null slot is skipped inside loadingImg.
        for (int i = 0; i < holder.images.length && i < pics.size(); i++) {
            ImageLoaderUtil.loadingImg(getContext(), pics.get(i), holder.images[i]);
        }
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    /** the item's route: its outlink, else its module's detail with its id */
    private void open() {
        // A tap before any setData is ignored.
        if (bean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.id);
        params.put("title", bean.title);
        params.put("column_id", bean.columnId);
        Bundle bundle = new Bundle();
        bundle.putString("platformType", platformType);
        bundle.putString("topic_id", topicId);
        // The route is joined from the module id and the item's id, title and column id. It is
        // passed with the outlink, title and bundle to Go2Util.goTo.
        Go2Util.goTo(getContext(), Go2Util.join(bean.module_id, "", params), bean.outlink, bean.title, bundle);
    }
}
