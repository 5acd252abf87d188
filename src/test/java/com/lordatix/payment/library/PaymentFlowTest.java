/*
 * Follows a scan payment from the amount screen through the confirm window, the password popup and
 * the success screen, using Robolectric and the base class's test server. One test pays a fixed
 * amount with a password, meeting a wrong password and a network loss on the way. Another types
 * its own amount and pays without a password. The last checks what the success screen shows and
 * that only its finish text leaves it. Result code 9999 from the success screen finishes each
 * screen that receives it, and that screen passes 9999 on.
 */
package com.lordatix.payment.library;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordatix.payment.library.activity.PaymentSuccessActivity;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.activity.ScanPaymentActivity;
import com.lordatix.payment.library.activity.window.ConfirmPaymentInfoWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentFlowTest extends PaymentTestBase {

    /**
     * Builds the order a scan delivers: a transaction number, a fixed merchant name and an amount;
     * a null amount leaves the amount for the user to type.
     */
    private static Intent order(String txnNo, String txnAmt) {
        return new Intent().putExtra("txnNo", txnNo).putExtra("merchName", "店").putExtra("txnAmt", txnAmt);
    }

    /**
     * Waits until the activity starts another one for a result, then takes that intent off the
     * shadow's queue, so the next wait sees only newer starts.
     */
    private static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void scanPaysWithPasswordThroughConfirmAndSuccessThen9999ClosesTheChain() throws Exception {
        bindCard("6222000011112222");
        ScanPaymentActivity scan = Robolectric.buildActivity(ScanPaymentActivity.class, order("T1003", "30.00")).setup().get();
        EditText amount = scan.findViewById(R.id.inputAmountET);
        // An order that carries an amount locks the amount field.
        assertFalse(amount.isEnabled());
        // The merchant name is shown with a prefix that the screen adds.
        assertEquals("向店", ((TextView) scan.findViewById(R.id.merchNameTV)).getText().toString());
        scan.findViewById(R.id.payment_btn).performClick();
        Intent confirmIntent = waitForStarted(scan);
        // validationPwd "1" tells the confirm window that a password is needed.
        assertEquals("1", confirmIntent.getStringExtra("validationPwd"));

        ConfirmPaymentInfoWindow confirm = Robolectric.buildActivity(ConfirmPaymentInfoWindow.class, confirmIntent).setup().get();
        waitFor(() -> ((TextView) confirm.findViewById(R.id.bankcardTV)).getText().toString().contains("2222"));
        confirm.findViewById(R.id.confirmBtn).performClick();
        ShadowActivity shadowConfirm = shadowOf(confirm);
        // With a password required, confirming returns RESULT_NEED_PASSWORD instead of paying; the
        // test hands that result back to the scan screen itself, since the two activities were
        // built apart.
        assertEquals(ConfirmPaymentInfoWindow.RESULT_NEED_PASSWORD, shadowConfirm.getResultCode());
        shadowOf(scan).receiveResult(confirmIntent, shadowConfirm.getResultCode(), shadowConfirm.getResultIntent());

        // type comes from the base class and enters a password into the popup; a wrong one brings
        // an alert and keeps the popup open.
        type("000000");
        waitFor(() -> "支付密码错误，请重新输入".equals(alertText()));
        assertTrue(popup().isShowing());
        type("123456");
        // the password check has passed; the payment that follows it finds no network
        for (long end = System.currentTimeMillis() + 5000; !server.account(token).verifiedTxns.contains("T1003") && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        networkDown();
        waitFor(() -> "支付请求失败".equals(alertText()));
        // After the failure the popup stays open, so the password can be typed again.
        assertTrue(popup().isShowing());
        // Pointing serverUrl at the test server again lets the retry reach it.
        Application.serverUrl = server.url();
        type("123456");
        Intent success = waitForStarted(scan);
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen gets the charged 25.00 and the original 30.00, so the server took
        // 5.00 off this order.
        assertEquals("25.00", success.getStringExtra("txnAmt"));
        assertEquals("30.00", success.getStringExtra("origTxnAmt"));
        assertFalse(popup().isShowing());

        // 9999 from the success screen makes the scan screen finish and hand 9999 to its own
        // caller.
        shadowOf(scan).receiveResult(success, 9999, null);
        assertTrue(scan.isFinishing());
        assertEquals(9999, shadowOf(scan).getResultCode());
    }

    @Test
    public void typedAmountRefusalsAndPasswordFreePaymentInTheConfirmWindow() {
        bindCard("6222000011112222");
        // openAvoid on the account lets the payment go without a password, so validationPwd
        // becomes "0".
        server.account(token).openAvoid = true;
        ScanPaymentActivity scan = Robolectric.buildActivity(ScanPaymentActivity.class, order("T1002", null)).setup().get();
        EditText amount = scan.findViewById(R.id.inputAmountET);
        assertTrue(amount.isEnabled());
        // Text that is not a number is refused with an alert.
        amount.setText("abc");
        scan.findViewById(R.id.payment_btn).performClick();
        waitFor(() -> "请输入正确的金额".equals(alertText()));

        amount.setText("18.80");
        scan.findViewById(R.id.payment_btn).performClick();
        Intent confirmIntent = waitForStarted(scan);
        assertEquals("0", confirmIntent.getStringExtra("validationPwd"));
        ConfirmPaymentInfoWindow confirm = Robolectric.buildActivity(ConfirmPaymentInfoWindow.class, confirmIntent).setup().get();
        waitFor(() -> ((TextView) confirm.findViewById(R.id.bankcardTV)).getText().length() > 0);
        // Without a password, confirming pays at once, and the confirm window itself starts the
        // success screen.
        confirm.findViewById(R.id.confirmBtn).performClick();
        Intent success = waitForStarted(confirm);
        assertEquals("18.80", success.getStringExtra("txnAmt"));
        // There is no origTxnAmt, since the server did not change this amount.
        assertEquals(null, success.getStringExtra("origTxnAmt"));
        shadowOf(confirm).receiveResult(success, 9999, null);
        assertEquals(9999, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void successShowsAmountsAndCouponAndOnlyFinishLeaves() {
        Map<String, String> coupon = new HashMap<>();
        coupon.put("title", "满20减5");
        coupon.put("content", "立减5.00元");
        ArrayList<Map<String, String>> coupons = new ArrayList<>();
        coupons.add(coupon);
        // The extras carry both amounts and one coupon, laid out as the success screen reads them.
        Intent intent = new Intent().putExtra("origTxnAmt", "30.00").putExtra("txnAmt", "25.00")
                .putExtra("merchName", "好味面馆").putExtra("cardNoDesc", "工商银行").putExtra("couponInfo", coupons);
        PaymentSuccessActivity activity = Robolectric.buildActivity(PaymentSuccessActivity.class, intent).setup().get();
        assertEquals("￥25.00", ((TextView) activity.findViewById(R.id.moneyTV)).getText().toString());
        assertEquals("￥30.00", ((TextView) activity.findViewById(R.id.actualMoneyTV)).getText().toString());
        assertEquals("满20减5", ((TextView) activity.findViewById(R.id.couponTitle)).getText().toString());

        // The back key is not handled and does not finish the screen, so only the finish text
        // leaves it.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.finsihTV).performClick();
        assertTrue(activity.isFinishing());
        // Leaving through the finish text sets result 9999, which closes the earlier screens in
        // the chain.
        assertEquals(9999, shadowOf(activity).getResultCode());

        // Without origTxnAmt or a coupon, the original amount and the coupon title are INVISIBLE,
        // which hides them but keeps their space.
        PaymentSuccessActivity plain = Robolectric.buildActivity(PaymentSuccessActivity.class, new Intent().putExtra("txnAmt", "8.00")).setup().get();
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.actualMoneyTV).getVisibility());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.couponTitle).getVisibility());
    }
}
