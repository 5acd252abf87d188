/*
 * Builds a vertical layout of a white text view with a white toggle label below it. Tapping the
 * label switches the text between a two-line cap and no cap, chosen by the current max-lines
 * value. isExpandable measures the text against the view's current width, so it can return true
 * only after layout has given the view a width. The label's visibility changes only through
 * hideExpandView.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A text collapsed to a few lines, with its own expand control. */
public class ExpandableTextView extends LinearLayout {
    public static final int COLLAPSED_LINES = 2;
    private final TextView textView;
    private final TextView expandView;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setMaxLines(COLLAPSED_LINES);
        expandView = new TextView(context);
        expandView.setText("展开");
        expandView.setTextColor(0xffffffff);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any max-lines value other than COLLAPSED_LINES counts as expanded, so the next
                // tap collapses.
                if (textView.getMaxLines() == COLLAPSED_LINES) {
                    clickExpand();
                } else {
                    clickCollapse();
                }
            }
        });
        addView(textView);
        addView(expandView);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** the text takes more lines than the collapsed view shows */
    public boolean isExpandable() {
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        CharSequence text = textView.getText();
        // Lays out the whole text at the inner width with the view's paint. A width of zero or
        // less, as before the first layout, yields false without measuring. Example: text that
        // needs 3 lines gives 3 > 2, so true.
        return width > 0 && StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build().getLineCount() > COLLAPSED_LINES;
    }

    public void clickExpand() {
        textView.setMaxLines(Integer.MAX_VALUE);
    }

    public void clickCollapse() {
        textView.setMaxLines(COLLAPSED_LINES);
    }

    public void hideExpandView(boolean hide) {
        expandView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public TextView getTextView() {
        return textView;
    }
}
