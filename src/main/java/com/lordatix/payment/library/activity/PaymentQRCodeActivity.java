/*
 * Shows a payment barcode for one of the user's bank cards and links to four other screens: the
 * card list, adding a card, payment settings and transaction detail. On create it wires the
 * buttons, shows the online-pay activation dialog while Application.isActivted is false, and loads
 * the card list behind the loading dialog. The answer goes through defaultCard, and the chosen
 * card fills the text and the barcode. Any screen opened from here that finishes with REFRESH_DATA
 * makes it load again.
 */
package com.lordatix.payment.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.activity.dialog.ActiveOnlinePayServiceDialog;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.emnus.ProcessEnums;
import com.lordatix.payment.library.utils.AnimUtils;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;
import com.lordatix.payment.library.utils.QRCodeUtil;

import java.util.List;
import java.util.Map;

/**
 * @description: 付款码, the library's entry screen
 */
public class PaymentQRCodeActivity extends BaseActivity {
    /**
     * Shared by all four screens opened through open; onActivityResult looks only at the result
     * code, not this one.
     */
    private static final int REQUEST_CODE = 1000;
    private TextView bankcardTV;
    private ImageView barcodeIV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_activity_payment_qrcode, "#ffffff", "#000000", "付款码", android.R.color.black);
        bankcardTV = findViewById(R.id.bankcardTV);
        barcodeIV = findViewById(R.id.barcodeIV);
        findViewById(R.id.bankcardListBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(BankcardListActivity.class);
            }
        });
        findViewById(R.id.addBankcardBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(BankcardAddActivity.class);
            }
        });
        findViewById(R.id.paymentSettingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(PaymentSettingActivity.class);
            }
        });
        findViewById(R.id.transactionDetailBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(TransactionDetailActivity.class);
            }
        });
        if (!Application.isActivted) {
            new ActiveOnlinePayServiceDialog.Builder(this).create().show();
        }
        loadData();
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("srcActivity", PaymentQRCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
        // Called after startActivityForResult so the slide-in transition applies to the screen
        // just started.
        AnimUtils.startOverridePendingTransition(this);
    }

    private void loadData() {
        LoadingDialogUtil.getInstance().showLoadingDialog(this);
        HttpRequestUitls.queryBankcardList(this, Application.token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                // The loading dialog closes on both paths; an error leaves the previous card text
                // and barcode in place.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Map card = defaultCard(response);
                if (card == null) {
                    bankcardTV.setText("请先添加银行卡");
                    barcodeIV.setImageBitmap(null);
                } else {
                    bankcardTV.setText(card.get("codeCh") + " " + card.get("bankcardNo"));
                    // The barcode encodes the card's id, not its number, at a requested 600 by 160
                    // pixels; an empty id makes createBarcode return null and leaves the image
                    // blank.
                    barcodeIV.setImageBitmap(QRCodeUtil.createBarcode((String) card.get("id"), 600, 160));
                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    /** the default card of a queryBankcardList answer, else its first card, else null */
    public static Map defaultCard(String response) {
        // Gson yields plain maps and lists, and any return code but "000000" means no card.
        // Example: cards marked defaultCard "0" then "1" give the second; two cards with no "1"
        // give the first; an empty list gives null.
        Map respMap = new Gson().fromJson(response, Map.class);
        if (!"000000".equals(respMap.get("actionReturnCode"))) {
            return null;
        }
        List<Map> cards = (List<Map>) ((Map) respMap.get("actionInfo")).get("bankcardInfoList");
        for (Map card : cards) {
            if ("1".equals(card.get("defaultCard"))) {
                return card;
            }
        }
        return cards.isEmpty() ? null : cards.get(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REFRESH_DATA from any opened screen reloads the card and barcode; other results, cancel
        // included, change nothing.
        if (resultCode == ProcessEnums.REFRESH_DATA.code) {
            loadData();
        }
    }
}
