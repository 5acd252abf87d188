/*
 * Keeps at most one loading dialog in a process-wide singleton. Showing closes any current one
 * first, and closing forgets it. A close from one screen's callback after another screen's show
 * therefore hides that newer dialog.
 */
package com.lordatix.payment.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordatix.payment.library.R;

/**
 * One shared loading dialog: showing it again replaces the one that is open.
 */
public class LoadingDialogUtil {
    private static final LoadingDialogUtil INSTANCE = new LoadingDialogUtil();
    private Dialog dialog;

    public static LoadingDialogUtil getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, null);
    }

    public void showLoadingDialog(Context context, String message) {
        closeLoadingDialog();
        dialog = new Dialog(context, R.style.ZyDialog);
        dialog.setContentView(R.layout.zy_loading_dialog);
        TextView messageTV = dialog.findViewById(R.id.messageTV);
        messageTV.setText(message);
        // A null message hides the text line, leaving only the rest of the layout.
        messageTV.setVisibility(message == null ? View.GONE : View.VISIBLE);
        // Not cancelable, so back does not close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void closeLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
