/*
 * Scan-to-pay screen. It reads the transaction and merchant details from intent extras and shows a
 * fixed or editable amount. The pay button calls validationPwd with txnNo and the amount, then
 * starts ConfirmPaymentInfoWindow for a result. When that window returns RESULT_NEED_PASSWORD, a
 * password popup leads to responseAppendOptRet and then to payment, and a successful payment opens
 * PaymentSuccessActivity. Result 9999 from any child is passed up with setResult and ends this
 * activity.
 */
package com.lordatix.payment.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.activity.window.ConfirmPaymentInfoWindow;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.pay.PassValitationPopwindow;
import com.lordatix.payment.library.utils.AlertDialogUtil;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @description: 扫码付款Activity
 */
public class ScanPaymentActivity extends BaseActivity {

    /**
     * Stored as a field because onActivityResult uses it as the anchor view for the password
     * popup.
     */
    private View paymentBtn;
    /**
     * Used for both startActivityForResult calls. The RESULT_NEED_PASSWORD branch requires a
     * match, while the 9999 branch does not check it.
     */
    private int requestCode = 1001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same BaseActivity overload as the other screens: layout, two colour strings, title and
        // colour resource.
        setContentView(R.layout.zy_activity_scan_payment, "#ffffff", "#000000", "支付", android.R.color.black);

        // 付款按钮
        paymentBtn = findViewById(R.id.payment_btn);

        // 商户名称
        TextView merchNameTV = findViewById(R.id.merchNameTV);
        // 交易金额
        EditText inputAmountET = findViewById(R.id.inputAmountET);

        // 交易流水号
        final String txnNo = getIntent().getStringExtra("txnNo");

        // 商户id
        final String merchId = getIntent().getStringExtra("merchId");

        // 商户终端号
        final String termId = getIntent().getStringExtra("termId");

        // 商户名称
        final String merchName = getIntent().getStringExtra("merchName");

        // 商户号
        final String merchCode = getIntent().getStringExtra("merchCode");

        // 商户留言
        final String payeeComments = getIntent().getStringExtra("payeeComments");

        // 交易金额
        String txnAmt = getIntent().getStringExtra("txnAmt");

        // 是否需要校验密码
        final String validationPwd = getIntent().getStringExtra("validationPwd");

        // A non-empty preset amount is shown and locked. If it is null or empty, the field stays
        // editable for the user to type an amount.
        if (txnAmt != null && !"".equals(txnAmt)) {
            inputAmountET.setText(txnAmt);
            inputAmountET.setEnabled(false);
        }

