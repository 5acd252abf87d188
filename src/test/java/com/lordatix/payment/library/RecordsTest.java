/*
 * Tests the transaction list and bill detail screens against the server account for the test's
 * token. The list test switches between the one-, three- and six-month periods and checks the row
 * counts, the empty-result toast, and that tapping a row opens BillDetailActivity with that row's
 * id. The bill tests open details for the account's trades and check the amount, the coupon
 * section, the barcode, and the failure toast when the network is down. The last test hosts
 * TransactionDetailFragment in a bare FragmentActivity to check its own failure path.
 */
package com.lordatix.payment.library;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.lordatix.payment.library.activity.BillDetailActivity;
import com.lordatix.payment.library.activity.TransactionDetailActivity;
import com.lordatix.payment.library.activity.fragment.TransactionDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends PaymentTestBase {

    @Test
    public void periodsListFromTheServerAndAnEmptyOneClearsTheRows() {
        // Creates the account on the server before the screen's first query uses the token.
        server.account(token);
        TransactionDetailActivity activity = Robolectric.buildActivity(TransactionDetailActivity.class).setup().get();
        // The query for the default period finds nothing, so the screen shows the empty toast and
        // leaves the list empty.
        waitFor(() -> "未找到交易明细".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("付款", ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        ListView list = activity.findViewById(R.id.zy_fragment_transaction_detail_list);
        assertEquals(0, list.getAdapter().getCount());

        activity.findViewById(R.id.month3TV).performClick();
        // The counts of two and three rows follow from the dates of the account's trades on the
        // server.
        waitFor(() -> list.getAdapter().getCount() == 2);
        activity.findViewById(R.id.month6TV).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The selected period is drawn in opaque white.
        assertEquals(0xffffffff, ((TextView) activity.findViewById(R.id.month6TV)).getCurrentTextColor());
        // Clears the earlier empty toast so the next wait can only pass on a new one.
        ShadowToast.reset();
        activity.findViewById(R.id.month1TV).performClick();
        waitFor(() -> "未找到交易明细".equals(ShadowToast.getTextOfLatestToast()));
        // An empty result must also clear the rows left from the previous period, not just show
        // the toast.
        assertEquals(0, list.getAdapter().getCount());
        activity.findViewById(R.id.month6TV).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);

        // Builds the third row straight from the adapter so its amount can be read and the row
        // clicked.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("45.50元", ((TextView) row.findViewById(R.id.moneyTV)).getText().toString());
        row.performClick();
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The started intent carries the clicked trade's id under tradeId, which
        // BillDetailActivity reads back.
        assertEquals(((Map) list.getAdapter().getItem(2)).get("id"), bill.getStringExtra("tradeId"));
    }

    /**
     * Opens the bill for one server trade and waits until the merchant name from the server
     * appears, which shows the detail has loaded.
     */
    private BillDetailActivity bill(Map<String, Object> trans) {
        Intent intent = new Intent().putExtra("tradeId", (String) trans.get("id"));
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        TextView merch = activity.findViewById(R.id.merchNameTV);
        waitFor(() -> merch.getText().toString().equals(trans.get("merchName")));
        return activity;
    }

    @Test
    public void billShowsTheDetailBarcodeAndCouponOrHidesIt() throws Exception {
        java.util.List<Map<String, Object>> trans = server.account(token).trans;
        // On this account the second trade has a coupon and the first has none, so the coupon
        // section is shown for one bill and gone for the other.
        BillDetailActivity withCoupon = bill(trans.get(1));
        assertEquals("26.00元", ((TextView) withCoupon.findViewById(R.id.actualMoneyTV)).getText().toString());
        assertEquals("新客立减", ((TextView) withCoupon.findViewById(R.id.couponTitle)).getText().toString());
        assertEquals(View.VISIBLE, withCoupon.findViewById(R.id.couponInfo).getVisibility());
        assertEquals(trans.get(1).get("orderNo"), ((TextView) withCoupon.findViewById(R.id.orderNoTV)).getText().toString());
        // A drawable on barcodeIV shows the barcode was generated from the loaded order.
        assertNotNull(((ImageView) withCoupon.findViewById(R.id.barcodeIV)).getDrawable());

        assertEquals(View.GONE, bill(trans.get(0)).findViewById(R.id.couponInfo).getVisibility());

        networkDown();
        // The trade id hardly matters here, because the request cannot connect.
        Robolectric.buildActivity(BillDetailActivity.class, new Intent().putExtra("tradeId", "1")).setup();
        waitFor(() -> "详情加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }

    @Test
    public void fragmentInAContainerSaysWhenTheQueryFails() throws Exception {
        networkDown();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its query is already running before the wait
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TransactionDetailFragment()).commitNow();
        waitFor(() -> "交易明细加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
    }
}
