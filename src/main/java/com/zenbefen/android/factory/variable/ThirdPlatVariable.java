package com.zenbefen.android.factory.variable;

/** The app's keys at the third-party sign-in services. */
public class ThirdPlatVariable {
    public static String WEIXIN_APP_ID = "wx0000000000000000";
    public static String TENCENT_ZONE_APP_ID = "100000000";
    public static String SINA_SUNSUMER_KEY = "1000000000";
    public static String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
}
