/*
 * Static helpers for text checks, dp conversion, null-guarded view setters, activity liveness,
 * network state, a main-thread Handler and the screenshot folder. Several reach the app through
 * BaseApplication.getInstance() rather than a passed Context. save writes one cached list answer
 * per URL into the FinalDb handle that getFinalDb returns.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import net.tsz.afinal.db.FinalDb;

import java.io.File;

public class Util {
    public static boolean isEmpty(String text) {
        // Blank text and the exact text "null" count as empty. For example, "  " and "null" give
        // true, while " null" gives false, because only the blank test trims.
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    public static int dip2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static void setVisibility(View view, int visibility) {
        ResourceUtils.setVisibility(view, visibility);
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static boolean isActivityRun(Activity activity) {
        // A null, finishing or destroyed activity counts as not running, so callbacks can check
        // this before touching its views.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static FinalDb getFinalDb() {
        // A FinalDb is requested on each call, using the application instance.
        return FinalDb.create(BaseApplication.getInstance());
    }

    public static void setTextView(TextView view, String text) {
        // Delegates to setText, so a null view is ignored here too.
        setText(view, text);
    }

    public static boolean isNumeric(String text) {
        // matches needs the whole string to be digits: "42" gives true, while "", "-1" and "4.2"
        // give false. Null gives false.
        return text != null && text.matches("\\d+");
    }

    /** the loading image of a screen */
    public static Drawable getRequestLoading(Context context) {
        return context.getDrawable(R.drawable.request_loading);
    }

    /** caches a list answer by its URL */
    public static void save(FinalDb fdb, Class<DBListBean> type, String data, String url) {
        // Deleting the URL's old row first means this write leaves a single row for the URL.
        // save_time is the write time in epoch milliseconds, stored as text.
        fdb.deleteByWhere(type, "url = ?", url);
        DBListBean bean = new DBListBean();
        bean.url = url;
        bean.data = data;
        bean.save_time = String.valueOf(System.currentTimeMillis());
        fdb.save(bean);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Handler getHandler(Context context) {
        // Runnables posted to this Handler run on the context's main thread.
        return new Handler(context.getMainLooper());
    }

    /** the folder screenshots go to, ending with a separator */
    public static String getScreenShotPath() {
        File dir = new File(BaseApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot");
        // mkdirs creates the folder and any missing parents. The returned path ends in a
        // separator, so callers can append a file name directly.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
