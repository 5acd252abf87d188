/*
 * Exercises the QR code payment entry screen and its activation dialog under Robolectric. The
 * first test checks that the default card and a barcode show and that each shortcut button opens
 * its screen for a result tagged with the source activity. It also checks that a REFRESH_DATA
 * result reloads the card. The second test drives the activation dialog through the agreement
 * link, a failed activation, a successful one and a cancel. The third checks the address of the
 * agreement page.
 */
package com.lordatix.payment.library;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatix.payment.library.activity.AgreementActivity;
import com.lordatix.payment.library.activity.BankcardAddActivity;
import com.lordatix.payment.library.activity.BankcardListActivity;
import com.lordatix.payment.library.activity.PaymentQRCodeActivity;
import com.lordatix.payment.library.activity.PaymentSettingActivity;
import com.lordatix.payment.library.activity.TransactionDetailActivity;
import com.lordatix.payment.library.activity.dialog.ActiveOnlinePayServiceDialog;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.emnus.ProcessEnums;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentEntryTest extends PaymentTestBase {

    /**
     * Returns the last ActiveOnlinePayServiceDialog still on screen, or null; ShadowDialog keeps
     * every dialog ever shown, so closed ones are skipped.
     */
    private static Dialog activationDialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ActiveOnlinePayServiceDialog && dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    @Test
    public void qrCodeShowsDefaultCardOpensScreensAndReloads() {
        bindCard("6222000011112222");
        bindCard("6228000033334444");
        PaymentQRCodeActivity activity = Robolectric.buildActivity(PaymentQRCodeActivity.class).setup().get();
        TextView card = activity.findViewById(R.id.bankcardTV);
        // The card text loads in the background and shows the bank name with the last four digits
        // of the card.
        waitFor(() -> card.getText().toString().equals("工商银行 **** 2222"));
        assertNotNull(((ImageView) activity.findViewById(R.id.barcodeIV)).getDrawable());
        // No activation dialog shows when the account counts as activated.
        assertEquals(null, activationDialog());

        int[] buttons = {R.id.bankcardListBtn, R.id.addBankcardBtn, R.id.paymentSettingBtn, R.id.transactionDetailBtn};
        Class<?>[] screens = {BankcardListActivity.class, BankcardAddActivity.class, PaymentSettingActivity.class, TransactionDetailActivity.class};
        ShadowActivity shadow = shadowOf(activity);
        // Each button must start its screen for a result and pass PaymentQRCodeActivity as
        // srcActivity, so buttons and screens must stay in matching order.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(PaymentQRCodeActivity.class, started.intent.getSerializableExtra("srcActivity"));
        }

        // On the server, the second bound card's bank becomes the only default, as if it had been
        // changed on the list screen.
        server.account(token).cards.forEach(c -> c.put("defaultCard", c.get("codeCh").equals("农业银行") ? "1" : "0"));
        // A REFRESH_DATA result from the card list makes the screen load the card again, now
        // ending in 4444.
        shadow.receiveResult(new Intent(activity, BankcardListActivity.class), ProcessEnums.REFRESH_DATA.code, null);
        waitFor(() -> card.getText().toString().equals("农业银行 **** 4444"));
    }

    @Test
    public void activationDialogActivatesRefusesCancelsAndLinksTheAgreement() {
        // With the flag turned off, the screen shows the activation dialog when it starts.
        Application.isActivted = false;
        PaymentQRCodeActivity activity = Robolectric.buildActivity(PaymentQRCodeActivity.class).setup().get();
        Dialog dialog = activationDialog();
        assertTrue(dialog.isShowing());

        // The agreement link opens AgreementActivity while the dialog stays open.
        dialog.findViewById(R.id.showAgreementTV).performClick();
        assertEquals(AgreementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Without a token the activation fails: the alert shows, the dialog stays open and the
        // flag stays false.
        Application.token = null;
        dialog.findViewById(R.id.active_btn).performClick();
        waitFor(() -> "开通失败".equals(alertText()));
        assertTrue(dialog.isShowing());
        assertFalse(Application.isActivted);

        // With the token back, activation closes the dialog, sets the flag and is recorded on the
        // server, while the screen stays open.
        Application.token = token;
        dialog.findViewById(R.id.active_btn).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(Application.isActivted);
        assertTrue(server.account(token).activated);
        assertFalse(activity.isFinishing());

        // A new screen with the flag off shows the dialog again, and cancelling it finishes that
        // screen.
        Application.isActivted = false;
        PaymentQRCodeActivity other = Robolectric.buildActivity(PaymentQRCodeActivity.class).setup().get();
        activationDialog().findViewById(R.id.cancel_btn).performClick();
        waitFor(other::isFinishing);
        assertTrue(other.isFinishing());
    }

    @Test
    public void agreementLoadsFromTheServerSetting() {
        // The agreement page is loaded from the test server's address with type=1.
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals(server.url() + "/payService/payment/agreement?type=1",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
