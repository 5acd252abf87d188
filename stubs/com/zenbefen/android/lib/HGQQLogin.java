/*
 * Stand-in for the maker's QQ sign-in wrapper over Tencent's QQ SDK (neither is served; a sign-in
 * service, not rebuilt). A login of an initialised app completes with a new access token and openid,
 * on the main thread as the SDK answers, and keeps them until logout.
 */
package com.zenbefen.android.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class HGQQLogin {
    private static final String PREFERENCES = "qq_login";
    private static int logins;
    private final Context context;
    private String appId;
    private QQLoginListener listener;

    public interface QQLoginListener {
        void loginCallBack(Bundle values);
    }

    public HGQQLogin(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(String appId) {
        this.appId = appId;
    }

    public HGQQLogin goLogin(QQLoginListener listener) {
        this.listener = listener;
        return this;
    }

    public void login(Activity activity) {
        QQLoginListener current = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || current == null) {
                return;
            }
            int n = ++logins;
            Bundle values = new Bundle();
            values.putString("access_token", "qq-token-" + n);
            values.putString("openid", "qq-openid-" + n);
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(appId, values.getString("openid")).apply();
            current.loginCallBack(values);
        });
    }

    public void onActivityResultAction(int requestCode, int resultCode, Intent data) {
    }

    public static void logout(Context context, String appId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(appId).apply();
    }
}
