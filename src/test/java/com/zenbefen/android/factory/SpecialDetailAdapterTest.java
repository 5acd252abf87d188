/*
 * Shows SpecialDetailAdapter rows through a real ListView. Header rows show their column name and
 * a more link, and an item row's view class depends on its cssid and module. Clicking more starts
 * a list route and sends a click report to the server. Clicking an item starts a news route
 * carrying the adapter's topic id.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.adapter.SpecialDetailAdapter;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.views.mixlist.ItemView1;
import com.zenbefen.android.factory.views.mixlist.ItemView10;
import com.zenbefen.android.factory.views.mixlist.ItemView23;
import com.zenbefen.android.factory.views.mixlist.ItemView39;
import com.zenbefen.android.factory.views.mixlist.ItemView5;
import com.zenbefen.android.factory.views.mixlist.ItemView9;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

public class SpecialDetailAdapterTest extends NewsTestBase {
    /**
     * A field initialiser, so each test's instance builds its own activity, before startServer
     * runs.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * A header carries no id or title, so its click report has neither.
     */
    private static SpecialContent header(String name, String columnNum, int listNum) {
        SpecialContent header = item("special_header", "news");
        header.column_name = name;
        header.column_num = columnNum;
        header.list_num = listNum;
        header.columnId = "31";
        header.id = null;
        header.title = null;
        return header;
    }

    /**
     * The id and title are derived from cssid: cssid "5" gives id "s5" and title "条目5".
     */
    private static SpecialContent item(String cssid, String module) {
        SpecialContent item = new SpecialContent();
        item.cssid = cssid;
        item.module_id = module;
        item.id = "s" + cssid;
        item.title = "条目" + cssid;
        return item;
    }

    /** the list shown through a ListView holding the real adapter */
    private ListView list(int limitColumnNum, List<SpecialContent> items) {
        // The second argument is the column limit, which decides together with column_num and
        // list_num whether more shows. The last argument comes back as the route's platformType.
        SpecialDetailAdapter adapter = new SpecialDetailAdapter(activity, limitColumnNum, "special", null, FinalDb.create(activity), "plus");
        adapter.setTopicId("t9");
        adapter.appendData(items);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        return list;
    }

    private static View row(ListView list, int position) {
        // A fresh, non-recycled view for that position.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void headerShowsMoreOnlyForBigColumnsAndReportsItsClick() {
        List<SpecialContent> items = List.of(header("要闻", "6", 2), header("", "6", 2), header("小", "3", 2), header("满", "4", 4));
        ListView list = list(1, items);
        View header = row(list, 0);
        assertEquals("要闻", ((TextView) header.findViewById(R.id.special_column_item_title)).getText().toString());
        // An empty column name is shown as empty text.
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.special_column_item_title)).getText().toString());
        // Limit 1 hides more for 3 columns with list 2 and for 4 columns with list 4.
        for (int i = 2; i < 4; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.special_column_item_more_2).getVisibility());
        }
        // The same 6/2 header loses its more link when the limit is 3.
        assertEquals(View.GONE, row(list(3, items), 0).findViewById(R.id.special_column_item_more_2).getVisibility());

        View more = header.findViewById(R.id.special_column_item_more_2);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("route://special/SpecialDetailListType2", route.getDataString());
        assertEquals("31", route.getStringExtra("id"));
        assertEquals("plus", route.getStringExtra("platformType"));
        assertEquals("要闻", route.getStringExtra("title"));
        assertEquals("t9", route.getStringExtra("topic_id"));
        waitFor(() -> !server.reports.isEmpty());
        Map<String, String> report = server.reports.get(0);
        assertEquals("300004", report.get("code"));
        assertEquals("点击更多标识", report.get("trs_event_type"));
        // sent empty, which the stand-in reads as null, not as the text "null"
        assertNull(report.get("content_id"));
        assertNull(report.get("title"));
        // These keys must not be sent at all.
        for (String dropped : new String[]{"share_url", "data_content_id", "data_column_id", "data_column_name", "data_title"}) {
            assertFalse(dropped, report.containsKey(dropped));
        }
    }

    @Test
    public void eachCssidGetsItsItemViewAndRecycledRowsRebind() {
        List<SpecialContent> items = new ArrayList<>();
        // "77" and "" are outside the mapped cssids; "88" is paired with module tuji.
        for (String cssid : new String[]{"1", "5", "9", "10", "23", "39", "77", "", "88"}) {
            items.add(item(cssid, "news"));
        }
        items.get(8).module_id = "tuji";
        ListView list = list(1, items);
        Class<?>[] views = {ItemView1.class, ItemView5.class, ItemView9.class, ItemView10.class, ItemView23.class, ItemView39.class,
                ItemView9.class, ItemView9.class, ItemView5.class};
        for (int i = 0; i < views.length; i++) {
            assertSame(items.get(i).cssid, views[i], row(list, i).getClass());
        }

        // The tuji row shares the view type of cssid 5, so their views can be recycled for each
        // other.
        assertEquals(list.getAdapter().getItemViewType(1), list.getAdapter().getItemViewType(8));
        View first = row(list, 6);
        // The view from cssid "77" is reused for cssid "" because both are ItemView9. It must be
        // rebound to title "条目" plus an empty cssid, and to id "s".
        View recycled = list.getAdapter().getView(7, first, list);
        assertSame(first, recycled);
        assertEquals("条目", ((TextView) recycled.findViewById(R.id.item_title)).getText().toString());
        recycled.performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertTrue(route.getDataString().startsWith("route://news?"));
        // The id comes from the rebound item, not from the row the view was built for.
        assertEquals("s", route.getStringExtra("id"));
        assertEquals("t9", route.getStringExtra("topic_id"));
    }
}
