package com.zenbefen.android.factory.util.statistics;

import java.util.HashMap;
import java.util.Map;

/** The extra fields of a report to the TRS statistics: the page, the event and what it concerns. */
public class NewsReportExtraUtil {
    public static Map<String, String> getTRSExtraParams(String pageTitle, String eventType, String objectId, String objectName) {
        Map<String, String> extras = new HashMap<>();
        extras.put("trs_page_title", pageTitle);
        extras.put("trs_event_type", eventType);
        extras.put("trs_object_id", objectId);
        extras.put("trs_object_name", objectName);
        return extras;
    }
}
