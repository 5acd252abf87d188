/*
 * Builds and shows an AppCompat alert with the message and confirm and cancel buttons wired to the
 * two listeners, returning the shown dialog.
 */
package com.lordatix.payment.library.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class ConfirmDialogUtil {
    public static AlertDialog show(Context context, String message, DialogInterface.OnClickListener ok,
                                   DialogInterface.OnClickListener cancel) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", ok)
                .setNegativeButton("取消", cancel)
                .show();
    }
}
