/*
 * Builds the key-value map of a content statistics report from a report code, an event type and
 * the item's fields.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;

import java.util.HashMap;

/** The data of a statistics report about a content item. */
public class NewsReportDataUtil {
    public static HashMap<String, Object> getContentDataByCode(Context context, String code, CloudStatisticsShareBean bean, String eventType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("event", eventType);
        // With no bean the map holds only code and event. Otherwise each field is copied as it is,
        // nulls included, since HashMap accepts null values.
        if (bean != null) {
            data.put("content_id", bean.id);
            data.put("module_id", bean.module_id);
            data.put("title", bean.title);
            data.put("column_id", bean.column_id);
            data.put("column_name", bean.column_name);
            // the same item as the data platform names it
            data.put("data_content_id", bean.id);
            data.put("data_column_id", bean.column_id);
            data.put("data_column_name", bean.column_name);
            data.put("data_title", bean.title);
            data.put("share_url", bean.content_url);
        }
        return data;
    }
}
