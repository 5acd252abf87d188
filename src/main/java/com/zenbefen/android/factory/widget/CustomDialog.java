/*
 * Builds a dialog in code, with no layout file: a padded vertical column holding a title text and
 * a right-aligned row of buttons. addButton returns the dialog, so calls can be chained. Each
 * button it adds dismisses the dialog before running its own listener, so callers need not close
 * it themselves.
 */
package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title and a row of buttons; any button closes it. */
public class CustomDialog extends Dialog {
    private final TextView title;
    private final LinearLayout buttons;

    public CustomDialog(Context context) {
        super(context);
        // Has to come before setContentView, because a Dialog accepts window features only before
        // its content is set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(0xff333333);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(title);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public CustomDialog addButton(String text, final View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(0xff00a1ea);
        // These paddings are raw pixels, unlike the dp-based root padding.
        button.setPadding(40, 30, 40, 10);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; with a null listener the button only
                // closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        buttons.addView(button);
        return this;
    }
}
