/*
 * Shows the user's bound bank cards and lets them set a default card or add a new one. loadData
 * fetches the list from the server into listData, which the anonymous adapter reads on every call,
 * and then notifies the ListView. Touching a row sends that row's card id to setDefaultBankcard
 * and reloads the list on success. The list is loaded in onCreate and again in each onStart, so
 * returning from BankcardAddActivity redraws it.
 */
package com.lordatix.payment.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.activity.window.ConfirmPaymentInfoWindow;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.emnus.ProcessEnums;
import com.lordatix.payment.library.utils.AlertDialogUtil;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BankcardListActivity extends BaseActivity {
    private ListView bankCardListView;
    /**
     * Holds the rows the adapter shows. loadData either empties it in place or replaces the
     * reference with the parsed server list, and the adapter always reads the current field.
     */
    private List<Map> listData= new ArrayList<Map>();
    private  BaseAdapter adapter;
    private Serializable srcActivity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_activity_bankcard_list,"#ffffff","#000000","卡片管理",android.R.color.black);
        bankCardListView = findViewById(R.id.bankcard_lv);
        adapter =  new BaseAdapter(){
            @Override
            public int getCount() {
                return listData.size();
            }
            @Override
            public Object getItem(int position) {
                return listData.get(position);
            }
            @Override
            public long getItemId(int position) {
                // Every row reports id 0. Row identity travels instead in the view tag set in
                // getView.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Map itemData = listData.get(position);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.zy_bankcard_list_listview_item,null);
                ImageView cardLogoIV = view.findViewById(R.id.cardLogoIV);
                TextView cardCodeTV = view.findViewById(R.id.cardCodeTV);
                TextView cardAttrTV = view.findViewById(R.id.cardAttrTV);
                TextView cardNoTV = view.findViewById(R.id.cardNoTV);
                cardCodeTV.setText((String)itemData.get("codeCh"));
                cardAttrTV.setText((String)itemData.get("cardAttrCh"));
                cardNoTV.setText((String)itemData.get("bankcardNo"));
                // The card's id is stored as the row tag, and the touch listener reads it back as
                // a String for the default-card request.
                view.setTag(itemData.get("id"));
                ImageView defaultCardSelectedIV = view.findViewById(R.id.defaultCardSelectedIV);
                // Only the string "1" in defaultCard shows the check mark. INVISIBLE rather than
                // GONE keeps the mark's space in every row.
                if("1".equals(itemData.get("defaultCard"))){
                    defaultCardSelectedIV.setVisibility(View.VISIBLE);
                }else{
                    defaultCardSelectedIV.setVisibility(View.INVISIBLE);
                }
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        LoadingDialogUtil.getInstance().showLoadingDialog(BankcardListActivity.this,"默认卡号设置中...");
                        HttpRequestUitls.setDefaultBankcard(BankcardListActivity.this, Application.token, new HttpCallbackStringListener() {
                            @Override
                            public void onFinish(String response) {
                                Map respMap = new Gson().fromJson(response, Map.class);
                                String returnCode = (String) respMap.get("actionReturnCode");
                                if("000000".equals(returnCode)){
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    AlertDialogUtil.alert(BankcardListActivity.this,"设置成功",2000,true);
                                    loadData();
                                }else{
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    AlertDialogUtil.alert(BankcardListActivity.this,"设置失败",2000,false);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                AlertDialogUtil.alert(BankcardListActivity.this,"设置失败",2000,false);
                            }
                        },(String)v.getTag());
                        // Returning false leaves the touch event unconsumed, so the ListView's own
                        // touch handling still runs.
                        return false;
                    }
                });
                return view;
            }
        };
        bankCardListView.setAdapter(adapter);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen is started with a plain startActivity, so no result comes back
                // here, and the refresh depends on onStart.
                BankcardListActivity.this.startActivity(new Intent(BankcardListActivity.this,BankcardAddActivity.class));
            }
        });
        loadData();
        srcActivity = getIntent().getSerializableExtra("srcActivity");
        // Either of these two callers, compared by Class identity, gets REFRESH_DATA as the
        // result. It is set at creation, so it holds however this screen ends.
        if(srcActivity==PaymentQRCodeActivity.class||srcActivity== ConfirmPaymentInfoWindow.class){
            setResult(ProcessEnums.REFRESH_DATA.code);
        }
    }
    private void loadData(){
        HttpRequestUitls.queryBankcardList(BankcardListActivity.this.getApplicationContext(), Application.token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                Map respMap = new Gson().fromJson(response,Map.class);
                // On any other return code the rows already shown stay as they were.
                if("000000".equals(respMap.get("actionReturnCode"))){
                    Map actionInfo = (Map)respMap.get("actionInfo");
                    List bankcardInfoList =  (List)actionInfo.get("bankcardInfoList");
                    if(bankcardInfoList.size()==0){
                        // An empty server list clears listData in place instead of replacing it.
                        listData.removeAll(listData);
                    }else{
                        // The Gson list of maps becomes the adapter's data directly, with no copy
                        // made.
                        listData= bankcardInfoList;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the screen becomes visible again, such as
        // after a card is added.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
