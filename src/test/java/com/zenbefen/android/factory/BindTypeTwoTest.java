/*
 * Tests BindTypeTwoActivity, which lists third-party platforms with bind and unbind actions, in
 * both member modes, and tests XYThirdPlatUtil on its own. Screens are opened through open(),
 * which records each controller for closeScreens to destroy and waits for three platform rows.
 * Each bind or unbind is checked twice: by polling the row's action text through action(), and by
 * reading the third_bind list the server keeps for member 1001. The header's mobile and email
 * entries are checked by the opration_type of the bind route they start, once with a bound mobile
 * and email and once without.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.comploginbase.R;
import com.zenbefen.android.factory.util.XYThirdPlatUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

public class BindTypeTwoTest extends NewsTestBase {
    /**
     * Holds the controller of every screen opened in a test, so each one can be destroyed after
     * the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        opened.forEach(ActivityController::destroy);
    }

    private BindTypeTwoActivity open(boolean isShowHeader) {
        Intent intent = new Intent().putExtra("sign", "member").putExtra("isShowHeader", isShowHeader);
        ActivityController<BindTypeTwoActivity> controller = Robolectric.buildActivity(BindTypeTwoActivity.class, intent).setup();
        opened.add(controller);
        BindTypeTwoActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view);
        // Subtracting the header rows makes the check hold whether or not a header is shown; both
        // modes are expected to list three platform rows.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 3);
        // Advances the main looper by one second so delayed posts run before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, list.getVisibility());
        return activity;
    }

    /** the action text of the platform row with this title, after waiting for it to read want */
    private static TextView action(BindTypeTwoActivity activity, String title, String want) {
        ListView list = activity.findViewById(R.id.list_view);
        // A one-element array lets the lambda store the view it finds.
        TextView[] found = {null};
        waitFor(() -> {
            // Each pass rebuilds the rows from the adapter, so the text after a bind or unbind is
            // seen; if two rows share a title, the last one wins.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (title.equals(((TextView) row.findViewById(R.id.bind_plat_name)).getText().toString())) {
                    found[0] = row.findViewById(R.id.bind_plat_action);
                }
            }
            return want.equals(found[0].getText().toString());
        });
        return found[0];
    }

    private static void confirmUnbind() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Finds the dialog's confirm button by position: it is the first child of the second child
        // of the content's first child.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) buttons.getChildAt(1)).getChildAt(0).performClick();
    }

    /** clicks the header row and answers the opration_type of the bind route it opens */
    private static int bindRoute(BindTypeTwoActivity activity, View header, int row) {
        header.findViewById(row).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("route://member/Bind", route.getDataString());
        // Falls back to 0 when the route carries no opration_type.
        return route.getIntExtra("opration_type", 0);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly this text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private List<String> boundTypes() {
        List<String> types = new ArrayList<>();
        ((List<Map<String, Object>>) server.members.get("1001").get("third_bind")).forEach(b -> types.add((String) b.get("bind_type")));
        // Sorted, so the assertions do not depend on the order in which the server stores
        // bindings.
        types.sort(null);
        return types;
    }

    @Test
    public void xyModeShowsRowsBindsUnbindsAndOpensTheBindRoutes() {
        signIn();
        BindTypeTwoActivity activity = open(false);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(1, list.getHeaderViewsCount());
        View header = list.getAdapter().getView(0, null, list);
        waitFor(() -> "更换手机".equals(((TextView) header.findViewById(R.id.bind_mobile_text)).getText().toString()));
        assertEquals("更换邮箱", ((TextView) header.findViewById(R.id.bind_email_text)).getText().toString());

        action(activity, "QQ", "绑定").performClick();
        action(activity, "QQ", "解绑");
        // The WeChat row is bound by posting the weixin_entry_action event with a code, not by
        // clicking its row.
        action(activity, "微博", "绑定").performClick();
        EventUtil.getInstance().post(new EventBean("weixin", "weixin_entry_action", "wx-code"));
        action(activity, "微信", "解绑");
        action(activity, "微博", "解绑");
        assertEquals(List.of("qq", "wechat", "weibo"), boundTypes());

        action(activity, "QQ", "解绑").performClick();
        confirmUnbind();
        action(activity, "QQ", "绑定");
        assertEquals(List.of("wechat", "weibo"), boundTypes());

        // The first two route types are read while mobile and email are bound; the last two slots
        // are filled after the server forgets both.
        int[] types = {bindRoute(activity, header, R.id.bind_mobile_layout), bindRoute(activity, header, R.id.bind_email_layout), 0, 0};
        server.members.get("1001").remove("email");
        server.members.get("1001").remove("mobile");
        BindTypeTwoActivity unbound = open(false);
        ListView unboundList = unbound.findViewById(R.id.list_view);
        View unboundHeader = unboundList.getAdapter().getView(0, null, unboundList);
        // The email entry reading the bind text shows that the second screen has loaded the member
        // without an email.
        waitFor(() -> "绑定".equals(((TextView) unboundHeader.findViewById(R.id.bind_email_text)).getText().toString()));
        types[2] = bindRoute(unbound, unboundHeader, R.id.bind_mobile_layout);
        types[3] = bindRoute(unbound, unboundHeader, R.id.bind_email_layout);
        // Bound entries start the route with 9 for mobile and 10 for email; unbound entries start
        // it with 4 and 5.
        assertArrayEquals(new int[]{9, 10, 4, 5}, types);

        // With isShowHeader set, the list has no header row and the screen carries a different
        // title from the first screen.
        BindTypeTwoActivity platsOnly = open(true);
        assertEquals(0, ((ListView) platsOnly.findViewById(R.id.list_view)).getHeaderViewsCount());
        assertTrue(shows(activity.getWindow().getDecorView(), "账号绑定"));
        assertTrue(shows(platsOnly.getWindow().getDecorView(), "绑定第三方账号"));
    }

    @Test
    public void classicModeBindsAndUnbindsThroughTheMemberApi() {
        // In classic mode the binding goes through the member API, and Sina is listed under its
        // own title with bind_type sina.
        Variable.USE_XY_MEMBER = false;
        signIn();
        BindTypeTwoActivity activity = open(true);
        action(activity, "QQ", "绑定").performClick();
        action(activity, "QQ", "解绑");
        action(activity, "新浪微博", "绑定").performClick();
        action(activity, "新浪微博", "解绑");
        assertEquals(List.of("qq", "sina"), boundTypes());

        action(activity, "QQ", "解绑").performClick();
        confirmUnbind();
        action(activity, "QQ", "绑定");
        assertEquals(List.of("sina"), boundTypes());
    }

    @Test
    public void xyThirdPlatHandsOnTokensDropsRepeatsAndClearsOnUnbind() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> tokens = new ArrayList<>();
        XYThirdPlatUtil util = XYThirdPlatUtil.getInstance(activity, (type, token, others) -> tokens.add(type + ":" + token + ":" + others));
        util.loginByQQ(activity);
        util.loginByQQ(activity);
        waitFor(() -> true);
        // The second loginByQQ call yields no token, so only one QQ token arrives, and its others
        // part is null.
        assertEquals(1, tokens.size());
        assertTrue(tokens.get(0).matches("qq:qq-token-\\d+:null"));
        util.loginBySina(activity);
        waitFor(() -> tokens.size() == 2);
        // The backreference checks that the Sina token and its uid carry the same number.
        assertTrue(tokens.get(1).matches("sina:wb-token-(\\d+):\\{uid=wb-uid-\\1}"));
        util.loginByWx(activity);
        // With WeChat not installed, the util shows a toast instead of handing on a token.
        waitFor(() -> "您尚未安装微信或者安装的微信版本不支持".equals(ShadowToast.getTextOfLatestToast()));
        // a second screen signs in with Sina after the first has closed
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The first activity is finished before the second screen signs in; the third entry comes
        // from the second listener, which records only the type.
        activity.finish();
        XYThirdPlatUtil.getInstance(second, (type, token, others) -> tokens.add(type)).loginBySina(second);
        waitFor(() -> tokens.size() == 3);

        Context app = RuntimeEnvironment.getApplication();
        // Seeds the tencent_weibo preferences so unBindTencent has something to clear.
        app.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
        util.unBindQQ(app);
        util.unBindSina(app);
        util.unBindTencent(app);
        for (String preferences : new String[]{"qq_login", "com_weibo_sdk_android", "tencent_weibo"}) {
            // Each unbind call must leave its platform's preference file empty.
            assertTrue(preferences, app.getSharedPreferences(preferences, Context.MODE_PRIVATE).getAll().isEmpty());
        }
        util.destroy();
        // After destroy, getInstance builds a new instance instead of returning the old one.
        assertNotSame(util, XYThirdPlatUtil.getInstance(activity, null));
    }
}
