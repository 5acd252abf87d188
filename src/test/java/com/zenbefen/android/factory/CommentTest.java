/*
 * Tests the comment component against the news server: XYCommentViewModel's list, reply-list,
 * create, like and count calls, XYCommentUtil's source-type mapping, and the like and unlike
 * actions of a comment list row. The view model reports results through LiveData, so each check
 * attaches a forever observer that appends every emitted value to a list and then polls the list's
 * size. The row test subclasses CommentList2BaseView to reach its like methods. It checks the
 * count text, the icon, the local SupportRecord rows in FinalDb and the server's likeNum, in XY
 * member mode and in classic mode.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.XYBaseRespDefault;
import com.zenbefen.android.factory.comment.XYCommentUtil;
import com.zenbefen.android.factory.comment.XYCommentViewModel;
import com.zenbefen.android.factory.comment.bean.XYCommentCountParam;
import com.zenbefen.android.factory.comment.bean.XYCommentListParam;
import com.zenbefen.android.factory.comment.bean.XYCommentListResult;
import com.zenbefen.android.factory.comment.bean.XYCommentReplyListParam;
import com.zenbefen.android.factory.comment.bean.XYCommentTargetContent;
import com.zenbefen.android.factory.comment.bean.XYCreateCommentParam;
import com.zenbefen.android.factory.comment.bean.XYLikeCommentParam;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentBaseView;
import com.zenbefen.android.factory.views.CommentList2BaseView;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

public class CommentTest extends NewsTestBase {
    /**
     * One view model is shared by both tests, and the row test passes it into every row it builds.
     */
    private final XYCommentViewModel model = new XYCommentViewModel();

    /**
     * observeForever needs no lifecycle owner, and the returned list keeps growing as values are
     * posted.
     */
    private static <T> List<T> values(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        return values;
    }

    @Test
    public void listsRepliesCreatesLikesCountsAndReportsRefusals() {
        List<XYCommentListResult> lists = values(model.getCommentListLiveData());
        model.getCommentList(new XYCommentListParam("5", "9001", "news", 1));
        waitFor(() -> lists.size() == 1);
        // Page 1 returns one top-level comment with a single reply, and that reply has no replies
        // of its own.
        List<CommentBean> beans = lists.get(0).getOldBeans();
        assertEquals(1, beans.size());
        assertEquals("终于通车了！", beans.get(0).content);
        assertEquals(1, beans.get(0).total);
        assertEquals("上班方便多了", beans.get(0).replies.get(0).content);
        assertEquals(0, beans.get(0).replies.get(0).replies.size());

        List<String> errors = values(model.getCommentListErrorLiveData());
        // The server refuses page 0, and the refusal text arrives on the separate error LiveData,
        // not on the list LiveData.
        model.getCommentList(new XYCommentListParam("5", "9001", "news", 0));
        waitFor(() -> errors.size() == 1);
        assertEquals("页码错误", errors.get(0));

        signIn();
        List<XYBaseRespDefault> created = values(model.getCreateCommentLiveData());
        XYCreateCommentParam reply = new XYCreateCommentParam("同感", "text", "5", "9001", "news", new XYCommentTargetContent("9001", "地铁"));
        // Setting comment_id makes this a reply to comment c1. After both creates, the server must
        // hold two comments whose parent is c1.
        reply.setComment_id("c1");
        model.createComment(reply);
        model.createComment(new XYCreateCommentParam("点赞", "text", "5", "9001", "news", new XYCommentTargetContent("9001", "地铁")));
        waitFor(() -> created.size() == 2);
        assertTrue(created.get(0).getOK() && created.get(1).getOK());
        assertEquals(2, server.comments.stream().filter(c -> "c1".equals(c.get("parent"))).count());
        // Empty content comes back as an error response with code 4002, still posted on the create
        // LiveData instead of failing the call.
        model.createComment(new XYCreateCommentParam("", "text", "5", "9001", "news", new XYCommentTargetContent("9001", "地铁")));
        waitFor(() -> created.size() == 3);
        assertEquals(4002, created.get(2).getError_code());

        MutableLiveData<XYCommentListResult> replies = new MutableLiveData<>();
        List<XYCommentListResult> replyPages = values(replies);
        // Asking for page 1 with a page size of 1 from c1's replies returns one item and a
        // next_page of 2, so more replies remain.
        model.getCommentReplyList(new XYCommentReplyListParam("5", "c1", 1, 1), replies, null);
        waitFor(() -> replyPages.size() == 1);
        assertEquals(1, replyPages.get(0).getData().size());
        assertEquals(2, replyPages.get(0).getPage_info().getNext_page());

        MutableLiveData<Boolean> liked = new MutableLiveData<>();
        List<Boolean> likes = values(liked);
        // Liking c1 succeeds and liking the unknown id none fails; the answers may come in either
        // order, so the check uses contains.
        model.likeComment(new XYLikeCommentParam("0", "5", "c1"), liked);
        model.likeComment(new XYLikeCommentParam("0", "5", "none"), liked);
        waitFor(() -> likes.size() == 2);
        assertTrue(likes.contains(true) && likes.contains(false));
        assertEquals(1, server.comments.get(0).get("likeNum"));

        List<String> counts = values(model.getCommentCountLiveData());
        model.getCommentCount(new XYCommentCountParam("5", "9001", "news"));
        waitFor(() -> counts.size() == 1);
        // The count comes back as a string, not a number.
        assertEquals("4", counts.get(0));

        assertEquals("6", XYCommentUtil.getRequestSourceType("tuji"));
        assertEquals("7", XYCommentUtil.getRequestSourceType("vod"));
        // A null module gives 5, the same source type the parameters above pass.
        assertEquals("5", XYCommentUtil.getRequestSourceType(null));
    }

    /** a row of the comment list, as a list's holder binds it, passing the icon view it holds */
    static class Row extends CommentList2BaseView {
        private final ImageView likeIcon;

        Row(FragmentActivity activity) {
            super(activity, new LinearLayout(activity));
            likeIcon = new ImageView(activity);
            tv_like_num = new TextView(activity);
        }

        void like(CommentBean bean) {
            goZanAction(likeIcon, bean);
        }

        void unlike(CommentBean bean) {
            cancelZanAction(likeIcon, bean);
        }

        String count() {
            return tv_like_num.getText().toString();
        }

        int icon() {
            // Reports which drawable resource the icon was last set from, which tells a liked row
            // from an unliked one.
            return shadowOf(likeIcon.getDrawable()).getCreatedFromResId();
        }
    }

    /**
     * Builds a row for the news module with the given platform type and detail API map, wires it
     * to the shared view model, and records the praise and unpraise callbacks in told.
     */
    private Row row(FragmentActivity activity, FinalDb fdb, List<String> told, String platformType, Map<String, String> detailApi) {
        Row row = new Row(activity);
        Bundle bundle = new Bundle();
        bundle.putString("mod_uniqueid", "news");
        row.init("news", platformType, null, fdb, detailApi, bundle);
        row.setXYCommentViewModel(model);
        row.setCommentItemListener(new CommentBaseView.ICommentItemClickListener() {
            @Override
            public void onPraiseAction() {
                told.add("praise");
            }

            @Override
            public void onUnPraiseAction() {
                told.add("unpraise");
            }
        });
        return row;
    }

    private static CommentBean bean(String id) {
        CommentBean bean = new CommentBean();
        bean.id = id;
        // Starting from 5 likes makes each change of one visible in the count text.
        bean.likeNum = "5";
        return bean;
    }

    @Test
    public void rowLikesAndUnlikesInBothMemberModes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FinalDb fdb = FinalDb.create(activity);
        List<String> told = new ArrayList<>();
        Row row = row(activity, fdb, told, null, null);
        CommentBean bean = bean("c1");

        signIn();
        // The user id decides under which user the local like record is stored.
        Variable.SETTING_USER_ID = "1001";
        row.like(bean);
        // The count and the icon change at once, before the server answers; the server's likeNum
        // is only checked once the praise callback has arrived.
        assertEquals("6", row.count());
        assertEquals(R.drawable.comment_list2_zaned, row.icon());
        assertEquals(1, fdb.findAllByWhere(SupportUtil.SupportRecord.class, "comment_id = ? AND user_id = ?", "c1", "1001").size());
        waitFor(() -> told.contains("praise"));
        assertEquals(1, server.comments.get(0).get("likeNum"));

        row.unlike(bean);
        assertEquals("5", row.count());
        assertEquals(R.drawable.comment_list2_zan, row.icon());
        // Unliking deletes the local record for this comment, whichever user it was stored under.
        assertEquals(0, fdb.findAllByWhere(SupportUtil.SupportRecord.class, "comment_id = ?", "c1").size());
        waitFor(() -> told.contains("unpraise"));
        assertEquals(0, server.comments.get(0).get("likeNum"));

        // With an empty token in classic mode, the like is stored locally under the empty user id
        // and still reaches the server for c2.
        Variable.SETTING_USER_TOKEN = "";
        Variable.USE_XY_MEMBER = false;
        told.clear();
        row(activity, fdb, told, "plus", null).like(bean("c2"));
        assertEquals(1, fdb.findAllByWhere(SupportUtil.SupportRecord.class, "comment_id = ? AND user_id = ?", "c2", "").size());
        waitFor(() -> told.size() == 1);
        assertEquals(1, server.comments.get(1).get("likeNum"));

        Map<String, String> detailApi = Collections.singletonMap("comment_vote_url", server.url() + "/comment/comment_vote_url?client=android");
        // This row votes through the comment_vote_url from its detail API map.
        row(activity, fdb, told, null, detailApi).like(bean("none"));
        row(activity, fdb, told, null, null).like(bean("c1"));
        // The callbacks of both rows are awaited together. Only c1 changes on the server, going
        // from 0 back to 1, because no comment has the id none.
        waitFor(() -> told.size() == 2);
        assertEquals(1, server.comments.get(0).get("likeNum"));
    }
}
