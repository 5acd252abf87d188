/*
 * Drives third-party sign-in for QQ, Weibo and WeChat through their SDKs. Each result goes to the
 * current IThirdPlat listener through the five-argument token callback, with an empty connect_id
 * and a new ThirdBean. One static instance is set up on the first getInstance call; later calls
 * only replace the listener, so results go to whichever caller asked last. The QQ and Weibo flows
 * finish through onActivityResultAction, and WeChat's result comes back separately through
 * getCode.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.comploginbase.R;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;
import com.zenbefen.android.lib.HGQQLogin;
import com.zenbefen.android.util.CustomToast;

/**
 * Third-party sign-in of the classic member mode: each platform's token goes to
 * IThirdPlat.callBack(connect_id, openid, token, platform, bindBean), which binds it.
 */
public class ThirdPlatUtil {
    private static ThirdPlatUtil instance;
    private IThirdPlat listener;
    private HGQQLogin qqLogin;
    private IWXAPI wxApi;
    private IWBAPI wbApi;
    private UserBean userBean;

    public interface IThirdPlat {
        /** a sign-in that found its member */
        void callBack(String connect_id, String platform_id, UserBean userBean, String type, ThirdBean bindBean);

        /** a platform's token, to bind */
        void callBack(String connect_id, String openid, String token, String platform, ThirdBean bindBean);
    }

    public static ThirdPlatUtil getInstance(Activity activity, IThirdPlat listener) {
        if (instance == null) {
            instance = new ThirdPlatUtil();
            // The QQ helper and the WeChat API are built only once, from the first caller's
            // activity. Later activities do not rebuild them.
            instance.qqLogin = new HGQQLogin(activity);
            instance.qqLogin.init(ThirdPlatVariable.TENCENT_ZONE_APP_ID);
            instance.wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), ThirdPlatVariable.WEIXIN_APP_ID, false);
            instance.wxApi.registerApp(ThirdPlatVariable.WEIXIN_APP_ID);
        }
        instance.listener = listener;
        return instance;
    }

    /** the member signing in, or null to bind to the signed-in one */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public void getQQData(Activity activity) {
        qqLogin.goLogin(new HGQQLogin.QQLoginListener() {
            @Override
            public void loginCallBack(Bundle values) {
                // QQ's bundle supplies the openid and access_token; the tag "qq" tells the
                // listener which platform the token is from.
                listener.callBack("", values.getString("openid"), values.getString("access_token"), "qq", new ThirdBean());
            }
        }).login(activity);
    }

    public void getSinaData(Activity activity) {
        // The Weibo API is created on first use and then kept, so onActivityResultAction skips it
        // until this has run once.
        if (wbApi == null) {
            wbApi = WBAPIFactory.createWBAPI(activity);
            wbApi.registerApp(activity, new AuthInfo(activity, ThirdPlatVariable.SINA_SUNSUMER_KEY, ThirdPlatVariable.SINA_REDIRECT_URL, "all"));
        }
        wbApi.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                // The Weibo uid goes in the openid position, with the tag "sina".
                listener.callBack("", token.getUid(), token.getAccessToken(), "sina", new ThirdBean());
            }

            @Override
            public void onError(UiError error) {
                // Errors and cancels only show a toast; the listener is not called.
                CustomToast.showToast(activity, Util.getString(R.string.auth_failed));
            }

            @Override
            public void onCancel() {
                CustomToast.showToast(activity, Util.getString(R.string.cancle_auth));
            }
        });
    }

    /** WeChat answers through its entry screen, which posts weixin_entry_action with the code */
    public void bindOfWeixin(Activity activity) {
        // Stops before any request when WeChat is not installed, without calling the listener.
        if (!wxApi.isWXAppInstalled()) {
            CustomToast.showToast(activity, "您尚未安装微信或者安装的微信版本不支持");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat sends the state back with its reply to the entry screen.
        req.state = "bind";
        wxApi.sendReq(req);
    }

    /** the code WeChat's entry screen got: the server takes it as the token */
    public void getCode(String code) {
        // Both id positions are empty; the code goes in the token position, with the tag "weixin".
        listener.callBack("", "", code, "weixin", new ThirdBean());
    }

    public void unBindSina(Context context) {
        AccessTokenKeeper.clear(context);
    }

    public void unBindTencent(Context context) {
        com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(context);
    }

    public void unBindQQ(Context context) {
        HGQQLogin.logout(context, ThirdPlatVariable.TENCENT_ZONE_APP_ID);
    }

    public void onActivityResultAction(Context context, int requestCode, int resultCode, Intent data) {
        // Weibo's callback is forwarded only once its API exists. QQ's is always forwarded, since
        // its helper is built with the instance.
        if (wbApi != null) {
            wbApi.authorizeCallback(requestCode, resultCode, data);
        }
        qqLogin.onActivityResultAction(requestCode, resultCode, data);
    }

    public void destory() {
        // Clearing the static field makes the next getInstance build fresh SDK objects and
        // register WeChat again.
        wxApi.unregisterApp();
        instance = null;
    }
}
