package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.BaseItemView;

/** cssid 5: a grid of three images, for picture sets. */
public class ItemView5 extends BaseItemView {
    private ItemView5(Context context) {
        super(context, R.layout.item_view_5);
    }

    public static ItemView5 getInstance(Context context) {
        return new ItemView5(context);
    }
}
