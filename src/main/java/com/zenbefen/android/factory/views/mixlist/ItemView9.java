/*
 * Builds the list item view for cssid 9 by passing the item_view_9 layout to BaseItemView; the
 * constructor is private, so getInstance is the only way to make one.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.BaseItemView;

/** cssid 9: a small image beside the title. */
public class ItemView9 extends BaseItemView {
    private ItemView9(Context context) {
        super(context, R.layout.item_view_9);
    }

    public static ItemView9 getInstance(Context context) {
        return new ItemView9(context);
    }
}
