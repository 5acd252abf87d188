/*
 * Wraps one MediaPlayer at a time in a FrameLayout holding a SurfaceView and a full-screen label.
 * setPlayBean releases any old player, creates a new one and prepares it asynchronously, and the
 * prepared listener starts playback. The host drives the view through onResume, onPause, onStop
 * and onDestroy. onPause pauses a playing video and marks it; onStop records the position and
 * stops; onResume prepares again after a stop, and playback then starts at the recorded spot. The
 * prepared flag guards every query, so before preparation reads give zero or false.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.Map;

/**
 * A video view over android.media.MediaPlayer: it plays the bean's address as soon as it is
 * prepared and tells its state callback and completion listener.
 */
public class VideoPlayerBase extends FrameLayout {
    private final SurfaceView surface;
    private final TextView fullScreenBtn;
    private MediaPlayer player;
    private boolean prepared;
    /**
     * Set only when onPause paused a playing video; onResume acts only then, so a video paused any
     * other way stays paused.
     */
    private boolean pausedByLifecycle;
    /** where onStop stopped the player; coming back prepares it again and goes on from here */
    private int stoppedAt;
    /**
     * Only the full-screen label sets this to true; onOrientationPortrait and
     * updateOrientationPortraitFull clear it.
     */
    private boolean verticalFull;
    /**
     * Starts as a no-op callback so the state calls need no null check; pass a non-null callback
     * to setAllStatusCallBack, because the calls are not null-checked.
     */
    private IVideoPlayAllStatusCallBack statusCallBack = new VideoPlayAllStatusImpl();
    private OnCompletionListener completionListener;
    private String programName;

    public VideoPlayerBase(Context context) {
        super(context);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface may appear before or after the player exists; when the player comes
                // second, setPlayBean attaches the display instead.
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    // Detaching the display stops the player from drawing to a surface that is
                    // going away.
                    player.setDisplay(null);
                }
            }
        });
        fullScreenBtn = new TextView(context);
        fullScreenBtn.setText("全屏");
        fullScreenBtn.setTextColor(0xffffffff);
        fullScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only records the request; a host notices it by reading isVerticalFull.
                verticalFull = true;
            }
        });
        addView(fullScreenBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.BOTTOM));
    }

    /**
     * Returns this so calls can be chained; the arguments are not kept.
     */
    public VideoPlayerBase setVideoLayoutBaseData(String sign, Map<String, String> moduleData, int width, int height, int screenWidth) {
        return this;
    }

    public VideoPlayerBase setProgramName(String programName) {
        this.programName = programName;
        return this;
    }

    public VideoPlayerBase setAutoRoate(boolean autoRotate) {
        return this;
    }

    public void onOrientationPortrait() {
        verticalFull = false;
    }

    public void setVideoIsVertical(boolean vertical) {
    }

    public void setVideoLayout(boolean landscape) {
    }

    public void setInterceptTouch(boolean intercept) {
    }

    public void setUploadData(boolean upload, String url, String id, String title, String type) {
    }

    public void hideLoadingColor(boolean hide) {
    }

    public void setShowAdBack(boolean show) {
    }

    public void hideFullScreenBtn() {
        fullScreenBtn.setVisibility(View.GONE);
    }

    public void hideSettingLayout() {
    }

    public void setAllStatusCallBack(IVideoPlayAllStatusCallBack callBack) {
        statusCallBack = callBack;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /** plays the bean's stream address */
    public void setPlayBean(PlayBean bean) {
        // Releasing first also clears prepared and stoppedAt, so a new bean plays from its start.
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Seeks back to where onStop left off: stopped at 42000 ms, playback resumes at
                // 42000 ms. Zero means start from the top, so the value is cleared after use.
                if (stoppedAt > 0) {
                    mp.seekTo(stoppedAt);
                    stoppedAt = 0;
                }
                mp.start();
                statusCallBack.playerPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        try {
            player.setDataSource(bean.getM3u8());
            // The display is attached here only if the surface is already valid; otherwise
            // surfaceCreated attaches it later.
            if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
                player.setDisplay(surface.getHolder());
            }
            // Until onPrepared runs, prepared stays false and queries return 0 or false.
            player.prepareAsync();
        } catch (Exception e) {
            // On any failure, such as a bad address or an illegal state, the player is dropped and
            // the view stays idle with no callback.
            releasePlayer();
        }
    }

    public long getDuration() {
        // Milliseconds from MediaPlayer, or 0 before preparation.
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (prepared) {
            // Cast to int because MediaPlayer takes int milliseconds.
            player.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void resumePlay() {
        // Only a prepared, paused player is started, and only then is playerResumed called.
        if (prepared && !player.isPlaying()) {
            player.start();
            statusCallBack.playerResumed();
        }
    }

    public boolean isVerticalFull() {
        return verticalFull;
    }

    /** leaves vertical full screen */
    public void updateOrientationPortraitFull() {
        verticalFull = false;
    }

    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            // After onStop the player is stopped and has to be prepared again; the prepared
            // listener then seeks to stoppedAt and starts it.
            if (!prepared && player != null) {
                player.prepareAsync();
            }
            // Does nothing while the player is not yet prepared; in that case playback starts from
            // onPrepared.
            resumePlay();
        }
    }

    public void onPause() {
        // Only a playing video is paused and marked, so onResume leaves a video the user paused
        // alone.
        if (isPlaying()) {
            player.pause();
            pausedByLifecycle = true;
            statusCallBack.playerPaused();
        }
    }

    public void onStop() {
        if (prepared) {
            // The position is read before stop because it is needed for the seek after preparing
            // again.
            stoppedAt = player.getCurrentPosition();
            player.stop();
            prepared = false;
            statusCallBack.playerStopped();
        }
    }

    public void onDestroy() {
        releasePlayer();
    }

    /**
     * Leaves the view with no player, so later lifecycle calls do nothing until the next
     * setPlayBean.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        stoppedAt = 0;
    }
}
