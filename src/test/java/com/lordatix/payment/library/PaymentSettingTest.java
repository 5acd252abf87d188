/*
 * Drives PaymentSettingActivity's password-free toggle, modify-password flow and forgot-password
 * flow against the server that PaymentTestBase starts. Each check looks at both the on-screen text
 * and the account the server keeps for the test's token. A flow clicks a button, answers the
 * dialog or popup it opens, and then polls with waitFor, because the library's HTTP calls finish
 * asynchronously.
 */
package com.lordatix.payment.library;

import android.content.DialogInterface;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lordatix.payment.library.activity.PaymentSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class PaymentSettingTest extends PaymentTestBase {

    /**
     * Reads the prompt line of the most recently shown popup, which tells the tests which password
     * step is on screen.
     */
    private static String popupTips() {
        return ((TextView) popup().getContentView().findViewById(R.id.popTipsTV)).getText().toString();
    }

    @Test
    public void passwordFreeTogglesBothWays() throws Exception {
        PaymentSettingActivity activity = Robolectric.buildActivity(PaymentSettingActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.avoidPayTipsTV);
        // The activity loads the toggle state from the server on start, so the tip only settles
        // once that request has returned.
        waitFor(() -> "未开启免密支付".equals(tips.getText().toString()));

        activity.findViewById(R.id.avoidPassBtn).performClick();
        // Right after the click the confirmation is the newest dialog, so its message can be
        // checked before it is confirmed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().startsWith("开启后"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> tips.getText().toString().startsWith("已开启免密支付"));
        // Each confirmed toggle is checked on the server's account as well as in the tip text, so
        // a screen that only updates locally would fail.
        assertTrue(server.account(token).openAvoid);

        activity.findViewById(R.id.avoidPassBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "未开启免密支付".equals(tips.getText().toString()));
        assertFalse(server.account(token).openAvoid);

        // After networkDown the same confirmation must end in a failure alert, with the loading
        // dialog dismissed rather than left open.
        networkDown();
        activity.findViewById(R.id.avoidPassBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "操作失败".equals(alertText()));
        assertFalse(loading());
    }

    @Test
    public void modifyChecksTheOldPasswordThenSetsTheNewOne() {
        PaymentSettingActivity activity = Robolectric.buildActivity(PaymentSettingActivity.class).setup().get();
        activity.findViewById(R.id.modifyPaymentPasswdBtn).performClick();
        PopupWindow old = popup();
        assertEquals("请输入原始密码", popupTips());
        // A wrong old password only raises an alert and keeps the same popup open for another try.
        type("000000");
        waitFor(() -> "原始密码错误".equals(alertText()));
        assertTrue(old.isShowing());

        type("123456");
        // The right old password closes the first popup, and a popup for the new password follows.
        waitFor(() -> !old.isShowing());
        assertEquals("请输入新密码", popupTips());
        type("654321");
        waitFor(() -> "密码修改成功".equals(alertText()));
        assertEquals("654321", server.account(token).password);
    }

    @Test
    public void forgotSendsAnSmsChecksTheCodeThenSetsTheNewPassword() {
        PaymentSettingActivity activity = Robolectric.buildActivity(PaymentSettingActivity.class).setup().get();
        activity.findViewById(R.id.forgotPaymentPasswdBtn).performClick();
        waitFor(() -> "短信发送成功".equals(alertText()));
        PopupWindow sms = popup();
        assertEquals("我们已经发送验证码至您的注册手机", popupTips());
        // Picks a code that always differs from the one the server generated, so the wrong-code
        // path is taken whatever code was sent.
        type("000000".equals(server.account(token).smsCode) ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(alertText()));
        assertTrue(sms.isShowing());

        type(server.account(token).smsCode);
        waitFor(() -> !sms.isShowing());
        // assertNotSame proves the new-password step opens its own popup instead of reusing the
        // SMS popup.
        assertNotSame(sms, popup());
        type("246810");
        // No success alert is awaited here; the test polls the server until it has stored the new
        // password.
        waitFor(() -> "246810".equals(server.account(token).password));
    }
}
