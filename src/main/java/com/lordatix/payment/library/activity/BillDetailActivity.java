/*
 * Shows the details of one transaction. The tradeId extra is sent to QueryTransDetail. On a
 * "000000" return code, the transDetailInfo map fills the text views and a barcode image, and the
 * first entry of couponInfoList, if any, fills the coupon block. Any other code, or a request
 * error, shows a long toast.
 */
package com.lordatix.payment.library.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;
import com.lordatix.payment.library.utils.QRCodeUtil;

import java.util.List;
import java.util.Map;

public class BillDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_activity_bill_detail,"#ffffff","#000000","订单详情",android.R.color.black);
        // Passed unchecked as the last argument of the detail query, so a missing extra yields
        // null.
        String tradeId = getIntent().getStringExtra("tradeId");
        TextView actualMoneyTV = findViewById(R.id.actualMoneyTV);
        TextView couponTitle = findViewById(R.id.couponTitle);
        TextView couponContent = findViewById(R.id.couponContent);
        TextView merchNameTV = findViewById(R.id.merchNameTV);
        TextView moneyTV = findViewById(R.id.moneyTV);
        TextView qrcodeType = findViewById(R.id.qrcodeType);
        TextView orderTimeTV = findViewById(R.id.orderTimeTV);
        TextView orderNoTV = findViewById(R.id.orderNoTV);
        TextView voucherNumTV = findViewById(R.id.voucherNumTV);
        ImageView barcodeIV = findViewById(R.id.barcodeIV);
        TextView statusTV = findViewById(R.id.statusTV);
        View couponInfo = findViewById(R.id.couponInfo);

        // Both callbacks close the dialog first, before any parsing, so it is closed even if
        // parsing fails.
        LoadingDialogUtil.getInstance().showLoadingDialog(this);
        HttpRequestUitls.QueryTransDetail(BillDetailActivity.this, Application.token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Map respMap = new Gson().fromJson(response,Map.class);
                if("000000".equals(respMap.get("actionReturnCode"))){
                    Map actionInfo = (Map)respMap.get("actionInfo");
                    Map transDetailInfo = (Map) actionInfo.get("transDetailInfo");
                    List couponInfoList = (List) actionInfo.get("couponInfoList");
                    // amount is concatenated rather than cast, so it prints whatever type Gson
                    // produced. A JSON number becomes a Double, so 12 shows as 12.0元.
                    actualMoneyTV.setText(transDetailInfo.get("amount")+"元");
                    moneyTV.setText(transDetailInfo.get("amount")+"元");
                    merchNameTV.setText((String)transDetailInfo.get("merchName"));
                    // The remaining fields are cast to String, so each must arrive as a JSON
                    // string or null.
                    qrcodeType.setText((String)transDetailInfo.get("qrCodeType"));

                    orderTimeTV.setText((String)transDetailInfo.get("orderTime"));
                    orderNoTV.setText((String)transDetailInfo.get("orderNo"));
                    voucherNumTV.setText((String)transDetailInfo.get("voucherNum"));
                    statusTV.setText((String)transDetailInfo.get("status"));
                    // The barCode value is rendered through QRCodeUtil.createBarcode with the
                    // sizes 300 and 50 and shown in barcodeIV.
                    barcodeIV.setImageBitmap(QRCodeUtil.createBarcode((String)transDetailInfo.get("barCode"),300,50));
                    // Only the first coupon is displayed. A null or empty list hides the whole
                    // couponInfo view with GONE, so it takes no space.
                    if(couponInfoList!=null && !couponInfoList.isEmpty()){
                        Map couponInfoOne = (Map) couponInfoList.get(0);
                        couponTitle.setText((String) couponInfoOne.get("title"));
                        couponContent.setText((String) couponInfoOne.get("content"));
                    }else{
                        couponInfo.setVisibility(View.GONE);
                    }
                }else {
                    // The loading dialog was already closed above, so only the toast is needed
                    // here.
                    Toast.makeText(BillDetailActivity.this, "详情加载失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(BillDetailActivity.this, "详情加载失败", Toast.LENGTH_LONG).show();
            }
        },tradeId);
    }
}
