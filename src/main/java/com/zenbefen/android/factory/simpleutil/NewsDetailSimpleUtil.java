/*
 * Turns a NewsDetailBean into route parameters for the comment and share screens, which it opens
 * through Go2Util, and into a statistics bean for reporting. The share route carries the outlink
 * stored by setParams, so setParams should run before goShareActivity or that extra is null. Both
 * routes use one parameter builder, so the comment and share screens get the same id, content_id,
 * title and module_id keys.
 */
package com.zenbefen.android.factory.simpleutil;

import android.app.Activity;
import android.os.Bundle;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.HashMap;
import java.util.Map;

/** A detail screen's shared actions: the comment and share routes and the statistics. */
public class NewsDetailSimpleUtil {
    private final Activity activity;
    private final String sign;
    private String outlink;
    private String moduleId;
    private ItemBaseBean itemBaseBean;

    public NewsDetailSimpleUtil(Activity activity, String sign) {
        this.activity = activity;
        this.sign = sign;
    }

    /** the detail's own route (outlink) and module */
    public void setParams(String outlink, String moduleId, Bundle extras) {
        this.outlink = outlink;
        this.moduleId = moduleId;
    }

    public void setItemBaseBean(ItemBaseBean itemBaseBean) {
        this.itemBaseBean = itemBaseBean;
    }

    /**
     * The screen-level moduleId is used only when the bean's module id is null; an empty but
     * non-null bean value still wins. The bean must be non-null, since getId is called on it
     * directly.
     */
    private Map<String, String> params(NewsDetailBean bean, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("content_id", bean.getId());
        params.put("title", bean.getTitle());
        params.put("module_id", bean.getModule_id() != null ? bean.getModule_id() : moduleId);
        return params;
    }

    /** opens the comment route of the item */
    public void goCommentActivity(String sign, NewsDetailBean bean, String id, String moduleSignForApi, boolean showInput) {
        // These flags travel as extras beside the route's query parameters. Go2Util.goTo merges
        // this bundle after those parameters, so a bundle key equal to a query key overrides it.
        Bundle bundle = new Bundle();
        bundle.putString("moduleSignForApi", moduleSignForApi);
        bundle.putBoolean("showInput", showInput);
        Go2Util.goTo(activity, Go2Util.join(sign, "Comment", params(bean, id)), null, null, bundle);
    }

    /** opens the share route of the item with the share menu's bundle */
    public void goShareActivity(String sign, NewsDetailBean bean, String id, boolean showPoster, Bundle bundle) {
        // The caller's bundle must be non-null. It is changed in place, gaining showPoster and
        // outlink, before it is merged into the intent.
        bundle.putBoolean("showPoster", showPoster);
        bundle.putString("outlink", outlink);
        Go2Util.goTo(activity, Go2Util.join(sign, "Share", params(bean, id)), null, null, bundle);
    }

    /** reports the event on the item to the statistics address */
    public void onStatiticsAction(NewsDetailBean bean, String eventType) {
        // A null bean gives a null statistics bean, which is passed on as is.
        HGLNewsReport.sendNewsReportByPlat(NewsReportDataUtil.getContentDataByCode(activity, "300001", getCloudStatiticsBean(bean), eventType), "TianMuYun");
    }

    public CloudStatisticsShareBean getCloudStatiticsBean(NewsDetailBean bean) {
        if (bean == null) {
            return null;
        }
        // Copies only the identity, title and column fields; content_url stays unset here, while
        // SpecialDataUtil fills it.
        CloudStatisticsShareBean share = new CloudStatisticsShareBean();
        share.id = bean.getId();
        share.module_id = bean.getModule_id();
        share.title = bean.getTitle();
        share.column_id = bean.getColumn_id();
        share.column_name = bean.getColumn_name();
        return share;
    }
}
