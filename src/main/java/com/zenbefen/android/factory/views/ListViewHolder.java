package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.modspecial1.R;

/** The views of a list row: title, info line and up to three images (null where a look has none). */
public class ListViewHolder {
    public final TextView title;
    public final TextView info;
    public final ImageView[] images;

    public ListViewHolder(View row) {
        title = row.findViewById(R.id.item_title);
        info = row.findViewById(R.id.item_info);
        images = new ImageView[]{row.findViewById(R.id.item_img_1), row.findViewById(R.id.item_img_2), row.findViewById(R.id.item_img_3)};
    }
}
