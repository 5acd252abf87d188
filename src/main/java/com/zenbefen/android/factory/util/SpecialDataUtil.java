/*
 * Copies a special topic's identity, title and column fields into a statistics bean and adds the
 * given URL as content_url.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.SpecialContent;

public class SpecialDataUtil {
    /** a special topic's content as the statistics see it */
    public static CloudStatisticsShareBean getCloudShareBean(SpecialContent content, String url) {
        // content must be non-null. The URL is stored as given, null included.
        CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
        bean.id = content.id;
        bean.module_id = content.module_id;
        bean.title = content.title;
        bean.column_id = content.columnId;
        bean.column_name = content.column_name;
        bean.content_url = url;
        return bean;
    }
}
