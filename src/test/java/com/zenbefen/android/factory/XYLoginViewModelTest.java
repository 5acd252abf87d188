/*
 * Tests XYLoginViewModel against the server object from NewsTestBase, whose codes and members maps
 * the tests read and clear directly. Every model call works off the main thread and answers
 * through LiveData. So each test records a LiveData's emissions with values and then uses waitFor,
 * which pumps the main looper until the expected emission or toast appears. The verification codes
 * the server issues are six digits from 100000 up, so "000000" and "1" can never match one.
 */
package com.zenbefen.android.factory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelKt;

import com.zenbefen.android.factory.bean.XYLoginResult;
import com.zenbefen.android.factory.bean.XYSnsCheckBindResult;
import com.zenbefen.android.factory.viewmodel.XYLoginViewModel;
import com.zenbefen.android.factory.variable.Variable;

import kotlinx.coroutines.Job;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.waitFor;

public class XYLoginViewModelTest extends NewsTestBase {
    /**
     * The model is built on the Robolectric application and is new for each test, so no LiveData
     * carries a value over from another test.
     */
    private final XYLoginViewModel model = new XYLoginViewModel(RuntimeEnvironment.getApplication());

    /** every value the live data takes */
    private static <T> List<T> values(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        // The observer is never removed, so the list keeps growing for the rest of the test.
        // observeForever also delivers a value already set at the time of the call.
        liveData.observeForever(values::add);
        return values;
    }

    private String sendCode(String mobile) {
        // Dropping the previous code first makes the wait below end only when this send has stored
        // a fresh code.
        server.codes.remove(mobile);
        model.sendMobileCode(mobile);
        waitFor(() -> server.codes.containsKey(mobile));
        return server.codes.get(mobile);
    }

