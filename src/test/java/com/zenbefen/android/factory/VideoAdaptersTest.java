/*
 * Robolectric tests for the vertical-video detail and comment adapters. Each test makes holders
 * itself through onCreateViewHolder and onBindViewHolder against a RecyclerView parent, without
 * scrolling a list. It then reads the bound views by id and checks their text, visibility,
 * drawable resource and the Intent the activity was asked to start. The praise test first stores a
 * local praise record through FinalDb, and the detail row is expected to show that stored count
 * instead of the bean's own.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.VerticalVideoCommentAdapter;
import com.zenbefen.android.factory.adapter.VerticalVideoDetailAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoAdaptersTest extends NewsTestBase {
    /**
     * JUnit makes a new test-class instance for every test, so every test gets its own activity
     * and parent. The activity field must stay above parent, because parent is built from it.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final RecyclerView parent = new RecyclerView(activity);

    {
        // RecyclerView creates its children's layout params through its LayoutManager and throws
        // without one, so rows inflated against this parent need a manager set first.
        parent.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Module and bundle are always "vod", the title is "标题" plus the id and content_id is "c" plus
     * the id. The last part of the praise test checks exactly these values in the Intent the more
     * button starts. An empty string stands for a field the server left blank.
     */
    private static NewsDetailBean video(String id, String time, String source, String praise, String clicks, String comments) {
        NewsDetailBean bean = new NewsDetailBean();
        bean.id = id;
        bean.module_id = "vod";
        bean.title = "标题" + id;
        bean.publish_time = time;
        bean.source = source;
        bean.praiseCount = praise;
        bean.click_num = clicks;
        bean.comm_num = comments;
        bean.content_id = "c" + id;
        bean.bundle_id = "vod";
        return bean;
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(RVBaseViewHolder holder, int id) {
        return ((TextView) holder.retrieveView(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the text's lines
    public void eachBoundRowChecksAndExpandsItsOwnText() {
        VerticalVideoDetailAdapter adapter = new VerticalVideoDetailAdapter(activity);
        NewsDetailBean longer = video("a", "", "", "1", "", "");
        longer.title = "一段很长的视频简介，".repeat(30);
        adapter.appendData(List.of(longer, video("b", "", "", "1", "", "")));
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        RVBaseViewHolder a = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(a, 0);
        RVBaseViewHolder b = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(b, 1);
        // Both rows go into a real view tree with a fixed 300 px height, because their lines can
        // only be counted once they are measured and laid out.
        rows.addView(a.itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        rows.addView(b.itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(rows);
        // Layout and any work posted after it run only when the paused main looper is idled.
        // Without this the toggle visibility would still be its inflated default.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.retrieveView(R.id.tv_video_expand).getVisibility());
        assertEquals(View.GONE, b.retrieveView(R.id.tv_video_expand).getVisibility());

        // Expanding row a must not touch row b's cover, which shows that each holder keeps its own
        // expand state.
        a.retrieveView(R.id.tv_video_expand).performClick();
        assertEquals("收起", text(a, R.id.tv_video_expand));
        assertEquals(View.VISIBLE, a.retrieveView(R.id.fl_expand_cover).getVisibility());
        assertEquals(View.GONE, b.retrieveView(R.id.fl_expand_cover).getVisibility());
    }

    @Test
    public void detailRowsShowTimeSourceCountsExpandAndOpenMore() throws Exception {
        // The stored praise for id "a" (12) differs from the bean's praiseCount (10). The
        // assertions on row a then show that the stored value and the liked icon win.
        DBPraiseBean local = new DBPraiseBean();
        local.id = "a";
        local.module_id = "vod";
        local.praiseNum = "12";
        FinalDb.create(activity).save(local);
        VerticalVideoDetailAdapter adapter = new VerticalVideoDetailAdapter(activity);
        // Row a's time is a millisecond timestamp, and row b's is a "yyyy-MM-dd HH:mm:ss" string;
        // both should render as MM-dd. Source "台" should show as "@台", while b's empty source
        // hides the name view.
        adapter.appendData(List.of(video("a", "1765000000000", "台", "10", "", "0"), video("b", "2026-12-01 08:30:00", "", "3", "7", "5")));
        RVBaseViewHolder a = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(a, 0);
        RVBaseViewHolder b = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(b, 1);

        // The expected text is built from the same instant with the app's own formatter, so the
        // check holds in any time zone.
        assertEquals(DataConvertUtil.timestampToString(1765000000000L, "MM-dd"), text(a, R.id.video_info_time));
        assertEquals("12-01", text(b, R.id.video_info_time));
        assertEquals("@台", text(a, R.id.video_info_user_name));
        assertEquals(View.GONE, b.retrieveView(R.id.video_info_user_name).getVisibility());
        assertEquals("12", text(a, R.id.video_like_num));
        assertEquals("3", text(b, R.id.video_like_num));
        assertEquals(R.drawable.vertical_video_like_on, shadowOf(((ImageView) a.retrieveView(R.id.video_like_btn)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.vertical_video_like_nor, shadowOf(((ImageView) b.retrieveView(R.id.video_like_btn)).getDrawable()).getCreatedFromResId());
        assertEquals("0", text(a, R.id.video_watch_num));
        assertEquals("7", text(b, R.id.video_watch_num));
        assertEquals("评论", text(a, R.id.video_comment_num));
        assertEquals("5", text(b, R.id.video_comment_num));

        // Expanding and then collapsing on row b, which has a short title, checks that the toggle
        // works even when the toggle was not needed for the length. The second click follows a 600
        // ms pause.
        b.retrieveView(R.id.tv_video_expand).performClick();
        assertEquals("收起", text(b, R.id.tv_video_expand));
        assertEquals(View.VISIBLE, b.retrieveView(R.id.fl_expand_cover).getVisibility());
        Thread.sleep(600);
        b.retrieveView(R.id.tv_video_expand).performClick();
        assertEquals("展开", text(b, R.id.tv_video_expand));
        assertEquals(View.GONE, b.retrieveView(R.id.fl_expand_cover).getVisibility());

        // The more button should start an activity whose data URI authority is the module id,
        // carrying the title, the platform type "plus" and the content id as extras.
        a.retrieveView(R.id.tv_video_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("vod", more.getData().getAuthority());
        assertEquals("标题a", more.getStringExtra("title"));
        assertEquals("plus", more.getStringExtra("platformType"));
        assertEquals("ca", more.getStringExtra("content_id"));
    }

    @Test
    public void commentRowsShowAvatarNameContentAndTime() {
        VerticalVideoCommentAdapter adapter = new VerticalVideoCommentAdapter(activity);
        CommentBean timed = new CommentBean();
        timed.nickName = "读者";
        timed.content = "好看";
        // pubTime is in seconds. The expected text formats 1765000000000 ms, the same instant, so
        // the adapter is expected to scale seconds by 1000.
        timed.pubTime = "1765000000";
        adapter.appendData(List.of(timed, new CommentBean()));
        RVBaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("读者", text(holder, R.id.comment_name));
        assertEquals("好看", text(holder, R.id.comment_content));
        // No avatar is set, so the avatar view should hold the default avatar resource.
        assertEquals(DataConvertUtil.timestampToString(1765000000000L, "MM-dd HH:mm"), text(holder, R.id.comment_time));
        assertEquals(com.zenbefen.android.factory.util.ui.ImageLoaderUtil.default_avatar,
                shadowOf(((ImageView) holder.retrieveView(R.id.comment_avatar)).getDrawable()).getCreatedFromResId());
        // Rebinding the same holder to an empty CommentBean must clear the time left from the
        // first bind, not keep it.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", text(holder, R.id.comment_time));
    }
}
