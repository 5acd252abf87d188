/*
 * Supplies layout item_view_1 to BaseItemView, which inflates it and does all binding and tap
 * handling.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.BaseItemView;

/** cssid 1: text only. */
public class ItemView1 extends BaseItemView {
    /**
     * The constructor is private, so rows are built only through getInstance.
     */
    private ItemView1(Context context) {
        super(context, R.layout.item_view_1);
    }

    public static ItemView1 getInstance(Context context) {
        return new ItemView1(context);
    }
}
