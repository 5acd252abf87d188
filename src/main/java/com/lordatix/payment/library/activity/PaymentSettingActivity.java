/*
 * Payment settings screen with three flows: recovering the payment password through an SMS code,
 * changing it after checking the old one, and switching password-free payment on or off. Each
 * action opens a PassValitationPopwindow or a confirm dialog and calls a HttpRequestUitls method
 * with Application.token. The JSON reply is parsed with Gson, and the screen acts only when
 * actionReturnCode equals "000000". Both password flows first check a code with validationPasswd,
 * then pass that code and a verify mode ("sms" or "pwd") to newPwd, which asks for the new
 * password and calls resetPasswd. preData loads the switch state and tip texts into fields that
 * the switch handler reads later, and it runs again after each successful switch.
 */
package com.lordatix.payment.library.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;
import com.lordatix.payment.library.config.Application;
import com.lordatix.payment.library.emnus.ProcessEnums;
import com.lordatix.payment.library.pay.PassValitationPopwindow;
import com.lordatix.payment.library.utils.AlertDialogUtil;
import com.lordatix.payment.library.utils.ConfirmDialogUtil;
import com.lordatix.payment.library.utils.HttpCallbackStringListener;
import com.lordatix.payment.library.utils.HttpRequestUitls;
import com.lordatix.payment.library.utils.LoadingDialogUtil;

import java.util.Map;

/**
 * @description: 支付设置Activity
 */
public class PaymentSettingActivity extends BaseActivity {

    /**
     * Kept as a field so preData's asynchronous callback can write the openAvoidTips text into it
     * after onCreate has returned.
     */
    private TextView avoidPayTipsTV;
    /**
     * Message for the confirm dialog shown before switching password-free payment; it stays null
     * until preData gets its first successful reply.
     */
    private String openAvoidAlertTips;
    /**
     * Current password-free state from the server. The switch handler handles "1" and "0"; for any
     * other value, including null before loading, it sends a null flag and an empty success text.
     */
    private String openAvoid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's overload takes the layout, two colour strings, the title and a colour
        // resource. How it applies them is defined in BaseActivity.
        setContentView(R.layout.zy_payment_setting, "#ffffff", "#000000", "支付设置", android.R.color.black);

        // 找回支付密码
        View forgotPaymentPasswdBtn = findViewById(R.id.forgotPaymentPasswdBtn);
        // 修改支付密码
        View modifyPaymentPasswdBtn = findViewById(R.id.modifyPaymentPasswdBtn);
        // 免密支付按钮
        View avoidPassBtn = findViewById(R.id.avoidPassBtn);

        // Looked up before preData() runs, because preData's success callback writes into this
        // view.
        avoidPayTipsTV = findViewById(R.id.avoidPayTipsTV);

        // 页面初始化数据
        preData();

