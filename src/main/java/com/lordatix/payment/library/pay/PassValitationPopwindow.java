/*
 * A full-width popup that takes a six-digit code. The constructor inflates the layout, fills the
 * title and tips, wires the field and the close button, and shows itself at once at the bottom of
 * the anchor's window. When the field reaches six characters, the text goes to the input callback
 * and the field clears, so another code can be typed while the popup stays open. Every dismissal,
 * by the close button or otherwise, reaches the close callback.
 */
package com.lordatix.payment.library.pay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordatix.payment.library.R;

/**
 * Shows itself at the anchor with a title and tips, and takes a six-digit code or password.
 * Once six digits are typed they go to OnInputNumberCodeCallback and the field clears for another try.
 */
public class PassValitationPopwindow extends PopupWindow {
    public static final int CODE_LENGTH = 6;

    public interface OnInputNumberCodeCallback {
        void onSuccess(String code, PopupWindow pw);
    }

    public interface OnCloseCallback {
        void onSuccess(PopupWindow window);
    }

    public PassValitationPopwindow(String title, String tips, Context context, View anchor,
                                   final OnInputNumberCodeCallback inputCallback, final OnCloseCallback closeCallback) {
        super(LayoutInflater.from(context).inflate(R.layout.zy_pass_validation_popwindow, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        ((TextView) content.findViewById(R.id.popTitleTV)).setText(title);
        ((TextView) content.findViewById(R.id.popTipsTV)).setText(tips);
        final EditText codeET = content.findViewById(R.id.codeET);
        codeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH) {
                    String code = s.toString();
                    // Clearing first re-enters afterTextChanged with length 0, which does nothing,
                    // and leaves the field empty for another try whatever the callback does.
                    s.clear();
                    inputCallback.onSuccess(code, PassValitationPopwindow.this);
                }
            }
        });
        content.findViewById(R.id.popCloseTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeCallback.onSuccess(PassValitationPopwindow.this);
            }
        });
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown from the constructor, so the anchor must already be attached to a window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
