/*
 * Exercises member-centre parts against the server from NewsTestBase. They cover the logout
 * dialog's code check, credit operations in both member modes, bean conversions, and the login
 * route for a stale token. They also call the user API built by HgServiceFactory, run screen
 * capture with and without a media projection, and use view, context and ViewModel extension
 * functions. The tests set global Variable fields such as the token, the member mode and the point
 * total before each step that reads them, and Kotlin suspend functions are called from Java
 * through runBlocking.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.XYBaseRespDefault;
import com.zenbefen.android.factory.bean.XYMemberInfoResp;
import com.zenbefen.android.factory.bean.XYUploadFileResp;
import com.zenbefen.android.factory.comment.api.XYUserApiService;
import com.zenbefen.android.factory.comment.api.XYUserUpdateBody;
import com.zenbefen.android.factory.comment.api.XYVerifyBody;
import com.zenbefen.android.factory.bean.ChangeUserInfo;
import com.zenbefen.android.factory.comment.bean.XYCommentTargetContent;
import com.zenbefen.android.factory.dialog.XYLogOutDialog;
import com.zenbefen.android.factory.ext.ContextExtKt;
import com.zenbefen.android.factory.ext.ViewExtKt;
import com.zenbefen.android.factory.ext.ViewModelExtKt;
import com.zenbefen.android.factory.util.CaptureUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.apiservice.HgServiceFactory;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.credit.MemberCreditUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

public class MemberPartsTest extends NewsTestBase {

    @Test
    public void logOutDialogMasksTheMobileEnablesConfirmAndLogsOut() throws Exception {
        signIn();
        // The server expects this code for the signed-in mobile when the logout is confirmed.
        server.codes.put(MOBILE, "246810");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XYLogOutDialog dialog = XYLogOutDialog.newInstance();
        // A one-element array lets the lambda record the call, since a lambda cannot assign a
        // local variable.
        boolean[] called = {false};
        dialog.logoutSuccessCallback = () -> {
            called[0] = true;
            // The callback is a Kotlin function type, so the Java lambda must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        };
        dialog.show(activity.getSupportFragmentManager(), "logout");
        waitFor(() -> dialog.getView() != null);
        View view = dialog.requireView();
        TextView codeState = view.findViewById(com.zenbefen.android.factory.usercenter.R.id.tv_code_state);
        // The mobile 13800000001 keeps its first three and last four digits, giving 138****0001.
        assertEquals("验证码已发送至138****0001手机", codeState.getText().toString());
        // A 300 dp width is 300 px at density 1.0 and 600 px at density 2.0, with a tolerance of 1
        // px.
        assertEquals(300 * view.getResources().getDisplayMetrics().density, view.getWidth(), 1); // the layout's width
        View confirm = view.findViewById(com.zenbefen.android.factory.usercenter.R.id.btn_confirm);
        // Confirm stays disabled until a code has been typed.
        assertFalse(confirm.isEnabled());
        ((EditText) view.findViewById(com.zenbefen.android.factory.usercenter.R.id.et_code)).setText("246810");
        assertTrue(confirm.isEnabled());
        Thread.sleep(600); // safeClick drops a click within 500 ms of the last one, of any view
        confirm.performClick();
        waitFor(() -> called[0]);
        // After a successful logout the dialog removes itself.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void creditsTriggerWithTheSignOrAddUpWithTheirText() throws Exception {
        signIn();
        // In the default member mode the operation is reported to the server as a trigger named by
        // the sign.
        MemberCreditUtil.creditOpration("read");
        waitFor(() -> server.triggers.contains("read"));

        // With the member mode off, the reward is added locally: 10 plus 2 gives "12", and a toast
        // shows the text.
        Variable.USE_XY_MEMBER = false;
        Variable.GOLD_OR_JIFEN = "10";
        MemberCreditUtil.creditOpration("read");
        waitFor(() -> "12".equals(Variable.GOLD_OR_JIFEN));
        waitFor(() -> "阅读 +2积分".equals(ShadowToast.getTextOfLatestToast()));

        // Tip style "1" makes CCMemberCreditUtil write the reward into the given view and show its
        // hidden parent; 12 plus 5 gives "17".
        setAttr("changcheng_share_tip_style", "1");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView tip = new TextView(RuntimeEnvironment.getApplication());
        parent.addView(tip);
        parent.setVisibility(View.GONE);
        CCMemberCreditUtil.creditOpration("share", tip);
        waitFor(() -> "分享 +5积分".equals(tip.getText().toString()));
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertEquals("17", Variable.GOLD_OR_JIFEN);

        // Casting null selects the View overload. With no view, the reward appears as a toast with
        // a custom layout.
        CCMemberCreditUtil.creditOpration("comment", (View) null);
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertEquals("评论 +3积分", ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.zenbefen.android.factory.compbase.R.id.tv_credit)).getText().toString());

        // With an empty token the read earns nothing, so the total stays at 17 plus the comment's
        // 3, which is "20". It would be "22" if the read counted.
        Variable.SETTING_USER_TOKEN = "";
        MemberCreditUtil.creditOpration("read");
        // Gives any request started by the call time to finish before the unchanged total is
        // checked.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals("20", Variable.GOLD_OR_JIFEN);
    }

    @Test
    public void beanConversionsAndTheStaleTokenRoute() {
        signIn();
        // member_mobile is empty, which maps to is_bind_mobile "0". member_id comes from info, sex
        // from member_sex_text, and platform_id from third_openid.
        XYMemberInfoResp resp = new Gson().fromJson("{\"error_code\":0,\"result\":{\"id\":\"7\",\"member_mobile\":\"\",\"member_sex\":\"1\","
                + "\"member_sex_text\":\"男\",\"info\":{\"member_id\":\"m7\",\"real_name\":\"王五\"},\"third_bind\":[{\"bind_type\":\"qq\",\"third_openid\":\"o1\"}]}}", XYMemberInfoResp.class);
        UserBean user = resp.getResult().toUserBean();
        assertEquals("m7", user.member_id);
        assertEquals("男", user.sex);
        assertEquals("0", user.is_bind_mobile);
        assertEquals("o1", user.bindPlats.get(0).platform_id);

        ChangeUserInfo change = new ChangeUserInfo();
        change.realname = "赵六";
        change.brief = "简介";
        // realname maps to main.member_name and brief maps to info.desc.
        XYUserUpdateBody body = XYUserUpdateBody.Companion.fromChangeUserInfo(change);
        assertEquals("赵六", body.getMain().getMember_name());
        assertEquals("简介", body.getInfo().getDesc());
        // The target content serialises id before title.
        assertEquals("{\"id\":\"1\",\"title\":\"标题\"}", new XYCommentTargetContent("1", "标题").getStringValue());

        XYBaseRespDefault stale = new Gson().fromJson("{\"error_code\":3206}", XYBaseRespDefault.class);
        // Once getOK has been read on error 3206, a login route is started from the application
        // context.
        assertFalse(stale.getOK());
        waitFor(() -> true);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("route://sign/Login", login.getDataString());
    }

    /**
     * Passes runBlocking's continuation as the last argument of the suspend function's Java form
     * and blocks until it returns. Exceptions from the call propagate to the test.
     */
    private static <T> T call(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super T>, Object> request) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> request.invoke(continuation));
    }

    @Test
    public void userApiVerifiesUploadsAndUpdatesThroughTheServiceFactory() throws Exception {
        signIn();
        XYUserApiService service = HgServiceFactory.createService(XYUserApiService.class);
        XYVerifyBody verify = new XYVerifyBody("1", new XYVerifyBody.Relate("11010119900101123X", "钱七"));
        // The URL comes from the configuration's api_map. The server stores the name on member
        // 1001, the signed-in member.
        XYBaseRespDefault verified = call(c -> service.verifyUser(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/xy_verify"), verify, c));
        assertTrue(verified.getOK());
        assertEquals("钱七", server.members.get("1001").get("real_name"));

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "a.png", RequestBody.create(MediaType.get("image/png"), new byte[]{1, 2, 3}));
        XYUploadFileResp uploaded = call(c -> service.uploadFile(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/xy_upload"), part, c));
        String url = uploaded.getResult().getUrl();
        // The returned URL points under the server's /files/ path, and reading it back gives the
        // same three bytes.
        assertTrue(url.startsWith(server.url() + "/files/"));
        try (java.io.InputStream file = new java.net.URL(url).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, file.readAllBytes());
        }

        ChangeUserInfo change = new ChangeUserInfo();
        change.nickName = "新昵称";
        XYBaseRespDefault updated = call(c -> service.updateUserInfo(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/xy_update"),
                XYUserUpdateBody.Companion.fromChangeUserInfo(change), c));
        assertTrue(updated.getOK());
        assertEquals("新昵称", server.members.get("1001").get("nickname"));

        // The server did not issue this token, so it answers error 3206.
        Variable.SETTING_USER_TOKEN = "Bearer stale";
        XYBaseRespDefault stale = call(c -> service.updateUserInfo(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/xy_update"),
                XYUserUpdateBody.Companion.fromChangeUserInfo(change), c));
        assertEquals(3206, stale.getError_code());
    }

    @Test
    public void captureReturnsQuietlyWithoutAProjectionAndMirrorsTheDisplayWithOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without a projection manager, shot returns and never calls back.
        Variable.mMediaProjectionManager = null;
        boolean[] called = {false};
        CaptureUtil.getInstance(app).shot(path -> called[0] = true);
        waitFor(() -> true);
        assertFalse(called[0]);

        // the host's grant: the system's projection token in the consent's result
        Intent grant = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new GrantedProjection().asBinder());
        // A manager, the granted intent and RESULT_OK together make a projection available.
        Variable.mMediaProjectionManager = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Variable.CAPTUREINTENT = grant;
        Variable.CAPTURERESULT = android.app.Activity.RESULT_OK;
        CaptureUtil.getInstance(app).shot(path -> called[0] = true);
        // The private mVirtualDisplay field is read by reflection to see that shot created a
        // display.
        java.lang.reflect.Field display = CaptureUtil.class.getDeclaredField("mVirtualDisplay");
        display.setAccessible(true);
        assertTrue(display.get(CaptureUtil.mInstance) != null);
        assertTrue(Util.getScreenShotPath().endsWith("/screenshot/"));
        // no frame came within 100 ms: the display is released
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // 200 ms of idling passes the 100 ms limit, so the field is null again.
        assertEquals(null, display.get(CaptureUtil.mInstance));
    }

    /** the system's side of a granted media projection */
    static class GrantedProjection extends IMediaProjection.Stub {
        public void start(IMediaProjectionCallback callback) {
        }

        public void stop() {
        }

        public boolean canProjectAudio() {
            return false;
        }

        public boolean canProjectVideo() {
            // Only video projection is offered, and the token reports itself valid.
            return true;
        }

        public boolean canProjectSecureVideo() {
            return false;
        }

        public int applyVirtualDisplayFlags(int flags) {
            // Returns the flags unchanged, so the display is created as requested.
            return flags;
        }

        public void registerCallback(IMediaProjectionCallback callback) {
        }

        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        public int getTaskId() {
            return 0;
        }

        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {
        }

        public void setTaskId(int taskId) {
        }

        public boolean isValid() {
            return true;
        }

        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }

    @Test
    public void extensionsShowHideGuardClicksAndRunOffTheMainThread() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        // getDp truncates 10 dp times the system density, so density 1.5 gives 15.
        assertEquals((int) (10 * density), ViewExtKt.getDp(10f));
        View view = new View(activity);
        ViewExtKt.gone(view);
        assertTrue(ViewExtKt.isGone(view));
        ViewExtKt.showOrGone(view, () -> true);
        assertTrue(ViewExtKt.isShow(view));
        ViewExtKt.invisible(view);
        // Invisible counts as neither shown nor gone.
        assertFalse(ViewExtKt.isShow(view) || ViewExtKt.isGone(view));
        // safeActivity unwraps a ContextWrapper to its activity, and an application context gives
        // null.
        assertEquals(activity, ViewExtKt.safeActivity(new View(new android.content.ContextWrapper(activity))));
        assertEquals(null, ViewExtKt.safeActivity(new View(RuntimeEnvironment.getApplication())));

        int[] clicks = {0};
        // Clears the 500 ms click window left by earlier clicks so the first click below counts.
        Thread.sleep(600);
        ViewExtKt.safeClick(view, v -> {
            clicks[0]++;
            return kotlin.Unit.INSTANCE;
        });
        view.performClick();
        // The immediate second click falls inside the window and is dropped.
        view.performClick();
        assertEquals(1, clicks[0]);

        EditText edit = new EditText(activity);
        StringBuilder typed = new StringBuilder();
        // Null is passed for the before and during callbacks; only the after callback is given and
        // receives the new text.
        ViewExtKt.whenTextChanged(edit, null, null, text -> {
            typed.append(text);
            return kotlin.Unit.INSTANCE;
        });
        edit.setText("abc");
        assertEquals("abc", typed.toString());

        androidx.constraintlayout.widget.ConstraintLayout layout = new androidx.constraintlayout.widget.ConstraintLayout(activity);
        View child = new View(activity);
        layout.addView(child);
        // newCSet gives the child an id, since it had none before.
        ViewExtKt.newCSet(layout, set -> {
            set.constrainWidth(child.getId(), 40);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(child.getId() != View.NO_ID);

        ContextExtKt.safeFinish(activity);
        // A second call on an activity that is already finishing must not throw.
        ContextExtKt.safeFinish(activity);
        assertTrue(activity.isFinishing());

        Throwable[] failure = {null};
        androidx.lifecycle.ViewModel model = new androidx.lifecycle.ViewModel() {
        };
        // An exception thrown in the block is delivered to the error handler instead of escaping.
        ViewModelExtKt.withIO(model, error -> {
            failure[0] = error;
            return kotlin.Unit.INSTANCE;
        }, (scope, continuation) -> {
            throw new IllegalStateException("boom");
        });
        waitFor(() -> failure[0] != null);
        assertEquals("boom", failure[0].getMessage());
    }
}
