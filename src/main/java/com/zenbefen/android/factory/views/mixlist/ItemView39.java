/*
 * Supplies layout item_view_39 to BaseItemView, which inflates it and does all binding and tap
 * handling.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.BaseItemView;

/** cssid 39: a small image before the title. */
public class ItemView39 extends BaseItemView {
    /**
     * The constructor is private, so rows are built only through getInstance.
     */
    private ItemView39(Context context) {
        super(context, R.layout.item_view_39);
    }

    public static ItemView39 getInstance(Context context) {
        return new ItemView39(context);
    }
}
