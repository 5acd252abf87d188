/*
 * Lists the user's transactions for a chosen period of one, three or six months, fetched by
 * HttpRequestUitls.queryTrans with Application.token. Three tab-like TextViews set the month field
 * and call loadData. On a "000000" return code, loadData copies actionInfo.transList into listData
 * and notifies the adapter, which builds one row per map in listData. Tapping a row opens
 * BillDetailActivity with that transaction's id. The one-month period is loaded as soon as the
 * view is created.
 */
package com.lordatix.payment.library.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.BillDetailActivity;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.utils.AnimUtils;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionDetailFragment extends Fragment {
    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zy_fragment_transaction_detail,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Row maps as parsed from the server response. The list is shared by loadData, which replaces
     * its contents, and by the adapter, which reads them on each redraw.
     */
    private List<Map>  listData = new ArrayList<Map>();
    private BaseAdapter adapter =null;

    /**
     * Period sent with each query, as the string "1", "3" or "6". It starts at "1", so the first
     * load in onViewCreated asks for one month.
     */
    private String month = "1";

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = view.findViewById(R.id.zy_fragment_transaction_detail_list);

        // Adapter over listData. getCount follows the list's current size, so the adapter must be
        // notified after every change to listData.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object getItem(int i) {
                return listData.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 1;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {

                // A fresh row view is inflated for each position. The row's map is stored as its
                // tag so the click listener can read it back.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.zy_fragment_transaction_detail_listview_item,null);
                TextView merchNameTView = view.findViewById(R.id.merchNameTV);     //商户名称
                TextView dateTView = view.findViewById(R.id.dateTV);               //支付日期
                TextView moneyTView = view.findViewById(R.id.moneyTV);             //支付金额总和
                TextView paystatusTView = view.findViewById(R.id.statusTV);         //支付状态

                Map map = listData.get(i);
                view.setTag(map);

                merchNameTView.setText((String)map.get("merchName"));
                dateTView.setText((String)map.get("date"));
                // Money is shown as the server's string with the yuan sign appended, so "12.50"
                // becomes "12.50元". Each of these fields must be a String or the cast throws.
                moneyTView.setText((String)map.get("money")+"元");
                paystatusTView.setText((String)map.get("status"));

                view.setTag(map);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map map = (Map)view.getTag();
                        // The row's id field is passed to the detail screen as the tradeId extra.
                        String tradeId = (String)map.get("id");

                        Intent intent = new Intent(getContext(), BillDetailActivity.class);
                        intent.putExtra("tradeId",tradeId);
                        startActivity(intent);
                        AnimUtils.startOverridePendingTransition(getActivity());
                    }
                });


                return view;
            }
        };

        listView.setAdapter(adapter);


        final TextView month1TV = view.findViewById(R.id.month1TV);
        final TextView month3TV = view.findViewById(R.id.month3TV);
        final TextView month6TV = view.findViewById(R.id.month6TV);

        // Each period button paints itself selected, with white text and the selected background,
        // and paints the other two unselected, with #4dabe1 text and the plain background. It then
        // sets month before calling loadData, because loadData reads the field when it builds the
        // request.
        month1TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                month1TV.setTextColor(Color.parseColor("#ffffff"));
                month3TV.setTextColor(Color.parseColor("#4dabe1"));
                month6TV.setTextColor(Color.parseColor("#4dabe1"));

                month1TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn_selected);
                month3TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn);
                month6TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn);
                month = "1";
                loadData();
            }
        });

        month3TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                month1TV.setTextColor(Color.parseColor("#4dabe1"));
                month3TV.setTextColor(Color.parseColor("#ffffff"));
                month6TV.setTextColor(Color.parseColor("#4dabe1"));

                month1TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn);
                month3TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn_selected);
                month6TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn);
                month = "3";
                loadData();
            }
        });

        month6TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                month1TV.setTextColor(Color.parseColor("#4dabe1"));
                month3TV.setTextColor(Color.parseColor("#4dabe1"));
                month6TV.setTextColor(Color.parseColor("#ffffff"));

                month1TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn);
                month3TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn);
                month6TV.setBackgroundResource(R.drawable.zy_transaction_detail_date_btn_selected);

                month = "6";
                loadData();
            }
        });

        // Initial load, using the default one-month period.
        loadData();
    }

    /**
     * Shows a loading dialog, and every callback path closes it first. The request carries the
     * current month value. Rows are replaced only on success, so a failed or non-"000000" response
     * leaves the previous period's rows on screen.
     */
    private void loadData(){
        LoadingDialogUtil.getInstance().showLoadingDialog(getActivity(),"数据请求中...");
        HttpRequestUitls.queryTrans(getContext(), Application.token, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Gson gson = new Gson();
                Map<String,Object> info = gson.fromJson(response,Map.class);
                if("000000".equals(info.get("actionReturnCode"))){
                    // actionInfo and transList are read as untyped Gson maps and lists, so each
                    // transaction is a Map of its JSON fields.
                    info = (Map)info.get("actionInfo");
                    List<Map> list = (List) info.get("transList");

                    // An empty or missing list clears the previous period's rows and shows a toast.
                    if(list == null || list.size()==0 ){
                        listData.clear();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getContext(),"未找到交易明细",Toast.LENGTH_LONG).show();
                        return;
                    }

                    listData.removeAll(listData);

                    // Copies entries in server order, so three entries become rows 0, 1 and 2,
                    // followed by a single notify.
                    for(int  i = 0;i<list.size();i++){
                        Map map = list.get(i);
                        listData.add(map);
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(getContext(),"交易明细加载失败",Toast.LENGTH_LONG).show();
            }
        },month);
    }


}
