package com.zenbefen.android.factory.variable;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;

/** The app's shared state. */
public class Variable {
    public static final String DEFAULT_LOG_TAG = "zenbefen";

    /** member mode: the XY member service, else the classic member API (config attrs/use_xy_member) */
    public static boolean USE_XY_MEMBER = false;

    /** the customer id the comment service knows this app by */
    public static String CUSTOMER_ID = "news-android";

    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_XY_USER_TOKEN = "";
    public static String SETTING_USER_MOBILE = "";

    /** the app's main colour (config attrs/colorScheme) */
    public static int MAIN_COLOR = 0xff00a1ea;

    /** the screen's size in pixels, as the host app measured it */
    public static int WIDTH = 1080;
    public static int HEIGHT = 1920;

    /** the member's credits */
    public static String GOLD_OR_JIFEN = "0";

    /** screen capture consent the host app got */
    public static MediaProjectionManager mMediaProjectionManager;
    public static Intent CAPTUREINTENT;
    public static int CAPTURERESULT;
}
