/*
 * Wraps QQ, WeChat and Weibo third-party login behind one shared instance that hands each
 * resulting token to an IThirdPlat listener. getInstance builds the instance and calls initPlat,
 * which sets up QQ and WeChat once. Weibo is set up lazily in loginBySina. QQ and Weibo results
 * come back through onActivityResultAction, which the hosting activity must forward. Tokens are
 * reported with a type string ("qq" or "sina"), and destroy releases WeChat and drops the shared
 * instance so the next getInstance starts fresh.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.comploginbase.R;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;
import com.zenbefen.android.lib.HGQQLogin;
import com.zenbefen.android.util.CustomToast;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYThirdPlatUtil {
    /**
     * The shared instance; it is rebuilt whenever getInstance sees a non-running activity or after
     * destroy.
     */
    private static XYThirdPlatUtil platUtil;
    private IThirdPlat mIThirdPlat;
    private HGQQLogin hgqqLogin;
    protected IWXAPI mWApi;
    protected IWBAPI mWBAPI;
    private Context mWBContext;
    /**
     * Start at -1, so the first callback is always more than 500 ms after it and passes
     * isLoginCall.
     */
    private long lastLoginCall = -1;


    private XYThirdPlatUtil(IThirdPlat listener) {
        this.mIThirdPlat = listener;
    }


    /**
     * 这里初始化单例
     */
    public static XYThirdPlatUtil getInstance(Activity activity, IThirdPlat listener) {
        // When Util.isActivityRun reports false, the old instance is discarded so a new one is
        // initialised against this activity.
        if (!Util.isActivityRun(activity)) {
            platUtil = null;
        }
        if (platUtil == null) {
            platUtil = new XYThirdPlatUtil(listener);
            platUtil.initPlat(activity);
        }
        // The listener is replaced on every call, so only the most recent caller receives tokens.
        platUtil.mIThirdPlat = listener;
        return platUtil;
    }

    public void setIThirdPlat(IThirdPlat listener) {
        this.mIThirdPlat = listener;
    }


    /**
     * 这里初始化QQ和微信平台
     */
    protected void initPlat(Context context) {
        // mWApi doubles as the "already initialised" flag, so repeated calls do not re-create the
        // QQ helper or re-register WeChat.
        if (mWApi != null) {
            return;
        }
        getQQInstance(context);
        // The WeChat API is built on the application context, so it does not hold the activity
        // passed in.
        mWApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), ThirdPlatVariable.WEIXIN_APP_ID, false);
        mWApi.registerApp(ThirdPlatVariable.WEIXIN_APP_ID);
    }

    public void loginBySina(Context context) {
        // The Weibo API is created and registered on first use in each context, so a later screen
        // does not authorize through a closed one, and the scopes in AuthInfo are applied once there.
        if (mWBAPI == null || mWBContext != context) {
            AuthInfo authInfo = new AuthInfo(context, ThirdPlatVariable.SINA_SUNSUMER_KEY, ThirdPlatVariable.SINA_REDIRECT_URL,
                    "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo");
            mWBAPI = WBAPIFactory.createWBAPI(context);
            mWBAPI.registerApp(context, authInfo);
            mWBContext = context;
        }
        mWBAPI.authorize(new AuthDialogListener());
    }

    /**
     * Lazily creates the QQ helper once and reuses it. The context from the first call is the one
     * kept.
     */
    public HGQQLogin getQQInstance(Context context) {
        if (hgqqLogin == null) {
            hgqqLogin = new HGQQLogin(context);
            hgqqLogin.init(ThirdPlatVariable.TENCENT_ZONE_APP_ID);
        }
        return hgqqLogin;
    }

    public void loginByQQ(Activity context) {
        getQQInstance(context).goLogin(new HGQQLogin.QQLoginListener() {

            @Override
            public void loginCallBack(Bundle values) {
                // Duplicate callbacks within 500 ms are dropped, so the listener gets one token
                // per login.
                if (isLoginCall()) {
                    return;
                }
                String tokenStr = values.getString("access_token");
                // QQ reports no extra fields, so others is null; the token comes from the
                // "access_token" key of the bundle.
                if (mIThirdPlat != null) {
                    mIThirdPlat.onGetThirdPlatToken("qq", tokenStr, null);
                }
            }
        }).login(context);
    }

    /**
     * 微信登录
     */
    public void loginByWx(Context context) {
        if (isWeChatAppInstalled(context)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Only sends the request; nothing in this class passes a WeChat response on to
            // mIThirdPlat.
            mWApi.sendReq(req);
        } else {
            CustomToast.showToast(context, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_SHORT);
        }
    }

    public boolean isWeChatAppInstalled(Context context) {
        // Needs mWApi from initPlat, so call this only on an instance obtained through
        // getInstance.
        if(mWApi.isWXAppInstalled())
            return true;
        // Fallback when the SDK check says no: scans installed packages for the WeChat package
        // name, ignoring case.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                PackageInfo info = packageInfo.get(i);
                if (info.packageName
                        .equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void unBindQQ(Context context) {
        HGQQLogin.logout(context, ThirdPlatVariable.TENCENT_ZONE_APP_ID);
    }

    public void unBindSina(Context context) {
        AccessTokenKeeper.clear(context);

    }

    public void unBindTencent(Context context) {
        com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(context);
    }

    public void showToast(String msg, int type) {
        CustomToast.showToast(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT, type);
    }

    // Debounces duplicate login callbacks arriving within 500 ms
    private boolean isLoginCall() {
        long nowTime = System.currentTimeMillis();
        boolean result = nowTime - lastLoginCall < 500;
        lastLoginCall = nowTime;
        return result;
    }

    public void onActivityResultAction(Context context, int requestCode, int resultCode, Intent data) {
        // Weibo only receives results if loginBySina has created its API. The QQ helper is always
        // consulted, and is created here if needed.
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(requestCode, resultCode, data);
        }
        getQQInstance(context).onActivityResultAction(requestCode, resultCode, data);
    }

    public void destroy(){
        if(mWApi != null){
            mWApi.unregisterApp();
            mWApi = null;
        }
        // Clearing the static reference makes the next getInstance build and initialise a new
        // instance.
        if(platUtil != null)
            platUtil = null;
    }


    class AuthDialogListener implements WbAuthListener {
        @Override
        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
            String token = oauth2AccessToken.getAccessToken();
            if (mIThirdPlat != null) {
                Map<String, String> map = new HashMap<>();
                // Weibo adds the user id under "uid" alongside the token, reported as type "sina".
                map.put("uid", oauth2AccessToken.getUid());
                mIThirdPlat.onGetThirdPlatToken("sina", token, map);
            }
        }

        @Override
        public void onError(UiError uiError) {
            // The second argument is passed through as the toast type to CustomToast. Errors use
            // 101 and cancel uses 0.
            showToast(Util.getString(R.string.auth_failed), 101);
        }

        @Override
        public void onCancel() {
            showToast(Util.getString(R.string.cancle_auth), 0);
        }
    }


    public interface IThirdPlat {
        void onGetThirdPlatToken(@NonNull String type, @Nullable String access_token, @Nullable Map<String, String> others);
    }

}
