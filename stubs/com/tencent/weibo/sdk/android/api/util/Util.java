/* Stand-in for Tencent Weibo's SDK util (not served): clears the session it keeps in its preferences. */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
    public static void clearSharePersistent(Context context) {
        context.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
