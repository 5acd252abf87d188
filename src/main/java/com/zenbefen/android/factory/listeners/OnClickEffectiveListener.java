package com.zenbefen.android.factory.listeners;

import android.view.View;

/** A click listener that drops a repeat within 500 ms of the last click it took. */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private long lastClick;

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick >= 500) {
            lastClick = now;
            onClickEffective(v);
        }
    }
}
