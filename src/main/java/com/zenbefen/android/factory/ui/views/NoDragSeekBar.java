/*
 * Wraps SeekBar so that, while dragging is off, touch events skip the bar's own handling and are
 * reported as unhandled.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A seek bar whose dragging can be turned off. */
public class NoDragSeekBar extends SeekBar {
    private boolean dragEnable = true;

    public NoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragEnable && super.onTouchEvent(event);
    }
}
