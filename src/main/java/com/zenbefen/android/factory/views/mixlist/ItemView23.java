package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.BaseItemView;

/** cssid 23: a large image with the title over it. */
public class ItemView23 extends BaseItemView {
    private ItemView23(Context context) {
        super(context, R.layout.item_view_23);
    }

    public static ItemView23 getInstance(Context context) {
        return new ItemView23(context);
    }
}
