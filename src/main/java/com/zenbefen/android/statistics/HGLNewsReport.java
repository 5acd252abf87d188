/*
 * Sends a statistics report by POSTing the caller's data, merged with any pending extra fields and
 * the plat value, to the statistics/report address of the app configuration. setExtraDatas stores
 * fields that only the next send picks up. The server's answer is ignored.
 */
package com.zenbefen.android.statistics;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

/** Sends statistics reports to the statistics address of the app configuration. */
public class HGLNewsReport {
    private static Map<String, String> extraDatas = new HashMap<>();

    /** extra fields for the next report */
    public static void setExtraDatas(Map<String, String> extras) {
        extraDatas = extras == null ? new HashMap<>() : extras;
    }

    public static void sendNewsReportByPlat(HashMap<String, Object> data, String plat) {
        HashMap<String, Object> report = new HashMap<>(data);
        // Extras are put after data, so an extra with the same key replaces the caller's value,
        // and plat replaces both.
        report.putAll(extraDatas);
        report.put("plat", plat);
        // The extras are reset before the request is made, so they go with one report only, even
        // if that request fails.
        extraDatas = new HashMap<>();
        DataRequestUtil.getInstance(BaseApplication.getInstance())
                .post(ConfigureUtils.getUrl(ConfigureUtils.api_map, "statistics/report"), new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                    }
                }, null, report);
    }
}
