/*
 * Shows a styled dialog with a success or failure image and the message, then posts a main-looper
 * dismissal after millis milliseconds; the dialog is returned so callers can close it sooner.
 */
package com.lordatix.payment.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatix.payment.library.R;

/**
 * A message with a success or failure mark that closes itself after millis.
 */
public class AlertDialogUtil {
    public static Dialog alert(Context context, String message, long millis, boolean success) {
        Dialog dialog = new Dialog(context, R.style.ZyDialog);
        dialog.setContentView(R.layout.zy_alert_dialog);
        ((ImageView) dialog.findViewById(R.id.alertIV)).setImageResource(success ? R.drawable.zy_alert_success : R.drawable.zy_alert_fail);
        ((TextView) dialog.findViewById(R.id.alertTV)).setText(message);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed by the user or the caller.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, millis);
        return dialog;
    }
}
