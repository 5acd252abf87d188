package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

import java.util.Map;

/**
 * Routes: "route://sign[/target][?params]". A screen of this project that declares the route in
 * the manifest serves it; else the intent goes to the host app.
 */
public class Go2Util {
    public static String join(String sign, String target, Map<String, String> params) {
        Uri.Builder route = new Uri.Builder().scheme("route").authority(sign);
        if (!TextUtils.isEmpty(target)) {
            route.appendPath(target);
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                route.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return route.build().toString();
    }

    /** opens the outlink when there is one, else the route, with the route's params and bundle as extras */
    public static void goTo(Context context, String url, String outlink, String title, Bundle bundle) {
        Uri uri = Uri.parse(TextUtils.isEmpty(outlink) ? url : outlink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if ("route".equals(uri.getScheme())) {
            for (String key : uri.getQueryParameterNames()) {
                intent.putExtra(key, uri.getQueryParameter(key));
            }
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            CustomToast.showToast(context, "无法打开 " + uri);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the toast above told it
        }
    }

    public static void goLoginActivity(Context context, String sign) {
        goTo(context, join(sign, "Login", null), null, null, null);
    }

    public static void goBindActivity(Context context, String sign, Bundle bundle) {
        goTo(context, join(sign, "Bind", null), null, null, bundle);
    }
}
