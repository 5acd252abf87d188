/*
 * Stores itself as the static instance and then loads the app configuration through
 * ConfigureUtils; getInstance returns null until onCreate has run.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;

import com.zenbefen.android.factory.util.ConfigureUtils;

/** The app: at start it loads the app configuration. */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConfigureUtils.load(this);
    }
}
