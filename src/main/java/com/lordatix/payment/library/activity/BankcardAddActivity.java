/*
 * Lets the user bind a bank card. On creation it asks the server for the cards already bound. That
 * answer sets the binding flag and, when a card exists, fills in and locks the name and ID fields.
 * The add button then calls bindingBankcard, sending four fields when no card is bound and only
 * the card and mobile numbers otherwise. On success it opens WebviewHtmlActivity with the returned
 * bindHtml. Responses are parsed with Gson into untyped maps, and only an actionReturnCode of
 * "000000" takes the success branch.
 */
package com.lordatix.payment.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.emnus.ProcessEnums;
import com.lordatix.payment.library.utils.AlertDialogUtil;
import com.lordatix.payment.library.utils.AnimUtils;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BankcardAddActivity extends BaseActivity {
    /**
     * Chooses which bindingBankcard call the button makes. It stays false until the card query
     * answers with a non-empty list, so a tap before that answer sends all four fields.
     */
    private boolean binding = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_bankcard_add,"#ffffff","#000000","开通扫码付",android.R.color.black);
        View addBankcardBtn = findViewById(R.id.add_bankcard_btn);
        EditText cardNoET = findViewById(R.id.cardNoET);
        EditText nameET = findViewById(R.id.nameET);
        EditText identityNoET = findViewById(R.id.identityNoET);
        EditText mobileNoET = findViewById(R.id.moblieNoET);


        // The loading dialog is shown before the query and closed in both onFinish and onError, so
        // either outcome removes it.
        LoadingDialogUtil.getInstance().showLoadingDialog(this);
        HttpRequestUitls.queryBankcardList(BankcardAddActivity.this, Application.token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // Gson with Map.class yields nested maps and lists, which is why actionInfo is
                // cast to Map and bankcardInfoList to List.
                Map respMap = new Gson().fromJson(response,Map.class);
                // Any other return code leaves the flag false and the fields editable, and shows
                // no message.
                if("000000".equals(respMap.get("actionReturnCode"))){
                    Map actionInfo = (Map)respMap.get("actionInfo");
                    List bankcardInfoList =  (List)actionInfo.get("bankcardInfoList");
                    if(bankcardInfoList.size()==0){
                        //未绑卡
                        binding = false;
                    }else{
                        //第一张卡
                        Map firstCard = (Map) bankcardInfoList.get(0);
                        binding = true;
                        identityNoET.setText((String) firstCard.get("idCardNo"));
                        identityNoET.setEnabled(false);
                        nameET.setText((String) firstCard.get("lpName"));
                        nameET.setEnabled(false);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                AlertDialogUtil.alert(BankcardAddActivity.this,"银行卡信息加载失败",2000,false);
            }
        });




        addBankcardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialogUtil.getInstance().showLoadingDialog(BankcardAddActivity.this,"处理中...");
                // Unbound case: the card number, mobile, name and ID number are read from the
                // fields at click time and sent.
                if(!binding){
                    HttpRequestUitls.bindingBankcard(BankcardAddActivity.this.getApplicationContext(), Application.token, new HttpCallbackStringListener() {
                        @Override
                        public void onFinish(String response) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            Map respMap = new Gson().fromJson(response, Map.class);
                            if("000000".equals(respMap.get("actionReturnCode"))){
                                String bindHtml = (String) ((Map)respMap.get("actionInfo")).get("bindHtml");
                                Intent intent = new Intent(BankcardAddActivity.this,WebviewHtmlActivity.class);
                                intent.putExtra("bindHtml",bindHtml);
                                startActivity(intent);
                                AnimUtils.startOverridePendingTransition(BankcardAddActivity.this);
                            }else{
                                String errorMessage = (String) respMap.get("message");
                                AlertDialogUtil.alert(BankcardAddActivity.this,errorMessage,2000,false);
                            }
                        }
                        @Override
                        public void onError(Exception e) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            AlertDialogUtil.alert(BankcardAddActivity.this,"绑卡失败",2000,false);
                        }
                    },cardNoET.getText().toString(),mobileNoET.getText().toString(),nameET.getText().toString(),identityNoET.getText().toString());
                }else{
                    HttpRequestUitls.bindingBankcard(BankcardAddActivity.this.getApplicationContext(), Application.token, new HttpCallbackStringListener() {
                        @Override
                        public void onFinish(String response) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            Map respMap = new Gson().fromJson(response, Map.class);
                            if("000000".equals(respMap.get("actionReturnCode"))){
                                String bindHtml = (String) ((Map)respMap.get("actionInfo")).get("bindHtml");
                                Intent intent = new Intent(BankcardAddActivity.this,WebviewHtmlActivity.class);
                                intent.putExtra("bindHtml",bindHtml);
                                startActivity(intent);
                                AnimUtils.startOverridePendingTransition(BankcardAddActivity.this);
                            }else{
                                String errorMessage = (String) respMap.get("message");
                                AlertDialogUtil.alert(BankcardAddActivity.this,errorMessage,2000,false);
                            }
                        }
                        @Override
                        public void onError(Exception e) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            AlertDialogUtil.alert(BankcardAddActivity.this,"绑卡失败",2000,false);
                        }
                    },cardNoET.getText().toString(),mobileNoET.getText().toString());
                }
            }
        });
        // The caller is compared by Class identity. When it is PaymentQRCodeActivity, REFRESH_DATA
        // is set as the result right away, so that caller receives it whenever this screen
        // finishes, provided the screen was started for a result.
        Serializable srcActivity = getIntent().getSerializableExtra("srcActivity");
        if(srcActivity==PaymentQRCodeActivity.class){
            setResult(ProcessEnums.REFRESH_DATA.code);
        }
    }
}
