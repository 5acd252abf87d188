/*
 * Stand-in for the Sina Weibo SDK (not rebuilt: a sign-in service). Its API completes every
 * authorisation of a registered app with a new token and user id, on the main thread as the SDK
 * answers, and keeps them in the SDK's preferences (com_weibo_sdk_android). An API made with a
 * screen that has closed can't show the authorisation and fails.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WBAPIFactory {
    private static int authorisations;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context c, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void authorize(WbAuthListener listener) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (authInfo == null || context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                        listener.onError(new UiError());
                        return;
                    }
                    int n = ++authorisations;
                    Oauth2AccessToken token = new Oauth2AccessToken("wb-token-" + n, "wb-uid-" + n);
                    context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
                            .putString("access_token", token.getAccessToken()).putString("uid", token.getUid()).apply();
                    listener.onComplete(token);
                });
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
