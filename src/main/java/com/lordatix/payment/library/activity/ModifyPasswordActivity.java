/*
 * Shows the change-payment-password layout through BaseActivity's setContentView with the same
 * colours as the other screens; no listeners or requests are set up here.
 */
package com.lordatix.payment.library.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lordatix.payment.library.R;
import com.lordatix.payment.library.activity.base.BaseActivity;

public class ModifyPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_modify_pay_password,"#ffffff","#000000","修改支付密码",android.R.color.black);
    }
}
