package com.zenbefen.android.factory.compbase;

public final class BuildConfig {
    public static final boolean DEBUG_MODE = false;
}
