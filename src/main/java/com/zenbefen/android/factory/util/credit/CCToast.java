package com.zenbefen.android.factory.util.credit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/** A long toast showing the credit view at the top right. */
public class CCToast {
    public static void show(View view, Context context) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.END, 0, 200);
        toast.show();
    }
}
