/*
 * Confirms paying an amount to a merchant, both taken from the intent extras, with the card the
 * server reports as default. Confirm without a card shows a two-second alert. With validationPwd
 * "1", it hands txnNo, amount, tips and the card id back as RESULT_NEED_PASSWORD and finishes.
 * Otherwise it calls the payment action itself and opens the success screen with the answer's
 * fields. A 9999 result from the success screen is passed up and closes this screen too, and
 * REFRESH_DATA from the card list reloads the card.
 */
package com.lordatix.payment.library.activity.window;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.BankcardListActivity;
import com.lordatix.payment.library.activity.PaymentQRCodeActivity;
import com.lordatix.payment.library.activity.PaymentSuccessActivity;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.emnus.ProcessEnums;
import com.lordatix.payment.library.utils.AlertDialogUtil;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @description: 确认付款信息. Returns 20001 with the payment data when a password is needed, else
 * pays itself and passes the success screen's 9999 up.
 */
public class ConfirmPaymentInfoWindow extends BaseActivity {
    /**
     * Result code under which the payment data goes back when validationPwd is "1".
     */
    public static final int RESULT_NEED_PASSWORD = 20001;
    /**
     * Used for both the card list and the success screen; their results are told apart only by
     * result code.
     */
    private static final int REQUEST_CODE = 1002;
    private TextView bankcardTV;
    /**
     * Card to pay with, set only by loadCard's answer; it is null until that arrives or when the
     * user has no card, and then confirm only alerts.
     */
    private String bankcardId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_confirm_payment_info, "#ffffff", "#000000", "确认付款", android.R.color.black);
        Intent intent = getIntent();
        String inputAmount = intent.getStringExtra("inputAmount");
        String merchName = intent.getStringExtra("merchName");
        String txnNo = intent.getStringExtra("txnNo");
        String tips = intent.getStringExtra("tips");
        String validationPwd = intent.getStringExtra("validationPwd");
        ((TextView) findViewById(R.id.amountTV)).setText("￥" + inputAmount);
        ((TextView) findViewById(R.id.merchNameTV)).setText(merchName);
        bankcardTV = findViewById(R.id.bankcardTV);
        findViewById(R.id.changeCardBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cards = new Intent(ConfirmPaymentInfoWindow.this, BankcardListActivity.class);
                // The list does not hand a card back; the shown card changes only when the list
                // returns REFRESH_DATA and loadCard takes the server's default again.
                cards.putExtra("srcActivity", ConfirmPaymentInfoWindow.class);
                startActivityForResult(cards, REQUEST_CODE);
            }
        });
        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankcardId == null) {
                    AlertDialogUtil.alert(ConfirmPaymentInfoWindow.this, "请先选择银行卡", 2000, false);
                } else if ("1".equals(validationPwd)) {
                    Intent data = new Intent();
                    data.putExtra("tips", tips);
                    data.putExtra("txnNo", txnNo);
                    data.putExtra("inputAmount", inputAmount);
                    data.putExtra("bankcardId", bankcardId);
                    setResult(RESULT_NEED_PASSWORD, data);
                    finish();
                } else {
                    pay(txnNo, inputAmount);
                }
            }
        });
        loadCard();
    }

    private void loadCard() {
        HttpRequestUitls.queryBankcardList(this, Application.token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                Map card = PaymentQRCodeActivity.defaultCard(response);
                bankcardId = card == null ? null : (String) card.get("id");
                bankcardTV.setText(card == null ? "请先添加银行卡" : card.get("codeCh") + " " + card.get("bankcardNo"));
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Sends txnNo, amount and the current bankcardId. On "000000" it opens the success screen; any
     * other code shows the server's message for two seconds and stays on this screen.
     */
    private void pay(String txnNo, String amount) {
        LoadingDialogUtil.getInstance().showLoadingDialog(this, "处理中...");
        HttpRequestUitls.payment(this, Application.token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Map<String, Object> result = new Gson().fromJson(response, Map.class);
                if ("000000".equals(result.get("actionReturnCode"))) {
                    Map<String, Object> actionInfo = (Map<String, Object>) result.get("actionInfo");
                    Intent intent = new Intent(ConfirmPaymentInfoWindow.this, PaymentSuccessActivity.class);
                    // Gson reads JSON numbers as Doubles, so these four fields must arrive as JSON
                    // strings for the String casts to hold.
                    for (String key : new String[]{"origTxnAmt", "txnAmt", "merchName", "cardNoDesc"}) {
                        intent.putExtra(key, (String) actionInfo.get(key));
                    }
                    // Gson gives couponInfo as an ArrayList, passed as a Serializable extra; an
                    // absent one gives a null extra.
                    intent.putExtra("couponInfo", (ArrayList) actionInfo.get("couponInfo"));
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    AlertDialogUtil.alert(ConfirmPaymentInfoWindow.this, (String) result.get("message"), 2000, false);
                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        }, txnNo, amount, bankcardId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The 9999 comes from the success screen; nothing is read from data.
        if (resultCode == 9999) {
            setResult(9999);
            finish();
        } else if (resultCode == ProcessEnums.REFRESH_DATA.code) {
            loadCard();
        }
    }
}
