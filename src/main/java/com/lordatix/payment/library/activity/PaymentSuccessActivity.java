/*
 * Final screen after a payment. It shows the amounts, merchant name, card description and first
 * coupon from intent extras, hiding the views whose data is missing. The only way it ends on its
 * own is the finish button, which returns result 9999 before closing. The home menu item is
 * consumed, and the back key bypasses the default key handling.
 */
package com.lordatix.payment.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * @description: 支付成功跳转界面
 */
public class PaymentSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plain setContentView is used here, and the action bar is hidden below, so the screen
        // has no title bar.
        setContentView(R.layout.zy_activity_payment_success);

        //隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        String origTxnAmt = intent.getStringExtra("origTxnAmt");
        String txnAmt = intent.getStringExtra("txnAmt");
        String merchName = intent.getStringExtra("merchName");
        String cardNoDesc = intent.getStringExtra("cardNoDesc");
        // A raw list whose elements are cast to Map<String, String> when displayed below.
        ArrayList couponInfo = intent.getParcelableArrayListExtra("couponInfo");

        // 支付完成
        TextView finishTV = findViewById(R.id.finsihTV);

        // 交易金额
        TextView moneyTV = findViewById(R.id.moneyTV);

        // 实际支付金额
        TextView actualMoneyTV = findViewById(R.id.actualMoneyTV);

        // 优惠券标题
        TextView couponTitle = findViewById(R.id.couponTitle);

        // 优惠券内容
        TextView couponContent = findViewById(R.id.couponContent);

        // 商户名称
        TextView merchNameTV = findViewById(R.id.merchNameTV);

        // 银行卡描述
        TextView bankcardTV = findViewById(R.id.bankcardTV);

        // With origTxnAmt present, moneyTV shows txnAmt and actualMoneyTV shows origTxnAmt.
        // Without it, only txnAmt is shown and actualMoneyTV is hidden but still keeps its layout
        // space.
        if (origTxnAmt != null) {
            moneyTV.setText("￥" + txnAmt);
            actualMoneyTV.setText("￥" + origTxnAmt);
        } else {
            moneyTV.setText("￥" + txnAmt);
            actualMoneyTV.setVisibility(View.INVISIBLE);
        }

        merchNameTV.setText(merchName);
        bankcardTV.setText(cardNoDesc);

        // A null or empty list hides both coupon views. Otherwise only the first coupon's title
        // and content are shown.
        if (couponInfo == null || couponInfo.size() == 0) {
            couponTitle.setVisibility(View.INVISIBLE);
            couponContent.setVisibility(View.INVISIBLE);
        } else {
            Map<String, String> coupon = (Map<String, String>) couponInfo.get(0);
            couponTitle.setText(coupon.get("title"));
            couponContent.setText(coupon.get("content"));
        }

        // 完成按钮触发事件
        finishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ScanPaymentActivity checks for 9999 in onActivityResult and then finishes itself
                // with the same code, so the whole payment chain closes from this button.
                setResult(9999);
                finish();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true consumes the home item without finishing, which leaves the finish button
        // as the exit.
        if (id == android.R.id.home) {
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    // 重写返回键监听事件,仅支持完成按钮点击时触发
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key skips super.onKeyDown, so the default back handling
        // does not start from this event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