        // The prefix is placed before the merchant name from the extra, with no fallback for a
        // missing name.
        merchNameTV.setText("向" + merchName);

        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "处理中..." overload of the loading dialog is used; every callback path below
                // closes it.
                LoadingDialogUtil.getInstance().showLoadingDialog(ScanPaymentActivity.this, "处理中...");
                // The amount is read from the field at the moment of the click and sent with
                // txnNo.
                HttpRequestUitls.validationPwd(getApplicationContext(), Application.token, new HttpCallbackStringListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onFinish(String response) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Gson gson = new Gson();
                        Map<String, Object> result = gson.fromJson(response, Map.class);
                        // The reply is parsed into a raw Map. message is read before the success
                        // check so the failure branch can display it.
                        String actionReturnCode = (String) result.get("actionReturnCode");
                        String message = (String) result.get("message");
                        if ("000000".equals(actionReturnCode)) {
                            Map<String, String> actionInfo = (Map<String, String>) result.get("actionInfo");
                            // This local is taken from the server reply and hides the intent extra
                            // of the same name read in onCreate. The reply's value is the one
                            // forwarded.
                            String validationPwd = actionInfo.get("validationPwd");
                            String tips = actionInfo.get("tips");

                            // 确认支付信息
                            Intent intent = new Intent(ScanPaymentActivity.this, ConfirmPaymentInfoWindow.class);
                            // The amount is read from the field again when the reply arrives and
                            // sent to the confirmation window along with the reply's tips.
                            intent.putExtra("inputAmount", inputAmountET.getText().toString());
                            intent.putExtra("merchName", merchName);
                            intent.putExtra("txnNo", txnNo);
                            intent.putExtra("tips", tips);
                            intent.putExtra("validationPwd", validationPwd);
                            // The confirmation window's result comes back in onActivityResult,
                            // which chooses between finishing and asking for the password.
                            startActivityForResult(intent, requestCode);
                        } else {
                            // On a non-success reply the server's own message is shown.
                            AlertDialogUtil.alert(ScanPaymentActivity.this, message, 2000, false);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        AlertDialogUtil.alert(ScanPaymentActivity.this, "请求失败", 2000, false);
                    }
                }, txnNo, inputAmountET.getText().toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9999 is checked before requestCode, so any child returning it closes this screen with
        // the same code. One example is PaymentSuccessActivity's finish button.
        if (resultCode == 9999) {
            // 支付成功跳转
            setResult(9999);
            finish();
        } else if (this.requestCode == requestCode && resultCode == ConfirmPaymentInfoWindow.RESULT_NEED_PASSWORD) {
            // 如果获取到数据,则去执行响应付款
            String tips = data.getStringExtra("tips");
            // The password step uses the values that the confirmation window returned, not those
            // read in onCreate, plus the bankcardId chosen there.
            final String txnNo = data.getStringExtra("txnNo");
            final String inputAmount = data.getStringExtra("inputAmount");
            final String bankcardId = data.getStringExtra("bankcardId");

            // The popup's hint text is the tips value returned by the confirmation window, and the
            // popup is anchored on paymentBtn.
            new PassValitationPopwindow("支付确认", tips, ScanPaymentActivity.this, paymentBtn,
                    new PassValitationPopwindow.OnInputNumberCodeCallback() {
                        @Override
                        public void onSuccess(String pwd, PopupWindow pw) {
                            LoadingDialogUtil.getInstance().showLoadingDialog(ScanPaymentActivity.this, "处理中...");
                            // Sends the entered password with txnNo and a literal "1". Only a
                            // success reply leads on to the payment request.
                            HttpRequestUitls.responseAppendOptRet(getApplicationContext(), Application.token, new HttpCallbackStringListener() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void onFinish(String response) {
                                    // The loading dialog is closed first; on success a new one is
                                    // opened for the payment request.
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    Gson gson = new Gson();
                                    Map<String, Object> result = gson.fromJson(response, Map.class);
                                    String actionReturnCode = (String) result.get("actionReturnCode");
                                    String message = (String) result.get("message");
                                    if ("000000".equals(actionReturnCode)) {
                                        // 校验支付密码成功,提交付款请求
                                        LoadingDialogUtil.getInstance().showLoadingDialog(ScanPaymentActivity.this, "处理中...");
                                        // The payment request is made inside the password check's
                                        // callback, so it never starts before the check succeeds.
                                        // It carries txnNo, the amount and the card id.
                                        HttpRequestUitls.payment(getApplicationContext(), Application.token, new HttpCallbackStringListener() {
                                            @SuppressWarnings("unchecked")
                                            @Override
                                            public void onFinish(String response) {
                                                LoadingDialogUtil.getInstance().closeLoadingDialog();

                                                Gson gson = new Gson();
                                                Map<String, Object> result = gson.fromJson(response, Map.class);
                                                String actionReturnCode = (String) result.get("actionReturnCode");
                                                String message = (String) result.get("message");
                                                if ("000000".equals(actionReturnCode)) {
                                                    // The password popup closes only after the payment
                                                    // succeeds. If the payment fails it stays open with
                                                    // the server's message shown.
                                                    pw.dismiss();
                                                    Map<String, Object> actionInfo = (Map<String, Object>) result.get("actionInfo");
                                                    String origTxnAmt = (String) actionInfo.get("origTxnAmt");
                                                    String txnAmt = (String) actionInfo.get("txnAmt");
                                                    String merchName = (String) actionInfo.get("merchName");
                                                    String cardNoDesc = (String) actionInfo.get("cardNoDesc");
                                                    // couponInfo arrives from Gson as a list and is
                                                    // forwarded as it is in the intent.
                                                    ArrayList couponInfo = (ArrayList) actionInfo.get("couponInfo");

                                                    // 支付成功后跳转支付成功界面
                                                    Intent intent = new Intent(ScanPaymentActivity.this, PaymentSuccessActivity.class);
                                                    intent.putExtra("origTxnAmt", origTxnAmt);
                                                    intent.putExtra("txnAmt", txnAmt);
                                                    intent.putExtra("merchName", merchName);
                                                    intent.putExtra("cardNoDesc", cardNoDesc);
                                                    intent.putExtra("couponInfo", couponInfo);
                                                    // Reuses requestCode. PaymentSuccessActivity returns
                                                    // 9999, which the first branch above handles
                                                    // whatever request code comes back.
                                                    startActivityForResult(intent, requestCode);
                                                } else {
                                                    AlertDialogUtil.alert(ScanPaymentActivity.this, message, 2000, false);
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                                AlertDialogUtil.alert(ScanPaymentActivity.this, "支付请求失败", 2000, false);
                                            }
                                        }, txnNo, inputAmount, bankcardId);
                                    } else {
                                        // A rejected password shows the server message for 5000
                                        // ms, longer than the 2000 ms used elsewhere. The popup
                                        // stays open for another try.
                                        AlertDialogUtil.alert(ScanPaymentActivity.this, message, 5000, false);
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    // A request error while checking the password shows a fixed
                                    // message, and the popup remains open.
                                    AlertDialogUtil.alert(ScanPaymentActivity.this, "支付密码校验失败", 2000, false);
                                }
                            }, txnNo, "1", pwd);
                        }
                    }, new PassValitationPopwindow.OnCloseCallback() {
                @Override
                public void onSuccess(PopupWindow window) {

                }
            });
        }
    }
}
