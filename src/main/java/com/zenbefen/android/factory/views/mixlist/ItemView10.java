/*
 * Supplies layout item_view_10 to BaseItemView, which inflates it and does all binding and tap
 * handling.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.BaseItemView;

/** cssid 10: a large image under the title. */
public class ItemView10 extends BaseItemView {
    /**
     * The constructor is private, so rows are built only through getInstance.
     */
    private ItemView10(Context context) {
        super(context, R.layout.item_view_10);
    }

    public static ItemView10 getInstance(Context context) {
        return new ItemView10(context);
    }
}
