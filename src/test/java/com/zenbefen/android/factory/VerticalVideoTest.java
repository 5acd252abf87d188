/*
 * Opens VerticalVideoBaseActivity with vod intents and plays a column of vertical videos from the
 * server, with each video registered in ShadowMediaPlayer as 30 s long. One test covers the
 * opening position, loading more while paging, the no-more toast, refresh, a single video without
 * a column, and comment counts. The other covers the login redirect and praise, the comment popup
 * and share routes, resuming after pause, seeking, advancing on completion and the back key. The
 * shared player view moves to the current page, and the tests read its MediaPlayer by reflection.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;

import net.tsz.afinal.db.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

public class VerticalVideoTest extends NewsTestBase {

    @Before
    public void registerVideos() {
        for (String video : server.videoUrls()) {
            // MediaInfo(30000, 0) means a 30000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(30000, 0));
        }
    }

    /**
     * Holds the last opened activity's controller so a test can drive its lifecycle; each open
     * replaces it.
     */
    private static ActivityController<VerticalVideoBaseActivity> controller;

    private static VerticalVideoBaseActivity open(String id, String column) {
        Intent intent = new Intent().putExtra("sign", "vod").putExtra("id", id).putExtra("column_id", column);
        controller = Robolectric.buildActivity(VerticalVideoBaseActivity.class, intent).setup();
        VerticalVideoBaseActivity activity = controller.get();
        // Opening only finishes once the shared player exists and plays.
        waitFor(() -> activity.mVideoViewLayout != null && activity.mVideoViewLayout.isPlaying());
        return activity;
    }

    /** whether the shared player plays this video of the server */
    private boolean playing(VerticalVideoBaseActivity activity, String video) {
        ShadowMediaPlayer player = Shadow.extract(ReflectionPlayer.of(activity.mVideoViewLayout));
        // Compares against the server's path for the video, such as /videos/v2.m3u8.
        return player.getDataSource().equals(DataSource.toDataSource(server.url() + "/videos/" + video + ".m3u8"));
    }

    /** the MediaPlayer inside the player view */
    static class ReflectionPlayer {
        static Object of(VideoPlayerBase view) {
            try {
                java.lang.reflect.Field field = VideoPlayerBase.class.getDeclaredField("player");
                field.setAccessible(true);
                return field.get(view);
            } catch (ReflectiveOperationException e) {
                // A renamed or missing field fails the test instead of returning null.
                throw new AssertionError(e);
            }
        }
    }

    private static View item(VerticalVideoBaseActivity activity, int position) {
        // Gives null for a position that is not laid out.
        return activity.mRecyclerView.getLayoutManager().findViewByPosition(position);
    }

    private static void goTo(VerticalVideoBaseActivity activity, int position) {
        activity.mRecyclerView.smoothScrollToPosition(position);
        waitFor(() -> {
            // Smooth scrolling is animated, so the main looper advances 100 ms between checks
            // until the page settles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.currentPos == position;
        });
    }

    @Test
    public void playsTheDetailInItsColumnPagesLoadsMoreAndRefreshes() {
        VerticalVideoBaseActivity activity = open("v2", "21");
        // v2 in column 21 opens a first page of 10 with v2 at position 1.
        assertEquals(10, activity.mAdapter.getAdapterItemCount());
        assertEquals(1, activity.currentPos);
        assertTrue(playing(activity, "v2"));
        // The player view now sits in the current page's container.
        assertEquals(activity.mVideoViewLayout.getParent(), item(activity, 1).findViewById(R.id.video_container_layout));

        // v6 takes 3 s to prepare: the progress timer ticks before its length is known
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/videos/v6.m3u8"), new ShadowMediaPlayer.MediaInfo(30000, 3000));
        goTo(activity, 5);
        // Reaching position 5 loads the next page, giving 12 items; itemOffset follows the count.
        waitFor(() -> activity.mAdapter.getAdapterItemCount() == 12);
        assertEquals(12, activity.itemOffset);
        waitFor(() -> playing(activity, "v6"));
        // Runs two seconds of progress ticks while v6 is still preparing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        goTo(activity, 7);
        // With 12 items loaded, the next load finds nothing and shows the toast.
        waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, activity.mAdapter.getAdapterItemCount());

        activity.onRefresh(activity.mRecyclerView, true);
        // Refresh drops back to a first page of 10 and to position 0.
        waitFor(() -> activity.mAdapter.getAdapterItemCount() == 10 && activity.itemOffset == 10);
        assertEquals(0, activity.currentPos);

        VerticalVideoBaseActivity first = open("v1", "21");
        waitFor(() -> "2".equals(((TextView) item(first, 0).findViewById(R.id.video_comment_num)).getText().toString()));
        VerticalVideoBaseActivity alone = open("v99", null);
        // Without a column only the opened video is listed, and refresh is disabled.
        assertEquals(1, alone.mAdapter.getAdapterItemCount());
        assertFalse(alone.mRefreshView.isEnabled());
    }

    @Test
    public void likesCommentsSharesSeeksCompletesAndGoesBack() throws Exception {
        VerticalVideoBaseActivity activity = open("v1", "21");
        View page = item(activity, 0);
        page.findViewById(R.id.video_praise_layout).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // Praise before signing in routes to login, naming this activity as the target.
        assertEquals("route://vod/Login", login.getDataString());
        assertEquals(VerticalVideoBaseActivity.class.getName(), login.getStringExtra("target_class"));

        signIn();
        // Waits past the 500 ms click window so the second praise is not dropped.
        Thread.sleep(600);
        page.findViewById(R.id.video_praise_layout).performClick();
        DBPraiseBean record = FinalDb.create(activity).findAllByWhere(DBPraiseBean.class, "id = ?", "v1").get(0);
        // The praise is stored locally as well as sent as a trigger and shown on the page.
        assertEquals("4", record.getPraiseNum());
        waitFor(() -> server.triggers.contains("praise"));
        waitFor(() -> "4".equals(((TextView) item(activity, 0).findViewById(R.id.video_like_num)).getText().toString()));

        Thread.sleep(600);
        item(activity, 0).findViewById(R.id.video_comment_layout).performClick();
        RecyclerView comments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_pop_list);
        // The popup's list fills with the server's two comments.
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_pop_btn).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertTrue(comment.getDataString().startsWith("route://vod/Comment"));
        assertEquals("v1", comment.getStringExtra("content_id"));
        item(activity, 0).findViewById(R.id.video_share_layout).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("route://vod/Share"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop().resume();
        waitFor(() -> activity.mVideoViewLayout.isPlaying());
        // After two seconds of play, pausing, stopping and resuming continues near 2000 ms, within
        // 100 ms.
        assertEquals(2000, activity.mVideoViewLayout.getCurrentPosition(), 100);

        SeekBar seek = item(activity, 0).findViewById(R.id.seek_bar);
        // the track shows on the black page, and played differs from unplayed
        assertTrue(Color.luminance(seek.getProgressBackgroundTintList().getDefaultColor()) > 0.5);
        assertNotEquals(seek.getProgressBackgroundTintList(), seek.getProgressTintList());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The asserts imply a scale of 1000: about 3 s of 30 s gives 100, and 500 maps to 15000
        // ms.
        assertTrue(seek.getProgress() >= 100 && seek.getProgress() < 200);
        seek.setProgress(500);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000, activity.mVideoViewLayout.getCurrentPosition(), 100);
        // Twenty seconds from 15 s passes the 30 s end, so completion moves on to v2 at position
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> activity.currentPos == 1 && activity.mVideoViewLayout != null && playing(activity, "v2"));
        item(activity, 1).findViewById(R.id.video_comment_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_pop_btn).performClick();
        assertEquals("v2", shadowOf(activity).getNextStartedActivity().getStringExtra("content_id"));

        VerticalVideoBaseActivity other = open("v3", "21");
        ((FrameLayout) other.mVideoViewLayout).getChildAt(1).performClick();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(other.isFinishing());
        // The first back key is consumed after the player's second child is clicked; only the
        // second one finishes.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
