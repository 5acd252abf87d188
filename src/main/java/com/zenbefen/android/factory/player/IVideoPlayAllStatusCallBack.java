/*
 * VideoPlayerBase calls these as its MediaPlayer is prepared, paused, resumed and stopped.
 */
package com.zenbefen.android.factory.player;

/** The player's state changes. */
public interface IVideoPlayAllStatusCallBack {
    void playerPrepared();

    void playerPaused();

    void playerResumed();

    void playerStopped();
}
