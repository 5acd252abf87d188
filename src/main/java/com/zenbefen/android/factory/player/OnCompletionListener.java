package com.zenbefen.android.factory.player;

public interface OnCompletionListener {
    /** the video played to its end */
    void onCompletion();
}
