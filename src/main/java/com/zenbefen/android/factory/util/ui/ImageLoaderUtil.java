package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images from their URLs off the main thread into their views. */
public class ImageLoaderUtil {
    /** the placeholder of a member's avatar */
    public static final int default_avatar = com.zenbefen.android.factory.compbase.R.drawable.default_avatar;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadingImg(Context context, String url, ImageView view) {
        if (view == null) {
            return;
        }
        // the view answers only its current address, so a late load for an earlier one is dropped
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // the view may have been rebound to another image meanwhile
                            if (bitmap != null && url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // no image: the view keeps what it shows
                }
            }
        });
    }
}