    @Test
    public void signInLoadsTheMemberAndTheCountdownWaitsForTheServer() {
        List<Integer> countdown = values(model.getMobileCodeCountDownLiveData());
        // "123" is not a valid mobile number, so the server refuses it. The expected toast and the
        // empty countdown show that the countdown starts only after the server accepts a send.
        model.sendMobileCode("123");
        waitFor(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(countdown.isEmpty());

        List<XYLoginResult> logins = values(model.getLoginLiveData());
        model.login(MOBILE, sendCode(MOBILE));
        waitFor(() -> !logins.isEmpty());
        waitFor(() -> !countdown.isEmpty());
        // The countdown starts at 60, from the successful send inside sendCode.
        assertEquals(60, (int) countdown.get(0));
        assertEquals("Bearer", logins.get(0).getToken_type());

        List<Boolean> success = values(model.getLoginSuccessCallbackLiveData());
        // Loading the member info is what fills the Variable statics with the mobile, member id
        // 1001 and the "Bearer" token, and then signals success.
        model.getMemberInfo(logins.get(0));
        waitFor(() -> !success.isEmpty());
        assertEquals(MOBILE, Variable.SETTING_USER_MOBILE);
        assertEquals("1001", Variable.SETTING_USER_ID);
        assertEquals("Bearer " + logins.get(0).getAccess_token(), Variable.SETTING_USER_TOKEN);

        // A wrong code gives the login LiveData a null result and shows the server's error message
        // as a toast.
        model.login(MOBILE, "000000");
        waitFor(() -> logins.size() == 2);
        assertEquals(null, logins.get(1));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkErrorsEndTheCallsAndReachTheirErrorHandlers() {
        List<XYLoginResult> logins = values(model.getLoginLiveData());
        // With the server stopped, the call fails at the network level, and the login LiveData
        // must still emit null rather than stay silent.
        server.stop();
        model.login(MOBILE, "123456");
        waitFor(() -> logins.size() == 1);
        assertEquals(null, logins.get(0));

        // This is the Job of viewModelScope. Waiting until it has no children shows that the
        // failed getThirdPlat coroutine finished instead of hanging.
        Job calls = ViewModelKt.getViewModelScope(model).getCoroutineContext().get(Job.Key);
        model.getThirdPlat();
        waitFor(() -> !calls.getChildren().iterator().hasNext());
    }

    @Test
    public void passwordResetInBothFormsAndItsRefusal() {
        List<Boolean> reset = values(model.getResetPswLiveData());
        List<String> errors = values(model.getResetPswErrorLiveData());
        // The first arguments "1" and "2" select the two reset forms. Each form needs a new code,
        // and the stored password should end as the second one.
        model.resetPsw("1", MOBILE, sendCode(MOBILE), "pw1");
        waitFor(() -> reset.size() == 1);
        model.resetPsw("2", MOBILE, sendCode(MOBILE), "pw2");
        waitFor(() -> reset.size() == 2);
        assertEquals("pw2", server.members.get("1001").get("password"));
        // The bad code makes the third reset emit false and puts the server's message in the error
        // LiveData once.
        model.resetPsw("2", MOBILE, "1", "pw3");
        waitFor(() -> reset.size() == 3);
        assertEquals(List.of(true, true, false), reset);
        assertEquals(List.of("验证码错误"), errors);
    }

    @Test
    public void thirdPartyBindsUnbindsAndRegisters() {
        List<XYSnsCheckBindResult> checks = values(model.getSnsCheckBindPhoneLiveData());
        // For Weibo the uid from the map becomes part of the openid, "weibo-u42". No member has
        // that bind yet, so the result has no access token.
        model.checkSnsBindPhone("sina", "weibo-token", Collections.singletonMap("uid", "u42"));
        waitFor(() -> checks.size() == 1);
        assertEquals("weibo-u42", checks.get(0).getOpenid());
        assertEquals(null, checks.get(0).getAccess_token());

        List<XYLoginResult> registered = values(model.getBindPhoneForThirdLiveData());
        // A new mobile makes the server register a member, which the test expects as id 2001,
        // bound to the Weibo openid.
        model.bindPhoneForThird("13900000002", sendCode("13900000002"), "weibo-u42");
        waitFor(() -> registered.size() == 1);
        // Setting the token by hand signs the model in as the new member, so the QQ check below
        // binds QQ to that member.
        Variable.SETTING_USER_TOKEN = "Bearer " + registered.get(0).getAccess_token();

        model.checkSnsBindPhone("qq", "qq-code", null);
        waitFor(() -> checks.size() == 2);
        assertTrue(checks.get(1).getOpenid().startsWith("qq-"));
        // This is the server's own live list, so it also shows the later unbind (2 binds, then 1)
        // without being read again.
        List<Map<String, Object>> binds = (List<Map<String, Object>>) server.members.get("2001").get("third_bind");
        assertEquals(2, binds.size());

        List<String> unbound = values(model.getUnbindThirdLiveData());
        model.unbindThird("qq");
        waitFor(() -> unbound.size() == 1);
        assertEquals("qq", unbound.get(0));
        assertEquals(1, binds.size());

        List<List<com.zenbefen.android.factory.bean.XYSnsItem>> plats = values(model.getSnsListLiveData());
        model.getThirdPlat();
        waitFor(() -> plats.size() == 1);
        assertEquals("微信", plats.get(0).get(0).getConfig_title());
    }

    @Test
    public void changeMobileAndLogOutNeedTheCode() {
        // signIn comes from NewsTestBase. The bind change and logout below need a signed-in
        // member.
        signIn();
        List<Boolean> changed = values(model.getChangeBindPhoneLiveData());
        model.changeBindPhone("13700000003", sendCode("13700000003"));
        waitFor(() -> changed.size() == 1);
        assertTrue(changed.get(0));
        assertEquals("13700000003", server.members.get("1001").get("mobile"));

        List<Boolean> loggedOut = values(model.getLogOutLiveData());
        // A wrong code refuses the logout with a toast and leaves loggedOut empty.
        model.logOut("1");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        model.logOut(sendCode("13700000003"));
        waitFor(() -> loggedOut.size() == 1);
        // After the logout the server no longer accepts the token, so this call is expected to end
        // in the expired-login toast.
        model.unbindThird("qq");
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedOut.isEmpty());
    }
}
