/*
 * Returns a new VideoPlayerBase for the context on each call.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;

public class VideoPlayer {
    /** the standard player view */
    public static VideoPlayerBase getVideoPlayerStandard(Context context) {
        return new VideoPlayerBase(context);
    }
}
