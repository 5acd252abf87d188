/*
 * Builds a styled dialog that asks the user to turn on online payment, with a link to the
 * agreement screen and confirm and cancel buttons. Confirming shows a loading dialog and calls
 * HttpRequestUitls.activeOnlinePay with Application.token. On a "000000" return code it sets the
 * shared Application.isActivted flag and then dismisses. The dismiss listener set in init reads
 * that flag, so any dismissal without a successful activation also finishes the host activity.
 */
package com.lordatix.payment.library.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.AgreementActivity;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.utils.AlertDialogUtil;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;

import java.util.Map;

public class ActiveOnlinePayServiceDialog extends Dialog {
    public ActiveOnlinePayServiceDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ActiveOnlinePayServiceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * The context must be an Activity, because on dismiss it is cast and finished while the flag
     * is still false, for example after Cancel, a back press, or a failed activation followed by
     * closing.
     */
    private void init(final Context context){
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!Application.isActivted){
                    ((Activity)context).finish();
                }
            }
        });
    }

    /**
     * Holds only the context. Each call to create() builds a new dialog and wires its views.
     */
    public static class Builder{
        private Context context;
        public Builder(Context c){
            context = c;
        }

        public ActiveOnlinePayServiceDialog create(){
            //1.获取LayoutInflater对象
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            //2.创建Dialog
            final ActiveOnlinePayServiceDialog dialog = new ActiveOnlinePayServiceDialog(context,R.style.ZyDialog);
            //3.填充数据

            View layout = inflater.inflate(R.layout.zy_dialog_active_onlinepay,null);
            layout.findViewById(R.id.showAgreementTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the agreement screen on top without dismissing this dialog.
                    context.startActivity(new Intent(context, AgreementActivity.class));
                }
            });
            dialog.addContentView(layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            //4.设置View
            dialog.setContentView(layout);

            layout.findViewById(R.id.active_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialogUtil.getInstance().showLoadingDialog(context,"处理中...");

                    HttpRequestUitls.activeOnlinePay(context, Application.token, new HttpCallbackStringListener() {
                        @Override
                        public void onFinish(String response) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            Gson gson = new Gson();
                            Map<String,String> map = gson.fromJson(response,Map.class);
                            // Only the exact string "000000" under actionReturnCode counts as
                            // success. Any other value shows a failure alert and leaves the dialog
                            // open for another try.
                            if("000000".equals(map.get("actionReturnCode"))){
                                AlertDialogUtil.alert(context,"开通成功", 2000,true);
                                // The flag is set before dismiss() because dismissing runs the
                                // listener from init, which would otherwise finish the host
                                // activity.
                                Application.isActivted = true;
                                dialog.dismiss();
                            }else{
                                AlertDialogUtil.alert(context,"开通失败", 2000,false);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // A network error only closes the loading dialog. No message is shown
                            // and the dialog stays open.
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }
            });
            layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //返回一个Dialog
            return dialog;
        }
    }
}
