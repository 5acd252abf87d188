/*
 * Drives the bank card screens under Robolectric against the test server of PaymentTestBase. The
 * list test binds two cards and checks bank names, card types and the default mark. It then
 * touches a row to make that card the default and follows the add button. The add test binds a
 * first card through the bank's HTML form and its callback, then checks that a second visit
 * prefills and locks the holder's identity, refuses an unknown card, and reports a failed load
 * when the network is down. The web view test checks that the form is shown and that only the
 * callback address closes the screen.
 */
package com.lordatix.payment.library;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordatix.payment.library.activity.BankcardAddActivity;
import com.lordatix.payment.library.activity.BankcardListActivity;
import com.lordatix.payment.library.activity.WebviewHtmlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankcardTest extends PaymentTestBase {

    @Test
    public void listMarksTheDefaultTouchMakesDefaultAndAddOpensTheForm() {
        // Both cards are on the server before the screen opens; the visibility checks below show
        // that the first card bound is the default.
        bindCard("6222000011112222");
        bindCard("6225000055556666");
        BankcardListActivity activity = Robolectric.buildActivity(BankcardListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.bankcard_lv);
        // The list loads in the background, so the test waits for both rows before asking for row
        // views.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // With a null convertView, getView builds a fresh row, so each check reads the adapter's
        // current data.
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("工商银行", ((TextView) first.findViewById(R.id.cardCodeTV)).getText().toString());
        assertEquals("信用卡", ((TextView) second.findViewById(R.id.cardAttrTV)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.defaultCardSelectedIV).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.defaultCardSelectedIV).getVisibility());

        // A touch down on the second row is enough to ask for the default change; no click is
        // performed.
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> "设置成功".equals(alertText()));
        // A fresh view for row 1 is built in each poll, so the check sees the adapter's data after
        // the change.
        waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.defaultCardSelectedIV).getVisibility() == View.VISIBLE);
        // The server records the new default on the second card as the string "1".
        assertEquals("1", server.account(token).cards.get(1).get("defaultCard"));

        activity.findViewById(R.id.add).performClick();
        // The add button only starts BankcardAddActivity; the test reads the started intent
        // without launching that screen.
        assertEquals(BankcardAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addBindsTheFirstCardThenPrefillsAndShowsRefusals() throws Exception {
        BankcardAddActivity activity = Robolectric.buildActivity(BankcardAddActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.nameET);
        // With no card bound yet, the name field is open for typing.
        assertTrue(name.isEnabled());
        ((EditText) activity.findViewById(R.id.cardNoET)).setText("6222000011112222");
        ((EditText) activity.findViewById(R.id.moblieNoET)).setText("13800138000");
        name.setText("李四");
        ((EditText) activity.findViewById(R.id.identityNoET)).setText("11010119900101123X");
        // Submitting starts the web screen, with the bank's HTML form in the bindHtml extra; the
        // request runs in the background, so the test waits for the start.
        activity.findViewById(R.id.add_bankcard_btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewHtmlActivity.class.getName(), web.getComponent().getClassName());
        // the bank page's form goes by GET, so WebviewHtmlActivity sees callback.action?transNumber=…
        String form = web.getStringExtra("bindHtml");
        // The form targets this test server's callback path, so the test can play the bank's part
        // by requesting that address itself.
        assertTrue(form.contains("method=\"get\" action=\"" + server.url() + "/payService/payment/callback.action\""));
        String callback = server.url() + "/payService/payment/callback.action?transNumber=";
        // The regex takes the transNumber value from the form's field; requesting the callback
        // with it completes the binding, and the page shows the success text.
        assertTrue(get(callback + form.replaceAll("(?s).*name=\"transNumber\" value=\"([^\"]+)\".*", "$1")).contains("绑定成功"));
        // An unknown transaction number does not give the success text.
        assertFalse(get(callback + "C99").contains("绑定成功"));
        // The holder name typed into the form is stored on the bound card.
        assertEquals("李四", server.account(token).cards.get(0).get("lpName"));

        BankcardAddActivity again = Robolectric.buildActivity(BankcardAddActivity.class).setup().get();
        EditText identity = again.findViewById(R.id.identityNoET);
        // Once a card exists, the form loads the stored identity and disables the field; this
        // happens in the background, so the test waits.
        waitFor(() -> !identity.isEnabled());
        assertEquals("11010119900101123X", identity.getText().toString());
        assertFalse(((EditText) again.findViewById(R.id.nameET)).isEnabled());
        ((EditText) again.findViewById(R.id.cardNoET)).setText("9999000011112222");
        ((EditText) again.findViewById(R.id.moblieNoET)).setText("13800138000");
        again.findViewById(R.id.add_bankcard_btn).performClick();
        // A card number the server does not support is refused with an alert, and no web screen is
        // started.
        waitFor(() -> "暂不支持该银行卡".equals(alertText()));
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        // With the network down, opening the form fails to load the card data; the alert shows and
        // the loading indicator must be gone.
        networkDown();
        Robolectric.buildActivity(BankcardAddActivity.class).setup();
        waitFor(() -> "银行卡信息加载失败".equals(alertText()));
        assertFalse(loading());
    }

    /**
     * Reads the whole answer to a GET as UTF-8 text; try-with-resources closes the stream.
     */
    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webviewShowsTheBindHtmlAndCloseOnTheCallback() {
        // A minimal form is enough, since the screen must show the extra exactly as given.
        String html = "<html><body><form action=\"x\"></form></body></html>";
        Intent intent = new Intent().putExtra("bindHtml", html);
        WebviewHtmlActivity activity = Robolectric.buildActivity(WebviewHtmlActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // The HTML is loaded as data with a base URL, not as a link, so the shadow's last
        // loadDataWithBaseURL call holds it.
        assertEquals(html, shadow.getLastLoadDataWithBaseURL().data);

        // Any other address is loaded in the same web view, and the screen stays open.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "/next.html");
        assertEquals(server.url() + "/next.html", shadow.getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // Only the callback address finishes the screen, which ends the bind flow.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "/payService/payment/callback.action?transNumber=C1");
        assertTrue(activity.isFinishing());
    }
}