        // 找回密码
        forgotPaymentPasswdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed on every callback path, onFinish and
                // onError alike, so it cannot stay on screen after the request ends.
                LoadingDialogUtil.getInstance().showLoadingDialog(PaymentSettingActivity.this);
                // Requests a recovery SMS; the code-entry popup opens only if this reply reports
                // success, so nothing can be verified before a code has been sent.
                HttpRequestUitls.sendForgotPWDSms(PaymentSettingActivity.this, Application.token, new HttpCallbackStringListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onFinish(String response) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                        Gson gson = new Gson();
                        // Gson turns the JSON object into a raw Map. Only the top-level string
                        // actionReturnCode is read, so the unchecked cast is limited to that
                        // lookup.
                        Map<String, String> result = gson.fromJson(response, Map.class);
                        String actionReturnCode = result.get("actionReturnCode");
                        if ("000000".equals(actionReturnCode)) {
                            // The success alert and the popup appear together; the popup is
                            // anchored on modifyPaymentPasswdBtn, which is the same anchor the
                            // change flow uses.
                            AlertDialogUtil.alert(PaymentSettingActivity.this, "短信发送成功", 2000, true);
                            // The popup hands back the entered code together with itself, so it
                            // can stay open until the server has accepted the code.
                            new PassValitationPopwindow("找回密码", "我们已经发送验证码至您的注册手机", PaymentSettingActivity.this, modifyPaymentPasswdBtn,
                                    new PassValitationPopwindow.OnInputNumberCodeCallback() {
                                        @Override
                                        public void onSuccess(String code, PopupWindow pw) {
                                            // A second loading dialog covers the code check. The
                                            // first one was already closed when the SMS reply
                                            // arrived.
                                            LoadingDialogUtil.getInstance().showLoadingDialog(PaymentSettingActivity.this);

                                            // 验证短信验证码是否正确
                                            HttpRequestUitls.validationPasswd(PaymentSettingActivity.this, Application.token, new HttpCallbackStringListener() {
                                                @Override
                                                public void onFinish(String response) {
                                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                                    Gson gson = new Gson();
                                                    Map<String, String> result = gson.fromJson(response, Map.class);
                                                    String actionReturnCode = result.get("actionReturnCode");
                                                    if ("000000".equals(actionReturnCode)) {
                                                        // The code popup closes only on a successful check,
                                                        // and before newPwd opens the next popup on the same
                                                        // anchor.
                                                        pw.dismiss();
                                                        // The verified SMS code goes on as oleCode with mode
                                                        // "sms", so resetPasswd receives it alongside the
                                                        // new password.
                                                        newPwd(code, modifyPaymentPasswdBtn, "sms");
                                                    } else {
                                                        // On a rejected code the popup stays open, so the
                                                        // user can type the code again without requesting a
                                                        // new SMS.
                                                        AlertDialogUtil.alert(PaymentSettingActivity.this, "验证码错误", 2000, false);
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    // A failed request only closes the loading dialog.
                                                    // No message is shown and the code popup stays open.
                                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                                }
                                            }, code, "sms");

                                        }
                                    }, new PassValitationPopwindow.OnCloseCallback() {
                                // Closing the popup needs no cleanup here.
                                @Override
                                public void onSuccess(PopupWindow window) {

                                }
                            });
                        } else {
                            // No popup opens when sending fails, so the user has to tap again to
                            // retry.
                            AlertDialogUtil.alert(PaymentSettingActivity.this, "短信发送失败", 2000, false);
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });

            }
        });

        // 修改支付密码
        modifyPaymentPasswdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change flow asks for the current password first, in the same kind of popup
                // that the SMS flow uses for its code.
                new PassValitationPopwindow("修改支付密码", "请输入原始密码", PaymentSettingActivity.this, modifyPaymentPasswdBtn,
                        new PassValitationPopwindow.OnInputNumberCodeCallback() {
                            @Override
                            public void onSuccess(String code, PopupWindow pw) {
                                // The loading dialog covers the old-password check and is closed
                                // in both onFinish and onError.
                                LoadingDialogUtil.getInstance().showLoadingDialog(PaymentSettingActivity.this);

                                // 验证原始密码是否正确
                                HttpRequestUitls.validationPasswd(PaymentSettingActivity.this, Application.token, new HttpCallbackStringListener() {
                                    @Override
                                    public void onFinish(String response) {
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                        Gson gson = new Gson();
                                        Map<String, String> result = gson.fromJson(response, Map.class);
                                        String actionReturnCode = result.get("actionReturnCode");
                                        // On success the old-password popup is dismissed before
                                        // newPwd opens the new-password popup.
                                        if ("000000".equals(actionReturnCode)) {
                                            pw.dismiss();
                                            // The old password itself becomes oleCode, with mode
                                            // "pwd", for the later resetPasswd call.
                                            newPwd(code, modifyPaymentPasswdBtn, "pwd");
                                        } else {
                                            // A wrong old password keeps the popup open so it can
                                            // be re-entered.
                                            AlertDialogUtil.alert(PaymentSettingActivity.this, "原始密码错误", 2000, false);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // As in the SMS flow, a request error gives no message.
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                }, code, "pwd");

                            }
                        }, new PassValitationPopwindow.OnCloseCallback() {
                    @Override
                    public void onSuccess(PopupWindow window) {

                    }
                });
            }
        });

        // 免密支付开关
        avoidPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is openAvoidAlertTips from preData. The first listener sends the
                // change and the second only dismisses.
                ConfirmDialogUtil.show(PaymentSettingActivity.this, openAvoidAlertTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The loading dialog is shown before the confirm dialog is dismissed, so
                        // there is no gap between the two dialogs.
                        LoadingDialogUtil.getInstance().showLoadingDialog(PaymentSettingActivity.this);

                        dialog.dismiss();

                        String openAvoidFlag = null;
                        String successText = "";
                        // Asks for the opposite of the current state: openAvoid "1" sends flag "0"
                        // with the "closed" text, and "0" sends "1" with the "opened" text.
                        if ("1".equals(openAvoid)) {
                            // 关闭免密
                            openAvoidFlag = "0";
                            successText = "免密关闭成功";
                        } else if ("0".equals(openAvoid)) {
                            // 开启免密
                            openAvoidFlag = "1";
                            successText = "免密开启成功";
                        }

                        // successText is reassigned above, so it is not effectively final and the
                        // anonymous callback cannot capture it directly. This final copy is what
                        // the callback reads.
                        final String finalSuccessText = successText;
                        // The flag chosen above is the last argument. The server reply decides
                        // whether the state really changed.
                        HttpRequestUitls.accountSetting(PaymentSettingActivity.this, Application.token, new HttpCallbackStringListener() {
                            @Override
                            public void onFinish(String response) {

                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                Gson gson = new Gson();
                                Map<String, String> result = gson.fromJson(response, Map.class);
                                String actionReturnCode = result.get("actionReturnCode");
                                if ("000000".equals(actionReturnCode)) {
                                    AlertDialogUtil.alert(PaymentSettingActivity.this, finalSuccessText, 2000, true);
                                    // openAvoid is only ever set by preData, so reloading here is
                                    // what lets the next tap send the opposite flag. Without it,
                                    // every later tap would send the same value again.
                                    preData();
                                } else {
                                    // On failure nothing is reloaded, so openAvoid still holds the
                                    // pre-request state.
                                    AlertDialogUtil.alert(PaymentSettingActivity.this, "操作失败", 2000, false);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                // Unlike the password flows, a request error here shows a failure
                                // alert.
                                AlertDialogUtil.alert(PaymentSettingActivity.this, "操作失败", 2000, false);
                            }
                        }, openAvoidFlag);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // When the caller passed PaymentQRCodeActivity's Class object as the srcActivity extra,
        // REFRESH_DATA.code is set as the result at once. The caller therefore receives it however
        // this screen is closed.
        Object srcActivity = getIntent().getSerializableExtra("srcActivity");
        if (srcActivity == PaymentQRCodeActivity.class) {
            setResult(ProcessEnums.REFRESH_DATA.code);
        }

    }

    /**
     * Opens the new-password popup on contentView. When the user enters a value, it calls
     * resetPasswd with the earlier verified value oleCode, the new password and verifyMode.
     * Callers pass the SMS code with "sms" or the old password with "pwd". The popup closes only
     * after a successful reset, so a rejected password can be typed again.
     */
    private void newPwd(String oleCode, View contentView, String verifyMode) {
        new PassValitationPopwindow("修改支付密码", "请输入新密码", PaymentSettingActivity.this, contentView, new PassValitationPopwindow.OnInputNumberCodeCallback() {
            @Override
            public void onSuccess(String newCode, PopupWindow pw) {
                LoadingDialogUtil.getInstance().showLoadingDialog(PaymentSettingActivity.this);
                HttpRequestUitls.resetPasswd(PaymentSettingActivity.this, Application.token, new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        // The loading dialog is closed before the result is checked, so it closes
                        // on both outcomes.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Gson gson = new Gson();
                        Map<String, String> result = gson.fromJson(response, Map.class);
                        String actionReturnCode = result.get("actionReturnCode");
                        if ("000000".equals(actionReturnCode)) {
                            AlertDialogUtil.alert(PaymentSettingActivity.this, "密码修改成功", 2000, true);
                            // The alert is shown first and then the popup is dismissed, which ends
                            // the whole change flow.
                            pw.dismiss();
                        } else {
                            AlertDialogUtil.alert(PaymentSettingActivity.this, "新密码设置错误", 2000, false);
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        // An error closes only the loading dialog; the new-password popup stays
                        // open with no message.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                }, oleCode, newCode, verifyMode);
            }
        }, new PassValitationPopwindow.OnCloseCallback() {
            @Override
            public void onSuccess(PopupWindow window) {

            }
        });
    }

    /**
     * Loads the account settings and, on success, walks actionInfo to settingInfo. It stores
     * openAvoidAlertTips and openAvoid and shows openAvoidTips. A failed or non-success reply
     * changes nothing, so the fields keep their previous values. It is called from onCreate and
     * again after each successful switch.
     */
    public void preData() {
        HttpRequestUitls.preAccountSetting(PaymentSettingActivity.this, Application.token, new HttpCallbackStringListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onFinish(String response) {
                Gson gson = new Gson();
                // Parsed as Map<String, Object> because actionInfo is a nested JSON object, which
                // Gson returns as another map rather than a string.
                Map<String, Object> result = gson.fromJson(response, Map.class);
                String actionReturnCode = (String) result.get("actionReturnCode");
                if ("000000".equals(actionReturnCode)) {
                    // Each nested level is cast to a map; settingInfo is read as string values
                    // only.
                    Map<String, Object> actionInfo = (Map<String, Object>) result.get("actionInfo");
                    Map<String, String> settingInfo = (Map<String, String>) actionInfo.get("settingInfo");
                    String openAvoidTips = settingInfo.get("openAvoidTips");
                    openAvoidAlertTips = settingInfo.get("openAvoidAlertTips");
                    openAvoid = settingInfo.get("openAvoid");
                    // Only the tip text is displayed; the other two values are used later by the
                    // switch handler.
                    avoidPayTipsTV.setText(openAvoidTips);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
