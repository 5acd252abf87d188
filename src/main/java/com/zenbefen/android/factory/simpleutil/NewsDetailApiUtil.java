/*
 * Builds the comment-count and comment-list addresses from the configured API map, choosing the
 * comment_plus or comment key group by platform type. Both go through ConfigureUtils.getUrl, which
 * resolves the key path and appends query parameters.
 */
package com.zenbefen.android.factory.simpleutil;

import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.HashMap;
import java.util.Map;

/** The comment addresses of a detail: the plus platform's or the classic ones. */
public class NewsDetailApiUtil {
    /**
     * Only the exact string "plus" picks comment_plus; null or any other value, such as "Plus",
     * falls back to comment.
     */
    private static String group(String platformType) {
        return "plus".equals(platformType) ? "comment_plus" : "comment";
    }

    public static String getCommentCountUrl(Map<String, String> apiMap, String platformType) {
        return ConfigureUtils.getUrl(apiMap, group(platformType) + "/comment_count");
    }

    public static String getCommentListUrl(String id, NewsDetailBean bean, int offset, String platformType) {
        Map<String, String> params = new HashMap<>();
        params.put("content_id", bean.getId());
        params.put("offset", String.valueOf(offset));
        return ConfigureUtils.getUrl(ConfigureUtils.api_map, group(platformType) + "/comment_list", params);
    }
}
